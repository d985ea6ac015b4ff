/*
 * Runs one start through the ByJs form with every permission in permissionCheck granted and a 4:3
 * ratio, printing each callback as it fires. It then sends a 320 by 180 dp configuration change
 * and prints both checks and whether the activity entered picture-in-picture mode.
 */
package uts.sdk.modules.hrjPip

import android.app.Activity
import android.content.res.Configuration
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartExample {
	/**
	 * Prints StartSuccess as code and message, StateChange as width x height, and anything else,
	 * such as a UniError, in its string form.
	 */
	private fun printing(name: String) = UTSCallback { args ->
		val res = args[0]
		println(name + ": " + when (res) {
			is StartSuccess -> "${res.errCode} ${res.errMsg}"
			is StateChange -> "${res.width} x ${res.height}"
			else -> res
		})
	}

	@Test
	fun run() {
		val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
		UTSAndroid.setUniActivity(activity)
		shadowOf(activity.application).grantPermissions(*permissionCheck.toTypedArray())
		startByJs(StartOptionsJSONObject().apply {
			numerator = 4
			denominator = 3
			success = printing("success")
			fail = printing("fail")
			complete = printing("complete")
			stateChange = printing("stateChange")
		})
		activity.application.onConfigurationChanged(Configuration().apply { screenWidthDp = 320; screenHeightDp = 180 })
		println("checkSupportPIPByJs: " + checkSupportPIPByJs())
		println("checkPermissionByJs: " + checkPermissionByJs())
		println("picture-in-picture: " + activity.isInPictureInPictureMode)
	}
}
