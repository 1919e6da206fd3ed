package com.solritra.easebuzzdmr;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;

/**
 * Base screen of the Easebuzz DMT module and, through "new EBDBasePage()", an unattached helper:
 * its dialogs are shown on the Context they are given.
 */
public class EBDBasePage extends AppCompatActivity {

    /** Message dialog with the error icon and an OK button that only closes it. */
    public void showErrorDialog(Context context, String message) {
        // The dialog is drawn on the given context, not on this page, because this page may be a
        // bare "new EBDBasePage()" that was never attached to a window.
        BasePage.toastValidationMessage(context, message, R.drawable.error);
    }

    /** Success dialog whose only button closes the dialog (EBDMTSend.showSuccessDialogexe closes the screen). */
    public void showSuccessDialog(Context context, String message) {
        // Not cancelable, so back or an outside tap does not close it. It ends only through its OK
        // button, and no listener is set on that button.
        new AwesomeSuccessDialog(context)
                .setTitle(CommonSettingGeSe.getAppName())
                .setMessage(message)
                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                .setCancelable(false)
                .setPositiveButtonText(context.getString(R.string.dialog_ok_button))
                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                .setPositiveButtonTextColor(R.color.white)
                .show();
    }
}
