// Stand-in for the system's confirm screen of MediaStore.createDeleteRequest (shown by the device's media provider, which
// Robolectric lacks): asks once whether the listed media may be deleted; on OK it deletes each item, file and row, through
// the "media" provider and answers RESULT_OK, on Cancel (or back) RESULT_CANCELED. The host hands the result to the app.
package multiPlayback.musicplayer.stub;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class DeleteRequestActivity extends Activity {
    public static final String EXTRA_URIS = "uris";
    public Button cancel;
    public Button ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Uri> uris = getIntent().getParcelableArrayListExtra(EXTRA_URIS);
        setResult(RESULT_CANCELED);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        TextView question = new TextView(this);
        question.setText("Allow this app to delete " + (uris.size() == 1 ? "this item?" : "these " + uris.size() + " items?"));
        question.setTextSize(20);
        layout.addView(question);
        cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> finish());
        layout.addView(cancel);
        ok = new Button(this);
        ok.setText("Allow");
        ok.setOnClickListener(v -> {
            for (Uri uri : uris) getContentResolver().delete(uri, null, null);
            setResult(RESULT_OK);
            finish();
        });
        layout.addView(ok);
        setContentView(layout);
    }
}
