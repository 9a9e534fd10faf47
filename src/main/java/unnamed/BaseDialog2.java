/*
 * Base for dialogs drawn on a transparent window. Subclasses name a layout and wire its views, and
 * onCreate inflates, installs and binds that layout in that order.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * A titleless dialog on a transparent window whose content is the layout getLayoutId() names;
 * bindViews() wires its views.
 */
public abstract class BaseDialog2 extends Dialog {
    public BaseDialog2(Context context) {
        super(context);
    }

    public abstract int getLayoutId();

    public abstract void bindViews(View view);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        setContentView(view);
        // Clears the default window background so the layout's own background and shape show.
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bindViews(view);
    }
}
