// Stand-in for material-dialogs' ColorChooserDialog (library built on the old support library):
// a grid of colour swatches; the picked colour goes to the host activity's ColorCallback.
package com.afollestad.materialdialogs.color;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

public class ColorChooserDialog extends DialogFragment {

    public interface ColorCallback {
        void onColorSelection(ColorChooserDialog dialog, int selectedColor);
    }

    /** Material primary colours offered in the grid. */
    static final int[] COLORS = {
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4,
            0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107,
            0xFFFF9800, 0xFFFF5722, 0xFF795548, 0xFF9E9E9E, 0xFF607D8B, 0xFF000000, 0xFFFFFFFF};

    private int title;
    private int preselect;

    public ColorChooserDialog() {
    }

    /** The title resource the dialog was built with; hosts use it to tell primary from accent. */
    public int getTitle() {
        return title;
    }

    public int getSelectedColor() {
        return preselect;
    }

    public int[] getColors() {
        return COLORS.clone();
    }

    /** Picks a colour as a tap on its swatch does. */
    public void selectColor(int color) {
        preselect = color;
        if (getActivity() instanceof ColorCallback) {
            ((ColorCallback) getActivity()).onColorSelection(this, color);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            title = args.getInt("title");
            preselect = args.getInt("preselect");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        if (title != 0) {
            dialog.setTitle(title);
        }
        final float density = getResources().getDisplayMetrics().density;
        GridView grid = new GridView(requireContext());
        grid.setNumColumns(4);
        grid.setVerticalSpacing((int) (8 * density));
        grid.setPadding((int) (16 * density), (int) (16 * density), (int) (16 * density), (int) (16 * density));
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return COLORS.length;
            }

            @Override
            public Object getItem(int position) {
                return COLORS[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View swatch = convertView != null ? convertView : new View(parent.getContext());
                swatch.setLayoutParams(new GridView.LayoutParams((int) (48 * density), (int) (48 * density)));
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(COLORS[position]);
                if (COLORS[position] == preselect) {
                    circle.setStroke((int) (3 * density), 0x8A000000);
                }
                swatch.setBackground(circle);
                swatch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a swatch here reports it and closes the dialog at once; in
                        // material-dialogs a primary colour first opens a page of its shades, and
                        // the choice is reported from the Done button.
                        selectColor(COLORS[position]);
                    }
                });
                return swatch;
            }
        });
        dialog.setContentView(grid);
        return dialog;
    }

    public static class Builder {
        private final AppCompatActivity context;
        private final int title;
        private int preselect;
        private boolean allowUserColorInput = true;
        private Object tag;

        public <A extends AppCompatActivity & ColorCallback> Builder(A context, int title) {
            this.context = context;
            this.title = title;
        }

        public Builder preselect(int color) {
            this.preselect = color;
            return this;
        }

        public Builder allowUserColorInput(boolean allow) {
            this.allowUserColorInput = allow;
            return this;
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public ColorChooserDialog build() {
            ColorChooserDialog dialog = new ColorChooserDialog();
            Bundle args = new Bundle();
            args.putInt("title", title);
            args.putInt("preselect", preselect);
            // Stored but never read, so this grid has no custom colour entry, while
            // material-dialogs offers one when this is true.
            args.putBoolean("allow_user_input", allowUserColorInput);
            dialog.setArguments(args);
            return dialog;
        }

        public ColorChooserDialog show() {
            ColorChooserDialog dialog = build();
            dialog.show(context.getSupportFragmentManager(), "[MD_COLOR_CHOOSER]" + (tag == null ? "" : tag));
            return dialog;
        }
    }
}
