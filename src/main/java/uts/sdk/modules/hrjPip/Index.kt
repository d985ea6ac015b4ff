/*
 * Enters Android picture-in-picture mode for the current uni activity and reports the outcome
 * through callbacks. The JS-facing wrappers forward to the plain functions. start requests the
 * listed permissions, then enterPictureInPictureMode builds the aspect ratio and enters
 * picture-in-picture, calling success or fail and then complete. start also registers a
 * configuration-change listener that passes the new screen size to stateChange as a StateChange.
 */
package uts.sdk.modules.hrjPip

import android.app.PictureInPictureParams
import android.util.Rational
import io.dcloud.uniapp.SourceError
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.console
import io.dcloud.uts.utsArrayOf

/**
 * Becomes the errSubject of every StartFailImpl.
 */
val UniErrorSubject = "hrj-pip"
/**
 * Maps error codes to messages (1001 start failed, 1002 user denied authorization, 1003 system
 * version unsupported), and StartFailImpl reads errMsg from it.
 */
val UniErrors = Map<Number, String>(
	utsArrayOf(
		utsArrayOf(1001, "开启画中画失败"),
		utsArrayOf(1002, "用户拒绝了画中画授权"),
		utsArrayOf(1003, "当前系统版本不支持画中画"),
	)
)
/**
 * The same list is checked by checkPermission and requested by start.
 */
val permissionCheck = utsArrayOf<String>(
	"android.permission.FOREGROUND_SERVICE",
	"android.permission.SYSTEM_ALERT_WINDOW",
)

/**
 * Wraps each JS callback in a lambda so start can call it with typed results, and safe calls skip
 * any JS callback that is absent.
 */
fun startByJs(options: StartOptionsJSONObject) {
	start(StartOptions(
		numerator = options.numerator,
		denominator = options.denominator,
		success = { res ->
			options.success?.invoke(res)
		},
		fail = { res ->
			options.fail?.invoke(res)
		},
		complete = { res ->
			options.complete?.invoke(res)
		},
		stateChange = { res ->
			options.stateChange?.invoke(res)
		}
	))
}

fun checkSupportPIPByJs(): Boolean {
	return checkSupportPIP()
}

fun checkPermissionByJs(): Boolean {
	return checkPermission()
}

fun checkSupportPIP(): Boolean {
	return true
}

/**
 * When picture-in-picture is unsupported this throws a 1003 StartFailImpl instead of returning
 * false.
 */
fun checkPermission(): Boolean {
	if (!checkSupportPIP()) {
		throw StartFailImpl(1003)
	}
	return UTSAndroid.checkSystemPermissionGranted(
		UTSAndroid.getUniActivity()!!,
		permissionCheck)
}

fun start(options: StartOptions) {
	if (checkSupportPIP()) {
		// Each part defaults on its own, so a numerator of 4 with no denominator gives a 4:9
		// ratio.
		val numerator: Number = options.numerator ?: 16
		val denominator: Number = options.denominator ?: 9

		try {
			// Both outcomes of the grant callback go on to enter picture-in-picture, whatever was
			// granted.
			UTSAndroid.requestSystemPermission(
				UTSAndroid.getUniActivity()!!,
				permissionCheck,
				{ allRight: Boolean, _: UTSArray<String> ->
					if (allRight) {
						console.log("用户同意了全部权限", " at uni_modules/hrj-pip/utssdk/app-android/index.uts:54")
						enterPictureInPictureMode(numerator, denominator, options)
					} else {
						console.log("用户仅同意了grantedList中的权限1", " at uni_modules/hrj-pip/utssdk/app-android/index.uts:57")
						enterPictureInPictureMode(numerator, denominator, options)
					}
				},
				{ doNotAskAgain: Boolean, _: UTSArray<String> ->
					// 仅在用户选择不再询问时回调失败
					if (doNotAskAgain) {
						console.log("用户拒绝了权限，并且选择不再询问", " at uni_modules/hrj-pip/utssdk/app-android/index.uts:62")
						val startFail = StartFailImpl(1002)
						startFail.cause = SourceError("用户拒绝了权限，并且选择不再询问")
						options.fail?.invoke(startFail)
						options.complete?.invoke(startFail)
					}
				})
		} catch (e: Throwable) {
			val startFail = StartFailImpl(1001)
			startFail.cause = SourceError(e.message ?: "")
			options.fail?.invoke(startFail)
			options.complete?.invoke(startFail)
		}
	} else {
		val startFail = StartFailImpl(1003)
		options.fail?.invoke(startFail)
		options.complete?.invoke(startFail)
	}

	// This runs after either branch above, so stateChange fires on each later app configuration
	// change even after a failure.
	UTSAndroid.onAppConfigChange { res: UTSJSONObject ->
		console.log(res, " at uni_modules/hrj-pip/utssdk/app-android/index.uts:84")
		val change = StateChange(
			res["screenWidthDp"] as Number,
			res["screenHeightDp"] as Number
		)
		options.stateChange?.invoke(change)
	}
}

fun enterPictureInPictureMode(numerator: Number, denominator: Number, options: StartOptions) {
	try {
		// toInt truncates, so a ratio of 2.35 to 1 becomes 2:1.
		val rational = Rational(numerator.toInt(), denominator.toInt())
		val builder = PictureInPictureParams.Builder()
		builder.setAspectRatio(rational)
		// check throws IllegalStateException when entry returns false, so a refused entry also
		// reaches the 1001 branch below.
		check(UTSAndroid.getUniActivity()!!.enterPictureInPictureMode(builder.build()))
	} catch (e: Throwable) {
		val startFail = StartFailImpl(1001)
		startFail.cause = SourceError(e.message ?: "")
		options.fail?.invoke(startFail)
		options.complete?.invoke(startFail)
		// Returning here keeps success from firing after a failure, so complete runs once either
		// way.
		return
	}

	// errCode 0 marks success.
	val successResult = StartSuccess(0, "start:ok")
	options.success?.invoke(successResult)
	options.complete?.invoke(successResult)
}
