/*
 * Maps a video list to the same list with ad placeholder items spliced in, back again, and
 * converts positions between the two. A placeholder is a VideoItem with the sentinel id and a
 * fixed path key, and removeAds recognises placeholders by that id. Every call rereads the ad
 * count from videoConfig.n(). A count of zero, or isProUser false, leaves lists and positions as
 * they are. Ads are spaced one per interval of 10 items, and at most adCount of them are placed.
 */
package unnamed

import com.fenvaro.videoconfig.IVideoConfig

object VideoAdDataUtils {
    private var tag: String = "VideoAdDataUtils"
    /**
     * Read once when the object initialises; a null provider or config makes every method treat
     * the ad count as 0.
     */
    var videoConfig: IVideoConfig? = VideoConfigRegistry.getProvider()?.getVideoConfig()
    private var interval = 10
    /**
     * removeAds matches placeholders by this id alone.
     */
    private var adItemId = -999L
    private var folderPathKey = "video_ad_folder_path"

    /**
     * Shared by all methods and overwritten at the start of each call.
     */
    private var adCount = 0

    /**
     * For interval 10, this counts each i in 1..adCount whose threshold 11*i the position reaches,
     * so three ads give thresholds 11, 22 and 33, and position 25 yields 2.
     */
    fun countAdsBefore(originalPosition: Int): Int {
        adCount = videoConfig?.n() ?: 0
        if (adCount == 0) return 0
        var adsCount = 0
        for (i in 1..adCount) {
            if (originalPosition >= (interval * i) + i) {
                adsCount++
            }
        }
        return adsCount
    }

    fun insertAds(sourceList: List<VideoItem>?, isProUser: Boolean = true): List<VideoItem> {
        // Null or empty input yields a new empty ArrayList; otherwise ads are added to the list
        // returned by CollectionUtils.copyList.
        if (sourceList.isNullOrEmpty()) return ArrayList()

        val list = CollectionUtils.copyList(sourceList)
        adCount = videoConfig?.n() ?: 0
        if (adCount == 0) return list
        if (!isProUser) {
            return list
        }

       try {
           adCount = videoConfig?.n() ?: 0
           if (list.isNotEmpty()) {
               // A list of up to interval items gets one placeholder appended at the end, so 4
               // videos become 4 plus an ad; the loop adds only on its last index.
               if (list.size <= interval) {
                   for (i in 0..<list.size) {
                       if (i == list.size - 1) {
                           val videoItem = VideoItem()
                           videoItem.id = adItemId
                           videoItem.path = folderPathKey
                           list.add(videoItem)
                       }
                   }
               } else {
                   // Each ad goes `interval` items after the previous insertion point
                   var position = 0
                   // Example with 25 items and 3 ads: insert at 10, then at 21 because the first
                   // ad shifted later items by one; 32 is beyond the 27-item list and is skipped.
                   for (i in 1..adCount) {
                       position += interval
                       if (position < list.size) {
                           val videoItem = VideoItem()
                           videoItem.id = adItemId
                           videoItem.path = folderPathKey
                           list.add(position, videoItem)
                           position++
                       }
                   }
               }
           }
       } catch (e: Exception) {
           e.printStackTrace()
       }

        return list
    }

    fun removeAds(originalList: List<VideoItem>, isProUser: Boolean = true): List<VideoItem> {
        adCount = videoConfig?.n() ?: 0
        // With no ads, the input list itself is returned rather than a copy.
        if (adCount == 0) return originalList
        val listCopy = CollectionUtils.copyList(originalList)
        if (!isProUser) {
            return listCopy
        }

        try {
            if (listCopy.isNotEmpty()) {
                // removeIf needs API 24; older devices remove through the iterator by the same id
                // rule.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    listCopy.removeIf { it.id == adItemId }
                } else {
                    val it = listCopy.iterator()
                    while (it.hasNext()) {
                        val videoItem = it.next()
                        if (videoItem.id == adItemId) {
                            it.remove()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return listCopy
    }

    fun toOriginalPosition(displayPosition: Int, isProUser: Boolean = true): Int {
        adCount = videoConfig?.n() ?: 0
        if (adCount == 0) return displayPosition
        if (!isProUser) {
            return displayPosition
        }

        // Positions up to interval come before any ad and pass through. For example, display 25,
        // with ads at 10 and 21, maps to 23.
        return if (displayPosition <= interval) {
            displayPosition
        } else {
            // 减去出现在其之前的广告数量
            displayPosition - countAdsBefore(displayPosition)
        }
    }

    fun toDisplayPosition(originalPosition: Int, isProUser: Boolean): Int {
        adCount = videoConfig?.n() ?: 0
        if (adCount == 0) return originalPosition
        if (!isProUser) {
            return originalPosition
        }

        var position = originalPosition
        if (position < (interval * adCount) + adCount) {
            // With interval 10 and adCount 3, positions below 33 add one per full block of
            // 10, so 10 becomes 11 and 25 becomes 27. From 33 on, all adCount are added.
            val x = originalPosition / interval
            if (x <= adCount) {
                position += x
            }
        } else {
            position += adCount
        }
        return position
    }
}
