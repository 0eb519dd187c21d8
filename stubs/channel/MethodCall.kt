// Stand-in for the Flutter engine's method call: the method name, its arguments, and the way a reply
// goes back to the sender.
package channel

import handlers.ResultHandler

class MethodCall(val method: String?, val arguments: Map<String, Any?>?, val sender: ResultHandler?) {

    fun argument(key: String): Any? = arguments?.get(key)

    fun reply(message: Any?) {
        sender?.onChannelResult(message)
    }
}
