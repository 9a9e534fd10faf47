package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The most recent search queries, newest first, kept in the app's preferences.
 */
public class SearchHistory {
    private static final int MAX = 10;
    private static SearchHistory instance;
    private final SharedPreferences prefs;

    private SearchHistory(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("search_history", Context.MODE_PRIVATE);
    }

    public static synchronized SearchHistory getInstance(Context context) {
        if (instance == null) instance = new SearchHistory(context);
        return instance;
    }

    /** Moves the query to the front of the history; empty queries are not kept. */
    public void addSearchString(String query) {
        if (TextUtils.isEmpty(query) || query.trim().isEmpty()) return;
        List<String> list = getRecentSearches();
        list.remove(query);
        list.add(0, query);
        while (list.size() > MAX) list.remove(list.size() - 1);
        prefs.edit().putString("queries", TextUtils.join("\n", list)).apply();
    }

    public List<String> getRecentSearches() {
        String stored = prefs.getString("queries", "");
        return stored.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(stored.split("\n")));
    }
}
