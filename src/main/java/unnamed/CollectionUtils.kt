package unnamed

/** List copies for the video screens. */
object CollectionUtils {
    @JvmStatic
    fun <T> toArrayList(list: List<T>): ArrayList<T> = ArrayList(list)

    @JvmStatic
    fun <T> copyList(list: List<T>): MutableList<T> = ArrayList(list)
}
