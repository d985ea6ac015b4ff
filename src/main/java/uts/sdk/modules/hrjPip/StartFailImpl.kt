/*
 * Builds errors filled in from the module's code table; unknown codes get an empty message.
 */
package uts.sdk.modules.hrjPip

import io.dcloud.uniapp.UniError

open class StartFailImpl(errCode: Number) : UniError(), StartFail {
	init {
		this.errSubject = UniErrorSubject
		this.errCode = errCode
		this.errMsg = UniErrors.get(errCode) ?: ""
	}
}
