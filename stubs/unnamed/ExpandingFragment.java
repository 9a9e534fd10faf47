// Stand-in for the expanding view-pager library's ExpandingFragment (not served by any registry): a card page of
// an ExpandingPagerAdapter that opens (grows and shows its text) on a tap and closes again.
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class ExpandingFragment extends Fragment {

    public interface OnExpandingClickListener {
        void onExpandingClick(View v);
    }

    private boolean opened;
    private View card;

    public static ExpandingFragment newInstance(String text) {
        ExpandingFragment fragment = new ExpandingFragment();
        Bundle args = new Bundle();
        args.putString("text", text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout page = new FrameLayout(inflater.getContext());
        TextView text = new TextView(inflater.getContext());
        text.setText(getArguments() != null ? getArguments().getString("text") : null);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.BLACK);
        text.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int margin = (int) (24 * inflater.getContext().getResources().getDisplayMetrics().density);
        params.setMargins(margin, margin, margin, margin);
        page.addView(text, params);
        card = text;
        card.setOnClickListener(v -> {
            if (getActivity() instanceof OnExpandingClickListener) {
                ((OnExpandingClickListener) getActivity()).onExpandingClick(v);
            }
            if (opened) {
                close();
            } else {
                open();
            }
        });
        return page;
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Opening here only scales the text card up by a tenth and reveals nothing more, unlike the
     * library's fragment, whose opened page grows to show a second, bottom part beneath its top.
     */
    public void open() {
        opened = true;
        card.animate().scaleX(1.1f).scaleY(1.1f).start();
    }

    public void close() {
        opened = false;
        card.animate().scaleX(1f).scaleY(1f).start();
    }
}
