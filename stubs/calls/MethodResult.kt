// Stand-in for the Flutter engine's method result, through which a handler answers a call.
package calls

interface MethodResult {
    fun success(result: Any?)

    fun notImplemented()
}
