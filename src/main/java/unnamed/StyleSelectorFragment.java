/*
 * Lets the user page through style previews and confirm one. It reads and writes the now-playing
 * style id under "nowplaying_fragment_id" in the "fragment_id" preferences. On start, the pager
 * jumps to the stored style, "timber2" when none is stored. On confirm, the page's position
 * indexes STYLE_IDS, the id is saved, the preferences manager is told the style changed, and the
 * host activity is finished.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.pelnotra.bassbooster.adapters.ThemeAdapter;

import multiPlayback.musicplayer.R;

/**
 * Picks the now-playing style: pages through the style previews and stores the shown one as the
 * now-playing screen, which reloads in it the next time it comes to the front.
 */
public class StyleSelectorFragment extends Fragment {

    /** Style ids in the order of ThemeAdapter's previews. */
    public static final String[] STYLE_IDS = {"timber7", "timber1", "timber2", "timber3", "timber4", "timber5", "timber6", "timber8", "timber9"};

    public static StyleSelectorFragment newInstance(String what) {
        StyleSelectorFragment fragment = new StyleSelectorFragment();
        Bundle args = new Bundle();
        // Puts the caller's string into the fragment's arguments so it survives the fragment being
        // re-created.
        args.putString("style_selector_what", what);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_style_selector, container, false);
        final ViewPager2 pager = view.findViewById(R.id.view_pager);
        pager.setAdapter(new ThemeAdapter());
        String current = requireContext().getSharedPreferences("fragment_id", Context.MODE_PRIVATE)
                .getString("nowplaying_fragment_id", "timber2");
        // Jumps to the stored style's page without animation. An id missing from STYLE_IDS leaves
        // the pager on page 0.
        for (int i = 0; i < STYLE_IDS.length; i++) {
            if (STYLE_IDS[i].equals(current)) {
                pager.setCurrentItem(i, false);
            }
        }
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page position indexes STYLE_IDS directly, so pager pages and array entries
                // must line up one to one.
                select(STYLE_IDS[pager.getCurrentItem()]);
            }
        });
        return view;
    }

    public void select(String styleId) {
        // apply() writes asynchronously, but the in-memory value changes at once, so a read right
        // after sees the new id.
        requireContext().getSharedPreferences("fragment_id", Context.MODE_PRIVATE)
                .edit().putString("nowplaying_fragment_id", styleId).apply();
        PreferencesManager.getInstance(requireContext()).setStyleChanged(true);
        // Finishing the host activity is what takes the user back to the now-playing screen.
        requireActivity().finish();
    }
}
