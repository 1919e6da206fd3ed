package com.norvalia;

import com.norvalia.BeansLib.HomepageGeSe;

import java.util.ArrayList;

// Shared app-wide values: member level of the logged-in user, the home-screen icon lists built by
// LoginLib from the member's rights, the theme name, and activity request codes.
public class Constants {

    /**
     * Plain static ints, 0 until login sets them.
     */
    public static int membertype;
    public static int rtlevel;

    /**
     * These lists are null until LoginLib builds them, so iterating one before login throws
     * NullPointerException.
     */
    public static ArrayList<HomepageGeSe> RechargeArray;
    public static ArrayList<HomepageGeSe> bankingArray;
    public static ArrayList<HomepageGeSe> moneytransferArray;
    public static ArrayList<HomepageGeSe> CreditcardArray;
    public static ArrayList<HomepageGeSe> OtherArray;
    public static ArrayList<HomepageGeSe> TravelArray;

    public static ArrayList<HomepageGeSe> firstfinalArray;
    public static ArrayList<HomepageGeSe> secondfinalArray;
    public static ArrayList<HomepageGeSe> thirdfinalArray;

    public static String themeDetail;

    /**
     * Request codes for activity results. Each must stay distinct from the other codes the same
     * activity handles.
     */
    public static int nps_result_code = 1236;
    public static int add_recepient_code = 1002;
}
