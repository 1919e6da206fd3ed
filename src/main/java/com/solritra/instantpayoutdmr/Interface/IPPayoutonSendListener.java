package com.solritra.instantpayoutdmr.Interface;

import com.solritra.instantpayoutdmr.Beans.IPPayoutRecepientDetailGeSe;

import java.util.ArrayList;

// Actions of a recipient card in IPPayoutRecyclerViewAdapter. The lists are the recipients after
// the action; deleteRecepient with Status 1 means the delete waits for an OTP (IPBP_SubmitDBOTP).
public interface IPPayoutonSendListener {
    /**
     * Gets the card's own object, not a copy.
     */
    void selectRecepient(IPPayoutRecepientDetailGeSe selectedRecp);

    void verifyRecepient(ArrayList<IPPayoutRecepientDetailGeSe> RecpArrayList);

    /**
     * With Status 0 the recipient is already deleted and absent from RecpArrayList. The adapter
     * always passes an empty OTP.
     */
    void deleteRecepient(String recpNo, int Status, String OTP, ArrayList<IPPayoutRecepientDetailGeSe> RecpArrayList);
}
