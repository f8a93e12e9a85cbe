package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

/**
 * A shown confirm dialog: a coloured title with a positive and a negative button. Built and shown
 * by {@link d}.
 */
public class qh {

    private final AlertDialog dialog;

    qh(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * What a button does; gets the dialog and which button was pressed.
     */
    public interface m {
        void a(qh dialog, mh which);
    }

    /**
     * Builder: title text and colour, the two button texts and their callbacks; d() shows it.
     */
    public static class d {
        private final Context context;
        private int title, titleColor, positiveText, negativeText;
        private m onPositive, onNegative;

        public d(Context context) {
            this.context = context;
        }

        /** Title text (string resource). */
        public d c(int title) {
            this.title = title;
            return this;
        }

        /** Title colour (colour resource). */
        public d e(int color) {
            this.titleColor = color;
            return this;
        }

        /** Positive button text (string resource). */
        public d b(int text) {
            this.positiveText = text;
            return this;
        }

        /** Negative button text (string resource). */
        public d a(int text) {
            this.negativeText = text;
            return this;
        }

        /** What the positive button does. */
        public d b(m callback) {
            this.onPositive = callback;
            return this;
        }

        /** What the negative button does. */
        public d a(m callback) {
            this.onNegative = callback;
            return this;
        }

        /** Builds the dialog and shows it. */
        public qh d() {
            SpannableString text = new SpannableString(context.getText(title));
            text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, titleColor)),
                    0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AlertDialog dialog = new AlertDialog.Builder(context).setTitle(text).create();
            qh shown = new qh(dialog);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getText(positiveText),
                    listener(shown, onPositive, mh.POSITIVE));
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(negativeText),
                    listener(shown, onNegative, mh.NEGATIVE));
            dialog.show();
            return shown;
        }

        private static DialogInterface.OnClickListener listener(final qh shown, final m callback, final mh which) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int button) {
                    if (callback != null) {
                        callback.a(shown, which);
                    }
                }
            };
        }
    }
}
