/*
 * Holds window layout settings with defaults: phone window type, top-left gravity, wrap-content
 * size, position 0,0 and focusable. The setters for size, type and position return this so calls
 * can be chained. Gravity, priority, opacity and focusability can be changed only through their
 * public fields.
 */
package unnamed;

import android.view.Gravity;
import android.view.WindowManager;

public class WindowConfig {

    public int windowType = WindowManager.LayoutParams.TYPE_PHONE;
    public int gravity = Gravity.LEFT | Gravity.TOP;
    public int priority = 1;
    public int opacity = 8;
    public int width = WindowManager.LayoutParams.WRAP_CONTENT;
    public int height = WindowManager.LayoutParams.WRAP_CONTENT;
    public int x, y;
    public boolean focusable = true;

    public int getOpacity() {
        return opacity;
    }

    public int getPriority() {
        return priority;
    }

    public int getGravity() {
        return gravity;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getWindowType() {
        return windowType;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Takes a pixel size or a WindowManager.LayoutParams size constant, with no range check.
     */
    public WindowConfig setHeight(int height) {
        this.height = height;
        return this;
    }

    public WindowConfig setWidth(int width) {
        this.width = width;
        return this;
    }

    /**
     * Replaces the TYPE_PHONE default. Any value is stored without validation.
     */
    public WindowConfig setWindowType(int windowType) {
        this.windowType = windowType;
        return this;
    }

    public WindowConfig setX(int x) {
        this.x = x;
        return this;
    }

    public WindowConfig setY(int y) {
        this.y = y;
        return this;
    }

    public boolean isFocusable() {
        return focusable;
    }
}
