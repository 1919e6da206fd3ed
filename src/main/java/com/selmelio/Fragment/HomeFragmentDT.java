/*
 * Builds a home screen from the static session values read through ResponseString: a six-image
 * banner slider, a four-column grid of service icons, a balance panel, a cached profile picture
 * and a right-side drawer menu. onCreateView inflates the layout, binds views into fields and
 * fills them, then wires click handlers that mostly start other activities. setmDrawerList has to
 * run before the drawer adapter is built, because it creates the list that adapter shows. Drawer
 * clicks are routed by the row's visible title text, not by position; the balance entry refetches
 * the balance asynchronously, refreshes the texts and then shows a message dialog.
 */
package com.selmelio.Fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AdapterLib.DrawerListAdapter;
import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.HomepageGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.drawer_listview_item;
import com.norvalia.Constants;
import com.norvalia.DownloadImages;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.LoginLib;
import com.norvalia.bannerslider.Slider;
import com.norvalia.bannerslider.adapters.SliderAdapter;
import com.norvalia.bannerslider.viewholder.ImageSlideViewHolder;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.navigation.NavigationView;
import com.selmelio.Activity.MRoboticActivity;
import com.selmelio.BankDetailsActivity;
import com.selmelio.BaseActivity;
import com.selmelio.ComplaintRegister;
import com.selmelio.ComplaintStatus;
import com.selmelio.EasebuzzWallet;
import com.selmelio.EditProfile;
import com.selmelio.PicassoImageLoadingService;
import com.selmelio.R;
import com.selmelio.adapter.AdapterHomeIcon;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class HomeFragmentDT extends Fragment {
    /**
     * These views are looked up once in onCreateView and are written again later by the balance
     * callback, so they have to stay bound to the current view.
     */
    TextView tv_bal, tv_layoutbalanceclick, tvmobile_dialog, tv_dialogbalance, header_userName, header_userBal, header_userDisc, header_userOutstanding, header_edit;
    public DrawerLayout fullLayout;
    RecyclerView dt_recyclerview;
    public ListView mDrawerList;
    ImageView image_drawer, profile_pic;
    LinearLayout layout_detailsbalance, layout_addbalace, layout_qrcode, layout_wallet;
    ArrayList<HomepageGeSe> HomeArray;
    /**
     * Scratch holder that setmDrawerList points at a new item for each menu entry before adding it
     * to drawerArray.
     */
    drawer_listview_item drawerlist;
    /**
     * Replaced by a fresh list on each setmDrawerList call and handed to DrawerListAdapter right
     * after.
     */
    ArrayList<drawer_listview_item> drawerArray;
    HomepageGeSe tile;
    private NavigationView navigationView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.dt_fragment_home, container, false);



        // Registers the image loading service through the static Slider.init before this slider
        // gets its adapter and starts binding slides.
        Slider.init(new PicassoImageLoadingService(getActivity()));
        Slider banner_slider1 = view.findViewById(R.id.banner_slider1);
        banner_slider1.setIndicatorStyle(2);
        banner_slider1.setAdapter(new MainSliderAdapter());
        // Starts the banner on the first of the six slides that MainSliderAdapter provides.
        banner_slider1.setSelectedSlide(0);

        tv_bal = view.findViewById(R.id.tv_bal);
        tv_layoutbalanceclick = (TextView) view.findViewById(R.id.tv_layoutbalanceclick);
        layout_detailsbalance = (LinearLayout) view.findViewById(R.id.layout_detailsbalance);
        layout_addbalace = (LinearLayout) view.findViewById(R.id.layout_addbalace);
        image_drawer = (ImageView) view.findViewById(R.id.image_drawer);
        profile_pic = (ImageView) view.findViewById(R.id.profile_pic);
        fullLayout = (DrawerLayout) view.findViewById(R.id.drawer_layout);

        dt_recyclerview = view.findViewById(R.id.dt_recyclerview);
        tv_dialogbalance = (TextView) view.findViewById(R.id.tv_dialogbalance);
        tvmobile_dialog = (TextView) view.findViewById(R.id.tvmobile_dialog);
        FrameLayout content_frame = (FrameLayout) view.findViewById(R.id.activity_content);

        header_edit = (TextView) view.findViewById(R.id.header_edit);

        mDrawerList = (ListView) view.findViewById(R.id.drawer_list);
        header_userName = (TextView) view.findViewById(R.id.header_userName);
        header_userBal = (TextView) view.findViewById(R.id.header_userBal);
        header_userDisc = (TextView) view.findViewById(R.id.header_userDisc);
        header_userOutstanding = (TextView) view.findViewById(R.id.header_userOutstanding);

        layout_qrcode = (LinearLayout) view.findViewById(R.id.layout_qrcode);
        layout_wallet = (LinearLayout) view.findViewById(R.id.layout_wallet);


        // The member code names the cached profile picture file used below.
        String mcode = ResponseString.getMemberCode();
        File mediaStorageDirectory = null;
        DownloadImages downloadimage = new DownloadImages();
        // Uses the public DCIM directory when checkExternalStorage returns true and the data
        // directory otherwise, so the same relative path is tried in either place.
        if (downloadimage.checkExternalStorage()) {
            mediaStorageDirectory = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM);
        } else {
            mediaStorageDirectory = Environment.getDataDirectory();
        }


        // Path is <directory>/<app name>/<member code>.jpg, so member code M100 gives .../<app
        // name>/M100.jpg; when the file is absent the layout's default image stays.
        if (new File(mediaStorageDirectory.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "/" + mcode + ".jpg").exists()) {
            Bitmap bmp = BitmapFactory.decodeFile(mediaStorageDirectory.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "/" + mcode + ".jpg");
            // BitmapFactory.decodeFile returns null for a file it cannot decode, and the default
            // image is kept in that case too.
            if (bmp != null) {
                profile_pic.setImageBitmap(bmp);
            }
        }

        // With firm Acme and member code M100 this shows "Acme  ( M100)".
        header_userName.setText(ResponseString.getFirm() + "  ( " + ResponseString.getMemberCode() + ")");
        header_userBal.setText("₹" + ResponseString.getBal());
        header_userDisc.setText("₹" + ResponseString.getCommision());
        header_userOutstanding.setText("₹" + ResponseString.getOutstanding());


        header_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), EditProfile.class);
                i.putExtra("backpage", "Homepage");
                startActivity(i);
            }
        });

        // The QR layout is visible when either rights check returns true and is removed from
        // layout with GONE otherwise.
        boolean hasService = LoginLib.checkArray(ResponseString.getRights(), "317");
        boolean hasServiceeasebuzz = LoginLib.checkArray(ResponseString.getRights(), "217");
        if (hasService || hasServiceeasebuzz) {
            layout_qrcode.setVisibility(View.VISIBLE);
        } else {
            layout_qrcode.setVisibility(View.GONE);
        }


        layout_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shopintent = new Intent(getActivity(), MRoboticActivity.class);
                startActivity(shopintent);
            }
        });

        // The add-balance panel opens the wallet screen with no extras.
        layout_addbalace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sintent = new Intent(getActivity(), EasebuzzWallet.class);
                startActivity(sintent);
            }
        });


        tvmobile_dialog.setText(ResponseString.getMobno());
        String bal = ResponseString.getBal();
        // Matches digits with an optional fraction only, for example "250.50", and no pipe
        // separator.
        Boolean isPlainBalance = bal.matches("(([0-9]+)(\\.\\d+)?)");
        // The pipe is optional in this pattern, so a plain number also matches; isPlainBalance is
        // tested first so that such a value never reaches split and the missing separator[1].
        Boolean isSplitBalance = bal.matches("((([0-9]+)(\\.\\d+)?)\\|?([0-9]+)(\\.\\d+)?)");
        // For "250.50|30" the plain test fails and the split test passes, so split yields
        // ["250.50", "30"] and the text reads "₹250.50" then "DMR : ₹30" on a second line; a value
        // matching neither, such as an empty string, leaves tv_dialogbalance unchanged.
        if (isPlainBalance == true) {
            tv_dialogbalance.setText("₹" + ResponseString.getBal());
        } else if (isSplitBalance == true) {
            String[] separator = bal.split("\\|");
            String BAL = separator[0];
            String DMR = separator[1];
            tv_dialogbalance.setText("₹" + BAL + "\nDMR : ₹" + DMR);
        }


        // The three static arrays are rebuilt when any of them is null or empty; the null tests
        // come before size() in the || chain, so size() is never called on a null list.
        if (Constants.firstfinalArray == null || Constants.secondfinalArray == null || Constants.thirdfinalArray == null || Constants.firstfinalArray.size() == 0 || Constants.secondfinalArray.size() == 0 || Constants.thirdfinalArray.size() == 0) {
            LoginLib.setHashMap();
            LoginLib.setFunctions();
        }

        // Only firstfinalArray feeds this grid, through the gridview_row_home row layout.
        AdapterHomeIcon homeicon = new AdapterHomeIcon(getContext(), Constants.firstfinalArray, R.layout.gridview_row_home);


        // Four columns per row, so ten icons give rows of 4, 4 and 2.
        dt_recyclerview.setLayoutManager(new GridLayoutManager(getContext(), 4));


        dt_recyclerview.setItemAnimator(new DefaultItemAnimator());
        dt_recyclerview.setAdapter(homeicon);

        // The panel state is read and written through ResponseString's static accessors, not kept
        // in the fragment: when getdraweropen is true the panel is shown and the flag set to
        // false, and when it is false the panel is hidden and the flag set to true.
        tv_layoutbalanceclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ResponseString.getdraweropen() == true) {
                    layout_detailsbalance.setVisibility(View.VISIBLE);
                    ResponseString.setdraweropen(false);
                } else if (ResponseString.getdraweropen() == false) {
                    layout_detailsbalance.setVisibility(View.GONE);
                    ResponseString.setdraweropen(true);
                }


            }
        });

        //open drawer
        image_drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Every open and close call in this class uses Gravity.RIGHT, so they all act on the
              // same drawer.
              fullLayout.openDrawer(Gravity.RIGHT);
            }
        });

        // Must come before the adapter is built, since it creates drawerArray.
        setmDrawerList();
        DrawerListAdapter adapter = new DrawerListAdapter(getActivity(), R.layout.drawer_listview_item, drawerArray);
        mDrawerList.setAdapter(adapter);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on each drawer row's root being a LinearLayout holding a TextView with id
                // title; the title's text is the only key used to route the click.
                LinearLayout vwParentRow = (LinearLayout) view;
                TextView title = (TextView) vwParentRow.findViewById(R.id.title);
                String strTitle = title.getText().toString();
                // Comparison is against the same string resources setmDrawerList used for the
                // titles, so the order of entries in the list does not affect routing.
                if (strTitle.equals(getResources().getString(R.string.balance))) {

                    fullLayout.closeDrawer(Gravity.RIGHT);
                    try {
                        // With no connection nothing happens beyond closing the drawer; an
                        // exception from building or starting the request is logged to Crashlytics
                        // and swallowed.
                        if (BasePage.isInternetConnected(getActivity())) {
                            AsynctaskgetBalance obj = new AsynctaskgetBalance(getActivity(), new callback() {
                                // The result string is not read; the callback takes the refreshed
                                // values from ResponseString, which the balance request is
                                // expected to have updated by the time it runs.
                                @Override
                                public void run(String result) {
                                    // The message text is built from the values present at this
                                    // point, before updateHomeUI runs.
                                    String strbalance = "Your Current Balance is " + ResponseString.getBal() + "\nYour Discount is " + ResponseString.getCommision();
                                    BasePage.updateHomeUI(getActivity());

                                    tv_bal.setText("₹" + ResponseString.getBal());
                                    header_userBal.setText("₹" + ResponseString.getBal());
                                    header_userDisc.setText("₹" + ResponseString.getCommision());
                                    header_userOutstanding.setText("₹" + ResponseString.getOutstanding());

                                    // Same plain and pipe-separated parsing as in onCreateView,
                                    // applied to the refreshed balance.
                                    String bal = ResponseString.getBal();

                                    Boolean isPlainBalance = bal.matches("(([0-9]+)(\\.\\d+)?)");
                                    Boolean isSplitBalance = bal.matches("((([0-9]+)(\\.\\d+)?)\\|?([0-9]+)(\\.\\d+)?)");
                                    if (isPlainBalance == true) {
                                        tv_dialogbalance.setText("₹" + ResponseString.getBal());
                                    } else if (isSplitBalance == true) {
                                        String[] separator = bal.split("\\|");
                                        String BAL = separator[0];
                                        String DMR = separator[1];
                                        tv_dialogbalance.setText("₹" + BAL + "\nDMR : ₹" + DMR);
                                    }

                                    // A fragment left before the answer has no activity to show the dialog in.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    try {
                                        // No title bar and a transparent window background, so
                                        // only the toast_error_dialog layout's own drawing shows.
                                        final Dialog dialog_main_submenu = new Dialog(getActivity());
                                        dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog_main_submenu.setContentView(R.layout.toast_error_dialog);
                                        Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                        final TextView txterrormsg = (TextView) dialog_main_submenu.findViewById(R.id.txt_errormsg);
                                        final Button btn_ok = (Button) dialog_main_submenu.findViewById(R.id.btn_ok);
                                        final Button btn_cancel = (Button) dialog_main_submenu.findViewById(R.id.btn_cancel);
                                        final ImageView iverrorIcon = (ImageView) dialog_main_submenu.findViewById(R.id.error_icon);
                                        // The error icon is hidden because the same layout is
                                        // reused here for a plain balance message.
                                        iverrorIcon.setVisibility(View.GONE);
                                        txterrormsg.setText(strbalance);
                                        btn_ok.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog_main_submenu.dismiss();
                                            }
                                        });
                                        btn_cancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog_main_submenu.dismiss();
                                            }
                                        });

                                        // Not cancelable, so back or an outside touch leaves it
                                        // open; only the OK and Cancel buttons, which both just
                                        // dismiss, close it.
                                        dialog_main_submenu.setCancelable(false);
                                        dialog_main_submenu.show();
                                    } catch (ClassCastException e) {
                                        e.printStackTrace();
                                        BasePage.toastValidationMessage(getActivity(), getActivity().getResources().getString(R.string.error_occured), R.drawable.error);
                                    }

                                }
                            }, "", 0.0, 0, "", "", "BALANCE", "DISCOUNT", "TRUE");
                            obj.onPreExecute("GetBalance");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                } else if (strTitle.equals(getResources().getString(R.string.syncuser))) {
                    // This entry only closes the drawer.
                    fullLayout.closeDrawer(Gravity.RIGHT);
                } else if (strTitle.equals(getResources().getString(R.string.txt_complaint))) {
                    fullLayout.closeDrawer(Gravity.RIGHT);
                    // Each of the three navigation entries starts its screen with a slide
                    // animation and then finishes the host activity, so back does not return to
                    // this screen.
                    Intent c = new Intent(getActivity(), ComplaintRegister.class);
                    getActivity().startActivity(c);
                    getActivity().overridePendingTransition(R.anim.pull_in_right,
                            R.anim.push_out_left);
                    getActivity().finish();
                } else if (strTitle.equals(getResources().getString(R.string.txt_complaint_status))) {
                    fullLayout.closeDrawer(Gravity.RIGHT);
                    Intent s = new Intent(getActivity(), ComplaintStatus.class);
                    getActivity().startActivity(s);
                    getActivity().overridePendingTransition(R.anim.pull_in_right,
                            R.anim.push_out_left);
                    getActivity().finish();
                } else if (strTitle.equals(getResources().getString(R.string.bankdetails))) {
                    fullLayout.closeDrawer(Gravity.RIGHT);
                    Intent b = new Intent(getActivity(), BankDetailsActivity.class);
                    getActivity().startActivity(b);
                    getActivity().overridePendingTransition(R.anim.pull_in_right,
                            R.anim.push_out_left);
                    getActivity().finish();
                } else if (strTitle.equals(getResources().getString(R.string.ctc_tequest))) {
                    fullLayout.closeDrawer(Gravity.RIGHT);
                    // The call request is handed to BaseActivity.getctc with the host activity.
                    BaseActivity.getctc(getActivity());
                } else {
                    // Any other title is sent as a local broadcast with action "drawer_menu" and
                    // the title in extra "menu_name", so only receivers registered in this process
                    // handle it.
                    Intent intent = new Intent("drawer_menu");
                    intent.putExtra("menu_name", strTitle);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }
            }
        });


        // Sets the main balance text from the session balance as it stood when the view was
        // created.
        tv_bal.setText("₹" + ResponseString.getBal());

        return view;
    }


    /**
     * Builds the drawer entries in display order: balance, complaint, complaint status and bank
     * details always, then the call request entry only when getCTCStatus is true, giving four or
     * five rows.
     */
    protected void setmDrawerList() {
        Boolean blnHome = false,blnDhani = false,blnUTI = false;
        // Compares each rights entry case-insensitively against three codes, fetching the rights
        // array through getRights on every pass.
        for (int i = 0; i < ResponseString.getRights().length; i++) {
            if (ResponseString.getRights()[i].equalsIgnoreCase("209")) {
                blnDhani = true;
            }
            if (ResponseString.getRights()[i].equalsIgnoreCase("309")) {
                blnUTI = true;
            }
            if (ResponseString.getRights()[i].equalsIgnoreCase("408")) {
                blnHome = true;
            }
        }


        // A new list is created on each call, so calling again replaces the entries instead of
        // appending duplicates.
        drawerArray = new ArrayList<>();
        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(getResources().getString(R.string.balance));
        drawerlist.setDrawerMenuIcon(R.drawable.ic_wallet_black);
        drawerArray.add(drawerlist);

        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(getResources().getString(R.string.txt_complaint));
        drawerlist.setDrawerMenuIcon(R.drawable.ic_complainreg);
        drawerArray.add(drawerlist);


        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(getResources().getString(R.string.txt_complaint_status));
        drawerlist.setDrawerMenuIcon(R.drawable.ic_complainsts);
        drawerArray.add(drawerlist);


        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(getResources().getString(R.string.bankdetails));
        drawerlist.setDrawerMenuIcon(R.drawable.bankdetails);
        drawerArray.add(drawerlist);


        if (ResponseString.getCTCStatus()) {
            drawerlist = new drawer_listview_item();
            drawerlist.setDrawerMenuTitle(getResources().getString(R.string.ctc_tequest));
            drawerlist.setDrawerMenuIcon(R.drawable.ic_call);
            drawerArray.add(drawerlist);
        }


    }

    /**
     * Inner adapter with a fixed count of six; each position maps to one slider file on the server
     * named by BaseActivity.footer_url.
     */
    public class MainSliderAdapter extends SliderAdapter {

        @Override
        public int getItemCount() {
            return 6;
        }

        @Override
        public void onBindImageSlide(int position, ImageSlideViewHolder viewHolder) {
            // Position n loads file 01(n+1).jpg, for example position 2 loads 013.jpg; the
            // imagenotavailable drawable is passed for both drawable arguments, and with a count
            // of six no other position is ever bound.
            switch (position) {
                case 0:
                    viewHolder.bindImageSlide(BaseActivity.footer_url + "/web/Images/Front/slider/011.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;
                case 1:
                    viewHolder.bindImageSlide(BaseActivity.footer_url + "/Web/Images/Front/slider/012.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;
                case 2:
                    viewHolder.bindImageSlide(BaseActivity.footer_url + "/Web/Images/Front/slider/013.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;
                case 3:
                    viewHolder.bindImageSlide(BaseActivity.footer_url + "/Web/Images/Front/slider/014.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;
                case 4:
                    viewHolder.bindImageSlide(BaseActivity.footer_url + "/Web/Images/Front/slider/015.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;
                case 5:
                    viewHolder.bindImageSlide(BaseActivity.footer_url + "/Web/Images/Front/slider/016.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;
            }
        }
    }

}
