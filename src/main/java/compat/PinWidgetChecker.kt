package compat

import android.appwidget.AppWidgetManager
import android.content.ComponentName

object PinWidgetChecker {
    // True when the pin request went out to the launcher.
    fun requestPin(manager: AppWidgetManager, provider: ComponentName): Boolean =
        manager.requestPinAppWidget(provider, null, null)
}
