/*
 * Keyframe animation over PathShape keyframes that yields Path values; createValue wraps the
 * inherited state in a ShapePathValue.
 */
package unnamed;

import android.graphics.Path;

import java.util.List;

public class PathShapeAnimation extends KeyframeValueAnimation<PathShape, Path> {
    public PathShapeAnimation(List<KeyframeEntry<PathShape>> list) {
        super(list);
    }

    @Override // unnamed.KeyframeValueAnimation
    public ShapePathValue createValue() {
        return new ShapePathValue(this.state);
    }
}
