// Stand-in for the Material Dialogs library (its AARs here need the old support library, which no
// registry here serves): which button of a dialog was pressed.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEGATIVE
}
