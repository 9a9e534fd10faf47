// Stand-in for notchfit (com.wcl.notchfit, not served): the screen types a notch check is made for.
package com.wcl.notchfit.args;

public enum NotchScreenType {
    FULL_SCREEN,
    TRANSLUCENT,
    CUSTOM
}
