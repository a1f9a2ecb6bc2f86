/*
 * Builds a sales order for one party, from searching products to saving, uploading and printing
 * it. Five tabs share one search box: product, company, category, push sale and favorite, each
 * backed by a fragment in a ViewPager. The cart lives in tbl_Cart in the local database. The save
 * button reloads the cart into arAddedProduct and opens a summary dialog with totals and delivery
 * charges. Submitting runs SaveData, which writes tbl_OrderMain rows and, when online, sends them
 * through serviceModelData; the reply arrives in update(). update() then offers printing and
 * clears the cart. Party and search state is held in public static fields, so it outlives a single
 * activity instance.
 */
package com.aldalia.Order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.tabs.TabLayout;
import com.aldalia.MargApp;
import com.aldalia.OrderFragment.CategoryFragment;
import com.aldalia.OrderFragment.CompanyFragment;
import com.aldalia.OrderFragment.FavoriteItemFragment;
import com.aldalia.OrderFragment.OrderPagerAdapter;
import com.aldalia.OrderFragment.ProductFragment;
import com.aldalia.OrderFragment.PushSaleItemFragment;
import com.aldalia.RXChanges.Models.ServiceModel;
import com.aldalia.RXChanges.Views.BaseActivityRX;
import com.aldalia.activity.R;
import com.aldalia.custom_font.MyButton;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.datasets.FailedItemModel;
import com.aldalia.datasets.ProductList;
import com.aldalia.datasets.ProductMaster;
import com.aldalia.models.ItemList;
import com.aldalia.models.OrderData;
import com.aldalia.models.OrderItemsList;
import com.aldalia.models.OrderRequestModel;
import com.aldalia.models.ResponseUploadOrder;
import com.aldalia.printproject.BluetoothPrinterActivity;
import com.aldalia.utility.GPSTracker;
import com.aldalia.utility.Utils;

import io.fabric.sdk.android.Fabric;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Observable;

/**
 * Handles clicks for the back area and the save button. Its observable service model delivers
 * server replies to update(Observable, Object).
 */
public class OrderViaProductActivity extends BaseActivityRX implements View.OnClickListener {

    /**
     * Account status read from preferences each time onCreate runs.
     */
    public static String AcStatus = "";
    /**
     * Each flag is true when the next empty-keyword search on its tab should reload the full list.
     * The flag is cleared after that load, so more empty-text changes do not reload again. It is
     * set back to true as soon as a keyword of two or more characters is searched. Being static,
     * the flags keep their values across activity instances.
     */
    public static boolean searchCat = true, searchPush = true, searchfav = true;
    /**
     * Holds fields 6, 7 and 8 of the semicolon-separated Misc intent extra. It is cleared and
     * refilled in onCreate.
     */
    public static ArrayList<String> MiscSplit = new ArrayList<>();
    public static boolean searchComp = true;
    public static String stockR = "";
    public static String stockType;
    /**
     * Current text of the search box. It is reset in onCreate and overwritten on every text change
     * by calltoSearch.
     */
    public static String searchKeyword = "";
    /**
     * Party identifier from the intent. It filters tbl_Cart, is matched against rid in
     * tbl_PartyMaster, and is stored as custID and partycode on every order row.
     */
    public static String pCode = "";
    public static String ORDER_NO = "";
    /**
     * Reset to 0 whenever a search is issued from any tab.
     */
    public static int offsetSearch;
    public static MyButton btnSaveRecord;
    /**
     * When non-empty, the screen re-saves an existing order. SaveData deletes that order's rows,
     * reuses the number, and does not advance the user's order counter.
     */
    public static String mOrderNo = "";
    /**
     * Filled from the Condition column of tbl_UserMaster in onStart.
     */
    public static String condition = "";
    /**
     * Party contact details from the intent, with nulls replaced by Utils.replaceNull. They are
     * copied onto every tbl_OrderMain row.
     */
    public static String partyAdd = "", partyNumber = "", numberToCall = "";
    /**
     * Filled in onStart with the last name returned from tbl_Stype for pArea.
     */
    public static String pAreaName = "";
    public static String productDiscount = "0.0";
    public static String pArea = "";
    Button btnSpeak;
    DataBase db;
    EditText edtSearchProduct, edtRemarkEntry;
    LinearLayout linearLayoutBack;
    Spinner spPriority,spDelivery;
    ProgressDialog pd;
    int minValue, mrpValue,retrievalStock;
    /**
     * Starts equal to the first delivery spinner entry and is changed by the spinner listener.
     * calltoLoadPrint reads it to decide whether the delivery charge applies.
     */
    String orDelieveryPlace ="Deliver to Store";
    /**
     * Starts equal to the first priority spinner entry. It is read when deciding whether the
     * fast-delivery charge row is shown.
     */
    String orDelPriority ="Normal Priority";
    /**
     * Server order ID of the last entry accepted in update(). It is printed as the order number
     * and stays empty when the order was saved offline.
     */
    String OIDFORPRINT = "";
    TextView tvItemCmp;
    String code = "", itemCmp = "", scode = "";
    private DialogsSaveOrder dialogsSaveOrder;
    ViewPager wrapContentHeightViewPager;
    TabLayout tabLayout;
    private Typeface mTypeface, mTypefaceBold;
    private ServiceModel serviceModelData;
    ArrayList<FailedItemModel> arProductUploadFailed = new ArrayList<>();
    GPSTracker gpsTracker;
    /**
     * Cart total computed in calltoUploadOrder and kept for calltoLoadPrint, which adds the
     * delivery charge to it.
     */
    Double totalAmount;
    /**
     * Names of cart lines whose insert threw in SaveData. Shown in the failure dialog in update().
     */
    ArrayList<String> failedItems = new ArrayList<>();
    String salesManName = "";
    String compDetails = "";
    String phoneNo = "";
    /**
     * Raw delivery and fast-delivery charge strings from preferences. delcharge is defaulted and
     * stripped of leading zeros in calltoUploadOrder.
     */
    String delcharge = "";
    String hpcharge = "";
    /**
     * Set when the cart total is below the minimum order value and the delivery charge is
     * positive. The printed receipt then adds delcharge to the estimated amount.
     */
    boolean conditionDelievery = false;
    /**
     * Request code that onActivityResult matches to read speech recognition results.
     */
    private final  int REQ_CODE_SPEECH_INPUT = 100;
    private ImageView ic_close_product_search;

    OrderPagerAdapter orderPagerAdapter;

    ArrayList<String> arDelieveryPriority;
    ArrayList<String> arDelievery;
    String selectedCat = "";
    String cName = "";
    /**
     * Snapshot of the party's cart rows taken by calltoUploadOrder. SaveData, the totals and the
     * receipt all read it, and it is cleared before the screen exits or prints.
     */
    ArrayList<ProductList> arAddedProduct;
    String productCode = "", productName = "", Rid = "", taxPercentage = "0.0", mrp = "", pAmount = "", prostock = "", rate = "";
    String lat = "", lng = "";
    ArrayList<ProductMaster> productCompanyList = new ArrayList<>();
    ArrayList<ProductMaster> productMasterSearchContainer = new ArrayList<>();

    /**
     * The five page fragments are created in onCreate before initializedAll adds them to the pager
     * adapter. calltoSearch calls straight into them by tab position.
     */
    ProductFragment productFragment = null;
    CompanyFragment companyFragment = null;
    CategoryFragment categoryFragment = null;
    PushSaleItemFragment pushSaleItemFragment =null;
    FavoriteItemFragment favoriteItemFragment =  null;
    ArrayList<String> arCategory;
    String Misc = "";
    private int spaceCount = 0;

    /**
     * Creates the lists and the service model during construction, so getModel can return a
     * non-null model before onCreate runs.
     */
    public OrderViaProductActivity() {
        arDelievery= new ArrayList<>();
        arDelieveryPriority = new ArrayList<>();
        arAddedProduct = new ArrayList<>();
        arCategory = new ArrayList<>();
        serviceModelData = new ServiceModel();
    }

    @Override
    public Observable getModel() {
        return serviceModelData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts crash reporting tagged with the stored salesman id. Any failure here is ignored
        // so the screen still opens.
        try {
            Fabric.with(this, new Crashlytics());
            Crashlytics.setUserIdentifier(MargApp.getPreferences("SALESMANID", ""));
        } catch (Exception ex){
        }
        Intent intent = getIntent();
        // All intent extras are read in one try block. If one throws, the rest are skipped and
        // keep their earlier values. For example, a missing cName throws on replaceAll, and a Misc
        // with fewer than nine fields throws on index access.
        try {
            mOrderNo = intent.getStringExtra("mOrderNo");
            pCode = intent.getStringExtra("pCode");
            stockType = intent.getStringExtra("stockType");
            // Collapses runs of spaces to a single space, so "ABC   Traders" becomes "ABC
            // Traders".
            cName = intent.getStringExtra("cName").replaceAll(" +"," ");
            pArea = intent.getStringExtra("pArea");
            code = intent.getStringExtra("code");
            itemCmp = intent.getStringExtra("itemCmp");
            scode = intent.getStringExtra("scode");
            partyAdd = Utils.replaceNull(getIntent().getStringExtra("party_add"));
            partyNumber = Utils.replaceNull(getIntent().getStringExtra("party_number"));
            numberToCall = Utils.replaceNull(getIntent().getStringExtra("number_to_call"));
            AcStatus = MargApp.getPreferences("ACStatus", "");
            searchKeyword= "";
            Misc = intent.getStringExtra("Misc");
            // Fields are counted from zero: "a;b;c;d;e;f;g;h;i" puts g, h and i into MiscSplit.
            String dataS[] =Misc.split(";");
            MiscSplit.clear();
            MiscSplit.add(dataS[6]);
            MiscSplit.add(dataS[7]);
            MiscSplit.add(dataS[8]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The layout must be set before initializedAll looks up views. The fragments must exist
        // before it, because initializedAll adds them to the adapter.
        setContentView(R.layout.enter_product_mob);
        productFragment = new ProductFragment();
        companyFragment = new CompanyFragment();
        categoryFragment = new CategoryFragment();
        pushSaleItemFragment = new PushSaleItemFragment();
        favoriteItemFragment = new FavoriteItemFragment();
        initializedAll();

        tvItemCmp.setText(cName);
        Utils.showKeyboard(this, edtSearchProduct);
        // Returning false lets the EditText still handle the touch itself, for cursor placement
        // and so on, after focus and the keyboard are forced.
        edtSearchProduct.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edtSearchProduct.setFocusableInTouchMode(true);
                Utils.showKeyboard(OrderViaProductActivity.this, edtSearchProduct);
                return false;
            }
        });
        // Clearing the text fires the TextWatcher, so this also reruns calltoSearch with an empty
        // keyword.
        ic_close_product_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (edtSearchProduct.getText().toString().length() > 0) {
                    edtSearchProduct.setText("");
                    ic_close_product_search.setVisibility(View.GONE);
                }
                edtSearchProduct.setFocusableInTouchMode(true);
                Utils.showKeyboard(OrderViaProductActivity.this, edtSearchProduct);
                return false;
            }
        });
        // Every edit re-runs the search for whichever tab is selected.
        edtSearchProduct.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                calltoSearch();
            }
        });
    }

    /**
     * Sends the search box text to the fragment of the selected tab. Positions 0 to 4 match the
     * order in which initializedAll adds tabs and fragments. Keywords shorter than two characters
     * never filter. On the product tab they show the cart items instead. On the other tabs an
     * empty keyword loads the full list once, guarded by that tab's flag, and a single character
     * does nothing.
     */
    private void calltoSearch() {
        searchKeyword = "";
        searchKeyword = edtSearchProduct.getText().toString();
        // Product tab. One character, like an empty box, falls back to the cart list. For example,
        // "p" shows cart items and "pa" searches products.
        if (tabLayout.getSelectedTabPosition() == 0) {
            edtSearchProduct.setHint("Search Product");
            offsetSearch = 0;
            if (searchKeyword.length() >= 2) {
                productFragment.loadProducts(searchKeyword);
                ic_close_product_search.setVisibility(View.VISIBLE);
            } else {
                productFragment.calltoLoadCartItems();
                ic_close_product_search.setVisibility(View.GONE);
            }
        } else if (tabLayout.getSelectedTabPosition()==1) {
            edtSearchProduct.setHint("Search Company");
            offsetSearch = 0;
            if (searchKeyword.length() == 0) {
                if (searchComp) {
                    companyFragment.loadCompanies(searchKeyword);
                    searchComp = false;
                    ic_close_product_search.setVisibility(View.GONE);
                }
            } else if (searchKeyword.length() >= 2) {
                searchComp = true;
                companyFragment.loadCompanies(searchKeyword);
                ic_close_product_search.setVisibility(View.VISIBLE);
            }

        }
        else if (tabLayout.getSelectedTabPosition()==2) {
            edtSearchProduct.setHint("Search Category");
            offsetSearch = 0;
            if (searchKeyword.length() == 0) {
                if (searchCat) {
                    categoryFragment.loadCategories(searchKeyword);
                    searchCat = false;
                    ic_close_product_search.setVisibility(View.GONE);
                }
            } else if (searchKeyword.length() >= 2) {
                searchCat = true;
                categoryFragment.loadCategories(searchKeyword);
                ic_close_product_search.setVisibility(View.VISIBLE);
            }

        }
        else if (tabLayout.getSelectedTabPosition()==3) {
            edtSearchProduct.setHint("Search Product");
            offsetSearch = 0;
            if (searchKeyword.length() == 0) {
                if (searchPush) {
                    pushSaleItemFragment.loadData(searchKeyword);
                    searchPush = false;
                    ic_close_product_search.setVisibility(View.GONE);
                }
            } else if (searchKeyword.length() >= 2) {
                searchPush = true;
                pushSaleItemFragment.loadData(searchKeyword);
                ic_close_product_search.setVisibility(View.VISIBLE);
            }

        }
        else if (tabLayout.getSelectedTabPosition()==4) {
            edtSearchProduct.setHint("Search Product");
            offsetSearch = 0;
            if (searchKeyword.length() == 0) {
                if (searchfav) {
                    favoriteItemFragment.loadData(searchKeyword);
                    searchfav = false;
                    ic_close_product_search.setVisibility(View.GONE);
                }
            } else if (searchKeyword.length() >= 2) {
                searchfav = true;
                favoriteItemFragment.loadData(searchKeyword);
                ic_close_product_search.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1, a successful result whose "result" extra equals the fixed string
        // below switches back to the product tab.
        if(requestCode==1){
        if (resultCode == Activity.RESULT_OK) {
            String result=data.getStringExtra("result");
            if(result.equalsIgnoreCase("012472")) {
                tabLayout.getTabAt(0).select();
            }
        }
        }
        // A speech result puts the first recognised phrase into the search box. That fires the
        // TextWatcher, so the phrase is searched straight away.
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    edtSearchProduct.setText(result.get(0));
                }
                break;
            }

        }
    }
    /**
     * Builds the screen once the layout is set. It opens the database helper, binds views and
     * fills the two spinner option lists; the lists are cleared first so a second call does not
     * duplicate entries. It then creates five tabs and five pages in matching order, so tab index
     * equals page index.
     */
    private void initializedAll() {
        db = new DataBase(getApplicationContext());

        edtSearchProduct = findViewById(R.id.editSearchProduct);
        ic_close_product_search = findViewById(R.id.ic_close_product_search);
        btnSaveRecord = findViewById(R.id.btnSaveRecord);
        btnSaveRecord.setOnClickListener(this);
        tvItemCmp = findViewById(R.id.tvItemCmp);

        linearLayoutBack = findViewById(R.id.linearLayoutBack);
        linearLayoutBack.setOnClickListener(this);
        arDelievery.clear();
        arDelievery.add("Deliver to Store");
        arDelievery.add("Pickup from Counter");

        arDelieveryPriority.clear();
        arDelieveryPriority.add("Normal Priority");
        arDelieveryPriority.add("High Priority");

        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText("Product"));
        tabLayout.addTab(tabLayout.newTab().setText("Comp"));
        tabLayout.addTab(tabLayout.newTab().setText("Cat"));
        tabLayout.addTab(tabLayout.newTab().setText("P. Sale"));
        tabLayout.addTab(tabLayout.newTab().setText("Favorite"));
        // Walks the tab strip, the TabLayout's first child, and gives every TextView inside each
        // tab view the regular font.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(typeface, Typeface.NORMAL);
                }
            }
        }
        // Styles tab 0 as selected, since the product tab is the one shown first.
        setCustomFontAndStyle(tabLayout, 0);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        orderPagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
        orderPagerAdapter.addFragment(productFragment, "Product");
        orderPagerAdapter.addFragment(companyFragment, "Company");
        orderPagerAdapter.addFragment(categoryFragment, "Category");
        orderPagerAdapter.addFragment(pushSaleItemFragment,"Push Sale");
        orderPagerAdapter.addFragment(favoriteItemFragment,"Favorite");
        wrapContentHeightViewPager = (ViewPager) findViewById(R.id.pager);
        wrapContentHeightViewPager.setAdapter(orderPagerAdapter);
        // A limit of 4 keeps all five pages alive, so calltoSearch can call any fragment and each
        // keeps its loaded list.
        wrapContentHeightViewPager.setOffscreenPageLimit(4);
        // Swiping the pager selects the matching tab, and the listener below moves the pager when
        // a tab is tapped. This keeps the two in step.
        wrapContentHeightViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Switching tabs clears the search box and hides the clear icon before showing the new
        // page, so a keyword from one tab is not applied to another.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                edtSearchProduct.setText("");
                ic_close_product_search.setVisibility(View.GONE);
                wrapContentHeightViewPager.setCurrentItem(tab.getPosition());
                setCustomFontAndStyle(tabLayout, tab.getPosition());
            }
            @Override public void onTabUnselected(TabLayout.Tab tab) {}
            @Override public void onTabReselected(TabLayout.Tab tab) {}
        });
    }

    /**
     * Gives the tab at pos mTypefaceBold and every other tab mTypeface. Both are loaded from the
     * same asset file on each call.
     */
    private void setCustomFontAndStyle(TabLayout tablayout, Integer pos) {
        mTypeface = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        mTypefaceBold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        ViewGroup vg = (ViewGroup) tablayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    if (j == pos) {
                        ((TextView) tabViewChild).setTypeface(mTypefaceBold, Typeface.NORMAL);
                    } else {
                        ((TextView) tabViewChild).setTypeface(mTypeface, Typeface.NORMAL);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == linearLayoutBack) {
            calltoloadExit();
        }
        if (v == btnSaveRecord)
            calltoUploadOrder();
    }

    /**
     * Reloads the party's cart from tbl_Cart into arAddedProduct, then opens the save dialog. The
     * dialog shows the item count and rounded total, and the delivery and fast-delivery charges
     * that apply. An empty cart only shows a toast. Submitting the dialog starts SaveData, which
     * reads arAddedProduct and the spinner and remark views set up here.
     */
    private void calltoUploadOrder() {
        edtSearchProduct.setText("");
        ic_close_product_search.setVisibility(View.GONE);
        try {
            arAddedProduct.clear();
            db.open();
            // The company id is embedded in quotes and the party code is escaped. The reads below
            // depend on this column order, using indices 0 to 20.
            String cQuery = "Select _id,compId,partyCode,partyArea,PartyAreaName,productCode,productName,rate,free,qty,tax,disc,updatedAt,stock,ConvertBy,Deal,FreeMultiUnit,ImageURL,Unit,mrp,compName,PendingStock from tbl_Cart" + " where compId='" + MargApp.getPreferences("COMP_ID", "") + "' AND partyCode=" + DatabaseUtils.sqlEscapeString(pCode);
            Cursor cursor = db.getAll(cQuery);
            if (cursor.moveToFirst()) {
                do {
                    ProductList orData = new ProductList();
                    orData.setRid(String.valueOf(cursor.getInt(0)));
                    orData.setCompId(cursor.getString(1));
                    orData.setPartyCode(cursor.getString(2));
                    orData.setpArea(cursor.getString(3));
                    orData.setpAreaName(cursor.getString(4));
                    orData.setProductCode(cursor.getString(5));
                    orData.setProductname(cursor.getString(6));
                    orData.setRate(cursor.getString(7));
                    orData.setFree(cursor.getString(8));
                    orData.setQty(cursor.getString(9));
                    orData.setTaxPercentage(cursor.getString(10));
                    orData.setPro_discount(cursor.getString(11));
                    orData.setUpdatedAt(cursor.getString(12));
                    orData.setStock(cursor.getString(13));
                    orData.setConvertBy(cursor.getString(14));
                    orData.setDeal(cursor.getString(15));
                    orData.setFreeDisplay(cursor.getString(16));
                    orData.setImageURL(cursor.getString(17));
                    orData.setUnit(cursor.getString(18));
                    orData.setMRP(cursor.getString(19));
                    orData.setCompName(cursor.getString(20));
                    arAddedProduct.add(orData);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the database even when the query or a column read
            // throws. A cart read that fails halfway leaves only the rows already added.
            db.close();
        }
        if (arAddedProduct.size() > 0) {
            Utils.hideKeyboard(this);
            dialogsSaveOrder = new DialogsSaveOrder(this);
            // The no-title feature is requested before show(). The full-width layout is set after
            // show(), once the window exists.
            dialogsSaveOrder.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogsSaveOrder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogsSaveOrder.show();
            dialogsSaveOrder.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            TextView txt_total_items = dialogsSaveOrder.findViewById(R.id.txt_total_items);
            TextView txt_order_total = dialogsSaveOrder.findViewById(R.id.txt_order_total);
            TextView txt_total_txt = dialogsSaveOrder.findViewById(R.id.txt_total_txt);
            TextView txt_lesser_min_order_val = dialogsSaveOrder.findViewById(R.id.txt_lesser_min_order_val);
            TextView txt_delieveryCost = dialogsSaveOrder.findViewById(R.id.txt_delieveryCost);
            LinearLayout ll_submit_order = dialogsSaveOrder.findViewById(R.id.ll_submit_order);
            LinearLayout llDeliveryCost = dialogsSaveOrder.findViewById(R.id.llDeliveryCost);
            spPriority = dialogsSaveOrder.findViewById(R.id.spPriority);
            spDelivery = dialogsSaveOrder.findViewById(R.id.spDelivery);
            LinearLayout llMO = dialogsSaveOrder.findViewById(R.id.llMO);
            LinearLayout llFD = dialogsSaveOrder.findViewById(R.id.llFD);
            TextView tvFastDelievery = dialogsSaveOrder.findViewById(R.id.tvFastDelievery);
            TextView tvMinOrder = dialogsSaveOrder.findViewById(R.id.tvMinOrder);
            edtRemarkEntry = (EditText) dialogsSaveOrder.findViewById(R.id.edtRemarkEntry);
            // An empty delivery charge becomes "50". The regex then strips leading zeros but keeps
            // a lone zero: "0050" becomes "50" and "000" becomes "0". A non-numeric value parses
            // to 0, which switches the delivery charge off.
            delcharge = MargApp.getPreferences("DelCharge", "");
            hpcharge = MargApp.getPreferences("HpCharge", "");
            if (delcharge.equalsIgnoreCase(""))
                delcharge = "50";
            delcharge = delcharge.replaceFirst("^0+(?!$)", "");
            int intDC = 0;
            try {
                intDC = Integer.valueOf(delcharge);
            } catch (Exception e) {
                intDC = 0;
            }
            int intHC = 0;
            try {
                // An empty or non-numeric fast-delivery charge parses to 0, which keeps the
                // high-priority charge row hidden.
                intHC = Integer.valueOf(hpcharge);
            } catch (Exception e) {
                intHC = 0;
                e.printStackTrace();
            }
            // Reads the licence of the current company; with several rows, the last one wins. An
            // empty licence selects one minimum-order preference and a non-empty licence selects
            // the other.
            String liCenceVal = "";
            try {
                db.open();
                Cursor crsr = db.getSingle("SELECT Licence FROM tbl_UserMaster WHERE CompanyID='" + MargApp.getPreferences("COMP_ID", "") + "'");
                if (crsr.moveToFirst()) {
                    do {
                        liCenceVal = crsr.getString(0);

                    } while (crsr.moveToNext());
                }
                crsr.close();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String minOrderValueForPrint;
            if (liCenceVal.equalsIgnoreCase("")) {
                minOrderValueForPrint = MargApp.getPreferences("MinValNonMargUser", "");
            } else {
                minOrderValueForPrint = MargApp.getPreferences("MiniValMargUser", "");
            }
            Double minVal = 0.0;
            Double totalAmount = 0.0;
            // If the minimum cannot be parsed, both values fall back to 0.0, so any cart meets the
            // minimum.
            try {
                minVal = Double.valueOf(minOrderValueForPrint);
                totalAmount = Double.valueOf("0.00");
            } catch (Exception e) {
                minVal = 0.0;
                totalAmount = 0.0;
            }
            // When ConvertBy is set, the rate is treated as a price per pack of ConvertBy units.
            // For example, rate 120, ConvertBy 12 and qty 30 gives 120/12*30 = 300. Otherwise the
            // line is rate times qty: rate 25 and qty 4 gives 100. A non-numeric rate or qty
            // throws here.
            for (int i = 0; i < arAddedProduct.size(); i++) {
                if (!arAddedProduct.get(i).getConvertBy().equalsIgnoreCase("") && !arAddedProduct.get(i).getConvertBy().equalsIgnoreCase(null) && !arAddedProduct.get(i).getConvertBy().equalsIgnoreCase("0") && !arAddedProduct.get(i).getConvertBy().equalsIgnoreCase("0.0")) {
                    Double amt = 0.0;
                    amt = (Double.valueOf(arAddedProduct.get(i).getRate()) / Double.valueOf(arAddedProduct.get(i).getConvertBy()));
                    totalAmount = totalAmount + (Double.valueOf(amt) * Double.valueOf(arAddedProduct.get(i).getQty()));
                } else
                    totalAmount = totalAmount + (Double.valueOf(arAddedProduct.get(i).getRate()) * Double.valueOf(arAddedProduct.get(i).getQty()));
            }
            // Keeps the total in the field so the receipt can use it after this method returns.
            this.totalAmount = Double.valueOf(totalAmount);
            String itemCount = "", calcAmt = "", message = "";
            // No delivery condition applies when the total reaches the minimum or the delivery
            // charge is 0 or less. With minVal 500, total 300 and intDC 50, the else branch runs:
            // conditionDelievery becomes true and the message names the minimum and the charge.
            // With intDC 0 it stays false.
            if (totalAmount >= minVal || intDC <= 0) {
                conditionDelievery = false;
                // Rounds to two places with banker's rounding: 12.345 becomes 12.34 and 12.355
                // becomes 12.36.
                BigDecimal bigDecimal = BigDecimal.valueOf(totalAmount);
                bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_EVEN);
                calcAmt = bigDecimal.toPlainString();
                calcAmt = Utils.displayValue(calcAmt);
                itemCount = String.valueOf(arAddedProduct.size());
                message = "Amt - " + calcAmt + "\nNo of Item - " + itemCount;
            } else {
                conditionDelievery = true;
                BigDecimal bigDecimal = BigDecimal.valueOf(totalAmount);
                bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_EVEN);
                calcAmt = bigDecimal.toPlainString();
                calcAmt = Utils.displayValue(calcAmt);
                itemCount = String.valueOf(arAddedProduct.size());
                message = "Min Order Value is " + MargApp.getRupeesSymbol() + Utils.displayValue(String.valueOf(minVal)) + " So Additional Delievery cost of " + MargApp.getPreferences("amountFormat", "") + " " + Utils.displayValue(delcharge + " is applicable");
                txt_delieveryCost.setText(MargApp.getRupeesSymbol() + Utils.displayValue(String.valueOf(intDC)));
            }
            // Records only whether the total is below the minimum, whatever the delivery charge.
            // It is a separate local so the spinner listeners can capture it.
            boolean finalValChek;
            if (totalAmount < minVal) {
                finalValChek = true;
            } else
                finalValChek = false;
            // With the decimal preference set, the total is always shown with two decimals;
            // otherwise Utils.displayValue formats it.
            if (MargApp.getPreferences("ShowDecimal", "").equalsIgnoreCase("YES")) {
                txt_order_total.setText(MargApp.getRupeesSymbol() + Utils.strictTwoDecimalPlaces(String.valueOf(calcAmt)));
            } else {
                txt_order_total.setText(MargApp.getRupeesSymbol() + Utils.displayValue(String.valueOf(calcAmt)));
            }
            // The adapters are backed by the lists filled in initializedAll. Their first entries
            // match the defaults of orDelieveryPlace and orDelPriority.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, arDelievery);
            spDelivery.setAdapter(dataAdapter);
            ArrayAdapter<String> dataAdapterPriority = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, arDelieveryPriority);
            spPriority.setAdapter(dataAdapterPriority);
            txt_total_items.setText(Utils.displayValue(itemCount));
            txt_total_txt.setText(Utils.displayValue(message));
            tvFastDelievery.setText(hpcharge);
            tvMinOrder.setText(delcharge);
            // The charge shown for high priority. Below the minimum it includes both charges:
            // intDC 50 plus intHC 30 gives 80. Otherwise it is the fast-delivery charge alone, 30.
            Double finalDelCharge;
            if (totalAmount < minVal) {
                finalDelCharge =(double) (intDC + intHC);
                txt_lesser_min_order_val.setVisibility(View.VISIBLE);
                txt_lesser_min_order_val.setText("Minimum order value is " + Utils.displayValue(String.valueOf(minVal)) + ". So additional delivery cost of " + Utils.displayValue(delcharge) + " is applicable.");
            } else {
                finalDelCharge =(double) intHC;
                txt_lesser_min_order_val.setVisibility(View.GONE);
            }
            // Submitting closes the summary and sets the offline flag: "1" without internet, "0"
            // with it. It then shows a non-cancellable progress dialog and starts SaveData. The
            // progress dialog is dismissed by onPostExecute on offline or failed saves, or by
            // update() once the server replies.
            ll_submit_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogsSaveOrder.dismiss();
                    String offlinestatus = null ;
                    if(Utils.haveInternet(getApplication())==false) {
                        offlinestatus = "1" ;
                    }
                    if(Utils.haveInternet(getApplication())==true) {
                        offlinestatus = "0" ;
                    }
                    pd = ProgressDialog.show(OrderViaProductActivity.this, "", "Please wait..", true, false);
                    pd.setCancelable(false);
                    pd.setCanceledOnTouchOutside(false);
                    new SaveData().execute(offlinestatus);
                }
            });
            // Copies the parsed charges into locals so the anonymous spinner listeners can capture
            // them.
            int finalIntDC = intDC;
            int finalIntHC = intHC;
            // Records the delivery mode and recomputes which charge rows are visible. Pickup hides
            // all of them. Otherwise the minimum-order row shows when intDC > 0 and the total is
            // below the minimum. The fast-delivery row shows for High Priority with intHC > 0 and
            // replaces the displayed charge with finalDelCharge: 80 below the minimum, 30 above
            // it, using 50 and 30.
            spDelivery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (spDelivery.getSelectedItem().equals("Deliver to Store")) {
                        orDelieveryPlace ="Deliever to Store";
                    } else {
                        orDelieveryPlace ="Pickup from Counter";
                    }
                    if (orDelieveryPlace.equalsIgnoreCase("Pickup from Counter")) {
                        llDeliveryCost.setVisibility(View.GONE);
                        txt_lesser_min_order_val.setVisibility(View.GONE);
                    } else {
                        if (finalIntDC > 0 && finalValChek) {
                            llDeliveryCost.setVisibility(View.VISIBLE);
                            txt_lesser_min_order_val.setVisibility(View.VISIBLE);
                            llMO.setVisibility(View.VISIBLE);
                            txt_delieveryCost.setText(MargApp.getRupeesSymbol() + Utils.displayValue(String.valueOf(finalIntDC)));
                        } else {
                            llDeliveryCost.setVisibility(View.GONE);
                            llMO.setVisibility(View.GONE);
                            txt_lesser_min_order_val.setVisibility(View.GONE);
                        }
                        if (orDelPriority.equalsIgnoreCase("High Priority") && finalIntHC > 0) {
                            llDeliveryCost.setVisibility(View.VISIBLE);
                            txt_lesser_min_order_val.setVisibility(View.VISIBLE);
                            llFD.setVisibility(View.VISIBLE);
                            txt_delieveryCost.setText(MargApp.getRupeesSymbol() + Utils.displayValue(String.valueOf(finalDelCharge)));
                        } else {
                            llFD.setVisibility(View.GONE);
                        }
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // Records the priority, then applies the same visibility rules as the delivery
            // listener. A change to either spinner therefore leaves the rows consistent with both
            // choices.
            spPriority.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    if (spPriority.getSelectedItem().equals("High Priority")) {
                        orDelPriority ="High Priority";
                    } else {
                        orDelPriority ="Normal Priority";
                    }
                    if (orDelieveryPlace.equalsIgnoreCase("Pickup from Counter")) {
                        llDeliveryCost.setVisibility(View.GONE);
                        txt_lesser_min_order_val.setVisibility(View.GONE);
                    } else {
                        if (finalIntDC > 0 && finalValChek) {
                            llDeliveryCost.setVisibility(View.VISIBLE);
                            txt_lesser_min_order_val.setVisibility(View.VISIBLE);
                            llMO.setVisibility(View.VISIBLE);
                            txt_delieveryCost.setText(MargApp.getRupeesSymbol() + Utils.displayValue(String.valueOf(finalIntDC)));
                        } else {
                            llDeliveryCost.setVisibility(View.GONE);
                            txt_lesser_min_order_val.setVisibility(View.GONE);
                            llMO.setVisibility(View.GONE);
                        }
                        if (orDelPriority.equalsIgnoreCase("High Priority") && finalIntHC > 0) {
                            llDeliveryCost.setVisibility(View.VISIBLE);
                            txt_lesser_min_order_val.setVisibility(View.VISIBLE);
                            llFD.setVisibility(View.VISIBLE);
                            txt_delieveryCost.setText(MargApp.getRupeesSymbol() + Utils.displayValue(String.valueOf(finalDelCharge)));
                        } else {
                            llFD.setVisibility(View.GONE);
                        }
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            // Sets the starting visibility from the current field values, which keep the last
            // choices made during this activity. In this pass the high-priority charge shown is
            // intDC + intHC.
            if (orDelieveryPlace.equalsIgnoreCase("Pickup from Counter")) {
                llDeliveryCost.setVisibility(View.GONE);
                txt_lesser_min_order_val.setVisibility(View.GONE);
            } else {
                if (intDC > 0 && finalValChek) {
                    llDeliveryCost.setVisibility(View.VISIBLE);
                    txt_lesser_min_order_val.setVisibility(View.VISIBLE);
                    llMO.setVisibility(View.VISIBLE);
                    txt_delieveryCost.setText(MargApp.getRupeesSymbol() + Utils.displayValue(String.valueOf(intDC)));
                } else {
                    llDeliveryCost.setVisibility(View.GONE);
                    txt_lesser_min_order_val.setVisibility(View.GONE);
                    llMO.setVisibility(View.GONE);
                }
                if (orDelPriority.equalsIgnoreCase("High Priority") && intHC > 0) {
                    llDeliveryCost.setVisibility(View.VISIBLE);
                    txt_lesser_min_order_val.setVisibility(View.VISIBLE);
                    llFD.setVisibility(View.VISIBLE);
                    txt_delieveryCost.setText(MargApp.getRupeesSymbol() + Utils.displayValue(String.valueOf(intDC + intHC)));
                } else {
                    llFD.setVisibility(View.GONE);
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Item in Cart !", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * From the product tab, tells the user the cart is kept if it has rows, clears the in-memory
     * list, resets the shared amount and closes the screen. From any other tab, back only returns
     * to the product tab.
     */
    private void calltoloadExit() {
        Utils.hideKeyboard(this);
        if (tabLayout.getSelectedTabPosition() == 0) {
            int dbCount = getDbCount();
            if (dbCount > 0) {
                Toast.makeText(getApplicationContext(), "Your Item is safe into Cart", Toast.LENGTH_SHORT).show();
            }
            arAddedProduct.clear();
            PartySelectionForNewOrderActivity.proAmount = "0";
            finish();
        } else tabLayout.getTabAt(0).select();
    }

    @Override
    protected void onStart() {
        super.onStart();
        productMasterSearchContainer.clear();
        gpsTracker = new GPSTracker(OrderViaProductActivity.this);
        edtSearchProduct.setText("");
        ic_close_product_search.setVisibility(View.GONE);
        try {
            db.open();
            String cQuery = "SELECT company_name,Branch,Licence,Address1,Address2,Address3,Phone,Mobile,Email,Contact,SName,Condition FROM tbl_UserMaster WHERE CompanyID='" + MargApp.getPreferences("COMP_ID", "") + "'";
            Cursor c = db.getAll(cQuery);
            if (c.moveToFirst()) {
                do {
                    try {
                        // Column indices follow the SELECT list: 4 and 5 are the second and third
                        // address lines, 6 the phone, 10 the salesman name and 11 the condition
                        // flag.
                        compDetails = c.getString(4) + ", " + c.getString(5);
                        phoneNo = c.getString(6);
                        salesManName = c.getString(10);
                        condition = c.getString(11);
                    } catch (Exception e) {
                    }
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Opened outside the try, so an open failure propagates. The finally below closes the
        // helper after the area-name query.
        db.open();
        try {
            String cQuery = "SELECT name FROM tbl_Stype where scode=" + DatabaseUtils.sqlEscapeString(pArea) + " AND CompID='" + MargApp.getPreferences("COMP_ID", "") + "'  ORDER BY name COLLATE NOCASE ASC";
            Cursor c = db.getAll(cQuery);
            if (c.moveToFirst()) {
                do {
                    pAreaName = c.getString(0);
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
        } finally {
            db.close();
        }
        // Rights are taken from the last row of tbl_UserMaster, split by Utils.getRightsArr, and
        // element 4 is read. An array shorter than five entries throws and is caught below.
        try {
            db.open();
            String cQuery = "SELECT Type,user_rights FROM tbl_UserMaster";
            Cursor c = db.getAll(cQuery);
            String userRights = "";
            if (c.moveToFirst()) {
                do {
                    userRights = c.getString(1);
                } while (c.moveToNext());
            }
            if (!userRights.equalsIgnoreCase("")) {
                String userList[];
                userList = Utils.getRightsArr(userRights);
                String userRight = userList[4];
            }
            c.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Empties the party's cart after an order is saved and always closes the screen. If some lines
     * failed to insert, their escaped product codes are joined with commas, such as 'P1','P2', and
     * passed with the party to deleteAllOnMultiple. Otherwise every tbl_Cart row for the party is
     * deleted.
     */
    private void calltoDeleteCartItems() {
        try {
            db.open();
            ArrayList<String> productLists=new ArrayList<>();
            productLists.clear();
            if (arProductUploadFailed.size() > 0) {
                    String newString = "";
                    for (int i = 0; i < arProductUploadFailed.size(); i++) {
                        if (i != 0)
                            newString = newString.concat(",");
                        newString= newString.concat(DatabaseUtils.sqlEscapeString(arProductUploadFailed.get(i).getId()));
                    }
                    db.deleteAllOnMultiple("tbl_Cart", "partyCode", DatabaseUtils.sqlEscapeString(pCode),"v", false, "productCode", newString);
            } else {
                db.deleteMultiple("tbl_Cart", "partyCode", DatabaseUtils.sqlEscapeString(pCode), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        finish();
    }

    /**
     * Reverse-geocodes one result into "line city state country-postal". An empty result list or a
     * geocoder failure returns "". A null part such as the locality is appended as "null". Called
     * from SaveData's background thread, because getFromLocation blocks.
     */
    public String getAddress(Double latitude, Double longitude) {
        String address = "";
        try {

            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(this, Locale.getDefault());
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            address = addresses.get(0).getAddressLine(0);
            String city = addresses.get(0).getLocality();
            String state = addresses.get(0).getAdminArea();
            String country = addresses.get(0).getCountryName();
            String postalCode = addresses.get(0).getPostalCode();
            String knownName = addresses.get(0).getFeatureName();
            address = address + " " + city + " " + state + " " + country + "-" + postalCode;
        } catch (Exception e) {
        }
        return address;
    }

    /**
     * Builds a 32-column text receipt from arAddedProduct and passes it to the Bluetooth printer
     * screen. It then clears the cart list, resets the shared amount and deletes the cart rows;
     * calltoDeleteCartItems itself also finishes the activity. The column header depends on the
     * Condition preference, where "Y" or "O" adds a free column, and on whether rate printing is
     * enabled.
     */
    private void calltoLoadPrint() {
        Intent startPrinting = new Intent(OrderViaProductActivity.this, BluetoothPrinterActivity.class);
        String itemLines;
        if (MargApp.getPreferences("Condition", "").equalsIgnoreCase("Y") || MargApp.getPreferences("Condition", "").equalsIgnoreCase("O")) {
            if (MargApp.getPreferences("RatePrinting", "").equals("YES")) {
                itemLines = "ITEM    QTY+FREE   RATE    AMT\n";
            } else {
                itemLines = "ITEM    QTY+FREE        AMT\n";
            }
        } else {
            if (MargApp.getPreferences("RatePrinting", "").equals("YES")) {
                itemLines = "ITEM    QTY     RATE    AMT\n";
            } else {
                itemLines = "ITEM    QTY         AMT\n";
            }
        }
        // separator between the column header and the item lines
        itemLines = itemLines + "--------------------------------\n";
        // Quantities and free units are summed as doubles, so integer quantities print as "5.0". A
        // non-numeric qty or free throws here.
        Double totalItem = 0.0;
        Double totalFreeItem = 0.0;
        for (int i = 0; i < arAddedProduct.size(); i++) {
            totalItem = totalItem + Double.valueOf(String.valueOf(arAddedProduct.get(i).getQty()));
            totalFreeItem = totalFreeItem + Double.valueOf(String.valueOf(arAddedProduct.get(i).getFree()));
            String productName = arAddedProduct.get(i).getProductname();
            String rate = "";
            String qty = "";
            String amt = "";
            // Pack items print their quantity as box:units. Utils.getBoxAndQty returns
            // "box|units", split on the pipe. The amount is rate/ConvertBy times qty with two
            // decimals: rate 120, ConvertBy 12 and qty 30 gives "300.00".
            if (!arAddedProduct.get(i).getConvertBy().equalsIgnoreCase("") && !arAddedProduct.get(i).getConvertBy().equalsIgnoreCase(null) && !arAddedProduct.get(i).getConvertBy().equalsIgnoreCase("0") && !arAddedProduct.get(i).getConvertBy().equalsIgnoreCase("0.0")) {
                String convertedQty[] = Utils.getBoxAndQty(arAddedProduct.get(i).getQty(), arAddedProduct.get(i).getConvertBy()).split("\\|");
                qty = Utils.displayValue(Utils.displayValue(convertedQty[0]) + ":" + Utils.displayValue(convertedQty[1]));
                rate = arAddedProduct.get(i).getRate();
                Double amount = 0.0;
                amount = (Double.valueOf(arAddedProduct.get(i).getRate()) / Double.valueOf(arAddedProduct.get(i).getConvertBy()));
                amt = String.format("%1.2f", (Double.valueOf((Double.valueOf(amount) * Double.valueOf(arAddedProduct.get(i).getQty())))));
                amt = amt + "\n";
            } else {
                qty = arAddedProduct.get(i).getQty();
                rate = arAddedProduct.get(i).getRate();
                Double amount = Double.parseDouble(arAddedProduct.get(i).getRate()) * Double.parseDouble(arAddedProduct.get(i).getQty());
                amt = String.format("%1.2f", amount);
                amt = amt + "\n";
            }
            // The name gets a long run of trailing spaces and is then cut to 30 characters when it
            // is 32 or longer, so short names fill a 30-character column.
            productName = productName + "                                                   ";
            // Right-aligns the amount to 8 characters, counting its trailing newline: "12.50\n"
            // (6) gets two leading spaces. The rate is padded to 8 and the qty to 3, so "5"
            // becomes "  5". Longer values are left as they are.
            int Noofspace = 8 - amt.length();
            String temp = amt;
            for (int j = 0; j < Noofspace; j++) {
                temp = " " + temp;
            }
            amt = temp;
            Noofspace = 8 - rate.length();
            temp = rate;
            for (int k = 0; k < Noofspace; k++) {
                temp = " " + temp;
            }
            rate = temp;
            Noofspace = 3 - qty.length();
            temp = qty;
            for (int j = 0; j < Noofspace; j++) {
                temp = " " + temp;
            }
            qty = temp;
            String free = "" + arAddedProduct.get(i).getFree();
            try {
                if (productName.length() >= 32) {
                    productName = productName.substring(0, 30);
                }
            } catch (Exception e) {
            }
            // Serials 1 to 9 are followed by ". " and 10 onward by ".", so "9. " and "10." both
            // take three characters.
            int sno = i + 1;
            if (sno <= 9) {
                // Unless Condition is "N" or empty, free units are appended as qty+free when free
                // is non-empty and not "0". Otherwise only qty is printed.
                if (!MargApp.getPreferences("Condition", "").equalsIgnoreCase("N") && !MargApp.getPreferences("Condition", "").equalsIgnoreCase("")) {
                    if (MargApp.getPreferences("RatePrinting", "").equals("YES")) {
                        if (!TextUtils.isEmpty(free) && !free.equalsIgnoreCase("0")) {
                            itemLines = itemLines + String.valueOf(sno) + ". " + productName.concat("") + "     " + qty + "+" + Utils.displayValue(free) + " " + rate + "   " + amt;
                        } else {
                            itemLines = itemLines + String.valueOf(sno) + ". " + productName.concat("") + "     " + qty + " " + rate + "   " + amt;
                        }
                    } else {
                        if (!TextUtils.isEmpty(free) && !free.equalsIgnoreCase("0")) {
                            itemLines = itemLines + String.valueOf(sno) + ". " + productName.concat("") + "     " + qty + "+" + Utils.displayValue(free) + "        " + amt;
                        } else {
                            itemLines = itemLines + String.valueOf(sno) + ". " + productName.concat("") + "     " + qty + "        " + amt;
                        }
                    }
                } else {
                    if (MargApp.getPreferences("RatePrinting", "").equals("YES")) {
                        itemLines = itemLines + String.valueOf(sno) + ". " + productName.concat("") + "     " + qty + "  " + rate + "   " + amt;
                    } else {
                        itemLines = itemLines + String.valueOf(sno) + ". " + productName.concat("") + "     " + qty + "         " + amt;
                    }
                }
            } else {
                if (!MargApp.getPreferences("Condition", "").equalsIgnoreCase("N") && !MargApp.getPreferences("Condition", "").equalsIgnoreCase("")) {
                    if (MargApp.getPreferences("RatePrinting", "").equals("YES")) {
                        if (!TextUtils.isEmpty(free) && !free.equalsIgnoreCase("0")) {
                            itemLines = itemLines + String.valueOf(sno) + "." + productName.concat("") + "     " + qty + "+" + Utils.displayValue(free) + " " + rate + "   " + amt;
                        } else {
                            itemLines = itemLines + String.valueOf(sno) + "." + productName.concat("") + "     " + qty + " " + rate + "   " + amt;
                        }
                    } else {
                        if (!TextUtils.isEmpty(free) && !free.equalsIgnoreCase("0")) {
                            itemLines = itemLines + String.valueOf(sno) + "." + productName.concat("") + "     " + qty + "+" + Utils.displayValue(free) + "        " + amt;
                        } else {
                            itemLines = itemLines + String.valueOf(sno) + "." + productName.concat("") + "     " + qty + "        " + amt;
                        }
                    }
                } else {
                    if (MargApp.getPreferences("RatePrinting", "").equals("YES")) {
                        itemLines = itemLines + String.valueOf(sno) + "." + productName.concat("") + "     " + qty + "  " + rate + "   " + amt;
                    } else {
                        itemLines = itemLines + String.valueOf(sno) + "." + productName.concat("") + "     " + qty + "         " + amt;
                    }
                }
            }
        }
        // Under the same Condition rule the total includes free units: 10.0 ordered plus 2.0 free
        // prints "12.0".
        String itemQty = "";
        if (!MargApp.getPreferences("Condition", "").equalsIgnoreCase("N") && !MargApp.getPreferences("Condition", "").equalsIgnoreCase("")) {
            itemQty = "Total Item Qty   : " + String.valueOf(totalItem + totalFreeItem) + "\n";
        } else {
            itemQty = "Total Item Qty   : " + totalItem + "\n";
        }
        String finalItems = "";
        // When the order fell below the minimum with a delivery charge and is not a pickup, the
        // receipt adds remark, mode and priority lines plus a delivery charge line. The estimate
        // becomes total plus delcharge: 300 + 50 = 350.
        if (conditionDelievery == true && !orDelieveryPlace.equalsIgnoreCase("Pickup from Counter")) {
            Double dlelCharge = 0.0;
            Double totalPayableAmt = 0.0;
            dlelCharge = Double.valueOf(delcharge);
            totalPayableAmt = totalAmount + dlelCharge;
            finalItems = "      " + MargApp.getPreferences("COMP_NAME", "") + "\n      " + compDetails + "\n      Tel:" + phoneNo + "\n--------------------------------" + "\nORDER N0 : " + OIDFORPRINT + "\nFROM     : " + cName + "\nDATE     : " + Utils.printDateTime() + "\nRemark   : " + edtRemarkEntry.getText().toString() + "\nMode     : " + spDelivery.getSelectedItem().toString() + "" + "\nPriority : " + spPriority.getSelectedItem().toString() + "\n--------------------------------" + "\n" + itemLines + "" + "--------------------------------\nTotal Item Count : " + String.valueOf(arAddedProduct.size()) + "\n" + itemQty + "Delivery Charge  : " + delcharge + "\n";
            if (MargApp.getPreferences("ShowDecimal", "").equalsIgnoreCase("YES"))
                finalItems = finalItems + "ESTD. Amount     : " + MargApp.getRupeesSymbol().trim() + Utils.strictTwoDecimalPlaces(String.valueOf(totalPayableAmt)) + "\n";
            else
                finalItems = finalItems + "ESTD. Amount     : " + MargApp.getRupeesSymbol().trim() + Utils.getTwoDecimalPlaces(String.valueOf(totalPayableAmt)) + "\n";
            finalItems = finalItems + "-------------------------------\nSALESMAN : " + salesManName + "\nAcme Softworks : eOrder App \n       Have a nice day ! \n                        \n *******************************                        \n                         \n                         \n ";
        } else {
            finalItems = "      " + MargApp.getPreferences("COMP_NAME", "") + "\n      " + compDetails + "\n      Tel:" + phoneNo + "\n------------------------------" + "\nORDER N0 : " + OIDFORPRINT + "\nFROM : " + cName + "\nDATE : " + Utils.printDateTime() + "\n--------------------------------" + "\n" + itemLines + "" + "--------------------------------\nTotal Item Count : " + String.valueOf(arAddedProduct.size()) + "\n" + itemQty;
            if (MargApp.getPreferences("ShowDecimal", "").equalsIgnoreCase("YES"))
                finalItems = finalItems + "ESTD. Amount     : " + MargApp.getRupeesSymbol().trim() + Utils.strictTwoDecimalPlaces(String.valueOf(totalAmount)) + "\n";
            else
                finalItems = finalItems + "ESTD. Amount     : " + MargApp.getRupeesSymbol().trim() + Utils.getTwoDecimalPlaces(String.valueOf(totalAmount)) + "\n";
            finalItems = finalItems + "--------------------------------\nSALESMAN : " + salesManName + "\nAcme Softworks : eOrder App\n       Have a nice day !\n *******************************                        \n                         \n                         \n ";
        }
        // The printer screen receives a header, the full receipt text and the source screen name.
        startPrinting.putExtra("headerText", "Printing Order");
        startPrinting.putExtra("PrintMsg", finalItems);
        startPrinting.putExtra("fromScreen", "Order");
        startActivity(startPrinting);
        // Starting the print does not wait for it. The cart is cleared right after startActivity.
        arAddedProduct.clear();
        PartySelectionForNewOrderActivity.proAmount = "0";
        calltoDeleteCartItems();
        finish();
    }

    @Override
    public void onBackPressed() {
        calltoloadExit();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void calculateCartAmount() {
        Utils.calculateTotalAmount(arAddedProduct);
    }

    /**
     * Closes and then reopens the helper so the count runs on a fresh connection. It counts the
     * party's tbl_Cart rows for the current company. A null count leaves 0, any exception returns
     * 0, and the helper is closed in finally.
     */
    private int getDbCount() {
        try {
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.open();
        }
        Cursor cursor = null;
        int icount = 0;
        try {
            cursor = db.getAll("SELECT count(*) from " + "tbl_Cart" + " where compId='" + MargApp.getPreferences("COMP_ID", "") + "' AND partyCode = " + DatabaseUtils.sqlEscapeString(pCode));
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        if (cursor.getString(0) != null)
                            icount = cursor.getInt(0);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            return icount;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return icount;

    }

    /**
     * Turns the flat line list into one OrderData per distinct order number, collected through a
     * HashSet, so their order is not fixed. Header fields are overwritten from each matching line,
     * so the last line's values remain; SaveData gives every line the same header values. Every
     * item goes with rate 0.0. Each header is sent as a user-type-1, non-bill order from "eOrder".
     * A non-numeric id throws NumberFormatException into SaveData's catch, which marks the save
     * offline.
     */
    private void placeOrderService(ArrayList<OrderItemsList> orderItems) {
        HashSet<String> orderNumbers = new HashSet<>();
        for (OrderItemsList orderItem : orderItems){
            orderNumbers.add(orderItem.getmOrderNo());
        }
        ArrayList<OrderData> orderDataArrayList = new ArrayList<>();
        for (String orderNo: orderNumbers) {
            OrderData orderData = new OrderData();
            ArrayList<ItemList> itemListArrayList = new ArrayList<>();
            for (OrderItemsList orderItem : orderItems){
                if (orderItem.getmOrderNo().equals(orderNo)){
                    ItemList itemList = new ItemList();
                    itemList.setCode(orderItem.getProductcode());
                    itemList.setFfree(Float.parseFloat(orderItem.getFree()));
                    itemList.setFqty(Float.parseFloat(orderItem.getQty()));
                    itemList.setFrate(Float.parseFloat( "0.0"));
                    itemListArrayList.add(itemList);

                    orderData.setiCustomerID(Integer.parseInt(orderItem.getCustID()));
                    orderData.setiCompanyID(Integer.parseInt(orderItem.getCpmID()));
                    orderData.setiOrderNo(Integer.parseInt(orderItem.getmOrderNo()));
                    orderData.setiSalemanid(Integer.parseInt(orderItem.getsID()));
                    orderData.setType(orderItem.getType());
                    orderData.setLat(orderItem.getLat());
                    orderData.setLng(orderItem.getLng());
                    orderData.setAddress(orderItem.getAddress());
                    orderData.setGpsID(Integer.parseInt(orderItem.getGpsId()));
                    orderData.setiUserType(1);
                    orderData.setiRef_id(0);
                    orderData.setOrderFrom("eOrder");
                    // Apostrophes in the remark become backticks, so "it's" is sent as "it`s".
                    orderData.setOrderRemarks(orderItem.getOrderRemark().replaceAll("'","`"));
                    // The priority text is sent as paymode and the delivery mode as transport.
                    orderData.setPaymode(orderItem.getDelPriority());
                    orderData.setiIsOrderorBill(0);
                    orderData.setTransport(orderItem.getDeliveryMode());
                    orderData.setOthers("");
                }
            }
            orderData.setItemList(itemListArrayList);
            orderDataArrayList.add(orderData);
        }

        OrderRequestModel orderRequestModel = new OrderRequestModel();
        orderRequestModel.setData(orderDataArrayList);
        // Sends the batch under the "InsertOrderService" request name. The reply comes back
        // through update().
        serviceModelData.doModelRequest(orderRequestModel, "InsertOrderService");
    }

    @Override
    public void update(Observable observable, Object o) {
        String message = "Order Saved Offline. Go to order list and upload pending orders once you are online.\n Reason : Sever denied the order!";
        String title = "Offline Saved";
        int result = 2;
        if (o != null && o.getClass() == ResponseUploadOrder.class) {
            ResponseUploadOrder responseUploadOrder = (ResponseUploadOrder) o;
            if (responseUploadOrder.getStatus().equalsIgnoreCase("0")){
                message = "";
                title = "";
                result = 0;
                db.open();
                try {
                    for (int i = 0; i < responseUploadOrder.getData().size(); i++){
                        // A "0" entry counts as accepted only when its message is "Success" and it
                        // has no error list. Otherwise it is titled "Order Saved" and skipped. For
                        // an accepted entry, the server order ID goes into OIDFORPRINT for the
                        // receipt, and the matching tbl_OrderMain rows get SERVERID and status
                        // "1".
                        if (responseUploadOrder.getData().get(i).getStatus().equalsIgnoreCase("0")){
                            message = "Record Inserted Successfully";
                            try {
                                if (!responseUploadOrder.getData().get(i).getMessage().equalsIgnoreCase("Success") || responseUploadOrder.getData().get(i).getErrorList() != null) {
                                    title = "Order Saved";
                                    continue;
                                }
                                result = 0;
                                ContentValues contentValues = new ContentValues();
                                this.OIDFORPRINT = Utils.repNull(String.valueOf(responseUploadOrder.getData().get(i).getOrderID()));
                                contentValues.put("SERVERID", Utils.repNull(String.valueOf(responseUploadOrder.getData().get(i).getOrderID())));
                                contentValues.put("status", "1");
                                this.db.update("tbl_OrderMain", contentValues, "mOrderNo", "'" + Utils.repNull(String.valueOf(responseUploadOrder.getData().get(i).getMOrderNo())) + "'", "sd", true);
                                message = "Record Inserted Successfully";
                                result = 0;
                                title = "Order Saved";
                            } catch (Exception e) {
                                title = "Order Saved";
                                e.printStackTrace();
                                break;
                            }
                        } else {
                            // Status "1" sets result 1. Status "2" with a message other than
                            // "Failure" is checked for two known messages that show their own
                            // dialog and set result 3; any other message is toasted and treated as
                            // offline. All other statuses are treated as offline.
                            if (responseUploadOrder.getData().get(i).getStatus().equalsIgnoreCase("1")) {
                                result = 1;
                            } else if (responseUploadOrder.getData().get(i).getStatus().equalsIgnoreCase("2") && !responseUploadOrder.getData().get(i).getMessage().equalsIgnoreCase("Failure")) {
                                if (responseUploadOrder.getData().get(i).getMessage().equalsIgnoreCase("User Already Deleted")) {
                                    try {
                                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
                                        sweetAlertDialog.setTitleText("User Deleted");
                                        sweetAlertDialog.setContentText("User has been deleted.Please contact your Admin.Your order can't be submitted.Its saved locally in Order List");
                                        sweetAlertDialog.setConfirmText("OK");
                                        sweetAlertDialog.setCancelable(false);
                                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                OrderViaProductActivity.this.calltoDeleteCartItems();
                                            }
                                        }).show();
                                        result = 3;
                                    } catch (Exception e) {
                                        result = 3;
                                        e.printStackTrace();
                                        break;
                                    }
                                } else if (responseUploadOrder.getData().get(i).getMessage().equalsIgnoreCase("IMEI Blank")) {
                                    try {
                                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
                                        sweetAlertDialog.setTitleText("Failure");
                                        sweetAlertDialog.setContentText("Order validity has been expired, Please contact your distributor. Your order can't be submitted.Its saved locally in Order List");
                                        sweetAlertDialog.setConfirmText("OK");
                                        sweetAlertDialog.setCancelable(false);
                                        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                OrderViaProductActivity.this.calltoDeleteCartItems();
                                            }
                                        }).show();
                                        result = 3;
                                    } catch (Exception e) {
                                        result = 3;
                                        e.printStackTrace();
                                        break;
                                    }
                                } else {
                                    try {
                                        message = "Order Saved Offline. Go to order list and upload pending orders once you are online.\n Reason : Sever denied the order!";
                                        title = "Offline Saved";
                                        result = 2;
                                        if (responseUploadOrder.getData().get(i).getMessage() != null) {
                                            Toast.makeText(this, responseUploadOrder.getData().get(i).getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                        break;
                                    }
                                }
                            }else {
                                message = "Order Saved Offline. Go to order list and upload pending orders once you are online.\n Reason : Sever denied the order!";
                                title = "Offline Saved";
                                result = 2;
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The helper opened before the loop is closed whatever happened in it.
                    DataBase dataBase = this.db;
                    if (dataBase != null) {
                        dataBase.close();
                    }
                }
            } else {
                message = "";
                title = "";
                result = 0;
            }
        }
        // Results 0 and 2 get the print-or-OK prompt. Results 1 and 2 also get a plain message
        // dialog whose OK deletes the cart, so result 2 shows both. Result 3 skips both, because
        // its dialog is already showing.
        try {
            if (result == 0 || result == 2)
                calltoCheckPrinter1(title, message);
            if (result != 3) {
                if (result != 0) {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
                    sweetAlertDialog.setTitleText(title);
                    sweetAlertDialog.setContentText(message);
                    sweetAlertDialog.setConfirmText("OK");
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            OrderViaProductActivity.this.calltoDeleteCartItems();
                        }
                    }).show();
                }
                // If any line failed to insert, dialogs list the failed product names. Confirming
                // the second one deletes the cart.
                if (arProductUploadFailed.size() > 0) {
                    new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Failed in Order")
                            .setContentText(failedItems.toString())
                            .show();

                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
                    sweetAlertDialog.setTitleText("Failed in Order");
                    sweetAlertDialog.setContentText(failedItems.toString());
                    sweetAlertDialog.setConfirmText("OK");
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            OrderViaProductActivity.this.calltoDeleteCartItems();
                        }
                    }).show();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The progress dialog opened on submit is always dismissed here once the reply is handled.
        // pd is dereferenced without a null check.
        if (pd.isShowing()) {
            pd.dismiss();
        }
    }

    /**
     * When the print preference is "YES", asks whether to print. Print calls calltoLoadPrint,
     * which prints, clears the cart and closes. Cancel deletes the cart, clears the list, resets
     * the shared amount and closes. Otherwise a single OK deletes the cart, which also closes the
     * screen.
     */
    private void calltoCheckPrinter1(String title,String message) {
        String printOrder = "NO";
        try {
            printOrder = MargApp.getPreferences("PrintOrder", "");
        }catch (Exception e){}

        if(printOrder.equalsIgnoreCase("YES")){
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
            sweetAlertDialog.setTitleText(title);
            sweetAlertDialog.setContentText(message);
            sweetAlertDialog.setConfirmText("OK PRINT NOW");
            sweetAlertDialog.setCancelText("CANCEL");
            sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.cancel();
                    calltoDeleteCartItems();
                    arAddedProduct.clear();
                    PartySelectionForNewOrderActivity.proAmount = "0";
                    finish();
                }
            });
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    calltoLoadPrint();
                }
            });
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.show();
        }else {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
            sweetAlertDialog.setTitleText(title);
            sweetAlertDialog.setContentText(message);
            sweetAlertDialog.setConfirmText("OK");
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    calltoDeleteCartItems();
                }
            }).show();
        }
    }

    /**
     * Background save. Each cart line goes into tbl_OrderMain under one order number, the user's
     * next order number is advanced for new orders, and the order is then posted online or an
     * offline message is prepared. It returns an empty CombineDataSet on success and null on any
     * escaped exception; onPostExecute reads only whether it is null.
     */
    private class SaveData extends AsyncTask<String, Void, CombineDataSet> {
        /**
         * Set to "Failed" only on the offline path or when the upload call throws. onPostExecute
         * then shows the outcome dialog instead of waiting for update().
         */
        String serverResponse = "";
        String message = "";
        String title = "";
        /**
         * Party code from tbl_PartyMaster for the row whose rid equals pCode. It stays null when
         * no row matches.
         */
        String party_code_order;
        @Override
        protected CombineDataSet doInBackground(String... params) {
            try {
                CombineDataSet orderData = new CombineDataSet();
                // "1" when the device was offline at submit and "0" when online. It decides
                // offline_status on each row and whether the order is uploaded.
                String offlinestatus = params[0];
                ArrayList<String> mid = new ArrayList<>();
                ArrayList<String> cpmArray = new ArrayList<>();
                ArrayList<String> custId = new ArrayList<>();
                ArrayList<String> sId = new ArrayList<>();
                ArrayList<String> orderNos = new ArrayList<>();
                ArrayList<String> sType = new ArrayList<>();
                ArrayList<String> prodCode = new ArrayList<>();
                ArrayList<String> qty = new ArrayList<>();
                ArrayList<String> free = new ArrayList<>();
                ArrayList<String> convertedby = new ArrayList<>();
                db.open();
                try {
                    String cQuery="SELECT code FROM tbl_PartyMaster WHERE  rid =" + DatabaseUtils.sqlEscapeString(pCode);
                    Cursor c = db.getAll(cQuery);
                    if (c.moveToFirst()) {
                        do {
                        party_code_order = c.getString(0);
                        } while (c.moveToNext());
                    }
                    c.close();
                } catch (Exception ex){
                    ex.printStackTrace();
                }
                String orderNo = "";
                String customerId = "";
                String cpmId = "";
                String type = "";
                String gpsId = "";
                try {
                    // Reads the next order number, company, customer id, type and GPS row id of
                    // the current company from its user row. The customer id is stored as the
                    // salesman id sID on every line.
                    String cQuery="SELECT orderNo,CompanyID,CustomerID,Type,GpsRowId,Deleted_Status FROM tbl_UserMaster WHERE  CompanyID ='" + MargApp.getPreferences("COMP_ID", "") + "'";
                    Cursor c = db.getAll(cQuery);
                    if (c.moveToFirst()) {
                        do {
                            orderNo = c.getString(0);
                            cpmId = c.getString(1);
                            customerId = c.getString(2);
                            type = c.getString(3);
                            gpsId = c.getString(4);
                        } while (c.moveToNext());

                    }
                    c.close();
                } catch (Exception ex){
                    ex.printStackTrace();
                }
                String address ="";
                // lat and lng are reset, then filled from the tracker. If parsing or geocoding
                // throws, the coordinates already read are kept and the address stays "".
                try {
                    lat = "";
                    lng = "";
                    lat = String.valueOf(gpsTracker.getLatitude());
                    lng = String.valueOf(gpsTracker.getLongitude());
                    address = getAddress(Double.parseDouble(lat), Double.parseDouble(lng));
                } catch (Exception ex){
                      ex.printStackTrace();
                }

                // Re-saving an existing order reuses its number and deletes its old rows first, so
                // the new rows replace them instead of adding to them.
                if (!mOrderNo.equalsIgnoreCase("")) {
                    orderNo = mOrderNo;
                    db.deleteMultiple("tbl_OrderMain", "mOrderNo", DatabaseUtils.sqlEscapeString(mOrderNo), true);
                }
                // The value returned by Utils.checkDuplicateOrder becomes the order number for
                // every line of this save.
                orderNo = Utils.checkDuplicateOrder(OrderViaProductActivity.this, orderNo);
                // Cleared before the loop so update() only reports lines that failed in this run.
                arProductUploadFailed.clear();
                failedItems.clear();
                ArrayList<OrderItemsList> orderItemsLists = new ArrayList<>();
                // Each cart line becomes an OrderItemsList for upload and a ContentValues row in
                // tbl_OrderMain. mOrderId is the 1-based line position, so the third line is "3".
                // A line that throws is recorded as failed and the loop moves on to the next line.
                for (int i = 0; i < arAddedProduct.size(); i++) {
                    try {
                        ContentValues cv = new ContentValues();

                        mid.add(Integer.toString(i + 1));
                        cpmArray.add(cpmId);
                        custId.add(pCode);
                        sId.add(customerId);
                        orderNos.add(orderNo);
                        sType.add(type);
                        prodCode.add(arAddedProduct.get(i).getProductCode());
                        qty.add(arAddedProduct.get(i).getQty());
                        free.add(arAddedProduct.get(i).getFree());
                        convertedby.add(arAddedProduct.get(i).getConvertBy());

                        OrderItemsList orderItemsList = new OrderItemsList();
                        orderItemsList.setmOrderId(Integer.toString(i + 1));
                        orderItemsList.setmOrderNo(orderNo);
                        orderItemsList.setCustID(pCode);
                        orderItemsList.setCpmID(cpmId);
                        orderItemsList.setType(type);
                        orderItemsList.setsID(customerId);
                        orderItemsList.setProductcode(arAddedProduct.get(i).getProductCode());
                        orderItemsList.setQty(arAddedProduct.get(i).getQty());
                        orderItemsList.setFree(arAddedProduct.get(i).getFree());
                        orderItemsList.setLat(lat);
                        orderItemsList.setLng(lng);
                        orderItemsList.setAddress(address);
                        orderItemsList.setGpsId(gpsId);
                        orderItemsList.setOrderRemark(Utils.replaceNull(edtRemarkEntry.getText().toString()));
                        orderItemsList.setDelPriority(spPriority.getSelectedItem().toString());
                        orderItemsList.setDeliveryMode(spDelivery.getSelectedItem().toString());
                        orderItemsList.setParty_order_code(party_code_order);
                        orderItemsLists.add(orderItemsList);

                        cv.put("rid", arAddedProduct.get(i).getRid());
                        cv.put("mOrderId", Integer.toString(i + 1));
                        cv.put("mOrderNo", orderNo);
                        cv.put("custID", pCode);
                        cv.put("cpmID", cpmId);
                        cv.put("sID", customerId);
                        cv.put("Type", type);
                        cv.put("partyName", cName);
                        cv.put("partycode", pCode);
                        cv.put("createddate", Utils.CurrentDateNew());
                        cv.put("productcode", arAddedProduct.get(i).getProductCode());
                        cv.put("productName", arAddedProduct.get(i).getProductname());
                        cv.put("qty", arAddedProduct.get(i).getQty());
                        cv.put("free", arAddedProduct.get(i).getFree());
                        cv.put("mrp", arAddedProduct.get(i).getMRP());
                        cv.put("partyArea", arAddedProduct.get(i).getpArea());
                        cv.put("partyAreaName", arAddedProduct.get(i).getpAreaName());
                        cv.put("compName", arAddedProduct.get(i).getCompName());
                        cv.put("stockStatus", stockType);
                        cv.put("pArea", OrderViaProductActivity.pArea);
                        cv.put("lat", lat);
                        cv.put("lng", lng);
                        cv.put("address", address);
                        cv.put("party_add", partyAdd);
                        cv.put("partyNumber", partyNumber);
                        cv.put("numberToCall", numberToCall);
                        cv.put("gpsId", gpsId);
                        cv.put("status", "0");
                        // Offline saves are flagged "1" and online saves get an empty flag.
                        if (offlinestatus.equals("1"))
                            cv.put("offline_status", "1");
                        else
                            cv.put("offline_status", "");

                        cv.put("billNo", "--");
                        cv.put("ConvertBy", arAddedProduct.get(i).getConvertBy());
                        cv.put("freeMultiUnit", arAddedProduct.get(i).getFreeDisplay());
                        cv.put("Deal", arAddedProduct.get(i).getDeal());
                        cv.put("Unit", arAddedProduct.get(i).getUnit());
                        cv.put("ImageUrl", arAddedProduct.get(i).getImageURL());
                        cv.put("stock", arAddedProduct.get(i).getStock());
                        // Uses the same amount rule as the dialog total: with ConvertBy set, qty
                        // times rate/ConvertBy. For example, qty 30, rate 120 and ConvertBy 12
                        // gives 300.0.
                        if (!arAddedProduct.get(i).getConvertBy().equalsIgnoreCase("") && !arAddedProduct.get(i).getConvertBy().equalsIgnoreCase(null) && !arAddedProduct.get(i).getConvertBy().equalsIgnoreCase("0") && !arAddedProduct.get(i).getConvertBy().equalsIgnoreCase("0.0")) {
                            Double amt;
                            amt = (Double.valueOf(arAddedProduct.get(i).getRate()) / Double.valueOf(arAddedProduct.get(i).getConvertBy()));
                            amt = (Double.valueOf(arAddedProduct.get(i).getQty()) * Double.valueOf(amt));
                            cv.put("amount", amt);
                        } else
                            cv.put("amount", Double.valueOf(arAddedProduct.get(i).getQty()) * Double.valueOf(arAddedProduct.get(i).getRate()));

                        cv.put("date", "--");
                        cv.put("vcn", "--");
                        cv.put("tax", arAddedProduct.get(i).getTaxPercentage());
                         cv.put("CompID", MargApp.getPreferences("COMP_ID", ""));
                        cv.put("delCharge", delcharge);
                        cv.put("orderRemark", Utils.replaceNull(edtRemarkEntry.getText().toString()));
                        cv.put("delPriority", spPriority.getSelectedItem().toString());
                        cv.put("deliveryMode", spDelivery.getSelectedItem().toString());
                        cv.put("rate", arAddedProduct.get(i).getRate());
                        cv.put("disc", arAddedProduct.get(i).getPro_discount());
                        cv.put("party_order_code",party_code_order);
                        db.insert("tbl_OrderMain", cv);
                    } catch (Exception e) {
                        final Exception ex = e;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                        FailedItemModel failedItemModel = new FailedItemModel();
                        failedItemModel.setId(arAddedProduct.get(i).getProductCode());
                        failedItemModel.setName(arAddedProduct.get(i).getProductname());
                        arProductUploadFailed.add(failedItemModel);
                        failedItems.add(arAddedProduct.get(i).getProductname());
                    }
                }
                try {
                    // Only a new order advances the user's counter in tbl_UserMaster: orderNo "41"
                    // is stored back as "42" for that customer id. A non-numeric number is caught
                    // and the counter stays as it was.
                    if (mOrderNo.equalsIgnoreCase("")) {
                        ContentValues cv = new ContentValues();
                        cv.put("orderNo", Integer.toString(Integer.parseInt(orderNo)+ 1));
                        db.update("tbl_UserMaster", cv, "CustomerID", "'" + customerId + "'","sd", true);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    // The helper is closed before the upload. Online saves then go to the server
                    // and wait for update(). Offline saves set the "Failed" messages that
                    // onPostExecute shows.
                    db.close();
                    try {
                        if(offlinestatus.equalsIgnoreCase("0")) {
                            placeOrderService(orderItemsLists);
                        }
                        else {
                            title = "Offline Saved";
                            serverResponse = "Failed";
                            message = "Order Saved Offline. Go to order list and upload pending orders once you are online.\n Reason : No Internet Connection";
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                        title = "Offline Saved";
                        serverResponse = "Failed";
                        message = "Order Saved Offline. Go to order list and upload pending orders once you are online.";
                        return null;
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                    return null;
                }
                // Success returns an empty data set. onPostExecute only checks whether the result
                // is null.
                return orderData;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(CombineDataSet result) {
            if (result == null || serverResponse.equalsIgnoreCase("Failed")) {
                if (pd != null && pd.isShowing())
                    pd.dismiss();
            }
            if (serverResponse.equalsIgnoreCase("Failed"))
                calltoCheckPrinter();
        }

        /**
         * Same prompt as calltoCheckPrinter1, but using this task's title and message set on the
         * offline or failed path.
         */
        private void calltoCheckPrinter() {
            String printOrder = "NO";
            try {
                printOrder = MargApp.getPreferences("PrintOrder", "");
            }catch (Exception e){}

            if(printOrder.equalsIgnoreCase("YES")){
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(OrderViaProductActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                sweetAlertDialog.setTitleText(title);
                sweetAlertDialog.setContentText(message);
                sweetAlertDialog.setConfirmText("OK PRINT NOW");
                sweetAlertDialog.setCancelText("CANCEL");
                sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                        calltoDeleteCartItems();
                        arAddedProduct.clear();
                        PartySelectionForNewOrderActivity.proAmount = "0";
                        finish();
                    }
                });
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        calltoLoadPrint();
                    }
                });
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.show();
            }else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(OrderViaProductActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                sweetAlertDialog.setTitleText(title);
                sweetAlertDialog.setContentText(message);
                sweetAlertDialog.setConfirmText("OK");
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        calltoDeleteCartItems();
                    }
                }).show();
            }
        }
    }

}
