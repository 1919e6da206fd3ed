/*
 * Builds the host activity's home screen: a banner slider, a balance header, quick-action buttons,
 * a drawer on the right and a three-column grid of service tiles. Almost every choice reads the
 * shared static session in ResponseString. Its rights array decides which buttons and tiles
 * appear, and its balance, discount, outstanding, firm, member code and mobile values fill the
 * text views. Balance text is refreshed in two ways: by a receiver that lives from onCreateView to
 * onDestroyView, and by the drawer's balance row, which fetches a new balance, rewrites every
 * balance view and shows the result in a dialog.
 */
package com.selmelio.Fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import com.norvalia.DownloadImages;
import com.norvalia.InterfaceLib.DataIntenInterface;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.bannerslider.Slider;
import com.norvalia.bannerslider.adapters.SliderAdapter;
import com.norvalia.bannerslider.viewholder.ImageSlideViewHolder;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.navigation.NavigationView;
import com.selmelio.Activity.EaseBuzzActivity;
import com.selmelio.Activity.MRoboticActivity;
import com.selmelio.BankDetailsActivity;
import com.selmelio.BaseActivity;
import com.selmelio.ComplaintRegister;
import com.selmelio.ComplaintStatus;
import com.selmelio.EasebuzzWallet;
import com.selmelio.EditProfile;
import com.selmelio.OnlineTopup;
import com.selmelio.PAUPGActivity;
import com.selmelio.PicassoImageLoadingService;
import com.selmelio.R;
import com.selmelio.adapter.AdapterHomeIcon;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/**
 * All views are looked up and wired in onCreateView; the fields keep them so the drawer callback
 * and the balance receiver can update them later.
 */
public class HomeFragment extends Fragment {
    /**
     * Root drawer layout; the drawer sits at the right edge, so every openDrawer and closeDrawer
     * call here uses Gravity.RIGHT.
     */
    public DrawerLayout fullLayout;
    /**
     * Scratch reference reused while HomeArray is built; each tile gets a fresh instance before it
     * is added.
     */
    HomepageGeSe tile;
    /**
     * Scratch reference reused the same way for each drawer row in setmDrawerList.
     */
    drawer_listview_item drawerlist;
    LinearLayout layout_drawerperson, layout_wallet, layout_detailsbalance, layout_addbalace, layout_onlinetoup, layout_onlinetoup2, layout_edu160, layout_qrcode, layout_easbuzzqr;
    /**
     * Grid tiles in the order they are added; the grid adapter receives this list once, at the end
     * of onCreateView.
     */
    ArrayList<HomepageGeSe> HomeArray;
    TextView tv_layoutbalanceclick, tv_dialogbalance, tvmobile_dialog, tv_bal, tv_allservice;
    RecyclerView home_recycler;
    ImageView image_drawer, profile_pic;
    /**
     * Drawer rows; null until setmDrawerList runs, which is why that call comes before the drawer
     * adapter is created.
     */
    ArrayList<drawer_listview_item> drawerArray;
    public ListView mDrawerList;
    private NavigationView navigationView;
    TextView header_userName, header_userBal, header_userDisc, header_userOutstanding,
            header_edit;

    /**
     * Finds every view, sets visibility from the rights array and attaches click handlers. It then
     * fills the balance and profile texts and builds the drawer rows and the tile grid. Content
     * comes from ResponseString as it stands when the view is created; afterwards only the balance
     * views change.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Registers the image loader the slider library uses before this slider gets its adapter,
        // so a loader exists when slides are bound.
        Slider.init(new PicassoImageLoadingService(getActivity()));
        Slider slider = view.findViewById(R.id.banner_slider1);
        slider.setIndicatorStyle(2);
        slider.setAdapter(new MainSliderAdapter());
        // Starts on the first of the six slides.
        slider.setSelectedSlide(0);

        tv_bal = view.findViewById(R.id.tv_bal);
        tv_layoutbalanceclick = view.findViewById(R.id.tv_layoutbalanceclick);
        layout_detailsbalance = view.findViewById(R.id.layout_detailsbalance);
        home_recycler = view.findViewById(R.id.home_recycler);
        image_drawer = view.findViewById(R.id.image_drawer);
        profile_pic = view.findViewById(R.id.profile_pic);
        // Hooks update_broadcast to the action name home_bal_update through BasePage;
        // onDestroyView removes it, so the receiver lives only as long as this view.
        BasePage.registerBroadCast(requireActivity(), update_broadcast, "home_bal_update");

        fullLayout = view.findViewById(R.id.drawer_layout);
        layout_qrcode = view.findViewById(R.id.layout_qrcode);
        layout_easbuzzqr = view.findViewById(R.id.layout_easebuzz);
        layout_wallet = view.findViewById(R.id.layout_wallet);
        layout_addbalace = view.findViewById(R.id.layout_addbalace);
        layout_edu160 = view.findViewById(R.id.layout_edu160);
        layout_onlinetoup = view.findViewById(R.id.layout_onlinetopup);
        layout_onlinetoup2 = view.findViewById(R.id.layout_onlinetopup2);
        tv_dialogbalance = view.findViewById(R.id.tv_dialogbalance);
        tvmobile_dialog = view.findViewById(R.id.tvmobile_dialog);

        FrameLayout layout = view.findViewById(R.id.activity_content);
        header_edit = view.findViewById(R.id.header_edit);
        mDrawerList = view.findViewById(R.id.drawer_list);
        header_userName = view.findViewById(R.id.header_userName);
        header_userBal = view.findViewById(R.id.header_userBal);
        header_userDisc = view.findViewById(R.id.header_userDisc);
        header_userOutstanding = view.findViewById(R.id.header_userOutstanding);
        tv_allservice = view.findViewById(R.id.tv_allservice);

        // The member code names the cached profile picture file used further down.
        String strMemCode = ResponseString.getMemberCode();

        // Each quick-action button is shown only when the rights array holds its exact code
        // string. The click handler is attached either way, but a GONE view cannot be tapped.
        if (checkArray(ResponseString.getRights(), "438")) {
            layout_qrcode.setVisibility(View.VISIBLE);
        } else {
            layout_qrcode.setVisibility(View.GONE);
        }
        // These buttons start their screen on top of the host activity, which stays open
        // underneath.
        layout_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View cv) {
                Intent intent = new Intent(getActivity(), MRoboticActivity.class);
                startActivity(intent);
            }
        });

        if (checkArray(ResponseString.getRights(), "494")) {
            layout_easbuzzqr.setVisibility(View.VISIBLE);
        } else {
            layout_easbuzzqr.setVisibility(View.GONE);
        }
        layout_easbuzzqr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View cv) {
                Intent intent = new Intent(getActivity(), EaseBuzzActivity.class);
                startActivity(intent);
            }
        });

        if (checkArray(ResponseString.getRights(), "493")) {
            layout_onlinetoup.setVisibility(View.VISIBLE);
        } else {
            layout_onlinetoup.setVisibility(View.GONE);
        }
        layout_onlinetoup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View cv) {
                Intent intent = new Intent(getActivity(), OnlineTopup.class);
                startActivity(intent);
            }
        });

        if (checkArray(ResponseString.getRights(), "602")) {
            layout_onlinetoup2.setVisibility(View.VISIBLE);
        } else {
            layout_onlinetoup2.setVisibility(View.GONE);
        }
        layout_onlinetoup2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View cv) {
                Intent intent = new Intent(getActivity(), PAUPGActivity.class);
                startActivity(intent);
            }
        });

        layout_wallet.setVisibility(View.GONE);
        layout_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View cv) {

            }
        });

        // The add-balance button needs only one of two codes; with either or both present it is
        // shown, and it always leads to the same wallet screen.
        boolean isRightRtgs = checkArray(ResponseString.getRights(), "435");
        boolean isRightRtgsOnline = checkArray(ResponseString.getRights(), "496");
        if (isRightRtgs || isRightRtgsOnline) {
            layout_addbalace.setVisibility(View.VISIBLE);
        } else {
            layout_addbalace.setVisibility(View.GONE);
        }

        if (checkArray(ResponseString.getRights(), "614")) {
            layout_edu160.setVisibility(View.VISIBLE);
        } else {
            layout_edu160.setVisibility(View.GONE);
        }
        layout_edu160.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View cv) {
                // Unlike the other quick actions, this one passes isPg true, plays a slide
                // transition and finishes the host activity, so back from the new screen does not
                // return to it.
                Intent intent = new Intent(requireActivity(), PAUPGActivity.class);
                intent.putExtra("isPg", true);
                startActivity(intent);
                requireActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                requireActivity().finish();
            }
        });

        layout_addbalace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View cv) {
                Intent intent = new Intent(getActivity(), EasebuzzWallet.class);
                startActivity(intent);
            }
        });

        // The profile picture is looked for under DCIM when DownloadImages reports external
        // storage, and under the data directory otherwise. For member code M100 the path is that
        // directory, then the app name, then /M100.jpg.
        File outputFile;
        boolean hasExternalStorage = new DownloadImages().checkExternalStorage();
        if (hasExternalStorage) {
            outputFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        } else {
            outputFile = Environment.getDataDirectory();
        }
        String fileName = outputFile.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "/" + strMemCode + ".jpg";
        if (new File(fileName).exists()) {

            Bitmap bitmapimg = null;
            File inputFile = new File(outputFile.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "/" + strMemCode + ".jpg");
            bitmapimg = BitmapFactory.decodeFile(inputFile.getAbsolutePath());

            // decodeFile returns null for a file it cannot read, and the layout's default picture
            // is then kept.
            if (bitmapimg != null)
                profile_pic.setImageBitmap(bitmapimg);
        }

        // Firm name followed by the member code in brackets; firm A with code M100 shows "A  (
        // M100)".
        header_userName.setText(ResponseString.getFirm() + "  ( " + ResponseString.getMemberCode() + ")");
        // Header amounts are shown as stored, after the rupee sign, without the two-part parsing
        // used for the dialog balance.
        header_userBal.setText("\u20B9" + ResponseString.getBal());
        header_userDisc.setText("\u20B9" + ResponseString.getCommision());
        header_userOutstanding.setText("\u20B9" + ResponseString.getOutstanding());

        tvmobile_dialog.setText(ResponseString.getMobno());
        // A plain number such as 500.25 is shown as is. A value such as 500.25|120 is split at the
        // pipe into the main balance 500.25 and a DMR line of 120. Any other text leaves the
        // dialog balance untouched.
        String strBal = ResponseString.getBal();
        if (strBal.matches("(([0-9]+)(\\.\\d+)?)")) {
            tv_dialogbalance.setText("\u20B9" + ResponseString.getBal());
        } else if (strBal.matches("((([0-9]+)(\\.\\d+)?)\\|?([0-9]+)(\\.\\d+)?)")) {
            String[] balParts = strBal.split("\\|");
            String mainBal = balParts[0];
            String dmrBal = balParts[1];
            tv_dialogbalance.setText("\u20B9" + mainBal + "\nDMR : \u20B9" + dmrBal);
        }

        // Opens profile editing with the extra backpage set to Homepage.
        header_edit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditProfile.class);
                intent.putExtra("backpage", "Homepage");
                startActivity(intent);
            }
        });

        tv_layoutbalanceclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The details panel's state is kept as a flag in ResponseString, not in this
                // fragment, so it outlives this view. A true flag shows the panel and stores
                // false; a false flag hides it and stores true, so the next tap does the opposite.
                if (ResponseString.getdraweropen()) {
                    layout_detailsbalance.setVisibility(View.VISIBLE);
                    ResponseString.setdraweropen(false);
                } else if (!ResponseString.getdraweropen()) {
                    layout_detailsbalance.setVisibility(View.GONE);
                    ResponseString.setdraweropen(true);
                }
            }
        });

        image_drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullLayout.openDrawer(Gravity.RIGHT);
            }
        });

        // The host activity must implement DataIntenInterface, because the cast happens at tap
        // time and throws ClassCastException otherwise.
        tv_allservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DataIntenInterface) getActivity()).dataintentClearControl();
            }
        });

        // The main line shows the stored text unparsed here; the receiver and the drawer refresh
        // later rewrite it.
        tv_bal.setText("\u20B9" + ResponseString.getBal());

        // Must run before the adapter below is built, since it is what fills drawerArray.
        setmDrawerList();
        final DrawerListAdapter adapter = new DrawerListAdapter(getActivity(),
                R.layout.drawer_listview_item, drawerArray);
        mDrawerList.setAdapter(adapter);

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A row is identified by the title text it displays, not by its position.
                // Conditional rows such as the call request therefore shift no other action, but
                // titles must come from the same string resources that setmDrawerList uses.
                LinearLayout linearLayout = (LinearLayout) view;
                TextView txtdrawerMenu = linearLayout.findViewById(R.id.title);
                String menuTitle = txtdrawerMenu.getText().toString();
                // Balance row: closes the drawer and starts a fetch only when BasePage finds a
                // connection; with no connection nothing else happens.
                if (menuTitle.equals(getResources().getString(R.string.balance))) {
                    fullLayout.closeDrawer(Gravity.RIGHT);
                    try {
                        if (BasePage.isInternetConnected(getActivity())) {
                            new AsynctaskgetBalance(getActivity(), new callback() {
                                @Override
                                public void run(String result) {
                                    String strBalance = "Your Current Balance is " + ResponseString.getBal() + "\n" + "Your Discount is " + ResponseString.getCommision();
                                    BasePage.updateHomeUI(getActivity());
                                    tv_bal.setText("\u20B9" + ResponseString.getBal());
                                    header_userBal.setText("\u20B9" + ResponseString.getBal());
                                    header_userDisc.setText("\u20B9" + ResponseString.getCommision());
                                    header_userOutstanding.setText("\u20B9" + ResponseString.getOutstanding());

                                    // Same two-part parsing as in onCreateView; 500.25|120 gives a
                                    // main balance of 500.25 and a DMR line of 120.
                                    String strBal = ResponseString.getBal();
                                    if (strBal.matches("(([0-9]+)(\\.\\d+)?)")) {
                                        tv_dialogbalance.setText("\u20B9" + ResponseString.getBal());
                                    } else if (strBal.matches("((([0-9]+)(\\.\\d+)?)\\|?([0-9]+)(\\.\\d+)?)")) {
                                        String[] balParts = strBal.split("\\|");
                                        String mainBal = balParts[0];
                                        String dmrBal = balParts[1];
                                        tv_dialogbalance.setText("\u20B9" + mainBal + "\nDMR : \u20B9" + dmrBal);
                                    }

                                    // A fragment left before the answer has no activity to show the dialog in.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    try {
                                        // Reuses the error dialog layout for a plain message: the
                                        // error icon is hidden and both buttons only dismiss it.
                                        final Dialog dialog_main_submenu = new Dialog(getActivity());
                                        dialog_main_submenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog_main_submenu.setContentView(R.layout.toast_error_dialog);
                                        Objects.requireNonNull(dialog_main_submenu.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        TextView txt_errormsg = (TextView) dialog_main_submenu.findViewById(R.id.txt_errormsg);
                                        Button btn_ok = (Button) dialog_main_submenu.findViewById(R.id.btn_ok);
                                        Button btn_cancel = (Button) dialog_main_submenu.findViewById(R.id.btn_cancel);
                                        ImageView error_icon = (ImageView) dialog_main_submenu.findViewById(R.id.error_icon);

                                        error_icon.setVisibility(View.GONE);
                                        txt_errormsg.setText(strBalance);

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
                                        // Not cancelable, so back or an outside tap does not close
                                        // it; one of the two buttons must be pressed.
                                        dialog_main_submenu.setCancelable(false);
                                        dialog_main_submenu.show();
                                    } catch (ClassCastException e) {
                                        e.printStackTrace();
                                        BasePage.toastValidationMessage(getActivity(), getActivity().getResources().getString(R.string.error_occured), R.drawable.error);
                                    }

                                }
                            }, "", 0.0d, 0, "", "", "BALANCE", "DISCOUNT", "TRUE").onPreExecute("GetBalance");
                        }
                    } catch (Exception ex) {
                        // A failure while starting the fetch is logged to the crash reporter and
                        // otherwise ignored; the drawer is already closed by then.
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                    }
                } else if (menuTitle.equals(getResources().getString(R.string.syncuser))) {
                    fullLayout.closeDrawer(Gravity.RIGHT);
                } else if (menuTitle.equals(getResources().getString(R.string.txt_complaint))) {
                    // Complaint, complaint status and bank details each open their screen with the
                    // slide transition and finish the host activity, so the home screen is left
                    // rather than kept behind it.
                    fullLayout.closeDrawer(Gravity.RIGHT);
                    final Intent intent = new
                            Intent(getActivity(), ComplaintRegister.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    getActivity().finish();
                } else if (menuTitle.equals(getResources().getString(R.string.txt_complaint_status))) {
                    fullLayout.closeDrawer(Gravity.RIGHT);
                    final Intent intent = new
                            Intent(getActivity(), ComplaintStatus.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    getActivity().finish();
                } else if (menuTitle.equals(getResources().getString(R.string.bankdetails))) {
                    fullLayout.closeDrawer(Gravity.RIGHT);
                    final Intent intent = new
                            Intent(getActivity(), BankDetailsActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    getActivity().finish();
                } else if (menuTitle.equals(getResources().getString(R.string.ctc_tequest))) {
                    // Call-request row; this row is only present when getCTCStatus returned true
                    // during setmDrawerList.
                    fullLayout.closeDrawer(Gravity.RIGHT);
                    BaseActivity.getctc(getActivity());
                } else {
                    // Any other title is sent as a local broadcast with action drawer_menu and the
                    // title in menu_name, for a receiver elsewhere; nothing here waits for a
                    // reply.
                    Intent intent = new Intent("drawer_menu");
                    intent.putExtra("menu_name", menuTitle);
                    LocalBroadcastManager.getInstance(getActivity()).
                            sendBroadcast(intent);
                }
            }
        });
        // Tiles are added in a fixed order, each only when one of its codes is present. The grid
        // fills rows left to right, so with only the mobile and utility rights the screen shows
        // one row of two tiles.
        HomeArray = new ArrayList<>();

        boolean isRightMobile = checkArray(ResponseString.getRights(), "401");
        boolean isRightDth = checkArray(ResponseString.getRights(), "402");
        boolean isRightElectricity = checkArray(ResponseString.getRights(), "440");
        boolean isRightWater = checkArray(ResponseString.getRights(), "444");
        boolean isRightGas = checkArray(ResponseString.getRights(), "442");
        boolean isRightLandline = checkArray(ResponseString.getRights(), "441");
        boolean isRightDmt = checkArray(ResponseString.getRights(), "415");
        boolean isRightDmt1 = checkArray(ResponseString.getRights(), "431");
        boolean isRightquickpayout = checkArray(ResponseString.getRights(), "462");
        boolean isRightEasebuzzdmr = checkArray(ResponseString.getRights(), "463");
        boolean isRightAeps = checkArray(ResponseString.getRights(), "424");
        boolean isRightCcbillpay3 = checkArray(ResponseString.getRights(), "472");

        // Mobile and DTH share one tile, shown if either code is present; the four utility codes
        // below likewise share one tile.
        if (isRightMobile || isRightDth) {
            tile = new HomepageGeSe();
            tile.setName(getResources().getString(R.string.mobiledth));
            tile.setDrawableId(R.drawable.prepaid);
            HomeArray.add(tile);
        }

        if (isRightElectricity || isRightWater || isRightGas || isRightLandline) {
            tile = new HomepageGeSe();
            tile.setName(getResources().getString(R.string.home_utility));
            tile.setDrawableId(R.drawable.ic_report);
            HomeArray.add(tile);
        }

        // Either of two codes shows this money transfer tile; the next two transfer tiles reuse
        // its icon but each depends on a single code of its own.
        if (isRightDmt || isRightDmt1) {
        tile = new HomepageGeSe();
        tile.setName(getResources().getString(R.string.home_dmt));
        tile.setDrawableId(R.drawable.moneytransfer);
        HomeArray.add(tile);
        }

        if (isRightquickpayout) {
            tile = new HomepageGeSe();
            tile.setName(getResources().getString(R.string.quickpayout));
            tile.setDrawableId(R.drawable.moneytransfer);
            HomeArray.add(tile);
        }

        if (isRightEasebuzzdmr) {
            tile = new HomepageGeSe();
            tile.setName(getResources().getString(R.string.easebuzz_dmr));
            tile.setDrawableId(R.drawable.moneytransfer);
            HomeArray.add(tile);
        }

        if (isRightAeps) {
            tile = new HomepageGeSe();
            tile.setName(getResources().getString(R.string.aeps));
            tile.setDrawableId(R.drawable.aeps);
            HomeArray.add(tile);
        }

        if (isRightCcbillpay3) {
            tile = new HomepageGeSe();
            tile.setName(getResources().getString(R.string.ccbillpay3));
            tile.setDrawableId(R.drawable.card);
            HomeArray.add(tile);
        }

        AdapterHomeIcon adapterHomeIcon = new AdapterHomeIcon(requireActivity(), HomeArray, R.layout.gridview_row_home);
        // Three columns per row; all seven tiles together fill two rows and put one tile on a
        // third.
        home_recycler.setLayoutManager(new GridLayoutManager(requireActivity(), 3));
        home_recycler.setItemAnimator(new DefaultItemAnimator());
        home_recycler.setAdapter(adapterHomeIcon);

        return view;
    }

    /**
     * Removes the receiver from the local broadcast manager, so it no longer writes to views that
     * are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(update_broadcast);
    }

    /**
     * Acts only when the intent carries isBal true; a missing extra reads as false and the intent
     * is ignored.
     */
    private BroadcastReceiver update_broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final boolean isBal = intent.getBooleanExtra("isBal", false);
            if (isBal) {
                // Guards against a broadcast that arrives before onCreateView has found tv_bal.
                if (tv_bal != null) {
                    String strBal = ResponseString.getBal();
                    // Same formats as the dialog: 500.25 shows ₹500.25, while 500.25|120 shows
                    // ₹500.25 with a DMR line of ₹120. Other text leaves tv_bal as it was.
                    if (strBal.matches("(([0-9]+)(\\.\\d+)?)")) {
                        tv_bal.setText("\u20B9" + ResponseString.getBal());
                    } else if (strBal.matches("((([0-9]+)(\\.\\d+)?)\\|?([0-9]+)(\\.\\d+)?)")) {
                        String[] balParts = strBal.split("\\|");
                        String mainBal = balParts[0];
                        String dmrBal = balParts[1];
                        tv_bal.setText("\u20B9" + mainBal + "\nDMR : \u20B9" + dmrBal);
                    }
                }
            }
        }
    };

    /**
     * Builds drawerArray in a fixed order. Balance, complaint, complaint status and bank details
     * always appear, followed by the call-request row only when ResponseString reports CTC status
     * true.
     */
    protected void setmDrawerList() {
        boolean isdmr = false;
        boolean aeps = false;
        for (int i = 0; i < ResponseString.getRights().length; i++) {
            if (ResponseString.getRights()[i].equalsIgnoreCase("209")) {
                aeps = true;
            } else if (ResponseString.getRights()[i].equalsIgnoreCase("309")) {
                isdmr = true;
            } else if (ResponseString.getRights()[i].equalsIgnoreCase("408")) {
                isdmr = true;
            }
        }
        // A new list is created on every call, so calling this again replaces the rows instead of
        // appending to them.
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


        // The only optional row; its title is what the click handler's call-request branch
        // compares against.
        if (ResponseString.getCTCStatus()) {
            drawerlist = new drawer_listview_item();
            drawerlist.setDrawerMenuTitle(getResources().getString(R.string.ctc_tequest));
            drawerlist.setDrawerMenuIcon(R.drawable.ic_call);
            drawerArray.add(drawerlist);
        }
    }

    /**
     * Exact, case-sensitive membership test on the rights codes; an empty array gives false, and
     * repeated codes make no difference.
     */
    public static boolean checkArray(String[] array, String val) {
        return Arrays.asList(array).contains(val);
    }

    /**
     * Slide source with a fixed count. getItemCount must stay equal to the number of switch cases,
     * because a position without a case binds nothing.
     */
    public class MainSliderAdapter extends SliderAdapter {
        @Override
        public int getItemCount() {
            return 6;
        }

        @Override
        public void onBindImageSlide(int position, ImageSlideViewHolder viewHolder) {
            // Position n loads image 011 through 016 from the slider folder under
            // BaseActivity.footer_url; position 2, for example, loads 013.jpg. The same
            // not-available drawable is passed for both remaining arguments.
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
