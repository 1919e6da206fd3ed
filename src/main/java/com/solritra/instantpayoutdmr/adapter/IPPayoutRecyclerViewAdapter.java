/*
 * Shows one card per recipient plus an optional loading footer, and turns card buttons into server
 * calls whose results go back to the listener. Two lists are kept. all holds every recipient given
 * by setItems and is what the listener receives after a verify or a delete. items is what the
 * RecyclerView shows, and adapter positions index into it. Verify and delete both go through post,
 * which needs a network connection, reads the sender mobile from IPPayoutSessionManager and calls
 * its Result only on STCODE 0. The context must implement IPPayoutonSendListener.
 */
package com.solritra.instantpayoutdmr.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.sRequestClass;
import com.solritra.instantpayoutdmr.Beans.IPPayoutRecepientDetailGeSe;
import com.solritra.instantpayoutdmr.IPPayoutBasePage;
import com.solritra.instantpayoutdmr.IPPayoutSessionManager;
import com.solritra.instantpayoutdmr.Interface.IPPayoutonSendListener;
import com.solritra.instantpayoutdmr.R;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Recipient cards of the instant-payout DMT sender (IPPayoutMTSend, which is the Context and the
 * listener). Send hands the recipient on; Verify (recipients with APIStatus 0) activates it at the
 * payout API (IPBP_VerifyBeneficiary); Delete asks IPBP_DeleteBeneficiary, whose answer either
 * requires an OTP (MRRESP OTPREQ 1, confirmed later through IPBP_SubmitDBOTP) or has deleted it.
 * setItems/removeItems manage the sender's whole list, updateItems only what is shown (search).
 */
public class IPPayoutRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * TYPE_FOOTER is returned only for the one extra position after the last card while the footer
     * is on.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    // Card header colour; setColor cycles 1-5 on each pull to refresh.
    private static final int[] COLORS = {R.color.colorPrimary, R.color.google_blue, R.color.google_green,
            R.color.google_red, R.color.google_yellow, R.color.colorAccent};

    private final Context context;
    private final IPPayoutonSendListener listener;
    /**
     * Holds every recipient handed to setItems. The same objects are referenced from items, so a
     * status set through a card is seen in both lists.
     */
    private final ArrayList<IPPayoutRecepientDetailGeSe> all = new ArrayList<>();
    /**
     * The rows on screen. Positions 0 to items.size()-1 index here, and the footer, when on, sits
     * at position items.size().
     */
    private final ArrayList<IPPayoutRecepientDetailGeSe> items = new ArrayList<>();
    private boolean footer;
    /**
     * Index into COLORS, taken modulo its length when a card is bound.
     */
    private int color;

    public IPPayoutRecyclerViewAdapter(Context context) {
        this.context = context;
        // Throws ClassCastException when the context does not implement IPPayoutonSendListener.
        this.listener = (IPPayoutonSendListener) context;
    }

    /**
     * Appends to both lists without clearing them, so replacing the recipients takes a removeItems
     * call first.
     */
    public void setItems(ArrayList<IPPayoutRecepientDetailGeSe> list) {
        all.addAll(list);
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Replaces only the shown rows and leaves all as it was. A filtered view therefore still
     * reports every recipient to the listener after a verify or a delete.
     */
    public void updateItems(ArrayList<IPPayoutRecepientDetailGeSe> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void removeItems() {
        all.clear();
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * The flag makes a second call do nothing. The footer goes right after the last card: with 3
     * cards it is inserted at position 3.
     */
    public void addFooter() {
        if (!footer) {
            footer = true;
            notifyItemInserted(items.size());
        }
    }

    public void removeFooter() {
        if (footer) {
            footer = false;
            // The footer always sits at items.size(), which is the position reported as removed.
            notifyItemRemoved(items.size());
        }
    }

    /**
     * Any non-negative value works because binding takes it modulo the six colours: 7 gives
     * COLORS[1]. notifyDataSetChanged rebinds every card so each header is repainted.
     */
    public void setColor(int color) {
        this.color = color;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position, and only while the footer is on, gets the footer type.
        return footer && position == items.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // The count is the number of cards plus one while the footer is on: 4 cards and a footer
        // give 5.
        return items.size() + (footer ? 1 : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_FOOTER) {
            // RecyclerView.ViewHolder is abstract, so the footer uses an empty anonymous subclass
            // that binds nothing.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.ippayout_list_footer, parent, false)) {
            };
        }
        return new ItemHolder(inflater.inflate(R.layout.ippayout_recipient_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Footer holders have nothing to bind.
        if (!(viewHolder instanceof ItemHolder)) {
            return;
        }
        final ItemHolder holder = (ItemHolder) viewHolder;
        final IPPayoutRecepientDetailGeSe recp = items.get(position);
        holder.header.setBackgroundColor(ContextCompat.getColor(context, COLORS[color % COLORS.length]));
        holder.name.setText(recp.getRecepientName());
        holder.mobile.setText(recp.getRecepientMob());
        holder.bank.setText(recp.getRecepientBank());
        holder.acno.setText(recp.getRecepientAcNo());
        holder.ifsc.setText(recp.getRecepientIFSC());
        // Only APIStatus 1 counts as verified. Any other value hides the verified label and shows
        // the Verify button.
        boolean verified = recp.getAPIStatus() == 1;
        holder.verify.setVisibility(verified ? View.GONE : View.VISIBLE);
        holder.verified.setVisibility(verified ? View.VISIBLE : View.GONE);

        // Listeners are set again on each bind because holders are recycled. Each one captures the
        // recipient of the current position.
        holder.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.selectRecepient(recp);
            }
        });
        holder.verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post("IPBPVB", "IPBP_VerifyBeneficiary", recp, new Result() {
                    @Override
                    public void success(JSONObject mrresp) {
                        // The flag is set on the shared object before the listener gets a copy of
                        // all, so the copy already shows the recipient as verified. This card is
                        // not rebound here.
                        recp.setAPIStatus(1);
                        listener.verifyRecepient(new ArrayList<>(all));
                    }
                });
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until the user confirms. Cancel only closes the dialog.
                new AlertDialog.Builder(context)
                        .setTitle(CommonSettingGeSe.getAppName())
                        .setMessage("Delete beneficiary " + recp.getRecepientName() + " (" + recp.getRecepientAcNo() + ")?")
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delete(recp);
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .show();
            }
        });
    }

    /**
     * With OTPREQ 1 the recipient is still on the server, so the listener gets status 1 and the
     * full list. Otherwise it gets status 0 and a copy of all without this recipient. The OTP
     * argument is always empty from here.
     */
    private void delete(final IPPayoutRecepientDetailGeSe recp) {
        post("IPBPDB", "IPBP_DeleteBeneficiary", recp, new Result() {
            @Override
            public void success(JSONObject mrresp) {
                if (mrresp.optInt("OTPREQ", 0) == 1) {
                    listener.deleteRecepient(recp.getRecepientNo(), 1, "", new ArrayList<>(all));
                } else {
                    ArrayList<IPPayoutRecepientDetailGeSe> remaining = new ArrayList<>(all);
                    // remove(Object) drops the first element equal to recp from the copy only; all
                    // itself is left unchanged.
                    remaining.remove(recp);
                    listener.deleteRecepient(recp.getRecepientNo(), 0, "", remaining);
                }
            }
        });
    }

    /**
     * Called only for a reply with STCODE 0; every other outcome ends in an error dialog instead.
     */
    private interface Result {
        void success(JSONObject mrresp);
    }

    // Posts <REQTYPE, auth, SMOBNO = sender, RNO = recipient> to DMRService.asmx; STCODE 0 goes to
    // result, any other answer is shown as an error.
    private void post(String reqType, String method, IPPayoutRecepientDetailGeSe recp, final Result result) {
        // When offline, an error dialog is shown and neither a progress dialog nor a request is
        // made.
        final IPPayoutBasePage basePage = new IPPayoutBasePage();
        if (!BasePage.isInternetConnected(context)) {
            basePage.showErrorDialog(context, context.getString(R.string.checkinternet));
            return;
        }
        BasePage.showProgressDialog(context);
        // The sender mobile falls back to an empty string when no sender has been saved.
        String senderMob = new IPPayoutSessionManager(context).getString(IPPayoutSessionManager.PREFS_Sender_Mob_No_KEY, "");
        // Verify and delete build their body with the same helper and differ only in reqType.
        // method names the SOAP operation and also tags the request.
        String req = sRequestClass.getNTDBenDelete(reqType, senderMob, recp.getRecepientNo());
        AndroidNetworking.post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(BasePage.soapRequestdata(req, method).getBytes())
                .setTag(method)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is closed first so that it goes away on every reply, whether
                        // or not the reply parses.
                        BasePage.closeProgressDialog();
                        try {
                            // The JSON is cut out of the SOAP reply from the first '{' to the last
                            // '}'. A reply with no braces makes substring throw, and so does a
                            // missing STCODE in getInt. Both land in the catch, which shows
                            // common_error.
                            JSONObject mrresp = new JSONObject(response.substring(response.indexOf("{"),
                                    response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                            if (mrresp.getInt("STCODE") == 0) {
                                result.success(mrresp);
                            } else {
                                // Any non-zero STCODE shows the server's own STMSG text.
                                basePage.showErrorDialog(context, mrresp.getString("STMSG"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            basePage.showErrorDialog(context, context.getString(R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network or HTTP failure closes the progress dialog and shows the
                        // generic error; result is not called.
                        BasePage.closeProgressDialog();
                        basePage.showErrorDialog(context, context.getString(R.string.common_error));
                    }
                });
    }

    /**
     * Looks up each card view once per inflation so that binding only sets text, visibility and
     * listeners.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        final View header;
        final TextView name, mobile, bank, acno, ifsc, verified;
        final Button send, verify, delete;

        ItemHolder(View view) {
            super(view);
            header = view.findViewById(R.id.ippayout_card_header);
            name = view.findViewById(R.id.ippayout_card_name);
            mobile = view.findViewById(R.id.ippayout_card_mobile);
            bank = view.findViewById(R.id.ippayout_card_bank);
            acno = view.findViewById(R.id.ippayout_card_acno);
            ifsc = view.findViewById(R.id.ippayout_card_ifsc);
            verified = view.findViewById(R.id.ippayout_card_verified);
            send = view.findViewById(R.id.ippayout_card_send);
            verify = view.findViewById(R.id.ippayout_card_verify);
            delete = view.findViewById(R.id.ippayout_card_delete);
        }
    }
}
