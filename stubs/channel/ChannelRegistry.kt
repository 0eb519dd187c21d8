// Stand-in for the Flutter engine's channel registry: the app registers a handler under a channel
// name, and the Dart side's stand-in sends its calls through it.
package channel

import calls.MethodResult
import messaging.MethodCallHandler

object ChannelRegistry {
    private val handlers = HashMap<String, MethodCallHandler>()

    fun register(name: String, handler: MethodCallHandler) {
        handlers[name] = handler
    }

    fun send(name: String, call: MethodCall, result: MethodResult) {
        handlers.getValue(name).onMethodCall(call, result)
    }
}
