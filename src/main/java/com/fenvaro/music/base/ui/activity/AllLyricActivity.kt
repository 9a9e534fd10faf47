/*
 * Lets the user choose a lyric for one song and bind it to that song. The song id, title, artist
 * and source come from the intent extras. The view model loads the candidates, and they are
 * filtered again whenever the full list or the search text changes. The filtered list is kept in
 * shown, so a list position maps back to its MediaItem. A tap binds a local file at once, or
 * fetches an online lyric on a worker thread, and done then finishes with RESULT_OK or shows a
 * failure toast.
 */
package com.fenvaro.music.base.ui.activity

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.fenvaro.lyriclibrary.utils.LyricBinder
import com.fenvaro.music.base.netease.lyric.script.NetEaseLyricScript
import com.fenvaro.music.base.ui.viewmodel.AllLyricActivityViewModel
import java.io.File
import multiPlayback.musicplayer.R
import unnamed.MediaItem
import unnamed.ScriptResult

/**
 * Lyric picker for one song: lists the .lrc files on the device (source 0) or the online search
 * results (source 1), filtered by the search box. Picking one binds it to the song and finishes
 * with RESULT_OK.
 */
class AllLyricActivity : AppCompatActivity() {
    private lateinit var viewModel: AllLyricActivityViewModel
    private lateinit var adapter: ArrayAdapter<String>
    /**
     * Holds the adapter's rows in the same order; the click listener indexes it by position, so it
     * must be replaced together with the adapter contents.
     */
    private var shown: List<MediaItem> = emptyList()
    private var songId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_lyric)
        // Becomes 0 when the extra is missing; the value is passed on unchecked to both binders.
        songId = intent.getLongExtra(EXTRA_SONG_ID, 0L)
        viewModel = ViewModelProvider(this)[AllLyricActivityViewModel::class.java]
        // bind reads this later to choose between binding a file and fetching online.
        viewModel.lyricSource = intent.getIntExtra(EXTRA_SOURCE, 0)

        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, ArrayList())
        val list = findViewById<ListView>(R.id.lyric_list)!!
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ -> bind(shown[position]) }

        val search = findViewById<EditText>(R.id.lyric_search)!!
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                viewModel.filterLyrics(s?.toString() ?: "")
            }
        })

        // When the full list arrives, the current search text is applied again, so a term typed
        // before loading finished still filters the list.
        viewModel.allLyrics.observe(this) { viewModel.filterLyrics(search.text.toString()) }
        viewModel.filteredLyrics.observe(this) { items ->
            shown = items
            adapter.clear()
            adapter.addAll(items.map { if (it.label.isEmpty()) it.title else "${it.title} - ${it.label}" })
        }
        viewModel.loadLyrics(this, intent.getStringExtra(EXTRA_TITLE) ?: "", intent.getStringExtra(EXTRA_ARTIST) ?: "")
    }

    private fun bind(item: MediaItem) {
        if (viewModel.lyricSource == 0) {
            done(LyricBinder.bindLyricFile(this, songId, File(item.path), null))
            return
        }
        Thread {
            // item.position is passed as the id argument and item.label as the artist, the same
            // fields that make up the row text.
            NetEaseLyricScript.getLyricById(this, songId, item.position, item.title, item.label, true,
                object : NetEaseLyricScript.LyricScriptCallBack {
                    override fun onFail() = done(false)
                    override fun onSuccess(scriptResult: ScriptResult) = done(true)
                })
        }.start()
    }

    /**
     * A false result keeps the picker open, so the user can try another item.
     */
    private fun done(bound: Boolean) {
        if (bound) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            Toast.makeText(this, R.string.fail, Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        const val EXTRA_SONG_ID = "song_id"
        const val EXTRA_TITLE = "title"
        const val EXTRA_ARTIST = "artist"
        const val EXTRA_SOURCE = "lyric_source"
    }
}
