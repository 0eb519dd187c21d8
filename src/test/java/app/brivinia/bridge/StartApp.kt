package app.brivinia.bridge

import com.zeinvpn.appzein.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// The start (README): launches the manifest's launcher activity, then plays the Dart side for a few
// calls on the channel that it registered and prints each reply. The tests leave it out.
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
            .setup()
        println("deviceName -> " + DartSide.call("deviceName"))
        println("abis -> " + DartSide.call("abis"))
        println("updateWidget -> " + DartSide.call("updateWidget", mapOf("connected" to true, "server" to "de-1")))
        println("takeWidgetToggle -> " + DartSide.call("takeWidgetToggle"))
        println("connect -> " + DartSide.call("connect"))
    }
}
