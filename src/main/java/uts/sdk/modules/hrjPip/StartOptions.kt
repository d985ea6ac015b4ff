/*
 * Holds the ratio and callbacks that start uses. A missing ratio part defaults to 16 or 9, and
 * complete receives either a StartSuccess or a StartFailImpl.
 */
package uts.sdk.modules.hrjPip

import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSObject

open class StartOptions(
	/**
	 * 画中画的比例分子
	 */
	var numerator: Number? = null,

	/**
	 * 画中画的比例分母
	 */
	var denominator: Number? = null,

	/**
	 * 成功结果
	 */
	var success: ((res: StartSuccess) -> Unit)? = null,

	/**
	 * 失败结果
	 */
	var fail: ((res: UniError) -> Unit)? = null,

	/**
	 * 完成回调
	 */
	var complete: ((res: Any) -> Unit)? = null,

	/**
	 * 窗口状态变化
	 */
	var stateChange: ((res: StateChange) -> Unit)? = null
) : UTSObject()
