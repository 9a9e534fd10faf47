// Stand-in for material-dialogs (com.afollestad.material-dialogs, built on the old support
// library): which dialog button was pressed.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
