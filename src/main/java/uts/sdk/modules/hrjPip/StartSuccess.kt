/*
 * Result passed to success and to complete, with errCode 0.
 */
package uts.sdk.modules.hrjPip

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class StartSuccess(

	/**
	 * 错误码
	 */
	@JsonNotNull var errCode: Number,
	@JsonNotNull var errMsg: String

) : UTSObject()
