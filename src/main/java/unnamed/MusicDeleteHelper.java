/*
 * Copies the song ids into a boxed list and passes them to MusicDeleteKit, which does the deleting
 * and reports the outcome to the listener.
 */
package unnamed;

import android.app.Activity;

import com.fenvaro.music.base.data.kit.MusicDeleteKit;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes songs from the device through MusicDeleteKit.
 */
public class MusicDeleteHelper {

    public static void deleteMusics(Activity activity, long[] ids, MusicDeleteKit.DeleteMusicListener listener) {
        List<Long> list = new ArrayList<>();
        for (long id : ids) list.add(id);
        MusicDeleteKit.INSTANCE.deleteMusics(activity, list, listener);
    }
}
