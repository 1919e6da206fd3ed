package com.solritra.easebuzzdmr.Interface;

import com.solritra.easebuzzdmr.Beans.EBDBeneficiaryGeSe;

import java.util.ArrayList;

// Actions of a beneficiary card in EBDRecyclerViewAdapterNew. The lists are the adapter's
// beneficiaries after the action, which replace the screen's list.
public interface EBPayoutonSendListener {
    /**
     * position is read at tap time and can be RecyclerView.NO_POSITION (-1) while a card is being
     * removed.
     */
    void selectRecepient(int position);

    void verifyRecepient(ArrayList<EBDBeneficiaryGeSe> beneficiaries);

    /**
     * position is the index before removal, or -1 if the beneficiary was no longer listed. The
     * list already lacks it.
     */
    void deleteRecepient(String phone, int position, String accountNo, ArrayList<EBDBeneficiaryGeSe> beneficiaries);
}
