package strings

object StringConcat {
    fun join(vararg parts: Any?): String = parts.joinToString("")
}
