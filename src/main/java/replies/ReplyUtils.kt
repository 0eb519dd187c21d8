package replies

object ReplyUtils {
    // A pigeon reply carries a successful result as the only entry of a list.
    fun wrapResult(result: Any?): List<Any?> = listOf(result)
}
