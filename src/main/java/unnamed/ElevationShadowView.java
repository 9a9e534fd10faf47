/*
 * Operations for a view's elevation shadow and its cleared, rounded or oval shape.
 */
package unnamed;

import android.graphics.Rect;

public interface ElevationShadowView {
    void clearShape();

    void setElevationShadow(float elevation);

    void setRoundRectShape(float cornerRadius);

    void setOvalRectShape(Rect rect);
}
