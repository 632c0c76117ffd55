package com.cylelio.tosleep

import android.os.Looper
import androidx.fragment.app.Fragment
import com.cylelio.tosleep.fragment.LullabyFragment
import com.cylelio.tosleep.fragment.WhiteNoiseFragment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * Starts the app as its launcher does, its MediaPlayer given media info as a device's decoders
 * would read it from the sound files; a day long, as Robolectric's MediaPlayer does not end a
 * looping playback's time step.
 */
fun startMainActivity(): MainActivity = launchMainActivity().get()

/** [startMainActivity], giving the activity's controller. */
fun launchMainActivity(): ActivityController<MainActivity> {
    ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(24 * 60 * 60 * 1000, 0) }
    val context = RuntimeEnvironment.getApplication()
    val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
    val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    idle()
    return controller
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The app's three tabs, in the order MainActivity adds them: lullaby, bedtime, white noise. */
fun MainActivity.tabs(): List<Fragment> =
    supportFragmentManager.fragments.filter { it is LullabyFragment || it is WhiteNoiseFragment }

/** A private field of this object or of its superclasses. */
fun Any.privateField(name: String): Any? {
    var type: Class<*>? = javaClass
    while (type != null) {
        type.declaredFields.firstOrNull { it.name == name }?.let { it.isAccessible = true; return it.get(this) }
        type = type.superclass
    }
    throw NoSuchFieldException(name)
}

/** Idles the main looper until the condition holds, giving other threads time (Glide, OkHttp). */
fun waitFor(condition: () -> Boolean) {
    repeat(500) {
        idle()
        if (condition()) return
        Thread.sleep(10)
    }
    throw AssertionError("condition not met in time")
}
