/*
 * Holds its own list of beneficiary cards plus an optional footer row placed one position after
 * the last card. Verify and Delete post an XML request with the agent credentials through the
 * shared post helper, which shows a progress dialog and parses the JSON in the reply. On STCODE 0,
 * verify updates the card object in place and delete builds a list without it. Both then hand a
 * fresh list to the listener and leave the adapter's own list unchanged. The Context must
 * implement EBPayoutonSendListener, and it is also the Context for every dialog.
 */
package com.solritra.easebuzzdmr.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.solritra.easebuzzdmr.Beans.EBDBeneficiaryGeSe;
import com.solritra.easebuzzdmr.EBDBasePage;
import com.solritra.easebuzzdmr.EBDSessionManager;
import com.solritra.easebuzzdmr.Interface.EBPayoutonSendListener;
import com.solritra.easebuzzdmr.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Beneficiary cards of the Easebuzz DMT sender (EBDMTSendNew, which is the Context and the
 * listener). Send hands the card's position on; Verify checks the account (EB_AccountVerify) and
 * Delete removes the beneficiary on the server (EB_DeleteBeneficiary); both then hand the
 * resulting list to the listener. An optional footer row shows a progress bar.
 */
public class EBDRecyclerViewAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types: 0 for a beneficiary card, 1 for the footer row.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    // Card header colour; setColor cycles 1-5 on each pull to refresh.
    private static final int[] COLORS = {R.color.colorPrimary, R.color.google_blue, R.color.google_green,
            R.color.google_red, R.color.google_yellow, R.color.colorAccent};

    private final Context context;
    private final EBPayoutonSendListener listener;
    /**
     * setItems appends to this list, so replacing the cards needs removeItems first, otherwise the
     * new cards follow the old ones.
     */
    private final ArrayList<EBDBeneficiaryGeSe> items = new ArrayList<>();
    private boolean footer;
    /**
     * Index into COLORS taken modulo its length, so 7 gives 7 % 6 = 1, google_blue. It starts at
     * 0, colorPrimary.
     */
    private int color;

    public EBDRecyclerViewAdapterNew(Context context) {
        this.context = context;
        // The cast throws ClassCastException when the Context does not implement the listener.
        this.listener = (EBPayoutonSendListener) context;
    }

    public void setItems(ArrayList<EBDBeneficiaryGeSe> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void removeItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * The footer sits at items.size(), one past the last card. The flag stops a second call from
     * reporting an insert that never happened.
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
            // Uses the same position as addFooter, which is still items.size() as long as the card
            // count has not changed while the footer was shown.
            notifyItemRemoved(items.size());
        }
    }

    public void setColor(int color) {
        this.color = color;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 cards and the footer shown, the count is 4 and position 3 is the footer.
        return footer && position == items.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return items.size() + (footer ? 1 : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.ebd_list_footer, parent, false)) {
            };
        }
        return new ItemHolder(inflater.inflate(R.layout.ebd_beneficiary_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The footer holder has nothing to bind.
        if (!(viewHolder instanceof ItemHolder)) {
            return;
        }
        final ItemHolder holder = (ItemHolder) viewHolder;
        final EBDBeneficiaryGeSe ben = items.get(position);
        holder.header.setBackgroundColor(ContextCompat.getColor(context, COLORS[color % COLORS.length]));
        holder.name.setText(ben.getAccountNM());
        holder.mobile.setText(ben.getBeneficiaryMob());
        holder.bank.setText(ben.getBankName());
        holder.acno.setText(ben.getAccountno());
        holder.ifsc.setText(ben.getMasterIFSC());
        // Only apistatus 1 counts as verified. Any other value keeps the Verify button visible and
        // hides the verified label.
        boolean verified = ben.getApistatus() == 1;
        holder.verify.setVisibility(verified ? View.GONE : View.VISIBLE);
        holder.verified.setVisibility(verified ? View.VISIBLE : View.GONE);

        holder.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than bind time, so it matches the
                // current list after inserts or removals.
                listener.selectRecepient(holder.getAdapterPosition());
            }
        });
        holder.verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify(ben);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first. Cancel closes the dialog without sending any
                // request.
                new AlertDialog.Builder(context)
                        .setTitle(CommonSettingGeSe.getAppName())
                        .setMessage("Delete beneficiary " + ben.getAccountNM() + " (" + ben.getAccountno() + ")?")
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delete(ben);
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .show();
            }
        });
    }

    /**
     * Builds the agent credential elements shared by the verify and delete requests.
     */
    private static String auth() {
        return "<MOBILENO>" + ResponseString.getMobno().trim() + "</MOBILENO>"
                + "<SMSPWD>" + ResponseString.getSmspwd().trim() + "</SMSPWD>";
    }

    // Penny-drop check of the account; on success the card takes the name the bank returned.
    private void verify(final EBDBeneficiaryGeSe ben) {
        // The account number and IFSC are XML-escaped, so characters like & or < cannot break the
        // request.
        String req = "<MRREQ><REQTYPE>EBAV</REQTYPE>" + auth()
                + "<ACNO>" + TextUtils.htmlEncode(ben.getAccountno().trim()) + "</ACNO>"
                + "<IFSC>" + TextUtils.htmlEncode(ben.getMasterIFSC().trim()) + "</IFSC>"
                + "<BKID>" + ben.getBankid().trim() + "</BKID>"
                + "</MRREQ>";
        // Verification waits on the bank side, so it gets the same long timeouts as in EBDMTSend.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(3, TimeUnit.MINUTES)
                .readTimeout(3, TimeUnit.MINUTES)
                .writeTimeout(3, TimeUnit.MINUTES)
                .build();
        // Uses a client with three-minute connect, read and write timeouts. Delete uses the
        // library default instead.
        post(req, "EB_AccountVerify", okHttpClient, new Result() {
            @Override
            public void success(JSONObject mrresp) throws Exception {
                // On success STMSG is an object with the bank's account name and IFSC. On failure
                // post reads it as a string. If it is not an object, getJSONObject throws and post
                // shows the common error.
                JSONObject msg = mrresp.getJSONObject("STMSG");
                ben.setAccountNM(msg.getString("ACNM"));
                ben.setMasterIFSC(msg.getString("IFSC"));
                // These setters change the object held in items, so the next bind of this card
                // shows the verified name and hides Verify. The listener gets a new list holding
                // the same objects.
                ben.setApistatus(1);
                listener.verifyRecepient(new ArrayList<>(items));
            }
        });
    }

    private void delete(final EBDBeneficiaryGeSe ben) {
        // The sender mobile comes from the last saved login, or an empty string if none was saved.
        String req = "<MRREQ><REQTYPE>EBDB</REQTYPE>" + auth()
                + "<SMOBNO>" + new EBDSessionManager(context).getString(EBDSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</SMOBNO>"
                + "<BNO>" + ben.getBeneficiaryNo() + "</BNO>"
                + "</MRREQ>";
        post(req, "EB_DeleteBeneficiary", null, new Result() {
            @Override
            public void success(JSONObject mrresp) {
                // The position is taken before the copy drops the card. indexOf gives -1 if the
                // card is no longer in items. The adapter's own list is not changed here.
                int position = items.indexOf(ben);
                ArrayList<EBDBeneficiaryGeSe> remaining = new ArrayList<>(items);
                remaining.remove(ben);
                listener.deleteRecepient(ben.getBeneficiaryMob(), position, ben.getAccountno(), remaining);
            }
        });
    }

    /**
     * The success callback may throw, so a parsing failure inside it reaches post's catch and
     * shows the common error.
     */
    private interface Result {
        void success(JSONObject mrresp) throws Exception;
    }

    // Posts to DMRService.asmx; STCODE 0 goes to result, any other answer is shown as an error.
    private void post(String mrreq, String method, OkHttpClient client, final Result result) {
        // An unattached EBDBasePage, used only for its dialog methods, which draw on the given
        // context.
        final EBDBasePage basePage = new EBDBasePage();
        // When offline, no request is sent and no progress dialog opens.
        if (!BasePage.isInternetConnected(context)) {
            basePage.showErrorDialog(context, context.getString(R.string.checkinternet));
            return;
        }
        // The progress dialog is closed in both onResponse and onError.
        BasePage.showProgressDialog(context);
        ANRequest.PostRequestBuilder builder = AndroidNetworking
                .post(CommonSettingGeSe.getURL() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(BasePage.soapRequestdata(mrreq, method).getBytes())
                .setTag(method)
                .setPriority(Priority.HIGH);
        // A null client means the networking library's default client and timeouts are used.
        if (client != null) {
            builder.setOkHttpClient(client);
        }
        builder.build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                BasePage.closeProgressDialog();
                try {
                    // The reply is SOAP text with JSON inside; the code keeps everything from the
                    // first "{" to the last "}". For example, <r>{"MRRESP":{"STCODE":0}}</r> gives
                    // {"STCODE":0}. With no brace, indexOf returns -1, substring throws, and the
                    // catch shows the common error.
                    JSONObject mrresp = new JSONObject(response.substring(response.indexOf("{"),
                            response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                    // STCODE 0 goes to the callback. Any other code shows the server's STMSG text
                    // as the error.
                    if (mrresp.getInt("STCODE") == 0) {
                        result.success(mrresp);
                    } else {
                        basePage.showErrorDialog(context, mrresp.getString("STMSG"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Covers malformed JSON, a missing MRRESP or STCODE, and exceptions thrown by
                    // the success callback.
                    basePage.showErrorDialog(context, context.getString(R.string.common_error));
                }
            }

            @Override
            public void onError(ANError anError) {
                // Network or HTTP failures show only the generic error.
                BasePage.closeProgressDialog();
                basePage.showErrorDialog(context, context.getString(R.string.common_error));
            }
        });
    }

    /**
     * The card views are looked up once per inflated card. Send, verify and delete are the buttons
     * whose clicks are wired in onBindViewHolder.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        final View header;
        final TextView name, mobile, bank, acno, ifsc, verified;
        final Button send, verify, delete;

        ItemHolder(View view) {
            super(view);
            header = view.findViewById(R.id.ebd_card_header);
            name = view.findViewById(R.id.ebd_card_name);
            mobile = view.findViewById(R.id.ebd_card_mobile);
            bank = view.findViewById(R.id.ebd_card_bank);
            acno = view.findViewById(R.id.ebd_card_acno);
            ifsc = view.findViewById(R.id.ebd_card_ifsc);
            verified = view.findViewById(R.id.ebd_card_verified);
            send = view.findViewById(R.id.ebd_card_send);
            verify = view.findViewById(R.id.ebd_card_verify);
            delete = view.findViewById(R.id.ebd_card_delete);
        }
    }
}
