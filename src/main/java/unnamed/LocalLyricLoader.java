package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the .lrc files on the device's shared storage (a few folder levels deep) as picker items:
 * title is the file name without ".lrc", path the file.
 */
public final class LocalLyricLoader {
    private static final int MAX_DEPTH = 5;

    private LocalLyricLoader() {
    }

    public static List<MediaItem> load(Context context) {
        List<MediaItem> items = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), 0, items);
        return items;
    }

    private static void collect(File dir, int depth, List<MediaItem> items) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                if (depth < MAX_DEPTH && !name.startsWith(".")) {
                    collect(file, depth + 1, items);
                }
            } else if (name.toLowerCase().endsWith(".lrc")) {
                items.add(new MediaItem(name.substring(0, name.length() - 4), file.getAbsolutePath()));
            }
        }
    }
}
