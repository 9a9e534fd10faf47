/*
 * Builds its whole layout in code when the dialog is created: a single-line field prefilled with
 * the given name, and below it a row with a delete button and an OK button. Each button forwards
 * to the listener if one is set and otherwise does nothing. Neither button dismisses the dialog,
 * so closing it is up to the listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import multiPlayback.musicplayer.R;

/** A name to edit, with "delete" and "OK": OK hands the text and its field to the listener, delete asks it to delete. */
public class InputDialog extends Dialog {

    public interface OnInputListener {
        void onConfirm(String msg, EditText mRenameEdit);

        void onDelete();
    }

    private final String name;
    private OnInputListener listener;

    public InputDialog(Context context, String name) {
        super(context);
        this.name = name;
    }

    public void setListener(OnInputListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The 16 dp padding is converted to pixels by DensityUtils before it is applied on all
        // four sides.
        int padding = DensityUtils.dpToPx(context, 16);
        layout.setPadding(padding, padding, padding, padding);
        final EditText edit = new EditText(context);
        edit.setSingleLine();
        edit.setText(name);
        layout.addView(edit);
        LinearLayout buttons = new LinearLayout(context);
        Button delete = new Button(context);
        delete.setText(R.string.delete);
        delete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDelete();
            }
        });
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            if (listener != null) {
                // The text is read at click time, so it includes whatever the user typed after the
                // dialog opened.
                listener.onConfirm(edit.getText().toString(), edit);
            }
        });
        buttons.addView(delete);
        buttons.addView(ok);
        layout.addView(buttons);
        setContentView(layout);
    }
}
