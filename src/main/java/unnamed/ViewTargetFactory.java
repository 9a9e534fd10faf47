package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** A factory class that produces Targets wrapping Views for the given resource type. */
public class ViewTargetFactory {

  /**
   * Returns a new {@link ViewBoundTarget} for the given {@link ImageView} and given resource class.
   *
   * @param view The view to wrap to create the Target.
   * @param <Z> The type of resource represented by the View.
   * @return A new Target.
   */
  public <Z> ViewBoundTarget<ImageView, Z> buildTarget(ImageView view,
      Class<Z> clazz) {
    // Bitmap must match exactly. For Drawable, any subclass is accepted; every other class throws.
    if (Bitmap.class.equals(clazz)) {
      // The cast is unchecked; the branch test on clazz is what keeps it consistent with Z.
      return (ViewBoundTarget<ImageView, Z>) new BitmapViewTarget(
          view);
    } else if (Drawable.class.isAssignableFrom(clazz)) {
      return (ViewBoundTarget<ImageView, Z>) new DrawableViewTarget(view);
    } else {
      throw new IllegalArgumentException(
          "Unhandled class: " + clazz + ", try .as*(Class).transcode(ResourceTranscoder)");
    }
  }
}
