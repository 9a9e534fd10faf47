/*
 * Builds a one-field feedback form in code and sends it off the main thread. The click handler
 * reads and trims the text, disables the button and runs post() on a new thread. The result comes
 * back on the UI thread, which shows a toast and then closes the screen or re-enables the button
 * for another try. The host comes only from the intent extra that start() sets.
 */
package net.fenvaro.android.xmlparser.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import multiPlayback.musicplayer.R;

/**
 * Feedback form: the text is posted to the feedback host as form field "content", with the
 * app's package name.
 */
public class FeedbackActivity extends Activity {
    /**
     * Intent extra key under which start() passes the host URL that post() sends to.
     */
    private static final String EXTRA_HOST = "feedback_host";
    public EditText contentEdit;
    public Button sendButton;

    public static void start(Activity activity, String feedbackHost) {
        activity.startActivity(new Intent(activity, FeedbackActivity.class).putExtra(EXTRA_HOST, feedbackHost));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        contentEdit = new EditText(this);
        contentEdit.setHint(R.string.promotion_feedback_hint);
        sendButton = new Button(this);
        sendButton.setText(R.string.promotion_feedback_send);
        root.addView(contentEdit);
        root.addView(sendButton);
        setContentView(root);
        sendButton.setOnClickListener(v -> {
            final String content = contentEdit.getText().toString().trim();
            // Blank or whitespace-only text sends nothing and leaves the button enabled.
            if (TextUtils.isEmpty(content)) {
                return;
            }
            // Stays disabled until the request ends, so repeated taps cannot start parallel posts.
            sendButton.setEnabled(false);
            final String host = getIntent().getStringExtra(EXTRA_HOST);
            // The network call runs on its own thread, since Android rejects network work on the
            // main thread.
            new Thread(() -> {
                boolean ok = post(host, content);
                runOnUiThread(() -> {
                    Toast.makeText(this, ok ? R.string.promotion_feedback_sent : R.string.promotion_feedback_failed,
                            Toast.LENGTH_SHORT).show();
                    if (ok) {
                        finish();
                    } else {
                        sendButton.setEnabled(true);
                    }
                });
            }).start();
        });
    }

    public final boolean post(String host, String content) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(host).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            // Both values are form-encoded; for example the content "a b&c" becomes
            // "content=a+b%26c".
            String body = "package=" + URLEncoder.encode(getPackageName(), "UTF-8")
                    + "&content=" + URLEncoder.encode(content, "UTF-8");
            try {
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
                // Only HTTP 200 counts as sent; any other code, even another 2xx, returns false.
                boolean ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
                return ok;
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            // Any failure, such as a malformed host URL or a timeout, is reported as not sent.
            return false;
        }
    }
}
