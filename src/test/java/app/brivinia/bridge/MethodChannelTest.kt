package app.brivinia.bridge

import android.app.StatusBarManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import com.zeinvpn.appzein.MainActivity
import com.zeinvpn.appzein.R
import com.zeinvpn.appzein.VpnTileService
import com.zeinvpn.appzein.VpnWidget
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowStatusBarManager
import java.io.File
import java.util.concurrent.Executor
import java.util.function.Consumer

// The Dart side's calls on the channel that MainActivity registers.
@RunWith(RobolectricTestRunner::class)
class MethodChannelTest {
    private lateinit var activity: MainActivity

    @Before
    fun launch() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun call(method: String, vararg args: Pair<String, Any?>) = DartSide.call(method, mapOf(*args))

    @Test
    fun openUrlOpensTheLinkOrAnswersFalse() {
        assertEquals(true, call("openUrl", "url" to "https://example.org/a"))
        assertEquals("https://example.org/a", shadowOf(activity).nextStartedActivity.dataString)
        shadowOf(activity.application).checkActivities(true)
        assertEquals(false, call("openUrl", "url" to "https://example.org/a"))
    }

    @Test
    @Config(shadows = [SystemUi::class])
    fun updateWidgetSavesRedrawsAndRefreshesTheTile() {
        val id = shadowOf(AppWidgetManager.getInstance(activity)).createWidget(VpnWidget::class.java, R.layout.widget)
        assertEquals(true, call("updateWidget", "connected" to true, "server" to "de-1"))
        val prefs = activity.getSharedPreferences("zeinvpn_widget", Context.MODE_PRIVATE)
        assertEquals(true, prefs.getBoolean("connected", false))
        assertEquals("de-1", prefs.getString("server", null))
        val view = shadowOf(AppWidgetManager.getInstance(activity)).getViewFor(id)
        assertEquals("Connected", view.findViewById<TextView>(R.id.widget_status)!!.text.toString())
        assertEquals(ComponentName(activity, VpnTileService::class.java), SystemUi.listening)
    }

    @Test
    fun pinWidgetAnswersWhetherTheLauncherCanPin() {
        assertEquals(false, call("pinWidget"))
        shadowOf(AppWidgetManager.getInstance(activity)).setRequestPinAppWidgetSupported(true)
        assertEquals(true, call("pinWidget"))
    }

    @Test
    fun cacheDirAbisHardwareIdAndUnknownMethods() {
        assertEquals(activity.cacheDir.absolutePath, call("cacheDir"))
        assertEquals(Build.SUPPORTED_ABIS.toList(), call("abis"))
        Settings.Secure.putString(activity.contentResolver, "android_id", "a1b2")
        assertEquals("a1b2", call("hardwareId"))
        assertEquals("not implemented", call("fly"))
    }

    @Test
    @Config(shadows = [SystemUi::class])
    fun requestQuickTileAnswersWithTheSystemsWord() {
        call("requestQuickTile")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("added", DartSide.reply)
    }

    @Test
    fun shareOffersTheTextThroughTheChooser() {
        assertEquals(true, call("share", "text" to "hi"))
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("hi", sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun takeWidgetToggleIsTrueOnceAfterATap() {
        assertEquals(false, call("takeWidgetToggle"))
        Robolectric.buildActivity(MainActivity::class.java, MainActivity.toggleIntent(activity)).setup()
        assertEquals(true, call("takeWidgetToggle"))
        assertEquals(false, call("takeWidgetToggle"))
    }

    @Test
    fun deviceNameCapitalisesAndDoesNotRepeatTheMaker() {
        ShadowBuild.setManufacturer("google")
        ShadowBuild.setModel("Pixel 7")
        assertEquals("Google Pixel 7", call("deviceName"))
        ShadowBuild.setManufacturer("OnePlus")
        ShadowBuild.setModel("ONEPLUS A6003")
        assertEquals("ONEPLUS A6003", call("deviceName"))
    }

    @Test
    fun installApkAsksForThePermissionThenOpensTheInstaller() {
        val apk = File(activity.cacheDir, "update.apk").apply { writeText("apk") }
        assertEquals("error", call("installApk", "path" to File(activity.cacheDir, "none.apk").path))
        assertEquals("need_permission", call("installApk", "path" to apk.path))
        assertEquals("package:" + activity.packageName, shadowOf(activity).nextStartedActivity.dataString)
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        assertEquals("ok", call("installApk", "path" to apk.path))
        val install = shadowOf(activity).nextStartedActivity.dataString
        assertEquals("content://com.zeinvpn.appzein.updates/cache/update.apk", install)
        val outside = File(activity.filesDir, "update.apk").apply { writeText("apk") }
        assertEquals("error", call("installApk", "path" to outside.path))
    }

    @Test
    fun listAppsAnswersOnTheMainThread() {
        assertEquals("no reply", call("listApps"))
        activity.executor.submit {}.get()
        shadowOf(Looper.getMainLooper()).idle()
        val apps = DartSide.reply as List<*>
        assertEquals(true, apps.any { (it as Map<*, *>)["package"] == activity.packageName })
    }

    // Plays the system UI, which answers a request to add the tile and notes a tile asked to listen.
    @Implements(StatusBarManager::class)
    class SystemUi : ShadowStatusBarManager() {
        companion object {
            var listening: ComponentName? = null
        }

        @Implementation
        fun requestTileServiceListeningState(component: ComponentName) {
            listening = component
        }

        @Implementation
        fun requestAddTileService(
            component: ComponentName, label: CharSequence, icon: Icon, executor: Executor, callback: Consumer<Int>
        ) {
            executor.execute { callback.accept(StatusBarManager.TILE_ADD_REQUEST_RESULT_TILE_ADDED) }
        }
    }
}
