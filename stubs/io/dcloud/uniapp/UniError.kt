// Stand-in for the host runtime's error types (io.dcloud.uniapp), which no registry serves:
// only the members that the plug-in uses.
package io.dcloud.uniapp

interface IUniError {
	var errCode: Number
}

open class UniError : Exception(), IUniError {
	var errSubject: String = ""
	override var errCode: Number = 0
	var errMsg: String = ""
	override var cause: Throwable? = null
}

open class SourceError(message: String) : Exception(message)
