/*
 * Shows service icons in up to five four-column grids, each paired with a text that appears
 * instead when its list is empty. The icon lists come from static Constants fields. The grids are
 * filled only when Constants.membertype is at least Constants.rtlevel, values that ReportFragment
 * also writes when its view is created. If any of six lists is null or empty, LoginLib.setHashMap
 * and then LoginLib.setFunctions are called before the lists are read.
 */
package com.selmelio.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.Constants;
import com.norvalia.LoginLib;
import com.selmelio.R;
import com.selmelio.adapter.AdapterHomeIcon;

public class ServiceFragment extends Fragment
{
    /**
     * Grids and no-data texts are paired by section: recharge, money transfer, AEPS, wallet card
     * and travel. They are not paired by their position in these two declarations.
     */
    RecyclerView recharge_Recy, moneytransfer_Recy,aeps_Recy,walletcard_recy,travel_recy;
    TextView tvRechargeNoData, tvMoneyTransNoData, tvTravelNoData, tvAepsNoData, tvWalletNoData;


    public ServiceFragment() {
        // Required empty public constructor
    }

    /**
     * Finds every view first, then fills the grids only when the member type and level check
     * passes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_service, container, false);
        recharge_Recy = v.findViewById(R.id.recharge_Recy);
        moneytransfer_Recy = v.findViewById(R.id.moneytransfer_Recy);
        aeps_Recy = v.findViewById(R.id.aeps_Recy);
        walletcard_recy = v.findViewById(R.id.walletcard_recy);
        tvRechargeNoData=v.findViewById(R.id.tv_recharge_no_data);
        tvMoneyTransNoData=v.findViewById(R.id.tv_money_trans_data);
        tvTravelNoData=v.findViewById(R.id.tv_travel_no_data);
        tvAepsNoData=v.findViewById(R.id.tv_aeps_no_data);
        tvWalletNoData=v.findViewById(R.id.tv_wallet_card_no_data);
        travel_recy = v.findViewById(R.id.travel_recy);

        // When membertype is below rtlevel, nothing below runs. Every grid and no-data text keeps
        // the visibility set in the layout, and no adapter is attached.
        if (Constants.membertype >= Constants.rtlevel)
        {
            // CreditcardArray is part of this check although no grid here shows it, so an empty
            // credit card list by itself still triggers the reload.
            if(Constants.RechargeArray==null||Constants.bankingArray==null||Constants.moneytransferArray==null
            ||Constants.CreditcardArray==null||Constants.OtherArray==null||Constants.TravelArray==null||
            Constants.RechargeArray.size()==0||Constants.bankingArray.size()==0||Constants.moneytransferArray.size()==0
            ||Constants.CreditcardArray.size()==0||Constants.OtherArray.size()==0||Constants.TravelArray.size()==0
            ) {

                // The isEmpty checks below use the lists without null checks, so they assume these
                // two calls leave all of the lists non-null.
                LoginLib.setHashMap();
                LoginLib.setFunctions();
            }

            // Each section keeps one rule: a non-empty list hides the text and shows the grid, and
            // an empty list does the reverse. Example: six recharge items in four columns lay out
            // as one row of four and one row of two.
            if (!Constants.RechargeArray.isEmpty()) {
                tvRechargeNoData.setVisibility(View.GONE);
                recharge_Recy.setVisibility(View.VISIBLE);
                // requireActivity throws an IllegalStateException if the fragment is not attached.
                // It is attached during onCreateView, so the call succeeds here.
                AdapterHomeIcon recharge_adapter = new AdapterHomeIcon(requireActivity(), Constants.RechargeArray, R.layout.gridview_row_home);
                recharge_Recy.setLayoutManager(new GridLayoutManager(requireActivity() ,4));
                recharge_Recy.setItemAnimator(new DefaultItemAnimator());
                recharge_Recy.setAdapter(recharge_adapter);
            }else {
                tvRechargeNoData.setVisibility(View.VISIBLE);
                recharge_Recy.setVisibility(View.GONE);
            }


            // bankingArray feeds the grid and text named for AEPS.
            if (!Constants.bankingArray.isEmpty()) {
                tvAepsNoData.setVisibility(View.GONE);
                aeps_Recy.setVisibility(View.VISIBLE);
                AdapterHomeIcon aeps_adapter = new AdapterHomeIcon(requireActivity(), Constants.bankingArray, R.layout.gridview_row_home);
                aeps_Recy.setLayoutManager(new GridLayoutManager(requireActivity(),4));
                aeps_Recy.setItemAnimator(new DefaultItemAnimator());
                aeps_Recy.setAdapter(aeps_adapter);
            }else {
                tvAepsNoData.setVisibility(View.VISIBLE);
                aeps_Recy.setVisibility(View.GONE);
            }


            if (!Constants.moneytransferArray.isEmpty()) {
                tvMoneyTransNoData.setVisibility(View.GONE);
                moneytransfer_Recy.setVisibility(View.VISIBLE);
                AdapterHomeIcon money_trans_adapter = new AdapterHomeIcon(requireActivity(), Constants.moneytransferArray, R.layout.gridview_row_home);
                moneytransfer_Recy.setLayoutManager(new GridLayoutManager(requireActivity(),4));
                moneytransfer_Recy.setItemAnimator(new DefaultItemAnimator());
                moneytransfer_Recy.setAdapter(money_trans_adapter);
            }else {
                tvMoneyTransNoData.setVisibility(View.VISIBLE);
                moneytransfer_Recy.setVisibility(View.GONE);
            }

            // OtherArray feeds the wallet card section.
            if (!Constants.OtherArray.isEmpty()) {
                tvWalletNoData.setVisibility(View.GONE);
                walletcard_recy.setVisibility(View.VISIBLE);
                AdapterHomeIcon  walletcard_adapter = new AdapterHomeIcon(requireActivity(), Constants.OtherArray, R.layout.gridview_row_home);
                walletcard_recy.setLayoutManager(new GridLayoutManager(requireActivity(),4));
                walletcard_recy.setItemAnimator(new DefaultItemAnimator());
                walletcard_recy.setAdapter(walletcard_adapter);
            }
            else {
                tvWalletNoData.setVisibility(View.VISIBLE);
                walletcard_recy.setVisibility(View.GONE);
            }


            // Travel uses the same show-or-hide rule as the other sections.
            if (!Constants.TravelArray.isEmpty()) {
                tvTravelNoData.setVisibility(View.GONE);
                travel_recy.setVisibility(View.VISIBLE);
                AdapterHomeIcon  traveladapter = new AdapterHomeIcon(requireActivity(), Constants.TravelArray, R.layout.gridview_row_home);
                travel_recy.setLayoutManager(new GridLayoutManager(requireActivity(),4));
                travel_recy.setItemAnimator(new DefaultItemAnimator());

                travel_recy.setAdapter(traveladapter);
            }else {
                tvTravelNoData.setVisibility(View.VISIBLE);
                travel_recy.setVisibility(View.GONE);
            }

        }


        // The view is returned with its adapters already attached. This fragment does not notify
        // the adapters later, so the Constants lists are picked up again only when the view is
        // recreated.
        return v;
    }


}
