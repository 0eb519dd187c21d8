package app.brivinia.bridge

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.RemoteViews
import com.zeinvpn.appzein.MainActivity
import com.zeinvpn.appzein.R

object WidgetUpdater {

    // Draws the state that updateWidget saved in the widget preferences; a tap asks for a toggle.
    fun updateWidgets(context: Context, manager: AppWidgetManager, appWidgetIds: IntArray) {
        val prefs = context.getSharedPreferences("zeinvpn_widget", Context.MODE_PRIVATE)
        val views = RemoteViews(context.packageName, R.layout.widget)
        views.setTextViewText(
            R.id.widget_status,
            if (prefs.getBoolean("connected", false)) "Connected" else "Disconnected"
        )
        views.setTextViewText(R.id.widget_server, prefs.getString("server", ""))
        views.setOnClickPendingIntent(
            R.id.widget_root,
            PendingIntent.getActivity(
                context, 0, MainActivity.toggleIntent(context),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        )
        manager.updateAppWidget(appWidgetIds, views)
    }
}
