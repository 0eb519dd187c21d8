// Stand-in for the Flutter engine's handler of a reply that comes back over a channel.
package handlers

fun interface ResultHandler {
    fun onChannelResult(result: Any?)
}
