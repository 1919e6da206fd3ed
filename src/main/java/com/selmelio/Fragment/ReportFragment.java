/*
 * Builds the list of report entries shown in a vertical RecyclerView when the fragment's view is
 * created. onCreateView first refreshes the shared Constants.membertype and Constants.rtlevel from
 * ResponseString. It then compares the two values to choose one of two fixed lists of entries,
 * each a listview_data holding a label from string resources and an icon. The finished list is
 * handed to AdapterReportList with a linear layout manager. checkArray is a helper that decides
 * whether one entry in the first list is shown, based on a rights code.
 */
package com.selmelio.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.crashlytics.android.Crashlytics;
import com.selmelio.Beans.listview_data;
import com.selmelio.R;
import com.selmelio.adapter.AdapterReportList;

import java.util.ArrayList;
import java.util.Arrays;

public class ReportFragment extends Fragment
{

    RecyclerView reportList;
    listview_data[] Reportlist;
    /**
     * A new list is created on every onCreateView, so entries never pile up when the view is
     * recreated. The order in which entries are added is the order they are displayed in.
     */
    ArrayList<listview_data> reportArray;

    public ReportFragment() {
        // Required empty public constructor
    }

    /**
     * Runs in three steps: read the labels, refresh the member type and level, then build the list
     * for one of two branches and attach it to the RecyclerView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_report, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar();
        reportList = v.findViewById(R.id.report_recycler_view);
        reportArray = new ArrayList<listview_data>();
        // All labels are read up front so both branches below can share them, but each branch uses
        // only its own subset.
        String myLedger = getActivity().getResources().getString(R.string.lbl_myledger);
        String MemLedger = getActivity().getResources().getString(R.string.lbl_memberledger);
        String TopupReceived = getActivity().getResources().getString(R.string.topuprcv);
        String Topuplist = getActivity().getResources().getString(R.string.topuplist);
        String MemberList = getActivity().getResources().getString(R.string.lbl_memberlst);
        String MyTrnReport = getActivity().getResources().getString(R.string.trnreport);
        String MyMiniStatement = getActivity().getResources().getString(R.string.ministatement);
        String MyOutstanding = getActivity().getResources().getString(R.string.moutstanding);
        String MyDiscountMatrix = getActivity().getResources().getString(R.string.discount_matrix);
        String MyOfflineServices = getActivity().getResources().getString(R.string.offlineservices);

        String EasebuzzReport = getActivity().getResources().getString(R.string.easebuzzreport);
        String MyOrderStatus = getActivity().getResources().getString(R.string.prod_ord_status);
        String MemDiscLedger = getActivity().getResources().getString(R.string.lbl_memberdiscledger);
        String MyTrnStatusReport = getActivity().getResources().getString(R.string.transactionstatus);
        String myaepsRpt = getResources().getString(R.string.lbl_aepsreport);

        String ccmemberPayRpt = getResources().getString(R.string.creditcardreport);
        String voucherRpt = getResources().getString(R.string.txt_vouchersummary);
        String cCBillPayRpt = getResources().getString(R.string.ccbillpayrpt);
        String AEPSfundreqRpt = getResources().getString(R.string.aeps_settelmetrpt);
        String fundmtransferRpt = getResources().getString(R.string.mtransfer_report);
        String psdmrRPt=getResources().getString(R.string.psdmr_report);
        String ipbpdmrRpt=getResources().getString(R.string.ipbpdmr_report);
        String EbuzzProcessed = getResources().getString(R.string.easebuzz_dmr_report);


        try {
            // The values are parsed only when both strings are non-empty; if either is empty, the
            // values already held in Constants are kept. The getters must return non-null strings,
            // since equalsIgnoreCase is called on them directly.
            if(!(ResponseString.getMemberType().equalsIgnoreCase("") || ResponseString.getRTLevel().equalsIgnoreCase(""))) {
                // The two values are parsed in this order. If the member type parses but the level
                // does not, membertype is updated while rtlevel keeps its earlier value.
                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }
        } catch (NumberFormatException ex)
        {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
        // Example: member type "3" with level "2" gives 3 >= 2, so this branch builds 12 entries,
        // or 13 when rights code 435 is present. Member type "1" with level "2" takes the else
        // branch and gets 10 entries.
        if (Constants.membertype >= Constants.rtlevel) {

            // Each entry is a new listview_data and p is only reassigned, so every object added to
            // the list is distinct.
            listview_data p = new listview_data(0,"");
            p.setName(MyTrnReport);
            p.setPhoto(R.drawable.recharge_report);
            reportArray.add(p);

            p = new listview_data(0,"");
            p.setName(MyMiniStatement);
            p.setPhoto(R.drawable.passbook);
            reportArray.add(p);

            p = new listview_data(0,"");
            p.setName(TopupReceived);
            p.setPhoto(R.drawable.topuprecevelist_report);
            reportArray.add(p);

            p = new listview_data(0,"");
            p.setName(cCBillPayRpt);
            p.setPhoto(R.drawable.topuplist);
            reportArray.add(p);

            p = new listview_data(0,"");
            p.setName(myLedger);
            p.setPhoto(R.drawable.ledger_report);
            reportArray.add(p);


            // The only conditional entry in this branch. It is added only when the rights array
            // holds exactly "435"; the else branch always adds the same label.
            if (checkArray(ResponseString.getRights(), "435")) {
                p = new listview_data(0, "");
                p.setName(EasebuzzReport);
                p.setPhoto(R.drawable.wallet);
                reportArray.add(p);
            }

            p = new listview_data(0,"");
            p.setName(MyOfflineServices);
            p.setPhoto(R.drawable.utlityreport);
            reportArray.add(p);

            p = new listview_data(0,"");
            p.setName(MemDiscLedger);
            p.setPhoto(R.drawable.discountledger_report);
            reportArray.add(p);

            p = new listview_data(0,"");
            p.setName(MyDiscountMatrix);
            p.setPhoto(R.drawable.discount_matrix);
            reportArray.add(p);

            p = new listview_data(0,"");
            p.setName(AEPSfundreqRpt);
            p.setPhoto(R.drawable.aeps_report);
            reportArray.add(p);

            p = new listview_data(0,"");
            p.setName(psdmrRPt);
            p.setPhoto(R.drawable.recharge_report);
            reportArray.add(p);

            p = new listview_data(0,"");
            p.setName(ipbpdmrRpt);
            p.setPhoto(R.drawable.utlityreport);
            reportArray.add(p);

            p = new listview_data(0,"");
            p.setName(EbuzzProcessed);
            p.setPhoto(R.drawable.topuplist);
            reportArray.add(p);
        } else {
            // This branch adds member list, member ledger, outstanding and top-up list entries,
            // and has no mini statement or bill payment entries.
            listview_data p = new listview_data(0,"");
            p.setName(MyTrnReport);
            p.setPhoto(R.drawable.recharge_report);
            reportArray.add(p);

            p = new listview_data(0,"");
            p.setName(myLedger);
            p.setPhoto(R.drawable.ledger_report);
            reportArray.add(p);

            p = new listview_data(0,"");
            p.setName(Topuplist);
            p.setPhoto(R.drawable.topuplist);
            reportArray.add(p);

            p = new listview_data(0,"");
            p.setName(TopupReceived);
            p.setPhoto(R.drawable.topuprecevelist_report);
            reportArray.add(p);

            p = new listview_data(0,"");
            p.setName(MemberList);
            p.setPhoto(R.drawable.recharge_report);
            reportArray.add(p);

            p = new listview_data(0,"");
            p.setName(MemLedger);
            p.setPhoto(R.drawable.passbook);
            reportArray.add(p);


            p = new listview_data(0,"");
            p.setName(MyOutstanding);
            p.setPhoto(R.drawable.meberoutstanding);
            reportArray.add(p);


            p = new listview_data(0,"");
            p.setName(MemDiscLedger);
            p.setPhoto(R.drawable.discountledger_report);
            reportArray.add(p);


            p = new listview_data(0,"");
            p.setName(MyDiscountMatrix);
            p.setPhoto(R.drawable.discount_matrix);
            reportArray.add(p);

            p = new listview_data(0,"");
            p.setName(EasebuzzReport);
            p.setPhoto(R.drawable.wallet);
            reportArray.add(p);
        }

        // The adapter is created only after reportArray is complete, so it sees every entry from
        // the start.
        AdapterReportList adapter = new AdapterReportList(getContext(), reportArray, R.layout.report_list_item_row);
        reportList.setLayoutManager(new LinearLayoutManager(getContext()));
        reportList.setItemAnimator(new DefaultItemAnimator());
        reportList.setAdapter(adapter);

        return v;
    }


    /**
     * Returns true when some element equals value. String.equals is used, so the match is exact
     * and case-sensitive, and an empty array gives false. array must not be null, because
     * Arrays.asList throws a NullPointerException on a null array.
     */
    public static boolean checkArray(String array[], String value) {
        return Arrays.asList(array).contains(value);

    }

    /**
     * Only delegates to the superclass. The list is not rebuilt on resume, so it still reflects
     * the values read when the view was created.
     */
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Only delegates to the superclass; no state is saved or released here.
     */
    public void onPause()
    {
        super.onPause();
    }


}
