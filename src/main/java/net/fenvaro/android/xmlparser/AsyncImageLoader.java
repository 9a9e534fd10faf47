/*
 * Loads a bitmap off the UI thread from a local file and keeps decoded bitmaps in a process-wide
 * map of soft references keyed by local path. If the file is missing or cannot be decoded, it is
 * first downloaded from the remote URL. loadImage starts a task whose doInBackground tries the
 * cache, then the disk, then a download followed by a second decode. onPostExecute hands the
 * result, which may be null, to the callback once on the main thread.
 */
package net.fenvaro.android.xmlparser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class AsyncImageLoader {
    /**
     * Shared by every task, and tasks run on pool threads, so the map is synchronized. Soft
     * references let the collector reclaim bitmaps under memory pressure, so an entry can exist
     * while its bitmap is gone.
     */
    private static Map<String, SoftReference<Bitmap>> mCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

    public interface Callback {
        void onImageLoaded(Bitmap bitmap);
    }

    public static void loadImage(String remotePath, String localPath, Callback cb) {
        ImageLoaderAsyncTask task = new ImageLoaderAsyncTask(cb);
        // The order matters: doInBackground reads params[0] as the local path and params[1] as the
        // remote URL. Each call builds a new cached thread pool.
        task.executeOnExecutor(Executors.newCachedThreadPool(), localPath, remotePath);
    }


    public static class ImageLoaderAsyncTask extends AsyncTask<String, Integer, Bitmap> {
        private Callback callback;

        public ImageLoaderAsyncTask(Callback cb) {
            callback = cb;
        }

        private void downloadFile(String url, String localPath) {
            File dst = new File(localPath);
            try {
                URL u = new URL(url);
                URLConnection connection = u.openConnection();
                InputStream is = connection.getInputStream();
                try {
                    byte[] buf = new byte[1024];
                    int cnt = 0;

                    // Bytes go to a ".tmp" sibling and are renamed only after the copy finishes,
                    // so a half-written download never sits at localPath for getBitmap to decode.
                    OutputStream os = new FileOutputStream(localPath + ".tmp");
                    try {
                        while ((cnt = is.read(buf)) != -1) {
                            os.write(buf, 0, cnt);
                        }
                    } finally {
                        os.close();
                    }

                    File src = new File(localPath + ".tmp");
                    src.renameTo(dst);
                } finally {
                    is.close();
                }
            }
            catch (Exception e) {
                // Every failure here is printed and swallowed; the caller finds out only when the
                // following getBitmap returns null.
                e.printStackTrace();
            }
        }

        private Bitmap getBitmap(String localPath) {
            File file = new File(localPath);
            if (file.exists()) {
                try {
                    // decodeFile yields null for data it cannot decode, and a decode that runs out
                    // of memory also ends in null below.
                    Bitmap bitmap = BitmapFactory.decodeFile(localPath, new BitmapFactory.Options());
                    return bitmap;
                }
                catch (OutOfMemoryError e) {
                }
            }
            return null;
        }

        @Override
        public Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;

            if (mCache.containsKey(params[0])) {
                SoftReference<Bitmap> reference = mCache.get(params[0]);
                if (reference != null) {
                    bitmap = reference.get();
                }

                // A key whose referent was collected is dropped, and the load falls through to
                // disk or network.
                if (bitmap != null)
                    return bitmap;
                else
                    mCache.remove(params[0]);
            }

            bitmap = getBitmap(params[0]);
            if (bitmap == null) {
                downloadFile(params[1], params[0]);
                bitmap = getBitmap(params[0]);
            }

            // A null result is cached too, as a reference to null; the next lookup sees get()
            // return null, removes it and retries.
            mCache.put(params[0], new SoftReference<Bitmap>(bitmap));
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            if (callback != null) {
                callback.onImageLoaded(bitmap);
                // Cleared after the first delivery so the callback fires at most once and the task
                // stops holding it.
                callback = null;
            }
        }
    }

}
