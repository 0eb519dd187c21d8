package com.zeinvpn.appzein

import android.os.Build
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService

class VpnTileService : TileService() {

    // Shows the state that updateWidget saved in the widget preferences.
    override fun onStartListening() {
        super.onStartListening()
        val prefs = getSharedPreferences("zeinvpn_widget", MODE_PRIVATE)
        val tile = qsTile
        tile.state = if (prefs.getBoolean("connected", false)) Tile.STATE_ACTIVE else Tile.STATE_INACTIVE
        // Subtitles exist from API 29.
        if (Build.VERSION.SDK_INT >= 29) {
            tile.subtitle = prefs.getString("server", "")
        }
        tile.updateTile()
    }

    @Suppress("DEPRECATION")
    override fun onClick() {
        super.onClick()
        startActivityAndCollapse(MainActivity.toggleIntent(this))
    }
}
