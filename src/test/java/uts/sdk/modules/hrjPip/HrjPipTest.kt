/*
 * Drives the hrj-pip module's entry points under Robolectric and checks which of the success,
 * fail, complete and stateChange callbacks fire, in what order and with what values. Each test
 * gets a fresh PipActivity handed to UTSAndroid and sets grants and rationale flags through
 * shadows. It then calls start, a ByJs form or a check, and every callback appends its name and
 * argument to results, which the assert helpers read in order.
 */
package uts.sdk.modules.hrjPip

import android.app.Activity
import android.app.PictureInPictureParams
import android.content.res.Configuration
import android.util.Rational
import io.dcloud.uniapp.UniError
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Records the aspect ratio it is asked for; with refuse set it returns false without calling
 * super, so the activity stays out of picture-in-picture mode.
 */
class PipActivity : Activity() {
	var ratio: Rational? = null
	var refuse = false

	override fun enterPictureInPictureMode(params: PictureInPictureParams): Boolean {
		ratio = params.aspectRatio
		return !refuse && super.enterPictureInPictureMode(params)
	}
}

@RunWith(RobolectricTestRunner::class)
class HrjPipTest {
	private val foreground = "android.permission.FOREGROUND_SERVICE"
	private val overlay = "android.permission.SYSTEM_ALERT_WINDOW"
	private lateinit var activity: PipActivity
	private val results = mutableListOf<Pair<String, Any?>>()

	@Before
	fun handOver() {
		// setup runs the activity through create, start and resume; the hand-over is needed
		// because start reads the uni activity, and a null one fails with 1001.
		activity = Robolectric.buildActivity(PipActivity::class.java).setup().get()
		UTSAndroid.setUniActivity(activity)
	}

	private fun grant(vararg permissions: String) = shadowOf(activity.application).grantPermissions(*permissions)

	/**
	 * A denied permission with a rationale to show is not final, so the stub's fail reports
	 * doNotAskAgain as false.
	 */
	private fun askAgain(vararg permissions: String) =
		permissions.forEach { shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(it, true) }

	private fun options(numerator: Number? = null, denominator: Number? = null) = StartOptions(numerator, denominator,
		{ results += "success" to it }, { results += "fail" to it }, { results += "complete" to it }, { results += "stateChange" to it })

	/**
	 * The call below passes a StartOptions, which this member cannot accept, so it resolves to the
	 * module's top-level start.
	 */
	private fun start(numerator: Number? = null, denominator: Number? = null) = start(options(numerator, denominator))

	private fun record(name: String) = UTSCallback { results += name to it[0] }

	/**
	 * The application passes this to its component callbacks, which UTSAndroid turns into
	 * screenWidthDp and screenHeightDp for its config-change listeners.
	 */
	private fun changeConfiguration() = activity.application.onConfigurationChanged(
		Configuration().apply { screenWidthDp = 320; screenHeightDp = 180 })

	private fun names() = results.map { it.first }

	private fun assertOk() {
		assertTrue(activity.isInPictureInPictureMode)
		assertEquals(listOf("success", "complete"), names())
		val result = results[0].second as StartSuccess
		assertSame(result, results[1].second)
		assertEquals(0, result.errCode)
		assertEquals("start:ok", result.errMsg)
	}

	private fun assertFailed(code: Int, cause: String) {
		assertFalse(activity.isInPictureInPictureMode)
		assertEquals(listOf("fail", "complete"), names())
		val error = results[0].second as UniError
		assertSame(error, results[1].second)
		assertEquals(listOf("hrj-pip", code, UniErrors.get(code), cause),
			listOf(error.errSubject, error.errCode, error.errMsg, error.cause!!.message))
	}

	@Test
	fun fullGrantEntersAtTheRatio() {
		grant(foreground, overlay)
		start(4, 3)
		assertEquals(Rational(4, 3), activity.ratio)
		assertOk()
	}

	@Test
	fun partialGrantEntersToo() {
		grant(foreground)
		// With overlay askable, the stub reports success for the granted foreground permission
		// plus a non-final denial that calls nothing, so only success and complete appear.
		askAgain(overlay)
		start()
		assertOk()
	}

	@Test
	fun eachSideFallsBackOnItsOwnAndFractionsAreTruncated() {
		grant(foreground, overlay)
		// 4.8 is cut to 4 and the missing denominator falls back to 9, giving 4:9; the next call
		// keeps 3 and falls back to a numerator of 16, giving 16:3.
		start(numerator = 4.8)
		assertEquals(Rational(4, 9), activity.ratio)
		start(denominator = 3)
		assertEquals(Rational(16, 3), activity.ratio)
	}

	@Test
	fun refusalWithDoNotAskAgainFails1002() {
		start()
		assertFailed(1002, "用户拒绝了权限，并且选择不再询问")
	}

	@Test
	fun refusalThatMayAskAgainCallsNothing() {
		askAgain(foreground, overlay)
		start()
		assertEquals(emptyList<String>(), names())
		assertFalse(activity.isInPictureInPictureMode)
	}

	@Test
	fun errorOnTheWayFails1001() {
		UTSAndroid.setUniActivity(null)
		start()
		assertFailed(1001, "")
	}

	@Test
	fun refusedEntryFails1001() {
		activity.refuse = true
		// Calling the entry function directly skips the permission request, so the failure comes
		// from the refused entry alone.
		enterPictureInPictureMode(16, 9, options())
		assertFailed(1001, "Check failed.")
	}

	@Test
	fun configurationChangeReachesStateChange() {
		grant(foreground, overlay)
		start()
		changeConfiguration()
		val change = results.last().second as StateChange
		assertEquals(listOf(320, 180), listOf(change.width, change.height))
	}

	@Test
	fun checksNeedBothPermissions() {
		assertTrue(checkSupportPIP())
		grant(foreground)
		assertFalse(checkPermission())
		grant(overlay)
		assertTrue(checkPermission())
	}

	@Test
	fun byJsFormsForwardEveryCallback() {
		// overlay is denied with no rationale, so the stub calls success and then a final fail,
		// and the callbacks see success, complete, fail 1002, complete.
		grant(foreground)
		startByJs(StartOptionsJSONObject().apply {
			success = record("success")
			fail = record("fail")
			complete = record("complete")
			stateChange = record("stateChange")
		})
		changeConfiguration()
		assertEquals(listOf("success", "complete", "fail", "complete", "stateChange"), names())
		assertEquals(1002, (results[2].second as UniError).errCode)
		assertTrue(checkSupportPIPByJs())
		assertFalse(checkPermissionByJs())
	}
}
