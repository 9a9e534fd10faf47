/*
 * Shows a dialog that asks for a playlist name, with the save button enabled only while the field
 * holds text. On save, it trims the name and rejects it if empty, 100 characters or longer, or
 * equal to an existing playlist name. Otherwise it creates the playlist, adds songIds when given,
 * posts PlaylistChangedEvent3, shows a success toast, dismisses itself and notifies the listener
 * last.
 */
package unnamed;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import multiPlayback.musicplayer.R;

public class CreatePlaylistDialog extends BaseDialog {
    public Activity activity;
    /**
     * May be null; the playlist is then created with no songs added.
     */
    public long[] songIds;
    /**
     * May be null, as create passes; it is called only after a successful save and after dismiss.
     */
    public PlaylistCreatedListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_create_playlist;
    }

    @Override
    public void bindView(View v) {
        final EditText playlist = (EditText) v.findViewById(R.id.playlist);
        TextView cancel = (TextView) v.findViewById(R.id.cancel);
        final TextView save = (TextView) v.findViewById(R.id.save);
        playlist.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextUtils.isEmpty treats whitespace as text, so "  " enables save. The trim in
                // the save handler then rejects it with the name_is_null toast.
                if (TextUtils.isEmpty(s)) {
                    EditTextUtils.setClearIcon(playlist, R.drawable.ic_inputbox_delete, false);
                    setButtonEnabled(save, false);
                } else {
                    EditTextUtils.setClearIcon(playlist, R.drawable.ic_inputbox_delete, true);
                    setButtonEnabled(save, true);
                }
            }
        });
        // Setting empty text fires afterTextChanged, so the clear icon starts hidden and save
        // starts disabled.
        playlist.setText("");
        focusEditText(playlist);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = playlist.getText().toString().trim();
                if (name.isEmpty()) {
                    ToastUtils.showToast(activity, R.string.name_is_null);
                    return;
                }

                // Length is counted after trim: 99 characters pass, 100 are rejected with
                // name_limit.
                if (name.length() >= 100) {
                    ToastUtils.showToast(activity, R.string.name_limit);
                    return;
                }
                // The match uses String.equals, so it is case-sensitive: "Rock" is accepted even
                // if "rock" exists.
                List<MediaRef> playlists = PlaylistRepository.getPlaylists(activity, true);
                for (int i = 0; i < playlists.size(); i++) {
                    if (name.equals(playlists.get(i).getName())) {
                        ToastUtils.showToast(activity, R.string.the_name_exist);
                        return;
                    }
                }
                // Must come before addToPlaylist, which needs the new id.
                long playlistId = FavoriteHelper.createPlaylist(activity, name);
                if (songIds != null)
                    PlaylistRepository.addToPlaylist(activity, songIds, playlistId);
                // Posted after the songs are added, so it follows every write this handler makes.
                org.greenrobot.eventbus.EventBus.getDefault().post(new PlaylistChangedEvent3());
                ToastUtils.showToast(activity, R.string.add_success);
                dismiss();

                if (listener != null) {
                    listener.onPlaylistCreated(name, playlistId);
                }
            }
        });
    }

    public interface PlaylistCreatedListener {
        void onPlaylistCreated(String name, long playlistId);
    }

    public CreatePlaylistDialog(Activity activity, long[] songIds, PlaylistCreatedListener listener) {
        super(activity);
        this.activity = activity;
        this.songIds = songIds;
        this.listener = listener;
    }

    /**
     * Builds the dialog with no listener, so nothing is notified after creation.
     */
    public static CreatePlaylistDialog create(Activity activity, long[] songIds) {
        return new CreatePlaylistDialog(activity, songIds, null);
    }
}
