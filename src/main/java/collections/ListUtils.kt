package collections

object ListUtils {
    // A copy of the array.
    fun <T> toList(array: Array<T>): List<T> = array.toList()

    // A list view backed by the array.
    fun <T> asList(array: Array<T>): List<T> = array.asList()
}
