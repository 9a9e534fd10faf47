/*
 * Runs the whole app under Robolectric, screen by screen, and records each screen. A
 * FolderMediaStore is fed a music folder, and the shadow media player learns each song's duration.
 * Permissions are granted on request, and MusicService is bound for the MediaBrowser. Starting
 * from the launcher intent, each screen is built, printed and saved as a picture. The loop then
 * takes the next activity the screen or the app started, up to eight screens.
 */
package multiPlayback.musicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import multiPlayback.musicplayer.stub.FolderMediaStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command: runs the program in its host. Robolectric creates the Application of the manifest; this starts the
 * activity of the MAIN/LAUNCHER filter, follows each activity the app starts next, prints each screen's class and texts
 * and saves a picture of it under target/start/.
 * mvn -B test -Dtest=StartProgram -Dmusic.dir=FOLDER [-Dgrant=true]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // The folder comes from -Dmusic.dir, defaulting to a relative music directory.
        FolderMediaStore.setFolder(new File(System.getProperty("music.dir", "music")));
        // The provider is registered under the media authority, so MediaStore queries reach it.
        Robolectric.buildContentProvider(FolderMediaStore.class).create("media");
        try (android.database.Cursor songs = app.getContentResolver().query(
                android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {android.provider.MediaStore.Audio.Media.DATA, android.provider.MediaStore.Audio.Media.DURATION, "_id"},
                null, null, null)) {
            while (songs != null && songs.moveToNext()) { // the player learns each file's duration, by path and by uri
                org.robolectric.shadows.ShadowMediaPlayer.MediaInfo info =
                        new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(songs.getInt(1), 0);
                org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                        org.robolectric.shadows.util.DataSource.toDataSource(songs.getString(0)), info);
                org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(app,
                        android.net.Uri.withAppendedPath(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songs.getString(2))), info);
            }
        }
        // Boolean.getBoolean reads the system property grant, so the permissions are only granted
        // with -Dgrant=true.
        if (Boolean.getBoolean("grant")) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_AUDIO");
        }
        // The host creates the playback service when an activity's MediaBrowser binds to it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, com.pelnotra.bassbooster.MusicService.class),
                Robolectric.setupService(com.pelnotra.bassbooster.MusicService.class)
                        .onBind(new Intent(androidx.media.MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        // The launch intent is the MAIN/LAUNCHER activity from the manifest; null ends the loop at
        // once.
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File(System.getProperty("start.out", "target/start"));
        dir.mkdirs();
        // At most eight screens are recorded, so screens that keep starting each other cannot loop
        // forever.
        for (int screen = 1; next != null && screen <= 8; screen++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            ShadowLooper.idleMainLooper();
            show(activity, new File(dir, screen + "-" + type.getSimpleName() + ".png"));
            next = shadowOf(activity).getNextStartedActivity();
            // The loop waits up to ten simulated seconds, one at a time, for a delayed start,
            // checking the activity first and then the app.
            for (int i = 0; next == null && i < 10; i++) {
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                next = shadowOf(activity).getNextStartedActivity();
                if (next == null) next = shadowOf(app).getNextStartedActivity();
            }
            while (next != null && next.getComponent() == null) next = shadowOf(app).getNextStartedActivity();
        }
    }

    private static void show(Activity activity, File picture) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("screen: " + activity.getClass().getName());
        for (String text : texts) System.out.println("  " + text);
        // Measuring and laying out at a fixed 1080 by 1920 gives every picture the same size,
        // whatever the window reported.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + picture);
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view is skipped together with all its children, so their texts are not
        // printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Null and empty texts are left out of the printed list.
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
