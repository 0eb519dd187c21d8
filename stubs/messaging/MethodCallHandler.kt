// Stand-in for the Flutter engine's method call handler of a method channel.
package messaging

import calls.MethodResult
import channel.MethodCall

interface MethodCallHandler {
    fun onMethodCall(call: MethodCall, result: MethodResult)
}
