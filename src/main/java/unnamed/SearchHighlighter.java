package unnamed;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * Colours every occurrence of the search text (ignoring case) inside a result's text.
 */
public class SearchHighlighter {
    public static CharSequence highlight(String text, String searchText, int color) {
        if (text == null) return "";
        SpannableString spannable = new SpannableString(text);
        if (TextUtils.isEmpty(searchText)) return spannable;
        String lower = text.toLowerCase(Locale.ROOT);
        String query = searchText.toLowerCase(Locale.ROOT);
        for (int i = lower.indexOf(query); i >= 0; i = lower.indexOf(query, i + query.length())) {
            spannable.setSpan(new ForegroundColorSpan(color), i, i + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
