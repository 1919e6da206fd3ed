package com.solritra.instantpayoutdmr;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.BasePage;

/**
 * Base screen of the instant-payout DMT module and, through "new IPPayoutBasePage()", an unattached
 * helper: its dialogs (toast_error_dialog with an error or success icon) are shown on the given Context.
 */
public class IPPayoutBasePage extends AppCompatActivity {

    /**
     * The context must be a showing screen, since this page may be an unattached "new
     * IPPayoutBasePage()".
     */
    public void showErrorDialog(Context context, String message) {
        BasePage.toastValidationMessage(context, message, R.drawable.error);
    }

    /**
     * Same dialog as the error one; only the icon differs.
     */
    public void showSuccessDialog(Context context, String message) {
        BasePage.toastValidationMessage(context, message, R.drawable.success);
    }
}
