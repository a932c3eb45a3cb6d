/*
 * Builds a loading dialog styled with NewDialog whose content view is inflated from
 * custom_loading_dialog. create passes to createWithOptions, which passes to createDialog with
 * cancelable set to false and no cancel listener, so dialogs from the shorter factories cannot be
 * cancelled by the user.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;

import jp.quarotia.nomurafx.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context, R.style.NewDialog);
    }

    /**
     * Cancelability and the cancel listener are set before the content view. The layout is
     * inflated with a null parent, so the dialog window supplies its layout parameters.
     */
    public static LoadingDialog createDialog(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        LoadingDialog dialog = new LoadingDialog(context);

        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.custom_loading_dialog, null));
        return dialog;
    }

    public static LoadingDialog create(Context context, CharSequence title, CharSequence message) {
        return createWithOptions(context, title, message, false);
    }

    public static LoadingDialog createWithOptions(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
        return createDialog(context, title,message,indeterminate, false, null);
    }
}
