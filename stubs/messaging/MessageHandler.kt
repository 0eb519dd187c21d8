// Stand-in for the Flutter engine's message handler of a pigeon channel.
package messaging

import channel.MethodCall

interface MessageHandler<T> {
    fun onPigeonCall(args: T, pigeon_channelReply: MethodCall)
}
