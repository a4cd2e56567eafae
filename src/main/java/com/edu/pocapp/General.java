/*
 * Holds app-wide static state and small helpers: the current selections, mode flags, and the
 * connection and login lists shared between screens, plus date, money and quantity formatting,
 * email checking and a character transform. State lives in public static fields, so every screen
 * reads and changes the same values; FeedbackActivity, for instance, reads the connection at
 * SelectedConnection and the first login entry. The static block sets key and iv once, when the
 * class loads.
 */
package com.edu.pocapp;

import android.text.TextUtils;
import android.util.Patterns;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class General {

    public static String CurrentServer = "http://203.0.113.10:82";
    public static String DineIn = "1";
    public static ArrayList<MenuListForSearch> MenusitemForSearch = new ArrayList<>();
    public static int SelectedConnection;
    public static String SelectedTable = "";
    public static String SelectedServingAreaID = "";
    public static String SelectedSalesmanID = "";
    public static String SelectedOrderID = "";
    public static String SelectedServingUnitID = "";
    public static String SelectedServingAreaTitle = "";
    public static String SelectedServingUnitTitle = "";
    public static String SelectedCustomerPartyID = "";
    public static String SelectedCustomerPartyTitle = "";
    public static String SelectedPNo = "";
    public static String SelectedNOP = "";
    public static boolean AllowAccess = false;
    public static boolean TakeAway = false;
    public static boolean DineInn = false;
    public static boolean Gaming = false;
    public static boolean TakeAwayExist = false;
    public static boolean Bar = false;
    public static boolean Bakery = false;
    public static String MyVersion = "";
    public static int MyVersionCode = 0;
    public static boolean ShowKeyboard = false;
    public static String OpenReport = "";
    public static String ReportType;
    public static boolean FromDashbaord = false;
    public static String SerialNo = "";
    public static ArrayList<String> AllMenuIds = new ArrayList<>();
    public static boolean RevisedKOT = false;
    public static ArrayList<PNodetail> Startpdetail = new ArrayList<>();
    public static String LoginType = "";
    public static final String PATH_PRODUCT_REPORT = "";

    /**
     * Both lists start null and must be assigned before a screen's request tasks read them.
     */
    public static ArrayList<ConnectionModel> connectionModels;
    public static ArrayList<Login> arrayListLogin;

    public static ArrayList<Product> CurrentSelectedProducts;
    public static int TotalPrice = 0;
    public static PreOrderValues preOrderValues;
    public static Boolean AllProducts = false;
    public final static String GALLERY_DIRECTORY_NAME = "";
    public static String key, iv;
    public static String VBDecrypt(String encstring) {
        String msg = "";
        int index = encstring.indexOf("");
        String pk = encstring;
        if (index >= 0)
            pk = encstring.substring(0, index);
        // Each character is XORed with 3, which flips only its two lowest bits, so running the
        // loop twice gives back the input.
        for (int x = 0; x < pk.length(); x++)
        {
            String temp = pk.substring(x);
            char y = temp.charAt(0);
            int z = 3 ^ (int) y;
            char z1 = (char) z;
            msg = msg + z1;
        }
        return msg;
    }

    static {
        // key is derived once at class load through CryptLib.SHA256 with a length of 16; if
        // hashing throws, the stack trace is printed and key stays null.
        try {
            key = CryptLib.SHA256("YOUR_SECRET_KEY", 16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        iv = "YOUR_IV_";
    }

    /**
     * Parses year-month-day text and returns it as day, short month name and year in US English;
     * text that cannot be parsed returns an empty string.
     */
    public static String ConvertDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
        try {
            return format.format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String ConvertDateVariable(Date date) {
        try {
            return new SimpleDateFormat("dd-MMM-yyyy").format(date);
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Groups thousands and always shows two decimals, so 1234567.5 becomes 1,234,567.50;
     * non-numeric text throws NumberFormatException.
     */
    public static String currencyFormat(String amount) {
        DecimalFormat formatter = new DecimalFormat("###,###,##0.00");
        return formatter.format(Double.parseDouble(amount));
    }

    public static String currencyFormatWithoutDecimal(String amount) {
        DecimalFormat formatter = new DecimalFormat("###,###,##0");
        return formatter.format(Double.parseDouble(amount));
    }

    /**
     * Shows up to two decimals and drops trailing zeros, so 3 stays 3 and 1234.567 becomes
     * 1,234.57.
     */
    public static String QtyFormat(String Qty) {
        DecimalFormat formatter = new DecimalFormat("###,###,##0.##");
        return formatter.format(Double.parseDouble(Qty));
    }

    /**
     * Same rounding as QtyFormat but without grouping, so 1234.5 gives 1234.5.
     */
    public static String QtyFormatter(double amount) {
        DecimalFormat formatter = new DecimalFormat("########0.##");
        return formatter.format(amount);
    }

    /**
     * Null or empty input returns false before the pattern is tried.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
