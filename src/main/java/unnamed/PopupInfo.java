/*
 * Mutable settings for showing a popup: an anchor view or touch point, position, animation,
 * shadow, blur, status and navigation bar handling, keyboard adjustment, dismissal rules and size
 * limits. All fields are public and read directly, with no logic, so the field initializers hold
 * every default.
 */
package unnamed;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.fenvaro.xpopup.enums.PopupAnimation;
import com.fenvaro.xpopup.enums.PopupPosition;

import java.util.ArrayList;

public class PopupInfo {
    public Lifecycle lifecycle;
    /**
     * These Boolean fields are boxed, so they can hold null, and unboxing a null one throws
     * NullPointerException.
     */
    public Boolean hasShadow = true;
    public Boolean hasStatusBar = true;
    public Boolean autoDismiss = true;
    public Boolean hasNavBar = true;

    public View atView;
    /**
     * Defaults to null rather than an enum constant; readers must handle null, as with
     * popupPosition.
     */
    public PopupAnimation popupAnimation = null;
    public PopupAnimationDriver animator;
    public PopupContentView popupView;
    public PointF touchPoint;
    public float cornerRadius = 15f;
    public Boolean hasBlur = false;
    public ArrayList<Rect> excludeRects;
    public Boolean hasKeyboardAdjust = true;
    public PopupPosition popupPosition = null;
    public Boolean hasLightStatusBar = false;
    public Boolean hasLightNavBar = true;
    public Boolean hasStatusBarShadow = true;
    public Boolean isDismissWithAnimation = false;


    /**
     * Each initializer applies only to its own name, but Java starts every int field at 0, so all
     * of these begin at 0.
     */
    public int maxWidth, maxHeight;
    public int touchX, touchY, shadowColor = 0;
    public int offsetX, offsetY, popupGravity = 0, popupElevation = 0;
    public boolean isDismissOnTouchOutside = true;
    public boolean isDismissOnBackPress = false;
    public boolean isFocusable = true;
    public boolean isClickThrough = true;
    public boolean isDestroyOnDismiss = false;
    public boolean isHasShadowBg = false;
    public boolean isAutoOpenSoftInput = false;
    public boolean isCoverStatusBar = false;
    public boolean isAlignBottom = false;

    public boolean isHorizontalCenter = false;
    public boolean isVerticalCenter = false;
    public boolean isAnimationEnabled = true;
    public boolean isNavBarShown = false;
    public int maxHeightOffset = 0;
    /**
     * Starts at -1, unlike the neighbouring size fields, which start at 0.
     */
    public int maxSizeLimit = -1;
    public int paddingOffset = 0;
}
