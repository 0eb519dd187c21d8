// Stand-in for the Flutter engine's reply to a key event: whether the framework handled it.
package keyevent

fun interface BasicReply {
    fun onResponse(handled: Boolean)
}
