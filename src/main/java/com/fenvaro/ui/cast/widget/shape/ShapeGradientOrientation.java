package com.fenvaro.ui.cast.widget.shape;

/** The direction in which a shape's gradient colours run. */
public enum ShapeGradientOrientation {
    TOP_BOTTOM
}
