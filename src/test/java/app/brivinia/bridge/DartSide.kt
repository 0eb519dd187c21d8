package app.brivinia.bridge

import calls.MethodResult
import channel.ChannelRegistry
import channel.MethodCall
import com.zeinvpn.appzein.MainActivity

// Plays the Dart side: sends a call on the channel that MainActivity registered and keeps the reply.
object DartSide {
    var reply: Any? = null

    fun call(method: String, arguments: Map<String, Any?>? = null): Any? {
        reply = "no reply"
        ChannelRegistry.send(MainActivity.CHANNEL, MethodCall(method, arguments, null), object : MethodResult {
            override fun success(result: Any?) {
                reply = result
            }

            override fun notImplemented() {
                reply = "not implemented"
            }
        })
        return reply
    }
}
