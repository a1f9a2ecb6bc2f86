package com.aldalia.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.aldalia.MargApp;
import com.aldalia.RXChanges.Webservices.ServiceRequests;
import com.aldalia.backService.eOrderServiceRunner;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.ProductList;
import com.aldalia.datasets.ProductMaster;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Static helpers shared by both generations of screens: null-safe text, number and date formats,
 * network checks, small dialogs and keyboard handling, the device id, and the response cipher.
 *
 * Date formats used by the callers: CurrentDate "dd/MM/yyyy" (date pickers parse it),
 * getCurrentDate "MM/dd/yyyy", order and dispatch dates "dd-MM-yyyy", SQLite and server clock
 * values "yyyy-MM-dd HH:mm:ss", outstanding bill dates "yyyy-MM-dd".
 */
public class Utils {

    /** Page opened by the "join referral program" dialog (CommonWebView matches it exactly). */
    public static String generate_referral_url = "https://wservices.vendor.example/referral/generateReferral.aspx";
    /** Redeem page; CommonWebView titles any URL containing it "Redeem". */
    public static String redeem_url = "https://wservices.vendor.example/referral/redeem.aspx";
    /** Version stored with an app rating; the manifest's versionName. */
    public static String appversion = "1.0";

    /** Orders products by name, ignoring case. */
    public static Comparator<ProductMaster> nameComparator = new Comparator<ProductMaster>() {
        @Override
        public int compare(ProductMaster p1, ProductMaster p2) {
            return repNull(p1.getName()).trim().compareToIgnoreCase(repNull(p2.getName()).trim());
        }
    };

    /** Orders products by their focus/near-expiry/dump type; a stable sort keeps the name order inside a type. */
    public static Comparator<ProductMaster> typeComparator = new Comparator<ProductMaster>() {
        @Override
        public int compare(ProductMaster p1, ProductMaster p2) {
            return repNull(p1.getFNDType()).compareTo(repNull(p2.getFNDType()));
        }
    };

    private static final String SQL_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** Patterns accepted when a date of unknown layout is read (server values, stored values). */
    private static final String[] DATE_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm", "dd-MM-yyyy HH:mm:ss", "dd/MM/yyyy HH:mm:ss", "dd-MM-yyyy hh:mm:ss a",
            "dd/MM/yyyy hh:mm:ss a", "MM/dd/yyyy hh:mm:ss a", "yyyy-MM-dd", "dd-MM-yyyy", "dd/MM/yyyy", "yyyyMMdd",
            "MM/yy"};

    // ------------------------------------------------------------------ null-safe text

    /** null or the text "null" becomes "", anything else is returned unchanged. */
    public static String repNull(String value) {
        if (value == null || value.equalsIgnoreCase("null")) {
            return "";
        }
        return value;
    }

    /** True for a quantity that is numerically zero, such as "0" or "0.00"; text that is not a number is not zero. */
    public static boolean isZeroQty(String qty) {
        try {
            return new BigDecimal(qty.trim()).signum() == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Same rule as repNull. */
    public static String replaceNull(String value) {
        return repNull(value);
    }

    /** Same rule as repNull. */
    public static String replaceNullOne(String value) {
        return repNull(value);
    }

    /** Trimmed text, "" for null or "null" (callers compare the result with "" and parse it). */
    public static String checkNullValueString(String value) {
        return repNull(value).trim();
    }

    /** Removes trailing white space; null gives "". */
    public static String Rtrim(String value) {
        if (value == null) {
            return "";
        }
        int end = value.length();
        while (end > 0 && Character.isWhitespace(value.charAt(end - 1))) {
            end--;
        }
        return value.substring(0, end);
    }

    /**
     * A number is shown without trailing zeros ("5.000" gives "5", "12.50" gives "12.5"), as plain
     * text that BigDecimal and Integer.parseInt read back. Other text is returned unchanged, null
     * or "null" gives "".
     */
    public static String displayValue(String value) {
        String text = repNull(value);
        BigDecimal number = toNumber(text);
        if (number == null) {
            return text;
        }
        if (number.signum() == 0) {
            return "0";
        }
        return number.stripTrailingZeros().toPlainString();
    }

    /** True for a plain e-mail address such as name@host.tld. */
    public static boolean isEmailValid(String email) {
        return email != null && Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$").matcher(email.trim()).matches();
    }

    /**
     * Splits the user_rights text into one-character flags, index 1 holding the first character
     * (order, outstanding, pdc, stock, dispatch, collection); index 0 is "", as the old screens'
     * split("") gave it.
     */
    public static String[] getRightsArr(String rights) {
        String text = repNull(rights);
        String[] arr = new String[text.length() + 1];
        arr[0] = "";
        for (int i = 0; i < text.length(); i++) {
            arr[i + 1] = String.valueOf(text.charAt(i));
        }
        return arr;
    }

    // ------------------------------------------------------------------ numbers

    /** Rounds to at most two decimals ("12.345" gives "12.35", "150.0" gives "150"); other text unchanged. */
    public static String getTwoDecimalPlaces(String value) {
        return roundValue(value, 2, false);
    }

    /** Rounds to at most three decimals; other text unchanged. */
    public static String getThreeDecimalPlaces(String value) {
        return roundValue(value, 3, false);
    }

    /** Always two decimals ("150" gives "150.00"); other text unchanged. */
    public static String strictTwoDecimalPlaces(String value) {
        return roundValue(value, 2, true);
    }

    /** Bill amounts with two decimals; other text unchanged. */
    public static String NumberFormate(String value) {
        return roundValue(value, 2, true);
    }

    /** The value rounded half-up to two decimals, as plain text ("16.09"). */
    public static String getTwoDecimalPlacesBigDecimal(BigDecimal value) {
        if (value == null) {
            return "0.00";
        }
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Two decimals with thousands separators: mode 0 groups the Indian way ("12,34,567.00"),
     * mode 1 in threes ("1,234,567.00"). Text that is not a number is returned unchanged.
     */
    public static String getIndianCurrencyFormat(String value, int mode) {
        String text = repNull(value);
        BigDecimal number = toNumber(text);
        if (number == null) {
            return text;
        }
        String plain = number.setScale(2, RoundingMode.HALF_UP).toPlainString();
        boolean negative = plain.startsWith("-");
        if (negative) {
            plain = plain.substring(1);
        }
        int dot = plain.indexOf('.');
        String intPart = plain.substring(0, dot);
        String decimals = plain.substring(dot);
        StringBuilder grouped = new StringBuilder();
        if (mode == 0 && intPart.length() > 3) {
            String rest = intPart.substring(0, intPart.length() - 3);
            grouped.append(intPart.substring(intPart.length() - 3));
            while (rest.length() > 2) {
                grouped.insert(0, rest.substring(rest.length() - 2) + ",");
                rest = rest.substring(0, rest.length() - 2);
            }
            grouped.insert(0, rest + ",");
        } else {
            String rest = intPart;
            while (rest.length() > 3) {
                grouped.insert(0, "," + rest.substring(rest.length() - 3));
                rest = rest.substring(0, rest.length() - 3);
            }
            grouped.insert(0, rest);
        }
        return (negative ? "-" : "") + grouped + decimals;
    }

    /**
     * Splits a quantity in pieces into whole boxes and loose pieces, "box|pieces": qty 25 with
     * ConvertBy 10 gives "2|5". Without a usable ConvertBy everything is loose: "0|qty".
     */
    public static String getBoxAndQty(String qty, String convertBy) {
        BigDecimal pieces = toNumber(repNull(qty));
        if (pieces == null) {
            pieces = BigDecimal.ZERO;
        }
        BigDecimal conversion = toNumber(repNull(convertBy));
        if (conversion == null || conversion.signum() <= 0) {
            return "0|" + plain(pieces);
        }
        BigDecimal boxes = pieces.divideToIntegralValue(conversion);
        BigDecimal loose = pieces.subtract(boxes.multiply(conversion));
        return plain(boxes) + "|" + plain(loose);
    }

    /** Boxes converted to pieces: boxes × ConvertBy ("2" with ConvertBy "10" gives "20"). */
    public static String getQty(String boxes, String convertBy) {
        BigDecimal box = toNumber(repNull(boxes));
        if (box == null) {
            box = BigDecimal.ZERO;
        }
        BigDecimal conversion = toNumber(repNull(convertBy));
        if (conversion == null || conversion.signum() <= 0) {
            return plain(box);
        }
        return plain(box.multiply(conversion));
    }

    /**
     * Scheme free quantity for a "deal + free" item: every full deal quantity ordered earns the
     * free quantity (qty 25, deal 10, free 1 gives "2"). An empty or unreadable qty gives "".
     */
    public static String getFreeQty(String qty, String deal, String free) {
        BigDecimal ordered = toNumber(repNull(qty));
        if (ordered == null) {
            return "";
        }
        BigDecimal dealQty = toNumber(repNull(deal));
        BigDecimal freeQty = toNumber(repNull(free));
        if (dealQty == null || freeQty == null || dealQty.signum() <= 0) {
            return "0";
        }
        return plain(ordered.divideToIntegralValue(dealQty).multiply(freeQty));
    }

    /**
     * Cart total: rate / ConvertBy × qty for a line with a ConvertBy (not "", "0" or "0.0"),
     * rate × qty otherwise. Lines whose rate or qty is not a number are left out.
     */
    public static String calculateTotalAmount(ArrayList<ProductList> products) {
        BigDecimal total = BigDecimal.ZERO;
        if (products != null) {
            for (ProductList product : products) {
                BigDecimal rate = toNumber(repNull(product.getRate()));
                BigDecimal qty = toNumber(repNull(product.getQty()));
                if (rate == null || qty == null) {
                    continue;
                }
                BigDecimal conversion = toNumber(repNull(product.getConvertBy()));
                if (conversion != null && conversion.signum() != 0) {
                    total = total.add(rate.multiply(qty).divide(conversion, 10, RoundingMode.HALF_UP));
                } else {
                    total = total.add(rate.multiply(qty));
                }
            }
        }
        return plain(total);
    }

    // ------------------------------------------------------------------ current dates

    /** Today as dd/MM/yyyy. */
    public static String CurrentDate() {
        return format(new Date(), "dd/MM/yyyy");
    }

    /** Now as hh:mm a. */
    public static String CurrentTime() {
        return format(new Date(), "hh:mm a");
    }

    /** Today as dd-MM-yyyy, the createddate of an order line. */
    public static String CurrentDateNew() {
        return format(new Date(), "dd-MM-yyyy");
    }

    /** Today as MM/dd/yyyy. */
    public static String getCurrentDate() {
        return format(new Date(), "MM/dd/yyyy");
    }

    /** Today as dd-MM-yyyy (order and dispatch list filters). */
    public static String getCurrentDateddMMyyyy() {
        return format(new Date(), "dd-MM-yyyy");
    }

    /** Yesterday as dd-MM-yyyy. */
    public static String getPreviousDate() throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(sdf.parse(getCurrentDateddMMyyyy()));
        calendar.add(Calendar.DATE, -1);
        return sdf.format(calendar.getTime());
    }

    /** Now as yyyy-MM-dd HH:mm:ss. */
    public static String getCurrenttime() {
        return format(new Date(), SQL_DATE_TIME);
    }

    /** Now as yyyy-MM-dd HH:mm:ss. */
    public static String getCurrentDateAndTimeSql() {
        return format(new Date(), SQL_DATE_TIME);
    }

    /** Today as yyyy-MM-dd. */
    public static String getCurrentDateAndTimeSql1() {
        return format(new Date(), "yyyy-MM-dd");
    }

    /** Yesterday as dd/MM/yyyy. */
    public static String getYesterdayDate() {
        return format(addToToday(-1), "dd/MM/yyyy");
    }

    /** Yesterday as yyyy-MM-dd. */
    public static String getYesterdayDate1() {
        return format(addToToday(-1), "yyyy-MM-dd");
    }

    /** Monday of this week and today, both dd/MM/yyyy, joined by "|". */
    public static String getThisWeekDate() {
        Calendar calendar = Calendar.getInstance();
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            calendar.add(Calendar.DATE, -1);
        }
        return format(calendar.getTime(), "dd/MM/yyyy") + "|" + CurrentDate();
    }

    /** Tomorrow's day column of tbl_PartyMaster: "Mon" ... "Sun". */
    public static String getTomarrow() {
        return format(addToToday(1), "EEE");
    }

    /** The day column ("Mon" ... "Sun") of a dd/MM/yyyy date; "" when it cannot be read. */
    public static String getTodayDay(String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            return format(sdf.parse(date), "EEE");
        } catch (Exception e) {
            return "";
        }
    }

    /** Date and time for printed receipts: dd/MM/yyyy hh:mm a. */
    public static String printDateTime() {
        return format(new Date(), "dd/MM/yyyy hh:mm a");
    }

    // ------------------------------------------------------------------ date conversions

    /** A sync time for "Last Sync on ...": dd MMM yyyy hh:mm a; unreadable text is returned as it is. */
    public static String convertDateFormate(String date) {
        return reformat(date, "dd MMM yyyy hh:mm a");
    }

    /** The tag sync time as dd/MM/yyyy hh:mm a; unreadable text is returned as it is. */
    public static String convertDateFormatDD(String date) {
        return reformat(date, "dd/MM/yyyy hh:mm a");
    }

    /** A stored sync time as dd/MM/yyyy hh:mm a; unreadable text is returned as it is. */
    public static String convertDF2(String date) {
        return reformat(date, "dd/MM/yyyy hh:mm a");
    }

    /** A bill date from the server as dd-MM-yyyy, the layout the dispatch filters compare. */
    public static String convertDF(String date) {
        return reformat(date, "dd-MM-yyyy");
    }

    /** yyyy-MM-dd (or another readable layout) as dd/MM/yyyy. */
    public static String convertDF1(String date) {
        return reformat(date, "dd/MM/yyyy");
    }

    /** dd/MM/yyyy as yyyy-MM-dd for SQLite comparisons. */
    public static String convertDateSqliteFrmt(String date) {
        return reformat(date, "yyyy-MM-dd");
    }

    /** Any readable date and time as yyyy-MM-dd HH:mm:ss. */
    public static String convertDateTimeSqliteFrmt(String date) {
        return reformat(date, SQL_DATE_TIME);
    }

    /** A payment date as dd MMM yyyy. */
    public static String dateFormatddMMMyyyy(String date) {
        return reformat(date, "dd MMM yyyy");
    }

    /** The date part of a notification time, dd/MM/yyyy. */
    public static String convertDT(String date) {
        return reformat(date, "dd/MM/yyyy");
    }

    /** "Today", "Yesterday" or the dd/MM/yyyy date itself. */
    public static String dayCalculator(String date) {
        String text = repNull(date);
        if (text.equals(CurrentDate())) {
            return "Today";
        }
        if (text.equals(getYesterdayDate())) {
            return "Yesterday";
        }
        return text;
    }

    /** HH:mm:ss as hh:mm a; unreadable text is returned as it is. */
    public static String convertTime(String time) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            return format(sdf.parse(time), "hh:mm a");
        } catch (Exception e) {
            return repNull(time);
        }
    }

    /** A product expiry as MM/yy; "" when there is none or it cannot be read. */
    public static String convertToNewFormate(String date) {
        String text = repNull(date).trim();
        Date parsed = parseDate(text);
        if (parsed == null) {
            return "";
        }
        return format(parsed, "MM/yy");
    }

    /** A bill line's expiry as MM/yy; unreadable text is returned as it is. */
    public static String convertToNewFormate1(String date) {
        return reformat(date, "MM/yy");
    }

    /** A dispatch line's expiry as MM/yy; unreadable text is returned as it is. */
    public static String convertDateFormateToNewFormate(String date) {
        return reformat(date, "MM/yy");
    }

    /** A bill preview line's expiry as dd-MM-yyyy; unreadable text is returned as it is. */
    public static String NewFormateDMY(String date) {
        return reformat(date, "dd-MM-yyyy");
    }

    /** The date moved back one minute, kept in its own layout; unreadable text is returned as it is. */
    public static String minusOneMinute(String date) {
        return shift(date, Calendar.MINUTE, -1);
    }

    /** The date plus a number of days, kept in the date's own layout (a bill due date). */
    public static String addDay(String date, String days) {
        try {
            return shift(date, Calendar.DATE, Integer.parseInt(repNull(days).trim()));
        } catch (NumberFormatException e) {
            return repNull(date);
        }
    }

    /** The order date plus the due days of its sales memo, kept in the date's own layout. */
    public static String addDays(String date, String days) {
        return addDay(date, days);
    }

    /** Days left from today until the date (negative once it has passed); 0 when unreadable. */
    public static long noOfDays(String date) {
        Date parsed = parseDate(repNull(date).trim());
        if (parsed == null) {
            return 0;
        }
        return daysBetween(new Date(), parsed);
    }

    /** Days from the date until today (a bill's age); 0 when unreadable. */
    public static int getDifferenceBetweenTwoDates(String date) {
        Date parsed = parseDate(repNull(date).trim());
        if (parsed == null) {
            return 0;
        }
        return (int) daysBetween(parsed, new Date());
    }

    /** Days between the date and today as "N Days"; "" when unreadable. */
    public static String dyasBtweenTwoDates(String date) {
        Date parsed = parseDate(repNull(date).trim());
        if (parsed == null) {
            return "";
        }
        return Math.abs(daysBetween(parsed, new Date())) + " Days";
    }

    /** A dd/MM/yyyy sync date against today: "2" before today, "1" today, "3" after, "0" unreadable. */
    public static String CompareTwoDates(String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            Date syncDate = sdf.parse(date);
            Date today = sdf.parse(CurrentDate());
            if (syncDate.before(today)) {
                return "2";
            } else if (syncDate.after(today)) {
                return "3";
            }
            return "1";
        } catch (Exception e) {
            return "0";
        }
    }

    /** Time from the first date-time to the second as "N min ago", "N hrs ago" or "N days ago"; "" when unreadable. */
    public static String diffreceTwoDateTime(String from, String to) {
        Date start = parseDate(repNull(from).trim());
        Date end = parseDate(repNull(to).trim());
        if (start == null || end == null) {
            return "";
        }
        long minutes = Math.max(0, (end.getTime() - start.getTime()) / 60000L);
        if (minutes < 1) {
            return "Just now";
        } else if (minutes < 60) {
            return minutes + " min ago";
        } else if (minutes < 24 * 60) {
            return (minutes / 60) + " hrs ago";
        }
        return (minutes / (24 * 60)) + " days ago";
    }

    // ------------------------------------------------------------------ network

    /** True when a network connection is up. */
    public static boolean haveInternet(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** True when a connection is up and, where the system reports it, offers internet access. */
    public static boolean isOnlineINET(Context context) {
        if (!haveInternet(context)) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
            return capabilities == null || capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } catch (Exception e) {
            return true;
        }
    }

    /** False only for a connection known to be slow (2G-class mobile data) or no connection at all. */
    public static boolean isStableConnection(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return false;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return false;
            default:
                return true;
        }
    }

    /** Prefix for the "more data to download" toast naming the connection, e.g. "WIFI: "; "" without one. */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        return info.getTypeName() + ": ";
    }

    /** Name of the current connection ("WIFI", "MOBILE"), "no" without one. */
    public static String getNetworkTypeConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null) {
            return "no";
        }
        return info.getTypeName();
    }

    // ------------------------------------------------------------------ device and user

    /** The device id sent as IEMI: Settings.Secure.ANDROID_ID, "" when the device has none. */
    public static String getIMEI(Context context) {
        return getIMEI(context, false);
    }

    /** As getIMEI(Context); every caller passes false and the flag changes nothing. */
    public static String getIMEI(Context context, boolean ignored) {
        try {
            return repNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return "";
        }
    }

    /** The salesman's row id (CustomerID) of the chosen company. */
    public static String getUserId(Context context) {
        return userMasterValue(context, "CustomerID");
    }

    /** The salesman code (scode) of the chosen company. */
    public static String getSalesmanCode(Context context) {
        return userMasterValue(context, "scode");
    }

    /** The salesman's referral code of the chosen company, "" when none. */
    public static String getreferralCode(Context context) {
        return userMasterValue(context, "ReferralCode");
    }

    /**
     * The order number itself when no line of the chosen company uses it yet, else the next
     * free number after it.
     */
    public static String checkDuplicateOrder(Context context, String orderNo) {
        DataBase db = new DataBase(context);
        try {
            db.open();
            SQLiteStatement statement = db.compileStatment("SELECT count(*) FROM tbl_OrderMain WHERE CompID = ? AND mOrderNo = ?");
            long number = Long.parseLong(repNull(orderNo).trim());
            while (true) {
                statement.clearBindings();
                statement.bindString(1, MargApp.getPreferences("COMP_ID", ""));
                statement.bindString(2, String.valueOf(number));
                if (statement.simpleQueryForLong() == 0) {
                    break;
                }
                number++;
            }
            statement.close();
            return String.valueOf(number);
        } catch (Exception e) {
            e.printStackTrace();
            return orderNo;
        } finally {
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Starts the old background sync service that downloads the remaining data. */
    public static void runService(Context context) {
        context.startService(new Intent(context, eOrderServiceRunner.class));
    }

    /** True when every permission is granted. */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Writes the JSON to "<fileName>_<queryFor>.ini" in the app's external files folder. */
    public static void saveIniFile(JSONObject obj, Activity activity, String fileName, String queryFor) {
        FileOutputStream out = null;
        try {
            File dir = activity.getExternalFilesDir(null);
            if (dir == null) {
                dir = activity.getFilesDir();
            }
            File file = new File(dir, fileName + "_" + queryFor + ".ini");
            out = new FileOutputStream(file);
            out.write(obj.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // ------------------------------------------------------------------ dialogs and messages

    public static void messageError(Context context, String title, String message) {
        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE).setTitleText(title).setContentText(message).show();
    }

    public static void messageSucess(Context context, String title, String message) {
        new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE).setTitleText(title).setContentText(message).show();
    }

    public static void messageInfo(Context context, String title, String message) {
        new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE).setTitleText(title).setContentText(message).show();
    }

    /** A message with an OK button. */
    public static void customDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /** Warns that the ordered quantity is more than the stock. */
    public static void alertME(double qtyOrdered, double stockAvailable, Context context) {
        customDialog(context, "Ordered quantity " + displayValue(String.valueOf(qtyOrdered))
                + " is more than the available stock " + displayValue(String.valueOf(stockAvailable)) + " !");
    }

    /** Help dialog of a screen. */
    public static void LoadDialog(Context context, Activity activity) {
        LoadDialog(context, activity, "");
    }

    /** Help dialog of a screen; screen is "login", "transaction" or "" for the others. */
    public static void LoadDialog(Context context, Activity activity, String screen) {
        if (activity != null && activity.isFinishing()) {
            return;
        }
        String message;
        if ("login".equalsIgnoreCase(screen)) {
            message = "Enter the Company ID, User ID and Password given by your distributor, then tap Login.";
        } else if ("transaction".equalsIgnoreCase(screen)) {
            message = "Shows the bills and other transactions of the company. Tap the sync icon to download new ones.";
        } else {
            message = "Tap the sync icon to download the latest data. Contact your distributor for login or data problems.";
        }
        new AlertDialog.Builder(context)
                .setTitle("Help")
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static void showToastCenter(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** Makes the view fade in and out until its animation is cleared. */
    public static void blink(View view) {
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(animation);
    }

    // ------------------------------------------------------------------ views and keyboard

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /** As showKeyboard, posted so the field is laid out and focused first (needed from Android 8). */
    public static void showKeyboardOreo(final Activity activity, final EditText editText) {
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(activity, editText);
            }
        }, 200);
    }

    /** Raises the keyboard before a list row's field takes focus. */
    public static void showKeyboardInAdapter(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /** Scrolls to the bottom once the newly shown views are laid out. */
    public static void calltoScroll(final ScrollView scrollView) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /** Sizes a ListView inside a ScrollView to show all its rows. */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /** Bold text for the selected tab, normal for the others. */
    public static void setCustomFontAndStyle(TabLayout tabLayout, int selected, Context context) {
        ViewGroup tabs = (ViewGroup) tabLayout.getChildAt(0);
        for (int j = 0; j < tabs.getChildCount(); j++) {
            ViewGroup tab = (ViewGroup) tabs.getChildAt(j);
            for (int i = 0; i < tab.getChildCount(); i++) {
                View child = tab.getChildAt(i);
                if (child instanceof TextView) {
                    TextView text = (TextView) child;
                    text.setTypeface(Typeface.create(text.getTypeface(), j == selected ? Typeface.BOLD : Typeface.NORMAL));
                }
            }
        }
    }

    // ------------------------------------------------------------------ response cipher

    /** Base64 AES/ECB/PKCS5Padding cipher text to UTF-8 text; the AES key is SHA-256(key)[0..16). */
    public static String doDecrypt(String cipherText, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key));
            byte[] plain = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("Response could not be decrypted", e);
        }
    }

    /** The text encrypted as doDecrypt reads it, with ServiceRequests.marg_key, Base64 without line breaks. */
    public static String doEncrypt1(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(ServiceRequests.marg_key));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("Payload could not be encrypted", e);
        }
    }

    /** Base64 of gzip bytes to the UTF-8 text they hold. */
    public static String decompress(String base64Gzip) {
        try {
            InputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(base64Gzip, Base64.DEFAULT)));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("Response could not be decompressed", e);
        }
    }

    // ------------------------------------------------------------------ private helpers

    private static SecretKeySpec aesKey(String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /** One column of the chosen company's tbl_UserMaster row (the last row when several match). */
    private static String userMasterValue(Context context, String column) {
        DataBase db = new DataBase(context);
        try {
            db.open();
            SQLiteStatement statement = db.compileStatment("SELECT " + column + " FROM tbl_UserMaster WHERE CompanyID = ? ORDER BY rowid DESC LIMIT 1");
            try {
                statement.bindString(1, MargApp.getPreferences("COMP_ID", ""));
                String value = statement.simpleQueryForString();
                return repNull(value);
            } finally {
                statement.close();
            }
        } catch (Exception e) {
            return "";
        } finally {
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static BigDecimal toNumber(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (Exception e) {
            return null;
        }
    }

    private static String plain(BigDecimal value) {
        if (value.signum() == 0) {
            return "0";
        }
        return value.stripTrailingZeros().toPlainString();
    }

    private static String roundValue(String value, int places, boolean fixed) {
        String text = repNull(value);
        BigDecimal number = toNumber(text);
        if (number == null) {
            return text;
        }
        BigDecimal rounded = number.setScale(places, RoundingMode.HALF_UP);
        return fixed ? rounded.toPlainString() : plain(rounded);
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    private static Date addToToday(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    /** The first of DATE_PATTERNS that reads the whole text, or null. */
    private static String patternOf(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        for (String pattern : DATE_PATTERNS) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
            sdf.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = sdf.parse(text, position);
            if (date != null && position.getIndex() == text.length()) {
                return pattern;
            }
        }
        return null;
    }

    private static Date parseDate(String text) {
        String pattern = patternOf(text);
        if (pattern == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
        sdf.setLenient(false);
        return sdf.parse(text, new ParsePosition(0));
    }

    private static String reformat(String date, String outPattern) {
        String text = repNull(date).trim();
        Date parsed = parseDate(text);
        if (parsed == null) {
            return repNull(date);
        }
        return format(parsed, outPattern);
    }

    private static String shift(String date, int field, int amount) {
        String text = repNull(date).trim();
        String pattern = patternOf(text);
        if (pattern == null) {
            return repNull(date);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parseDate(text));
        calendar.add(field, amount);
        return format(calendar.getTime(), pattern);
    }

    /** Whole calendar days from the first date to the second, a clock change included. */
    public static long daysBetween(Date from, Date to) {
        return Math.round((startOfDay(to) - startOfDay(from)) / 86400000.0);
    }

    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
