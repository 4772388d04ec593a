// Stand-in for the support library's AlertDialog, with the short member names that the app
// calls; it builds and shows a platform android.app.AlertDialog.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog {

    private final android.app.AlertDialog dialog;

    AlertDialog(android.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    /** The parameters that a caller may set directly: s is the cancel listener. */
    public static class Params {
        public DialogInterface.OnCancelListener s;
    }

    public static class Builder {

        public final Params a = new Params();

        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        /** Sets the title. */
        public Builder a(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        /** Sets the message. */
        public Builder b(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        /** Sets the positive button. */
        public Builder a(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        /** Sets the negative button. */
        public Builder b(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        /** Shows the platform's alert icon. */
        public Builder a() {
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            return this;
        }

        /** Makes the dialog not cancelable. */
        public Builder b() {
            builder.setCancelable(false);
            return this;
        }

        /** Creates the dialog. */
        public AlertDialog c() {
            builder.setOnCancelListener(a.s);
            return new AlertDialog(builder.create());
        }
    }
}
