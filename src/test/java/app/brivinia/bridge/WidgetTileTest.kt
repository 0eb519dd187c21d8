package app.brivinia.bridge

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Context
import android.service.quicksettings.Tile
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// A tap on the widget or the tile opens the app with a toggle request.
@RunWith(RobolectricTestRunner::class)
class WidgetTileTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun saveState() {
        context.getSharedPreferences("zeinvpn_widget", Context.MODE_PRIVATE).edit().putBoolean("connected", true)
            .putString("server", "nl-2").commit()
    }

    // Opens what the tap started, and asks the app's channel for the toggle request.
    private fun toggleTaken(): Any? {
        Robolectric.buildActivity(MainActivity::class.java, shadowOf(context as Application).nextStartedActivity).setup()
        return DartSide.call("takeWidgetToggle")
    }

    @Test
    fun widgetShowsTheStateAndATapRequestsAToggle() {
        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        val view = widgets.getViewFor(widgets.createWidget(VpnWidget::class.java, R.layout.widget))
        assertEquals("Connected", view.findViewById<TextView>(R.id.widget_status)!!.text.toString())
        assertEquals("nl-2", view.findViewById<TextView>(R.id.widget_server)!!.text.toString())
        view.performClick()
        assertEquals(true, toggleTaken())
    }

    @Test
    fun tileShowsTheStateAndATapRequestsAToggle() {
        val tile = Robolectric.setupService(VpnTileService::class.java)
        tile.onStartListening()
        assertEquals(Tile.STATE_ACTIVE, tile.qsTile.state)
        assertEquals("nl-2", tile.qsTile.subtitle)
        tile.onClick()
        assertEquals(true, toggleTaken())
    }
}
