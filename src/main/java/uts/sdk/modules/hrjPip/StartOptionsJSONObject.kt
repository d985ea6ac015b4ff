/*
 * Carries the options as set on the JS side; startByJs copies the ratio and wraps each callback
 * into StartOptions.
 */
package uts.sdk.modules.hrjPip

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

// 仅用于传递给JS端使用
open class StartOptionsJSONObject : UTSJSONObject() {
	var numerator: Number? = null
	var denominator: Number? = null

	var success: UTSCallback? = null
	var fail: UTSCallback? = null
	var complete: UTSCallback? = null
	var stateChange: UTSCallback? = null
}
