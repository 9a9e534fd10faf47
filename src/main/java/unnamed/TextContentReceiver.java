/*
 * Inserts received clip content into a TextView's editable text. Payloads with source 2 are
 * returned untouched. For other payloads, each clip item is coerced to text: the first non-null
 * item replaces the current selection, and each later one is inserted after a newline at the
 * selection end. The method then returns null.
 */
package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public final class TextContentReceiver implements ContentReceiveListener {
    @Override
    public ReceivedContent onReceiveContent(View view, ReceivedContent payload) {
        if(Log.isLoggable("ReceiveContent", 3)) {
            new StringBuilder().append("onReceive: ").append(payload);
        }

        if(payload.getSource() == 2) {
            return payload;
        }

        ClipData clip = payload.getClip();
        int flags = payload.getFlags();
        TextView textView = (TextView)view;
        Editable text = (Editable)textView.getText();
        Context context = textView.getContext();
        boolean inserted = false;
        int index;
        for(index = 0; index < clip.getItemCount(); ++index) {
            CharSequence itemText = TextContentReceiver.coerceItem(context, clip.getItemAt(index), flags);
            if(itemText != null) {
                if(!inserted) {
                    TextContentReceiver.replaceSelection(text, itemText);
                    inserted = true;
                }
                else {
                    text.insert(Selection.getSelectionEnd(text), "\n");
                    text.insert(Selection.getSelectionEnd(text), itemText);
                }
            }
        }

        return null;
    }

    public static CharSequence coerceItem(Context context, ClipData.Item item, int flags) {
        return CoerceItem.coerceItemToText(context, item, flags);
    }

    public static void replaceSelection(Editable editable, CharSequence replacement) {
        int selectionStart = Selection.getSelectionStart(editable);
        int selectionEnd = Selection.getSelectionEnd(editable);
        // Start and end are put in order and clamped at zero: a selection of 7..3 becomes 3..7,
        // and no selection (-1, -1) becomes 0..0, an insert at the beginning. The cursor moves to
        // end before the replace, so it sits after the inserted text.
        int start = Math.max(0, Math.min(selectionStart, selectionEnd));
        int end = Math.max(0, Math.max(selectionStart, selectionEnd));
        Selection.setSelection(editable, end);
        editable.replace(start, end, replacement);
    }

    public static final class CoerceItem {
        public static CharSequence coerceItemToText(Context context, ClipData.Item item, int flags) {
            CharSequence result;
            // Flag bit 1 requests plain text: coerceToText is used and any spans are stripped by
            // toString. Otherwise the styled text is kept.
            if((flags & 1) != 0) {
                CharSequence text = item.coerceToText(context);
                result = text instanceof Spanned ? text.toString() : text;
            }
            else {
                result = item.coerceToStyledText(context);
            }

            return result;
        }
    }

}
