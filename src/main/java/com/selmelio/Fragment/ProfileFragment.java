/*
 * Shows four fixed settings rows, namely my profile, change password, change SMS PIN and logout,
 * in a vertical RecyclerView through AdapterReportList and the listview_setting_row layout. Each
 * row is a listview_data whose name comes from string resources and whose icon is a drawable. No
 * click handlers are attached in this class.
 */
package com.selmelio.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelio.Beans.listview_data;
import com.selmelio.R;
import com.selmelio.adapter.AdapterReportList;

import java.util.ArrayList;

public class ProfileFragment extends Fragment {
    RecyclerView profileList;

    ArrayList<listview_data> profileArray;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_fregment, container, false);

        profileList = view.findViewById(R.id.profile_recycler_view);

        profileArray = new ArrayList<>();

        // Each row is created with 0 and an empty string and then given its name and photo through
        // setters; the add order is the display order.
        listview_data profileRow = new listview_data(0, "");
        profileRow.setName(getActivity().getResources().getString(R.string.myprofile));
        profileRow.setPhoto(R.drawable.profile);
        profileArray.add(profileRow);


        listview_data passwordRow = new listview_data(0, "");
        passwordRow.setName(getActivity().getResources().getString(R.string.changepassword));
        passwordRow.setPhoto(R.drawable.change_password);
        profileArray.add(passwordRow);

        listview_data smsPinRow = new listview_data(0, "");
        smsPinRow.setName(getActivity().getResources().getString(R.string.txt_changesmspin));
        smsPinRow.setPhoto(R.drawable.baseline_sms_24);
        profileArray.add(smsPinRow);

        listview_data logoutRow = new listview_data(0, "");
        logoutRow.setName(getActivity().getResources().getString(R.string.btn_logout));
        logoutRow.setPhoto(R.drawable.ic_logout);

        profileArray.add(logoutRow);

        AdapterReportList adapter = new AdapterReportList(getActivity(), profileArray, R.layout.listview_setting_row);
        // LinearLayoutManager defaults to a vertical list, one row under another.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        profileList.setLayoutManager(layoutManager);

        profileList.setItemAnimator(new DefaultItemAnimator());
        profileList.setAdapter(adapter);

        return view;
    }
}
