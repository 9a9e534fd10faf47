/*
 * Tests two overlay windows against proxy players built by player(), which log every called method
 * name into calls. The desktop lyric window must show the lyric line for the proxy's 3 s position,
 * and its buttons must call the callbacks. The edge player adds a handle window, adds a panel
 * window on click, and remove() takes both away. Open windows are counted through the window
 * manager's shadow.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvaro.edgeplayer.FloatMusicView;
import com.fenvaro.edgeplayer.FloatSlideView;
import com.fenvaro.lyriclibrary.utils.LyricBinder;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import multiPlayback.musicplayer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatingWindowsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final List<String> calls = new ArrayList<>();

    /** A player answering like a service playing at 3 s; it records the methods called. */
    @SuppressWarnings("unchecked")
    private <T> T player(Class<T> type) {
        // Answers by return type: long gives 3000 (the 3 s position) and int gives 0, except
        // opaque white for TextColor methods. Float gives 18 and boolean gives true. Names ending
        // in Action get a distinct "test."-prefixed string, and other strings get "Song title". A
        // List gives an empty list and anything else gives null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName());
            Class<?> r = method.getReturnType();
            if (r == long.class) return 3000L;
            if (r == int.class) return method.getName().contains("TextColor") ? 0xFFFFFFFF : 0;
            if (r == float.class) return 18f;
            if (r == boolean.class) return true;
            if (r == String.class) return method.getName().endsWith("Action") ? "test." + method.getName() : "Song title";
            if (r == List.class) return Collections.emptyList();
            return null;
        });
    }

    /**
     * Views added to the window manager and not yet removed, in the order they were added.
     */
    private static List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = Shadow.extract(wm);
        return shadow.getViews();
    }

    @Test
    public void desktopLyricShowsTheLineAtThePositionAndItsControlsActOnPlayback() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File song = tmp.newFile("Song.mp3");
        // The .lrc file shares the song's base name in the same folder. Its lines start at 1.00,
        // 2.50 and 4.00 s, and position 3000 ms falls after 2.50 and before 4.00, so "second line"
        // is expected.
        Files.write(new File(tmp.getRoot(), "Song.lrc").toPath(),
                "[00:01.00]first line\n[00:02.50]second line\n[00:04.00]third".getBytes(StandardCharsets.UTF_8));
        LyricBinder.loadLyric(context, 99L, "Song", song.getPath(), null, false, false);

        DesktopLyricWindow.show(context, false, player(DesktopLyricCallbacks.class));
        // Runs work posted to the main looper so the window and its text are in place.
        ShadowLooper.idleMainLooper();
        assertEquals(1, windows().size());
        ViewGroup root = (ViewGroup) windows().get(0);
        assertEquals("second line", ((TextView) root.getChildAt(0)).getText().toString());

        ViewGroup controls = (ViewGroup) root.getChildAt(1);
        // Control 1 is play/pause and control 4 closes, and closing must also remove the window.
        controls.getChildAt(1).performClick();
        assertTrue(calls.contains("desktop_playOrPause"));
        controls.getChildAt(4).performClick();
        assertTrue(calls.contains("desktop_close"));
        assertEquals(0, windows().size());
    }

    @Test
    public void edgePlayerHandleOpensThePanelWhoseControlsActOnPlayback() {
        Context context = RuntimeEnvironment.getApplication();
        SlideMusicWindow.show(context, player(MusicService2.class));
        assertEquals(1, windows().size());
        FloatSlideView handle = (FloatSlideView) windows().get(0);

        // Clicking the handle adds the panel as a second window while the handle stays.
        handle.performClick();
        assertEquals(2, windows().size());
        FloatMusicView panel = (FloatMusicView) windows().get(1);
        panel.findViewById(R.id.iv_play).performClick();
        assertTrue(calls.contains("float_playOrPause"));

        SlideMusicWindow.remove();
        ShadowLooper.idleMainLooper();
        assertEquals(0, windows().size());
    }
}
