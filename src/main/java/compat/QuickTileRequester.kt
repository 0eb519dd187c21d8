package compat

import android.app.StatusBarManager
import android.content.ComponentName
import android.graphics.drawable.Icon
import java.util.concurrent.Executor
import java.util.function.Consumer

object QuickTileRequester {
    fun requestAddTileService(
        manager: StatusBarManager?,
        component: ComponentName,
        icon: Icon,
        executor: Executor,
        callback: Consumer<Int>
    ) {
        manager!!.requestAddTileService(component, "VPN", icon, executor, callback)
    }
}
