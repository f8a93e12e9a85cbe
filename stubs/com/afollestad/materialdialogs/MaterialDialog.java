// Stand-in for the Material Dialogs library (its AARs here need the old support library, which no
// registry here serves), written from this app's calls only: a confirm dialog on AlertDialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

/**
 * A shown confirm dialog: a coloured title with a positive and a negative button. Built and shown
 * by {@link Builder}.
 */
public class MaterialDialog {

    private final AlertDialog dialog;

    MaterialDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * What a button does; gets the dialog and which button was pressed.
     */
    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    /**
     * Builder: title text and colour, the two button texts and their callbacks; show() shows it.
     */
    public static class Builder {
        private final Context context;
        private int title, titleColor, positiveText, negativeText;
        private SingleButtonCallback onPositive, onNegative;

        public Builder(Context context) {
            this.context = context;
        }

        /** Title text (string resource). */
        public Builder title(int title) {
            this.title = title;
            return this;
        }

        /** Title colour (colour resource). */
        public Builder titleColorRes(int color) {
            this.titleColor = color;
            return this;
        }

        /** Positive button text (string resource). */
        public Builder positiveText(int text) {
            this.positiveText = text;
            return this;
        }

        /** Negative button text (string resource). */
        public Builder negativeText(int text) {
            this.negativeText = text;
            return this;
        }

        /** What the positive button does. */
        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        /** What the negative button does. */
        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        /** Builds the dialog and shows it. */
        public MaterialDialog show() {
            SpannableString text = new SpannableString(context.getText(title));
            text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, titleColor)),
                    0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AlertDialog dialog = new AlertDialog.Builder(context).setTitle(text).create();
            MaterialDialog shown = new MaterialDialog(dialog);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getText(positiveText),
                    listener(shown, onPositive, DialogAction.POSITIVE));
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(negativeText),
                    listener(shown, onNegative, DialogAction.NEGATIVE));
            dialog.show();
            return shown;
        }

        private static DialogInterface.OnClickListener listener(final MaterialDialog shown,
                final SingleButtonCallback callback, final DialogAction which) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int button) {
                    if (callback != null) {
                        callback.onClick(shown, which);
                    }
                }
            };
        }
    }
}
