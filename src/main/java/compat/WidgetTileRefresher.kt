package compat

import android.content.ComponentName
import android.content.Context
import android.service.quicksettings.TileService

object WidgetTileRefresher {
    fun requestListeningState(context: Context, component: ComponentName) {
        TileService.requestListeningState(context, component)
    }
}
