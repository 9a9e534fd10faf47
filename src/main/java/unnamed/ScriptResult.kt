package unnamed

/**
 * A song found by the online lyric search: its id, name, first artist and (once fetched) the lyric text.
 */
class ScriptResult(var id: Long, var name: String, var artist: String, var lyric: String)
