package com.zeinvpn.appzein

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import app.brivinia.bridge.WidgetUpdater

class VpnWidget : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        WidgetUpdater.updateWidgets(context, appWidgetManager, appWidgetIds)
    }
}
