/*
 * Fetches an XML list of gift entries, saves it to a file, and parses it with GiftXmlParser into a
 * list that the listener gets on the main thread. With a network and a non-null stream from
 * HttpService, the response is written to mFileDir + mName and parsed from that file. Otherwise
 * any file saved earlier is parsed, and if none exists the result is null. A null result switches
 * PromotionSDK to its alternate base URL and restarts loading; the IS_AMAZON flag allows this only
 * once.
 */
package net.fenvaro.android.xmlparser;

import android.app.Application;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

import unnamed.NetworkUtils;

public class DialogXmlParseTask extends AsyncTask<String, String, ArrayList<GiftEntity>> {
    /**
     * The directory write() creates before saving.
     */
    private String mPath;

    private String mName;

    /**
     * Joined straight to mName with no separator added in between.
     */
    private String mFileDir;

    private int mGiftType;

    private SoftReference<LoadAppInfoListener> mLoadAppInfoListenerRef;
    private Application   mApplication;

    /**
     * 下载 XML 文件，保存到本地，再解析为 ArrayList<GiftEntity> 交给监听器
     *
     * @param path 需要创建的目录
     * @param name xml名称
     */
    public DialogXmlParseTask(Application application, String path, String name, int giftType, LoadAppInfoListener listener) {
        // Defaults the file directory to the app's internal files path.
        this(application, application.getFilesDir().getPath(), path, name, giftType, listener);
    }

    /**
     * Copies one byte at a time until end of stream. Errors are printed, not rethrown, so
     * doInBackground goes on to open whatever file exists.
     */
    private void write(String filePath, InputStream is) {
        File dstFile = new File(mPath);
        if (!dstFile.exists()) {
            boolean result = dstFile.mkdirs();
            if (!result) {
                System.out.println("Unable to create external cache directory");
            }
        }
        File f = new File(filePath);
        OutputStream os = null;
        try {
            os = new FileOutputStream(f);
            int ch;
            while ((ch = is.read()) != -1) {
                os.write(ch);
            }
            os.flush();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (os != null) {
                try {
                    os.close();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public DialogXmlParseTask(Application application, String fileDir, String path, String name, int giftType, LoadAppInfoListener listener) {
        mApplication = application;
        mFileDir = fileDir;
        mPath = path;
        mName = name;
        mGiftType = giftType;
        // A soft reference, so a pending task does not keep the listener alive.
        mLoadAppInfoListenerRef = new SoftReference<LoadAppInfoListener>(listener);
    }

    @Override
    public ArrayList<GiftEntity> doInBackground(String... params) {
        ArrayList<GiftEntity> list = null;
        try {
            InputStream is;
            InputStream fis;
            File file = new File(mFileDir + mName);

            GiftXmlParser parser;
            if (NetworkUtils.isNetworkAvailable(mApplication.getApplicationContext())) {
                String url = params[0];
                is = HttpService.getStream(url, null, 1);
                if (is != null) {
                    write(mFileDir + mName, is);

                    // The network stream is closed before the saved copy is reopened; parsing
                    // always reads the file, not the live response.
                    is.close();

                    fis = new FileInputStream(file);
                    try {
                        parser = new GiftXmlParser(mApplication.getApplicationContext(), mGiftType);
                        list = parser.parse(fis);
                    }
                    finally {
                        fis.close();
                    }
                }
                else {
                    // No stream from the server: fall back to the copy from an earlier run.
                    if (!file.exists()) {
                        return null;
                    }
                    else {
                        fis = new FileInputStream(file);
                        try {
                            parser = new GiftXmlParser(mApplication.getApplicationContext(), mGiftType);
                            list = parser.parse(fis);
                        }
                        finally {
                            fis.close();
                        }
                    }
                }
            }
            else {
                // Offline: the cached file is the only source, and with none the task yields null,
                // which starts the fallback.
                if (!file.exists()) {
                    return null;
                }
                else {
                    is = new FileInputStream(file);
                    try {
                        parser = new GiftXmlParser(mApplication.getApplicationContext(), mGiftType);
                        list = parser.parse(is);
                    }
                    finally {
                        is.close();
                    }
                }
            }
        }
        catch (Exception e) {
            // Any exception leaves list as it was, null unless parsing had already finished, and a
            // null result triggers the fallback below.
            e.printStackTrace();
        }

        return list;
    }

    @Override
    public void onPostExecute(ArrayList<GiftEntity> result) {
        if (result != null) {
            // If the listener has been collected, the parsed list is dropped.
            if(mLoadAppInfoListenerRef.get()!=null){
                mLoadAppInfoListenerRef.get().onAppInfoLoaded(result);
                // Cleared so one task delivers at most once.
                mLoadAppInfoListenerRef.clear();
            }
        }
        else {
            // The flag is set before the restart, so a second null result does not loop. The
            // listener passed on may already be null if it was collected.
            if(!PromotionSDK.IS_AMAZON){
                PromotionSDK.IS_AMAZON = true;
                PromotionSDK.BASE_URL = PromotionSDK.BASE_URL_ALI;
                PromotionSDK.startAppInfoLoadTask(mApplication, mFileDir, mLoadAppInfoListenerRef.get());
            }
        }
    }
}
