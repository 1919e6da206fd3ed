package com.selmelio.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.selmelio.OnlineTopup;
import com.selmelio.R;

/**
 * Dialog of the home tile onlinewallet (right 493). A framework DialogFragment, because
 * AdapterHomeIcon shows it with Activity.getFragmentManager(). OK opens the online top-up screen
 * of the same right.
 */
public class CustomDialogOnlineTopup extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.onlinewallet)
                .setMessage(R.string.scr_onlinetopup)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The host is asked for the transition right after startActivity, which is
                        // where Android expects it; called later it would not apply to this switch
                        // to the top-up screen.
                        startActivity(new Intent(getActivity(), OnlineTopup.class));
                        getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
