/*
 * Shows one zoomable image per drawable resource id in the given array. A new view is made for
 * each page the pager asks for and removed again when the pager drops that page.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.fenvaro.musicwidgetlib.widget.ZoomImageView;

/** Pages of the manual add guide: one zoomable image each. */
public class PreviewPagerAdapter extends PagerAdapter {
    private final Context context;
    private final int[] images;

    public PreviewPagerAdapter(Context context, int[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ZoomImageView(context);
        image.setImageResource(images[position]);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
