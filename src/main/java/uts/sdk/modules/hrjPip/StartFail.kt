package uts.sdk.modules.hrjPip

import io.dcloud.uniapp.IUniError

/**
 * 失败结果
 */
interface StartFail : IUniError {

	/**
	 * 错误码
	 * 1001 | '开启画中画失败'
	 * 1002 | '用户拒绝了画中画授权'
	 * 1003 | '当前系统版本不支持画中画'
	 */
	override var errCode: Number
}
