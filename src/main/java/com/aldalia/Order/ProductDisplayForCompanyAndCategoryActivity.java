/*
 * Lists the products of one company group or category for a party and records the quantities the
 * user picks in the local cart table. When the screen is shown, LoadProducts reads every matching
 * product on the serial executor into productMastreListP and sets flag to 1. Typing in the search
 * box runs a word-based LIKE query on the UI thread into productMasterSearchP and sets flag to 2.
 * Both paths turn the stock into a whole number, look up the company name and discount tier, and
 * merge any cart quantity already saved. The adapter reports a row position through
 * saveToCartCompNCat, and flag decides which list that position indexes.
 */
package com.aldalia.Order;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.aldalia.MargApp;
import com.aldalia.activity.R;
import com.aldalia.adapter.ProductSearchCategoryAndCompanyAdapter;
import com.aldalia.custom_font.MyButton;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.datasets.ProductMaster;
import com.aldalia.utility.Utils;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

/**
 * The adapter is built with this activity, so this class receives the saveToCartCompNCat callback
 * from the list rows.
 */
public class ProductDisplayForCompanyAndCategoryActivity extends AppCompatActivity implements View.OnClickListener, CartDetailInterfaceCatNComp {
    /**
     * Assigned in initializedAll and again in onCreate. Every query path opens it before use and
     * closes it afterwards, so nothing may run against it between those calls.
     */
    DataBase db;

    LinearLayout linearLayoutBack, layoutSeachCross, llOK;
    EditText edtSearchItem;
    ProgressBar pBarSearch;
    TextView tvComName, tvItemCmp, tvCompanyName;
    RecyclerView recyclerView;
    MyButton btnOK;

    String partyNumber = "", numberToCall = "";

    /**
     * The second character of AcStatus picks the rate column (B, C or D). pCode is the party whose
     * cart rows are read and written.
     */
    String AcStatus, cName = "", itemCmp = "", pCode = "", productCode = "", productName = "";

    /**
     * scode is the group or category code whose products are listed; it is matched against gcode
     * or catcode depending on fromScreen.
     */
    String scode = "", rid = "", mOrderNo = "";
    String pArea = "", pAreaName = "";
    /**
     * When stockType is "1", the shown stock has the product's Minimum subtracted from it.
     */
    String stockType = "", proStock = "";

    String strRate = "";
    String code = "";

    String rate = "";
    String productDiscount = "";
    String taxPercentage = "";
    /**
     * 0 before any load, 1 after LoadProducts has bound the full list, 2 after a search has bound
     * the filtered list. saveToCartCompNCat reads it to pick the list an adapter position refers
     * to.
     */
    int flag = 0;
    /**
     * Scratch values, overwritten for each product row while stock is computed.
     */
    int minValue, retrievalStock;
    /**
     * Filled on the LoadProducts worker thread and bound to the adapter in onPostExecute.
     */
    ArrayList<ProductMaster> productMastreListP = new ArrayList<>();
    /**
     * Cleared and refilled on every search keystroke that reaches the query.
     */
    ArrayList<ProductMaster> productMasterSearchP = new ArrayList<>();

    String fromScreen = "";
    /**
     * Holds the [name, Type] pair returned by getCompany for the current row; it is replaced for
     * each row.
     */
    ArrayList<String> company1 = new ArrayList<>();
    /**
     * discount starts as the intent value but is overwritten with the tier discount of each
     * searched row.
     */
    String company = "", discount = "", partyAdd = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is set up and tagged with the stored salesman id before the layout is
        // inflated.
        Fabric.with(this, new Crashlytics());
        Crashlytics.setUserIdentifier(MargApp.getPreferences("SALESMANID", ""));
        setContentView(R.layout.activity_product_display_for_company_and_category);
        // The views must be bound here because the intent handling below writes to tvComName.
        initializedAll();

        Intent i = getIntent();

        // Each extra is stored as given; getStringExtra yields null for any key the caller did not
        // put.
        cName = i.getStringExtra("cName");
        itemCmp = i.getStringExtra("itemCmp");
        discount = i.getStringExtra("discount");
        pCode = i.getStringExtra("pCode");
        code = i.getStringExtra("code");
        pAreaName = i.getStringExtra("pAreaName");
        pArea = i.getStringExtra("pArea");
        scode = i.getStringExtra("scode");
        mOrderNo = i.getStringExtra("mOrderNo");
        stockType = i.getStringExtra("stockType");
        partyAdd = i.getStringExtra("party_add");
        partyNumber = i.getStringExtra("party_number");

        tvComName.setText(itemCmp);

        // Replaces the instance created in initializedAll with one built on the application
        // object.
        db = new DataBase(getApplication());
        AcStatus = MargApp.getPreferences("ACStatus", "");
        // Resets the shared first-word keyword, so the search ordering starts empty on this
        // screen.
        OrderViaProductActivity.searchKeyword = "";

        try {
            // "Category" makes both queries filter on catcode; any other value filters on gcode.
            fromScreen = i.getStringExtra("fromScreen");
        } catch (Exception e) {
            e.printStackTrace();
        }
        edtSearchItem.setFocusable(true);
        edtSearchItem.requestFocus();
        edtSearchItem.setActivated(true);
        Utils.showKeyboardOreo(this, edtSearchItem);
        // Touching a non-empty search box clears it. The empty text then reaches onTextChanged and
        // reloads the full list. Returning false lets the EditText still take focus and place the
        // cursor.
        edtSearchItem.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (edtSearchItem.getText().toString().length() > 0) {
                    edtSearchItem.setText("");
                }

                return false;
            }
        });

        edtSearchItem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Empty text reloads the full list on the serial executor, so repeated reloads
                // queue one after another instead of running together.
                if (edtSearchItem.getText().length() == 0) {
                    new LoadProducts().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, fromScreen);
                    OrderViaProductActivity.searchKeyword = "";
                } else if (edtSearchItem.getText().toString().contains("  ")) {
                    Toast.makeText(ProductDisplayForCompanyAndCategoryActivity.this, "Your are entering double blank space", Toast.LENGTH_SHORT).show();
                } else {
                    if (edtSearchItem.getText().length() > 0) {
                        try {
                            productMasterSearchP.clear();

                            String groupName1 = "";
                            String str = edtSearchItem.getText().toString();
                            // text after "/" filters by company group name
                            if (str.contains("/")) {

                                // Example: "para/abc" splits into ["para","abc"], giving
                                // groupName1 "ABC%" and a name search on "para". For "para/" the
                                // split returns only ["para"], so str1[1] throws, groupName1 stays
                                // empty and the whole text is searched.
                                String[] str1 = str.split("/");
                                String groupName = "";

                                try {
                                    groupName1 = str1[1].trim().toString().toUpperCase() + "%";
                                    groupName = str1[1].trim().toString();
                                } catch (Exception e) {
                                    groupName1 = "";
                                }

                                try {
                                    // Dashes, slashes, dots, carets, colons and commas are
                                    // stripped from the whole text first. When a group name was
                                    // found, the name part is instead taken from the text before
                                    // the slash.
                                    str = str.replaceAll("[\\-\\/\\.\\^:,]", "");
                                    if (!groupName1.equalsIgnoreCase("")) {
                                        str = str1[0].replaceAll("[\\-\\/\\.\\^:,]", "");
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            // At most three space-separated words are used. Example: "para 500
                            // tab" gives part1 "para%", str1 "% para%", part2 "% 500%" and part3
                            // "% tab%". The first word may start the name or any later word in it,
                            // while the second and third must each start a word after a space.
                            String[] parts = str.split(" ");
                            String part1 = parts[0].trim().toString() + "%";
                            // The first word is kept in the shared static field for the ORDER BY
                            // ranking below.
                            OrderViaProductActivity.searchKeyword = parts[0].trim();

                            String part2 = "", part3 = "";
                            String str1 = "% " + parts[0].trim() + "%";
                            String str2;

                            // A missing second or third word throws ArrayIndexOutOfBoundsException
                            // here, which is swallowed; the part stays empty and its clause is
                            // skipped.
                            try {
                                part2 = "% " + parts[1].trim().toString() + "%";
                            } catch (Exception e) {
                            }
                            try {
                                part3 = "% " + parts[2].trim().toString() + "%";
                            } catch (Exception e) {
                            }
                            try {
                                db.open();

                                String query = "";

                                // Defaults to p.Rate. A second AcStatus character of B, C or D
                                // selects RateB, RateC or RateD. A null or one-character AcStatus
                                // throws, and the default is kept. The chosen column lands at
                                // cursor index 20.
                                String strRate = "p.Rate";
                                try {
                                    if (AcStatus.substring(1, 2).equalsIgnoreCase("B")) {
                                        strRate = "p.RateB";
                                    } else if (AcStatus.substring(1, 2).equalsIgnoreCase("C")) {
                                        strRate = "p.RateC";
                                    } else if (AcStatus.substring(1, 2).equalsIgnoreCase("D")) {
                                        strRate = "p.RateD";
                                    }
                                } catch (Exception e) {

                                }

                                // With a group name, only products whose group row in tbl_Stype
                                // (sgcode 'ZZZZZZ', scode equal to gcode, same company) has a name
                                // starting with the uppercased text are kept. Single quotes are
                                // doubled so they stay inside the literal.
                                if (!groupName1.equalsIgnoreCase("")) {
                                    query = "SELECT p.rid,p.gcode,p.catcode,p.code,p.name,p.stock,p.remark,p.MRP,p.curbatch,p.exp,p.Rate,p.Deal,p.Free,p.PRate,p.Minimum,p.SColour,p.NRStock,p.DumpStock,p.Unit,p.ImageURL,"
                                            + strRate + ",p.TaxPercentage, p.convertBy,p.PendingStock from tbl_ProductMaster p " +
                                            " INNER JOIN tbl_Stype s on s.sgcode='ZZZZZZ' and s.scode=p.gcode and s.CompID=p.CompID and s.name like '" + groupName1.replace("'", "''") + "' " +
                                            "WHERE s.CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'";
                                } else {
                                    query = "SELECT p.rid,p.gcode,p.catcode,p.code,p.name,p.stock,p.remark,p.MRP,p.curbatch,p.exp,p.Rate,p.Deal,p.Free,p.PRate,p.Minimum,p.SColour,p.NRStock,p.DumpStock,p.Unit,p.ImageURL,"
                                            + strRate + ",p.TaxPercentage, p.convertBy,p.PendingStock from tbl_ProductMaster p "
                                            + "WHERE 1=1 " + "AND p.CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'";
                                }
                                // part1 always ends in "%", so this clause is always added.
                                if (!part1.equalsIgnoreCase("")) {
                                    str = " AND (" + "p.name LIKE '" + part1.replace("'", "''") + "'" + " OR " + "p.name LIKE '" + str1.replace("'", "''") + "'" + ")";
                                    query = query + str;

                                }
                                if (!part2.equalsIgnoreCase("")) {
                                    str2 = " AND " + " p.name " + " LIKE '" + part2.replace("'", "''") + "'";
                                    query = query + str2;

                                }
                                if (!part3.equalsIgnoreCase("")) {
                                    str2 = " AND " + " p.name " + " LIKE '" + part3.replace("'", "''") + "'";
                                    query = query + str2;

                                }
                                // The filter is limited to the group or category this screen was
                                // opened for.
                                if (fromScreen.equalsIgnoreCase("Category")) {
                                    query = query + " AND  p.catcode  = " + sqlLiteral(scode);
                                } else {
                                    query = query + " AND  p.gcode  = " + sqlLiteral(scode);
                                }

                                String keyword = OrderViaProductActivity.searchKeyword.replace("'", "''");
                                // Names whose start equals the first word, ignoring case, rank 1,
                                // and all others rank 2, with each rank sorted by name. Example
                                // with keyword "para": "Paracetamol" comes before "Calpol para".
                                Cursor cursor = db.getAll(query + " ORDER BY case  lower(substr(p.name,1,length('" + keyword + "'))) when lower('" + keyword + "') then 1 else 2 end,p.name");
                                System.out.print("query" + query);

                                if (cursor.moveToFirst()) {
                                    do {
                                        ProductMaster pm = new ProductMaster();
                                        pm.setRid(cursor.getString(0));

                                        pm.setGcode(cursor.getString(1));
                                        pm.setCatcode(cursor.getString(2));

                                        pm.setCode(cursor.getString(3));
                                        pm.setName(cursor.getString(4));

                                        // Stock is stored as decimal text, and only the part
                                        // before the dot is kept. Example with stockType "1":
                                        // stock "120.00" and Minimum "20.0" give 100, while stock
                                        // "10" and Minimum "25" give -15, which is clamped to 0.
                                        String q[] = cursor.getString(5).split("\\.");
                                        if (stockType.equalsIgnoreCase("1")) {
                                            String q1[] = String.valueOf(cursor.getString(14)).split("\\.");
                                            minValue = Integer.parseInt(q1[0]);

                                            retrievalStock = Integer.valueOf(q[0]) - minValue;
                                            if (retrievalStock < 0) {
                                                retrievalStock = 0;
                                            }
                                            pm.setStock(String.valueOf(retrievalStock));
                                        } else {
                                            pm.setStock(q[0]);
                                        }
                                        pm.setCompany(itemCmp);

                                        // getCompany returns a new list, so the clear only empties
                                        // the previous row's list.
                                        company1.clear();
                                        company1 = getCompany(cursor.getString(1));
                                        // With no matching group row, the list is empty and the
                                        // company name passed in the intent is used.
                                        company = company1.isEmpty() ? itemCmp : company1.get(0);

                                        pm.setCompany(company);

                                        // Type A, B or C takes the discount at index 0, 1 or 2 of
                                        // OrderViaProductActivity.MiscSplit; any other type leaves
                                        // it empty. A blank or "0" value is stored as "0". A
                                        // missing pair or a short MiscSplit throws and also yields
                                        // "0".
                                        try {
                                            discount = "";
                                            if (company1.get(1).equalsIgnoreCase("A")) {
                                                discount = OrderViaProductActivity.MiscSplit.get(0);
                                            }
                                            if (company1.get(1).equalsIgnoreCase("B")) {
                                                discount = OrderViaProductActivity.MiscSplit.get(1);
                                            }
                                            if (company1.get(1).equalsIgnoreCase("C")) {
                                                discount = OrderViaProductActivity.MiscSplit.get(2);
                                            }

                                            if (discount.replaceAll(" ", "").equalsIgnoreCase("") || discount.equalsIgnoreCase("0")) {
                                                pm.setPro_discount("0");
                                            } else {
                                                pm.setPro_discount(discount);
                                            }
                                        } catch (Exception e) {
                                            pm.setPro_discount("0");
                                            e.printStackTrace();
                                        }

                                        pm.setRemark(cursor.getString(6));
                                        pm.setMrp(cursor.getString(7));
                                        pm.setCurbatch(cursor.getString(8));
                                        pm.setExp(cursor.getString(9));

                                        pm.setDeal(cursor.getString(11));
                                        pm.setFreeDisplay(cursor.getString(12));
                                        pm.setpRate(cursor.getString(13));
                                        pm.setSColour(cursor.getString(15));
                                        pm.setNRStock(cursor.getString(16));
                                        pm.setDumpStock(cursor.getString(17));
                                        pm.setUnit(cursor.getString(18));
                                        // The image address joins a fixed prefix, the stored
                                        // company id and the ImageURL column.
                                        pm.setImageURL("http://images.example/items/item_".concat(MargApp.getPreferences("COMP_ID", "")).concat("_").concat(cursor.getString(19)));
                                        // Index 20 is the rate column chosen from AcStatus; index
                                        // 10, the plain Rate, is not read into the item.
                                        pm.setRate(cursor.getString(20));
                                        pm.setTaxPercentage(cursor.getString(21));
                                        pm.setConvertBy(cursor.getString(22));
                                        pm.setPendingStock(cursor.getString(23));

                                        // A cart row already saved for this party and product
                                        // restores its qty, and its free value unless that is
                                        // empty or "0". Otherwise the item keeps no quantity.
                                        try {
                                            Cursor cursorMapped = db.getAll("Select qty,free from tbl_Cart where compId='" + MargApp.getPreferences("COMP_ID", "") + "' AND partyCode=" + sqlLiteral(pCode) + " AND productCode=" + sqlLiteral(cursor.getString(3)));
                                            if (cursorMapped.getCount() > 0) {
                                                cursorMapped.moveToFirst();
                                                pm.setQty(cursorMapped.getString(0));
                                                try{
                                                    if(cursorMapped.getString(1).equalsIgnoreCase("") || cursorMapped.getString(1).equalsIgnoreCase("0")) {
                                                        pm.setFree("");
                                                    }else{
                                                        pm.setFree(cursorMapped.getString(1));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            cursorMapped.close();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        productMasterSearchP.add(pm);
                                    } while (cursor.moveToNext());
                                }

                                cursor.close();

                                // A new adapter is bound on each searched keystroke, and flag then
                                // points saveToCartCompNCat at the search list.
                                loadList(productMasterSearchP);
                                flag = 2;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Reached even when the query fails, because that failure is caught
                            // inside the block above.
                            db.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Touching the list hides the keyboard. Returning false leaves scrolling and row clicks to
        // the RecyclerView.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtSearchItem.getWindowToken(), 0);
                return false;
            }
        });
    }

    /**
     * sqlEscapeString wraps the text in single quotes and doubles any inside it. String.valueOf
     * turns a null into the text "null", so a null code matches no row instead of throwing.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Returns [name, Type] from the first group row for the code, an empty list when there is
     * none, and ["", ""] when the query throws. The caller must already have db open.
     */
    private ArrayList<String> getCompany(String scode) {
        ArrayList<String> array = new ArrayList<>();
        array.clear();
        try {
            String query = "";
            query = "Select name,Type from tbl_Stype where scode="
                    + sqlLiteral(scode) + " AND CompID='" + MargApp.getPreferences("COMP_ID", "") + "'" + " AND sgcode='ZZZZZZ'";

            Cursor cursor = db.getAll(query);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                array.add(0, cursor.getString(0));
                array.add(1, cursor.getString(1));
            }
            cursor.close();
        } catch (Exception e) {
            array.add(0, "");
            array.add(1, "");
        }

        return array;
    }

    /**
     * Runs each time the screen becomes visible again, so coming back from another screen reloads
     * the list and re-reads the cart quantities.
     */
    @Override
    protected void onStart() {
        super.onStart();
        new LoadProducts().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, fromScreen);
    }

    /**
     * The adapter keeps the given list and this activity, which lets a row edit be written back
     * through saveToCartCompNCat.
     */
    private void loadList(ArrayList<ProductMaster> productMastreListP) {

        try {
            ProductSearchCategoryAndCompanyAdapter adapter = new ProductSearchCategoryAndCompanyAdapter(productMastreListP, this);
            adapter.notifyDataSetChanged();
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views and click handlers. The search-clear icon starts hidden and the OK bar
     * starts shown.
     */
    private void initializedAll() {
        db = new DataBase(getApplicationContext());
        tvComName = (TextView) findViewById(R.id.tvComName);
        linearLayoutBack = (LinearLayout) findViewById(R.id.linearLayoutBack);
        linearLayoutBack.setOnClickListener(this);

        layoutSeachCross = (LinearLayout) findViewById(R.id.layoutSeachCross);
        layoutSeachCross.setVisibility(View.GONE);

        llOK = (LinearLayout) findViewById(R.id.llOK);
        btnOK = (MyButton) findViewById(R.id.btnOK);
        btnOK.setOnClickListener(this);

        edtSearchItem = (EditText) findViewById(R.id.edtSearchItem);

        recyclerView = (RecyclerView) findViewById(R.id.lvitemCmp);
        tvItemCmp = (TextView) findViewById(R.id.tvItemCmp);
        tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
        // The list uses a vertical linear layout, and its size is fixed so item changes do not
        // re-measure the RecyclerView.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        pBarSearch = (ProgressBar) findViewById(R.id.pBarSearch);

        llOK.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Back finishes without setting a result, so the caller gets the default RESULT_CANCELED.
        if (v == linearLayoutBack) {
            finish();
        }
        // OK returns RESULT_OK with a fixed "result" extra to the caller, then finishes.
        if (v == btnOK) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", "012472");
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    }

    /**
     * Finishes with a fade only when fromScreen is "Company" or "Category". onBackPressed does not
     * call super, so any other value makes the back key do nothing.
     */
    private void calltoGoBack() {
        if (fromScreen.equalsIgnoreCase("Company")) {
            finish();
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        } else if (fromScreen.equalsIgnoreCase("Category")) {
            finish();
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }
    }

    @Override
    public void onBackPressed() {
        calltoGoBack();
    }

    @Override
    public void saveToCartCompNCat(int position) {

        try {
            try {
                // One timestamp serves as either createdAt or updatedAt, depending on which branch
                // runs.
                long timeStamp = System.currentTimeMillis();

                ContentValues values = new ContentValues();
                values.put("compId", MargApp.getPreferences("COMP_ID", ""));
                values.put("salesmanId", MargApp.getPreferences("SALESMANID", ""));

                values.put("partyCode", pCode);
                values.put("partyArea", pArea);
                values.put("PartyAreaName", pAreaName);

                // Only flag 1 reads the full list; 2, and also 0, read the search list.
                if (flag == 1) {
                    values.put("productCode", productMastreListP.get(position).getCode());
                    values.put("productName", productMastreListP.get(position).getName());
                    values.put("rate", productMastreListP.get(position).getRate());
                    values.put("mrp", productMastreListP.get(position).getMrp());
                    values.put("free", productMastreListP.get(position).getFree());
                    values.put("qty", productMastreListP.get(position).getQty());
                    // The tax column is filled from getTaxCGST, not from the TaxPercentage value
                    // read by the search.
                    values.put("tax", productMastreListP.get(position).getTaxCGST());
                    values.put("disc", productMastreListP.get(position).getPro_discount());
                    values.put("stock", productMastreListP.get(position).getStock());
                    values.put("compName", productMastreListP.get(position).getCompany());
                    values.put("ConvertBy", productMastreListP.get(position).getConvertBy());
                    values.put("Deal", productMastreListP.get(position).getDeal());
                    values.put("FreeMultiUnit", productMastreListP.get(position).getFreeDisplay());
                    values.put("ImageURL", productMastreListP.get(position).getImageURL());
                    values.put("Unit", productMastreListP.get(position).getUnit());
                    values.put("PendingStock", productMastreListP.get(position).getPendingStock());
                } else {
                    values.put("productCode", productMasterSearchP.get(position).getCode());
                    values.put("productName", productMasterSearchP.get(position).getName());
                    values.put("rate", productMasterSearchP.get(position).getRate());
                    values.put("mrp", productMasterSearchP.get(position).getMrp());
                    values.put("free", productMasterSearchP.get(position).getFree());
                    values.put("qty", productMasterSearchP.get(position).getQty());
                    values.put("tax", productMasterSearchP.get(position).getTaxCGST());
                    values.put("disc", productMasterSearchP.get(position).getPro_discount());
                    values.put("stock", productMasterSearchP.get(position).getStock());
                    values.put("compName", productMasterSearchP.get(position).getCompany());
                    values.put("ConvertBy", productMasterSearchP.get(position).getConvertBy());
                    values.put("Deal", productMasterSearchP.get(position).getDeal());
                    values.put("FreeMultiUnit", productMasterSearchP.get(position).getFreeDisplay());
                    values.put("ImageURL", productMasterSearchP.get(position).getImageURL());
                    values.put("Unit", productMasterSearchP.get(position).getUnit());
                    values.put("PendingStock", productMasterSearchP.get(position).getPendingStock());
                }

                // Every save marks the row with status "0", on insert as well as on update.
                values.put("status", "0");
                db.open();
                Cursor cursorMapped;
                if (flag == 1) {
                    cursorMapped = db.getAll("Select _id from tbl_Cart where compId=" + "'" + MargApp.getPreferences("COMP_ID", "") + "'" + " AND partyCode=" + sqlLiteral(pCode) + " AND productCode=" + sqlLiteral(productMastreListP.get(position).getCode()));
                } else {
                    cursorMapped = db.getAll("Select _id from tbl_Cart where compId=" + "'" + MargApp.getPreferences("COMP_ID", "") + "'" + " AND partyCode=" + sqlLiteral(pCode) + " AND productCode=" + sqlLiteral(productMasterSearchP.get(position).getCode()));
                }

                // The lookup uses the same three keys as the update below, so a product gets at
                // most one row per party from this method.
                if (cursorMapped.getCount() > 0) {
                    values.put("updatedAt", timeStamp);
                    if (flag == 1) {
                        // The key values are passed already quoted: the company id by hand, the
                        // codes through sqlLiteral.
                        db.updateOnThreeConditions("tbl_Cart", values,
                                "compId",
                                "'" + MargApp.getPreferences("COMP_ID", "") + "'",
                                "partyCode",
                                sqlLiteral(pCode),
                                "productCode",
                                sqlLiteral(productMastreListP.get(position).getCode())
                                , "v", true);
                    } else {
                        db.updateOnThreeConditions("tbl_Cart", values,
                                "compId",
                                "'" + MargApp.getPreferences("COMP_ID", "") + "'",
                                "partyCode",
                                sqlLiteral(pCode),
                                "productCode",
                                sqlLiteral(productMasterSearchP.get(position).getCode())
                                , "v", true);
                    }
                } else {
                    values.put("createdAt", timeStamp);
                    db.insert("tbl_Cart", values);
                }
                cursorMapped.close();

            } catch (Exception e) {
                e.printStackTrace();
                // The failure message is shown as a toast, and the finally block still closes db.
                Toast.makeText(ProductDisplayForCompanyAndCategoryActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            } finally {
                db.close();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads every product of the group or category. doInBackground fills productMastreListP on a
     * worker thread, and onPostExecute binds it on the UI thread.
     */
    private class LoadProducts extends AsyncTask<String, Void, CombineDataSet> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pBarSearch.setVisibility(View.VISIBLE);
        }

        @Override
        protected CombineDataSet doInBackground(String... params) {
            try {
                db.open();
                String query = "";
                query = query + "SELECT company_name FROM tbl_UserMaster WHERE CompanyID='" + MargApp.getPreferences("COMP_ID", "") + "'";
                Cursor cursorCom = db.getAll(query);
                if (cursorCom.moveToFirst()) {
                    do {
                        cursorCom.getString(0);
                    } while (cursorCom.moveToNext());
                }
                cursorCom.close();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The shared list is emptied before the query, so a failed query leaves it empty.
            productMastreListP.clear();
            Cursor cursor = null;
            try {
                db.open();
                // Same AcStatus rule as the search, without the table alias, because this query
                // has none.
                String strRate = "Rate";
                try {
                    if (AcStatus.substring(1, 2).equalsIgnoreCase("B")) {
                        strRate = "RateB";
                    } else if (AcStatus.substring(1, 2).equalsIgnoreCase("C")) {
                        strRate = "RateC";
                    } else if (AcStatus.substring(1, 2).equalsIgnoreCase("D")) {
                        strRate = "RateD";
                    }
                } catch (Exception e) {

                }
                // This column list has no TaxPercentage. Index 20 is the chosen rate, 21 is
                // convertBy and 22 is PendingStock, one lower than in the search query.
                if (fromScreen.equalsIgnoreCase("Category")) {
                    cursor = db.getAll("SELECT rid,gcode,catcode,code,name,stock,remark,MRP,curbatch,exp,Rate,Deal,Free,PRate,Minimum,SColour,NRStock,DumpStock,Unit,ImageURL," + strRate + ",convertBy,PendingStock "
                            + "FROM tbl_ProductMaster where catcode = " + sqlLiteral(scode) + " " + " AND CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'" + " ORDER BY name");
                } else {
                    cursor = db.getAll("SELECT rid,gcode,catcode,code,name,stock,remark,MRP,curbatch,exp,Rate,Deal,Free,PRate,Minimum,SColour,NRStock,DumpStock,Unit,ImageURL," + strRate + ",convertBy,PendingStock "
                            + "FROM tbl_ProductMaster where gcode = " + sqlLiteral(scode) + " " + " AND CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'" + " ORDER BY name");
                }

                if (cursor.moveToFirst()) {
                    do {
                        ProductMaster pm = new ProductMaster();
                        pm.setRid(cursor.getString(0));

                        pm.setGcode(cursor.getString(1));
                        pm.setCatcode(cursor.getString(2));

                        pm.setCode(cursor.getString(3));
                        pm.setName(cursor.getString(4));

                        // Same whole-number stock and Minimum subtraction as the search. Example:
                        // "45.5" becomes 45 when stockType is not "1".
                        String q[] = cursor.getString(5).split("\\.");
                        if (stockType.equalsIgnoreCase("1")) {
                            String q1[] = String.valueOf(cursor.getString(14)).split("\\.");
                            minValue = Integer.parseInt(q1[0]);

                            retrievalStock = Integer.valueOf(q[0]) - minValue;
                            if (retrievalStock < 0) {
                                retrievalStock = 0;
                            }
                            pm.setStock(String.valueOf(retrievalStock));
                        } else {
                            pm.setStock(q[0]);
                        }

                        pm.setRemark(cursor.getString(6));

                        company1.clear();
                        company1 = getCompany(cursor.getString(1));
                        // Falls back to the intent's company name when no group row is found.
                        pm.setCompany(company1.isEmpty() ? itemCmp : company1.get(0));

                        // Same tier rule as the search: type A, B or C maps to MiscSplit index 0,
                        // 1 or 2, and any failure gives "0".
                        try {
                            String proDiscount = "";
                            if (company1.get(1).equalsIgnoreCase("A")) {
                                proDiscount = OrderViaProductActivity.MiscSplit.get(0);
                            }
                            if (company1.get(1).equalsIgnoreCase("B")) {
                                proDiscount = OrderViaProductActivity.MiscSplit.get(1);
                            }
                            if (company1.get(1).equalsIgnoreCase("C")) {
                                proDiscount = OrderViaProductActivity.MiscSplit.get(2);
                            }

                            if (proDiscount.replaceAll(" ", "").equalsIgnoreCase("") || proDiscount.equalsIgnoreCase("0")) {
                                pm.setPro_discount("0");
                            } else {
                                pm.setPro_discount(proDiscount);
                            }
                        } catch (Exception e) {
                            pm.setPro_discount("0");
                        }

                        pm.setMrp(cursor.getString(7));
                        pm.setCurbatch(cursor.getString(8));

                        pm.setExp(cursor.getString(9));

                        pm.setDeal(cursor.getString(11));
                        pm.setFreeDisplay(cursor.getString(12));
                        pm.setpRate(cursor.getString(13));
                        pm.setSColour(cursor.getString(15));
                        pm.setNRStock(cursor.getString(16));
                        pm.setDumpStock(cursor.getString(17));
                        pm.setUnit(cursor.getString(18));
                        pm.setImageURL("http://images.example/items/item_".concat(MargApp.getPreferences("COMP_ID", "")).concat("_").concat(cursor.getString(19)));
                        pm.setRate(cursor.getString(20));
                        // The tax percentage is set empty here because this query does not select
                        // it.
                        pm.setTaxPercentage("");
                        pm.setConvertBy(cursor.getString(21));
                        pm.setPendingStock(cursor.getString(22));

                        try {
                            // Restores a cart quantity already saved for this party, as the search
                            // does; free values of "" or "0" are shown blank.
                            Cursor cursorMapped = db.getAll("Select qty,free from tbl_Cart where compId='" + MargApp.getPreferences("COMP_ID", "") + "'" + "AND partyCode=" + sqlLiteral(pCode) + " AND productCode=" + sqlLiteral(cursor.getString(3)));
                            if (cursorMapped.getCount() > 0) {
                                cursorMapped.moveToFirst();
                                pm.setQty(cursorMapped.getString(0));
                                if(cursorMapped.getString(1).equalsIgnoreCase("") || cursorMapped.getString(1).equalsIgnoreCase("0")) {
                                    pm.setFree("");
                                }else{
                                    pm.setFree(cursorMapped.getString(1));
                                }
                            }
                            cursorMapped.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        productMastreListP.add(pm);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor and db are closed whether or not the loop threw. The task returns
                // null because its result is the shared list, not the return value.
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(CombineDataSet cDataSet) {
            try {
                pBarSearch.setVisibility(View.GONE);
                loadList(productMastreListP);
                flag = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
