package app.brivinia.bridge

import android.app.StatusBarManager
import calls.MethodResult
import com.zeinvpn.appzein.MainActivity
import java.util.function.Consumer

/** Answers requestQuickTile with a word for the result code that the system gives. */
class QuickTileResultCallback(val activity: MainActivity, val result: MethodResult) : Consumer<Int> {

    override fun accept(code: Int) {
        result.success(
            when (code) {
                StatusBarManager.TILE_ADD_REQUEST_RESULT_TILE_ADDED -> "added"
                StatusBarManager.TILE_ADD_REQUEST_RESULT_TILE_ALREADY_ADDED -> "already_added"
                StatusBarManager.TILE_ADD_REQUEST_RESULT_TILE_NOT_ADDED -> "not_added"
                else -> "error"
            }
        )
    }
}
