/*
 * Builds the widget's rows in onDataSetChanged and serves them from two parallel lists: rows holds
 * each entry's queue position and audio id, and texts holds its title and artist at the same
 * index. getCount, getViewAt and getItemId only read these lists; all the queries happen during
 * the refresh.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;
import java.util.List;

import multiPlayback.musicplayer.R;

/**
 * Rows of the 4x4 list widget: the player's queue, titles and artists read from the media
 * library. A row's fill-in intent carries its position and audio id to Widget4x4List.
 */
public class PlaylistViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private final Context context;
    private final List<long[]> rows = new ArrayList<>();
    private final List<String[]> texts = new ArrayList<>();

    public PlaylistViewsFactory(Context context, Intent intent) {
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        // Cleared first, so a missing player leaves the widget empty instead of showing the
        // previous queue.
        rows.clear();
        texts.clear();
        WidgetPlayer player = MusicManager.getInstance().getPlayer();
        if (player == null) {
            return;
        }
        long[] queue = player.widgetGetQueue();
        for (int i = 0; i < queue.length; i++) {
            // Stays as two empty strings when the id matches no library row.
            String[] text = {"", ""};
            // One resolver query per queue entry; a null cursor is skipped, and try-with-resources
            // does not close a null.
            try (Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST},
                    MediaStore.Audio.Media._ID + "=?", new String[]{String.valueOf(queue[i])}, null)) {
                if (c != null && c.moveToFirst()) {
                    text = new String[]{c.getString(0), c.getString(1)};
                }
            }
            // The position is stored too, so a song queued twice still yields two distinct rows.
            rows.add(new long[]{i, queue[i]});
            texts.add(text);
        }
    }

    @Override
    public void onDestroy() {
        rows.clear();
        texts.clear();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4x4_list_item);
        views.setTextViewText(R.id.widget_item_title, texts.get(position)[0]);
        views.setTextViewText(R.id.widget_item_artist, texts.get(position)[1]);
        Intent fillIn = new Intent();
        // The system merges this into the click template set on the list, so a tap reports both
        // the row and the song.
        fillIn.putExtra("LIST_POSITION", position);
        fillIn.putExtra("CLICK_AUDIOID", rows.get(position)[1]);
        views.setOnClickFillInIntent(R.id.widget_item_layout, fillIn);
        return views;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null asks the host for its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // A song queued twice gives two rows the same id; hasStableIds reports false.
        return rows.get(position)[1];
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
