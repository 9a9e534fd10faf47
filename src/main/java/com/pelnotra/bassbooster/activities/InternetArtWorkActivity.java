/*
 * Shows a three-column grid of cover images found by an image search for the title in the intent,
 * and saves the image the user taps as the cover for the intent's id. onCreate binds the views,
 * reads the extras and builds the grid, which starts a SearchTask. That task fetches the search
 * page with Jsoup off the main thread, fills the shared imageUrls list and hands it to the
 * adapter. A tap downloads the image on a pool thread and writes it to external storage; after a
 * media scan the image is recorded as the cover, an update is broadcast and the screen closes.
 * UiHandler hides the progress bar when a worker thread asks it to.
 */
package com.pelnotra.bassbooster.activities;


import unnamed.SystemBars;

import unnamed.AteKeyHelper;

import unnamed.ThemePreferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import multiPlayback.musicplayer.R;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import unnamed.ThreadPool;
import unnamed.ImageGridAdapter;
import unnamed.AppLogger;
import unnamed.AlbumArtUtils;

public class InternetArtWorkActivity extends Activity implements View.OnClickListener, ImageGridAdapter.OnItemClickListener {

    public LinearLayout backLayout;
    public RecyclerView recyclerView;
    public ImageGridAdapter adapter;
    public ProgressBar loadingBar;
    public TextView noNetView;
    public SearchTask searchTask;
    /**
     * This is the same list object given to the adapter in setupRecycler. The parse methods append
     * to it on the background thread and nothing here clears it, so a repeated search adds after
     * the earlier results.
     */
    public List<String> imageUrls = new ArrayList<>();
    // The system property "music.art.search.url" points a run at another search page.
    public String searchUrl = System.getProperty("music.art.search.url", "https://www.google.com/search?site=imghp&tbm=isch&source=hp&q=");
    public TextView coverConnectionView;
    public String title;
    /**
     * Stays 0 when the intent has no "id" extra; the saved cover is stored under this value.
     */
    public long coverId = 0l;
    /**
     * Limits only the meta-based parse; 21 fills seven rows of the three-column grid.
     */
    public int maxResults = 21;
    /**
     * Nothing in this class sets mobileMode, so searches take the class-based parse with the plain
     * jsoup user agent. downloading is true from a tap until the save fails or the scan callback
     * runs.
     */
    public boolean mobileMode = false, downloading;
    public String userAgent = "Mozilla/5.0 (Windows NT 5.1; en-US) AppleWebKit/535.12 (KHTML, like Gecko) Chrome/22.0.1229.79 Safari/535.12";
    public UiHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        SystemBars.setColors(this, ThemePreferences.getStatusBarColor(this, AteKeyHelper.getAteKey(this)), ThemePreferences.getNavigationBarColor(this, AteKeyHelper.getAteKey(this)));

        setContentView(R.layout.activity_internet_art_work);
        // setupRecycler uses the bound views and the title read from the intent, and it starts the
        // search at once, so these calls must run in this order.
        bindViews();
        readIntentExtras();
        setupRecycler();
    }

    public final void bindViews(){
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        backLayout.setOnClickListener(this);

        noNetView = (TextView) findViewById(R.id.tv_no_net);
        noNetView.setOnClickListener(this);

        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);

        coverConnectionView = (TextView) findViewById(R.id.tv_cover_connection);
        coverConnectionView.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.net_recycler_view);
    }

    public final void readIntentExtras() {
        title = getIntent().getStringExtra("title");
        coverId = getIntent().getLongExtra("id", 0l);
    }

    public final void setupRecycler(){
        loadingBar.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new ImageGridAdapter(this,imageUrls);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(InternetArtWorkActivity.this);

        String htmlLink = "<a href=\"" + searchUrl + Uri.encode(title) + "\">" +
                getResources().getString(R.string.resource_click) + "</a> ";
        coverConnectionView.setText(Html.fromHtml(htmlLink));
        coverConnectionView.setMovementMethod(LinkMovementMethod.getInstance());

        // The handler is created before loadImages, so it exists before any tap can start a
        // download that posts to it.
        handler = new UiHandler(this);

        loadImages();
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise it reports
     * whether the active network is available.
     */
    public boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    /**
     * Tapping noNetView calls this again, whether it shows the connection error or, after an empty
     * search, the not-found text.
     */
    public final void loadImages(){
        if(isNetworkAvailable(getApplication())) {
            noNetView.setVisibility(View.GONE);
            searchTask = new SearchTask(InternetArtWorkActivity.this);
            searchTask.execute();
        }else {
            noNetView.setVisibility(View.VISIBLE);
            noNetView.setText(R.string.connect_error);
        }
    }

    /**
     * The class is static and holds the activity only through a weak reference. It reads the
     * activity's fields through the static accessors below and returns early if the activity has
     * been collected.
     */
    public static class SearchTask extends AsyncTask<Void,Void,List<String>> {
        public WeakReference activityRef;
        public SearchTask(InternetArtWorkActivity context) {
            activityRef = new WeakReference<InternetArtWorkActivity>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        public List<String> doInBackground(Void... voids) {
            InternetArtWorkActivity activity = (InternetArtWorkActivity) activityRef.get();
            if (activity == null) return null;
            try {
                // The request times out after 10 seconds. Any failure, including a parse error, is
                // only logged, and whatever list has been built so far is still returned.
                Document doc = Jsoup.connect(getSearchUrl(activity) + Uri.encode(getTitle(activity)))
                        .userAgent(
                                isMobileMode(activity) ? getUserAgent(activity) : "Mozilla/5.0 (jsoup)")
                                .timeout(10000)
                                .get();
                if (isMobileMode(activity)) {
                    parseMeta(activity, doc);
                }else {
                    parseClass(activity, doc);
                }

            }catch (Throwable e) {
                AppLogger.e("Error##"+e.getMessage());
            }
            return getImageUrls(activity);
        }

        @Override
        public void onPostExecute(List<String> strings) {
            super.onPostExecute(strings);
            InternetArtWorkActivity activity = (InternetArtWorkActivity) activityRef.get();
            if (activity == null) return;

            // A null result (activity gone) or an empty list shows the not-found text, which also
            // turns noNetView into a retry button. The loading bar is hidden in both cases.
            if (strings != null && strings.size() != 0){
                getAdapter(activity).setItems(strings);
            }else {
                getNoNetView(activity).setVisibility(View.VISIBLE);
                getNoNetView(activity).setText(R.string.not_found);
            }
            getLoadingBar(activity).setVisibility(View.GONE);
        }

    }

    /**
     * The network and disk work run on the shared pool, off the main thread, and saveBitmap runs
     * on that same worker thread.
     */
    public void downloadImage(final String url) {
        ThreadPool.getExecutor().execute(new Runnable() {
            public void run() {
                try {
                    URL imageUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) imageUrl
                            .openConnection();
                    Bitmap bitmap;
                    try {
                        conn.setDoInput(true);
                        conn.connect();
                        InputStream in = conn.getInputStream();
                        try {
                            // decodeStream returns null for data it cannot decode. saveBitmap then
                            // fails at compress and takes its error path, which clears the flag.
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                    } finally {
                        conn.disconnect();
                    }
                    saveBitmap(bitmap);

                }catch(Throwable e){
                    // Clearing the flag lets the user tap another image, and message 1 hides the
                    // loading bar on the main thread.
                    setDownloading(InternetArtWorkActivity.this, false);
                    handler.sendEmptyMessage(1);
                    AppLogger.e("Error##"+e.getMessage());
            }
        }
    });
}

public void saveBitmap(Bitmap bitmap) {
        final String basePath = Environment.getExternalStorageDirectory().getPath();
        File dir = new File(basePath + "/musicPlay1");
        if (!dir.exists()) {
            dir.mkdir();
        }
        // The file is named by the current time in milliseconds: for example 12345 gives
        // musicPlay1/12345.png.
        final String fileName = System.currentTimeMillis() + ".png";
        final String filePath = basePath + "/musicPlay1" + "/" + fileName;
        try {
        FileOutputStream fos = new FileOutputStream(filePath);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } finally {
            fos.close();
        }
    }catch (Exception ex){
        downloading = false;
        handler.sendEmptyMessage(1);
        AppLogger.e("Error##"+ex.getMessage());
        // Returning here skips the media scan, so a failed write records no cover.
        return;
    }
        try {
        // Tell the media scanner about the new file so that it is
        // immediately available to the user.
        MediaScannerConnection.scanFile(getApplication(), new String[]{filePath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                        // The service hears of the new cover, and the path becomes the cover of the
                        // id, which the cover lookups read.
                        AlbumArtUtils.saveCoverPath(getApplication(), filePath, getCoverId(InternetArtWorkActivity.this));

                        AlbumArtUtils.saveCover(InternetArtWorkActivity.this, getCoverId(InternetArtWorkActivity.this), filePath);

                        sendBroadcast(new Intent("multiPlayback.musicplayercom.sampledev.timber.update.cover"));

                        AppLogger.d("测试", "成功保存图片！");
                        // The flag stays true until this point, so taps made during the scan start
                        // no second download; finish then closes the screen.
                        setDownloading(InternetArtWorkActivity.this, false);
                        finish();

                    }
                });
        // This message is sent as soon as the scan is requested, without waiting for the callback,
        // so the bar hides before the cover is recorded.
        handler.sendEmptyMessage(1);

    }catch (Exception ex){
        downloading = false;
        handler.sendEmptyMessage(1);
        AppLogger.e("Error##"+ex.getMessage());
    }
}

    /**
     * These static helpers let the static SearchTask reach the activity's instance fields and
     * methods.
     */
    public static void parseMeta(InternetArtWorkActivity activity,Document doc) {
        activity.parseMetaImages(doc);
    }

    public static boolean isMobileMode(InternetArtWorkActivity activity) {
        return activity.mobileMode;
    }

    public static void parseClass(InternetArtWorkActivity activity,Document doc) {
        activity.parseClassImages(doc);
    }

    public static List getImageUrls(InternetArtWorkActivity activity){
        return activity.imageUrls;
    }

    public static String getSearchUrl(InternetArtWorkActivity activity){
        return activity.searchUrl;
    }

    public static String getTitle(InternetArtWorkActivity activity){
        return activity.title;
    }

    public static ProgressBar getLoadingBar(InternetArtWorkActivity activity){
        return activity.loadingBar;
    }

    public static TextView getNoNetView(InternetArtWorkActivity activity){
        return activity.noNetView;
    }

    public static ImageGridAdapter getAdapter(InternetArtWorkActivity activity){
        return activity.adapter;
    }

    public static long getCoverId(InternetArtWorkActivity activity){
        return activity.coverId;
    }

    public static boolean setDownloading(InternetArtWorkActivity activity, boolean downloading){
        activity.downloading = downloading;
        return downloading;
    }

    public static String getUserAgent(InternetArtWorkActivity activity){
        return activity.userAgent;
    }

    public final void parseMetaImages(Document doc){
        // The own text of each matching div is parsed as JSON, and its "ou" field is taken as the
        // image URL. At most maxResults divs are read: 30 matches give 21 URLs and 5 give 5. An
        // entry with bad JSON or no "ou" field is skipped and the loop goes on.
        Elements divs = doc.select("div.rg_meta.notranslate");
        if (divs != null) {
            int count = divs.size() > maxResults ? maxResults
                    : divs.size();
            for (int i = 0; i < count; i++) {
                try {
                    String json = divs.get(i).ownText();
                    JSONObject jsonObject = new JSONObject(json);
                    String murl = jsonObject.getString("ou");
                    imageUrls.add(murl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void parseClassImages(Document doc){
        // Takes the src of every img inside elements with this class name, with no maxResults
        // limit.
        Elements ele = doc.getElementsByClass("GpQGbf");
        Elements divs = ele.select("img");
        for (int i =0;i<divs.size();i++) {
            String murl = divs.get(i).attr("src");
            imageUrls.add(murl);
        }
    }

    @Override
    public void onClick(View view) {
        // tv_no_net retries the search, and tv_cover_connection opens the search URL in whatever
        // app handles it.
        switch (view.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_no_net:
                loadImages();
                break;
            case R.id.tv_cover_connection:
                Uri uri = Uri.parse(searchUrl + Uri.encode(title));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onItemClick(View view, int position, String url){
        // The bar is shown even while a download is running; only the flag stops a second download
        // from starting.
        loadingBar.setVisibility(View.VISIBLE);
        if (!downloading) {
            downloading = true;
            downloadImage(url);
        }

    }

    /**
     * The handler is bound to the main looper, so messages sent from pool threads run on the UI
     * thread. It handles only what == 1, which hides the loading bar.
     */
    public class UiHandler extends Handler{
        public WeakReference activityRef;
        public UiHandler(InternetArtWorkActivity context) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<InternetArtWorkActivity>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InternetArtWorkActivity activity = (InternetArtWorkActivity) activityRef.get();
            if (activity == null) return;
            if(msg.what == 1) {
                getLoadingBar(activity).setVisibility(View.GONE);
            }
        }
    }

}
