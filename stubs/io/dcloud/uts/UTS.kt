// Stand-in for the host runtime (io.dcloud.uts) that loads this plug-in, which no registry serves:
// only the members that the plug-in uses, working on the Android activity that the app hands over.
package io.dcloud.uts

import android.app.Activity
import android.content.ComponentCallbacks
import android.content.pm.PackageManager
import android.content.res.Configuration

open class UTSObject

annotation class JsonNotNull

open class UTSArray<E>(items: Collection<E> = emptyList()) : ArrayList<E>(items)

fun <E> utsArrayOf(vararg items: E): UTSArray<E> = UTSArray(items.asList())

@Suppress("UNCHECKED_CAST")
open class Map<K, V>(entries: UTSArray<out UTSArray<*>>) : LinkedHashMap<K, V>() {
	init {
		entries.forEach { put(it[0] as K, it[1] as V) }
	}
}

open class UTSJSONObject(vararg pairs: Pair<String, Any?>) {
	private val values = mapOf(*pairs)

	operator fun get(key: String): Any? = values[key]

	override fun toString() = values.toString()
}

fun interface UTSCallback {
	fun invoke(vararg args: Any?)
}

object console {
	fun log(vararg args: Any?) = println(args.joinToString(" "))
}

object UTSAndroid {
	private var activity: Activity? = null
	private val configChangeCallbacks = mutableListOf<(UTSJSONObject) -> Unit>()
	private val appCallbacks = object : ComponentCallbacks {
		override fun onConfigurationChanged(config: Configuration) {
			val change = UTSJSONObject("screenWidthDp" to config.screenWidthDp, "screenHeightDp" to config.screenHeightDp)
			configChangeCallbacks.forEach { it(change) }
		}

		override fun onLowMemory() {}
	}

	fun setUniActivity(activity: Activity?) {
		this.activity = activity
		activity?.application?.registerComponentCallbacks(appCallbacks)
	}

	fun getUniActivity(): Activity? = activity

	private fun Activity.holds(permission: String) = checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

	fun checkSystemPermissionGranted(activity: Activity, permissions: UTSArray<String>): Boolean = permissions.all { activity.holds(it) }

	/** Answers from the activity's grants; a denial is final when no rationale would be shown for it. */
	fun requestSystemPermission(
		activity: Activity,
		permissions: UTSArray<String>,
		success: (allGranted: Boolean, granted: UTSArray<String>) -> Unit,
		fail: (doNotAskAgain: Boolean, denied: UTSArray<String>) -> Unit
	) {
		// Unlike the host runtime, which asks the user, this stub requests nothing. Android gives
		// no rationale for a permission never asked, so an unasked denial counts here as
		// do-not-ask-again.
		val (granted, denied) = permissions.partition { activity.holds(it) }
		if (granted.isNotEmpty()) success(denied.isEmpty(), UTSArray(granted))
		if (denied.isNotEmpty()) fail(denied.any { !activity.shouldShowRequestPermissionRationale(it) }, UTSArray(denied))
	}

	fun onAppConfigChange(callback: (UTSJSONObject) -> Unit) {
		configChangeCallbacks.add(callback)
	}
}
