package com.selmelio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Member-type picker of the Enquiry form (framework DialogFragment). The picked label goes into
 * Enquiry.txtMtype and its id into Enquiry.mtypeNo, which is what the enquiry sends.
 */
public class CustomDialogEnquiryActivity extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // names and ids are parallel arrays: the label at index which pairs with the id at that
        // index, so both must keep the same order and length.
        final String[] names = getResources().getStringArray(R.array.scr_mtype_names);
        final String[] ids = getResources().getStringArray(R.array.scr_mtype_ids);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.mtype)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice is written straight into Enquiry's static fields; this picker
                        // keeps no state of its own.
                        Enquiry.txtMtype.setText(names[which]);
                        Enquiry.mtypeNo = ids[which];
                    }
                })
                .create();
    }
}
