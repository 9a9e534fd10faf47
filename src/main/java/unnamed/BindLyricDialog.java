/*
 * A dialog that offers three lyric actions for one song: bind online, bind from a local file, or
 * delete. The binding work goes through ActivityResultDispatcher, with this dialog as the
 * listener, so the outcome comes back through onLyricBound. A successful bind broadcasts the bind
 * action.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fenvaro.lyriclibrary.utils.LyricBinder;

import multiPlayback.musicplayer.R;

/**
 * Dialog for binding lyrics to a song online or from a local file, or deleting them.
 */
public class BindLyricDialog extends BaseDialog implements LyricBindListener {
    /**
     * The color given to the constructor, applied to all three option labels.
     */
    public int textColor;
    public Activity activity;
    public Song2 song;

    public BindLyricDialog(Activity context, Song2 travel, int i) {
        super(context);
        activity = context;
        song = travel;
        textColor = i;

    }

    public static BindLyricDialog newInstance(Activity context, Song2 travel, int d1) {
        return new BindLyricDialog(context, travel, d1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_bind_lyric;
    }

    @Override
    public void bindView(View view) {
        TextView reset = view.findViewById(R.id.reset);
        TextView online = view.findViewById(R.id.online);
        TextView local = view.findViewById(R.id.local);

        reset.setTextColor(textColor);
        online.setTextColor(textColor);
        local.setTextColor(textColor);

        online.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onlineBind();
                // The bind request is started before the dialog is dismissed. Either bind method
                // returns at once when the activity or song is missing.
                dismiss();
            }
        });

        local.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                localBind();
                dismiss();
            }
        });

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting needs a second confirmation. This dialog closes right away, and the
                // lyric is deleted only if the user picks the positive button on the new
                // MaterialDialog.
                new MaterialDialog.Builder(activity)
                        .title(R.string.delete_lyric)
                        .content(R.string.delete_lyric_tip)
                        .positiveText(R.string.comfirms)
                        .negativeText(R.string.cancel_s)
                        .onPositive(this::confirmDelete)
                        .show();
                dismiss();
            }

            private void confirmDelete(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                deleteLyric();
            }
        });
    }

    /**
     * Does nothing when no song was given. Otherwise it deletes the lyric by song id in the folder
     * that ActivityResultDispatcher reports.
     */
    public final void deleteLyric() {
        if (song == null) {
            return;
        }
        LyricBinder.deleteLyric(getContext(), song.getId(), ActivityResultDispatcher.getLyricFolder());
    }

    /**
     * Broadcasts only when the bind succeeded and the activity is still set. A failed bind does
     * nothing.
     */
    @Override public void onLyricBound(boolean z) {
        if (z) {
            if (activity != null) {
                activity.sendBroadcast(new Intent("multiPlayback.musicplayer.action.BIND_LYRIC"));//绑定成功发广播
            }
        }
    }

    /**
     * Passes only the song id, because the lyric content comes from the local choice.
     */
    public final void localBind() {
        if (activity == null || song == null) {
            return;
        }
        ActivityResultDispatcher.bindLocalLyric(activity, song.getId(), this);//本地绑定
    }

    /**
     * Passes the song's title and artist along with its id, for the online bind.
     */
    public final void onlineBind() {
        if (activity == null || song == null) {
            return;
        }
        ActivityResultDispatcher.bindOnlineLyric(activity, song.getId(), song.getTitle(), song.getArtist(), this);//线上绑定
    }
}
