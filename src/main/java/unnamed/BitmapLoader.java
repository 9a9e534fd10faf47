/*
 * Singleton whose loadBitmap picks a decoder from the string's form. It uses the widget player's
 * context for resources and the content resolver, and returns null when there is no player.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Loads widget bitmaps synchronously from a content/file uri, a plain path, or
 * "drawable://&lt;resource id&gt;". Returns null when nothing can be decoded.
 */
public final class BitmapLoader {
    private static final BitmapLoader INSTANCE = new BitmapLoader();

    public static BitmapLoader getInstance() {
        return INSTANCE;
    }

    public Bitmap loadBitmap(String uri) {
        WidgetPlayer player = MusicManager.getInstance().getPlayer();
        if (uri == null || player == null) {
            return null;
        }
        Context context = player.widgetGetContext();
        try {
            if (uri.startsWith("drawable://")) {
                return BitmapFactory.decodeResource(context.getResources(), Integer.parseInt(uri.substring(11)));
            }
            if (uri.startsWith("/")) {
                return BitmapFactory.decodeFile(uri);
            }
            // Anything else is parsed as a uri, and try-with-resources closes the stream.
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri))) {
                return in == null ? null : BitmapFactory.decodeStream(in);
            }
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }
}
