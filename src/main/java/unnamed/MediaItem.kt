/*
 * Mutable title and path, with position 0 and empty label by default.
 */
package unnamed

class MediaItem(var title: String, var path: String) {
    var position: Long = 0
    var label: String = ""
}
