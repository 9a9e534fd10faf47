package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The view holder the library lists' adapters extend.
 */
public class BaseSongHolder extends RecyclerView.ViewHolder {
    public BaseSongHolder(View itemView) {
        super(itemView);
    }
}
