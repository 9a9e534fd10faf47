package com.fenvaro.music.base.netease.lyric.entity

/**
 * A song of the online search answer, read by Gson: the suggest endpoint lists its artists under
 * "artists", the cloud search under "ar".
 */
class Song {
    var id: Long = 0
    var name: String = ""
    var artists: List<Artist> = emptyList()
    var ar: List<Artist> = emptyList()

    class Artist {
        var id: Long = 0
        var name: String = ""
    }
}
