/*
 * Window size in dp, read from the screen size of each configuration change.
 */
package uts.sdk.modules.hrjPip

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class StateChange(

	/**
	 * 画中画窗口的宽度（dp）
	 */
	@JsonNotNull var width: Number,

	/**
	 * 画中画窗口的高度（dp）
	 */
	@JsonNotNull var height: Number

) : UTSObject()
