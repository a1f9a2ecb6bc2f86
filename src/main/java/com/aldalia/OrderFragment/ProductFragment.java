/*
 * Lets a user search the local product master for the current party, page through the matches
 * while scrolling, and keep a per-party cart in the tbl_Cart table. Typing goes through
 * loadProducts, and reaching the list bottom goes through loadMore; either one starts a
 * LoadProducts task. That task builds a LIKE query, fills pageProducts off the UI thread, and
 * appends the rows to productMasterSearchContainerFinal, the list the search adapter shows. The
 * adapters call back through CartDetailInterface: saveToCart upserts a search row, updateCart
 * rewrites a cart row and deleteItem removes one, each keyed by company id, party code and product
 * code. Party code, keyword, paging offset and stock type are read from static fields on
 * OrderViaProductActivity, and calltoSetAdapter and calltoDisplayCartItems switch which list is
 * visible.
 */
package com.aldalia.OrderFragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.aldalia.MargApp;
import com.aldalia.Order.CartDetailInterface;
import com.aldalia.Order.OrderViaProductActivity;
import com.aldalia.activity.R;
import com.aldalia.adapter.ProductAddedRecyclerAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.datasets.ProductList;
import com.aldalia.datasets.ProductMaster;
import com.aldalia.utility.GPSTracker;
import com.aldalia.utility.Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * Hosts both recycler adapters and receives their CartDetailInterface callbacks. Positions passed
 * to saveToCart index the search list, while positions passed to updateCart index the cart list.
 */
public class ProductFragment extends Fragment implements CartDetailInterface {
    /**
     * Used by the UI-thread methods; LoadProducts opens its own DataBase instance for its
     * background work instead of this one.
     */
    DataBase db;

    ProgressBar pBarSearchProduct;
    GPSTracker gpsTracker;
    private RecyclerView lvItemAdded;
    private LinearLayout ll_total_products_added;
    private TextView txt_product_qty_added, txt_product_price_added;
    LoadProducts loadProductsClass;
    Button Add_Button;
    /**
     * Minimum stock read from column 14 while stockType is "1"; it is written on the background
     * thread and only used within one row's calculation.
     */
    int minValue;
    /**
     * Page size used as the SQL LIMIT of every LoadProducts query; loadMore sets the offset to the
     * count already shown, so full pages come from offsets 0, 25, 50 and so on.
     */
    int searchLimit=25;

    /**
     * Only the second character of AcStatus is used: B, C or D selects the RateB, RateC or RateD
     * column in the search, and anything else selects Rate.
     */
    String AcStatus = "",   ACStatusDiscount = "";
    /**
     * Name and Type of the current product's company group, replaced for each row of a search by
     * getCompany.
     */
    ArrayList<String> company1 = new ArrayList<>();

    /**
     * Filled from tbl_UserMaster in onStart, together with phoneNo, salesManName and condition.
     */
    String compDetails = "";
    String phoneNo = "", salesManName = "";

    String condition = "";

    String cName = "";
    String pArea = "", code = "", itemCmp = "", scode = "";
    String partyAdd = "";
    String partyNumber = "";
    String numberToCall = "";
    String stockType = "";
    String pAreaName = "";

    /**
     * Company groups loaded in onStart, sorted by name ignoring case; Remark holds the group's
     * Type.
     */
    private ArrayList<ProductMaster> productCompanyList = new ArrayList<>();
    /**
     * Cart rows for the current company and party, rebuilt from tbl_Cart by
     * calltoDisplayCartItems. The search task reads it to prefill quantities, and updateCart
     * positions index into it.
     */
    public ArrayList<ProductList> arAddedProduct = new ArrayList<>();
    private RecyclerView recyclerViewProduct;
    /**
     * Holds only the newest page from LoadProducts; it is cleared before each task and its rows
     * are then appended to the final list.
     */
    private ArrayList<ProductMaster> productMasterSearchContainer = new ArrayList<>();
    /**
     * The list the search adapter is bound to; it grows page by page and is cleared only when a
     * new search or a cart reload starts.
     */
    private ArrayList<ProductMaster> productMasterSearchContainerFinal = new ArrayList<>();
    private ProductSearchRecAdapter productSearchRecAdapter=null;

    ShimmerFrameLayout shimmer_view_container;

    /**
     * Stock after subtracting the minimum, clamped at zero; see the row loop in the search task.
     */
    int retrievalStock;
    /**
     * Gates scroll-triggered paging: it is true while a page loads, and also after a page comes
     * back empty, so scrolling fetches nothing until a later task returns rows.
     */
    boolean isLoading=false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resizes the window for the keyboard instead of panning it, and starts with the keyboard
        // hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        View view = inflater.inflate(R.layout.enter_product_frag, container, false);
        db=new DataBase(getActivity());
        // Created up front so loadMore can call getStatus on it without a null check; an AsyncTask
        // runs only once, so each search creates a fresh one.
        loadProductsClass=new LoadProducts();
        initAll(view);
        return view;
    }

    private void initAll(View view) {
        shimmer_view_container=view.findViewById(R.id.shimmer_view_container);
        lvItemAdded = view.findViewById(R.id.lvItemAdded);
        lvItemAdded.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        lvItemAdded.setLayoutManager(linearLayoutManager);
        ll_total_products_added = view.findViewById(R.id.ll_total_products_added);
        txt_product_qty_added = view.findViewById(R.id.txt_product_qty_added);
        txt_product_price_added = view.findViewById(R.id.txt_product_price_added);
        pBarSearchProduct=view.findViewById(R.id.pBarSearchProduct);
        Add_Button=view.findViewById(R.id.Add_Button);
        recyclerViewProduct=(RecyclerView)view.findViewById(R.id.lvProduct);
        recyclerViewProduct.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity());
        recyclerViewProduct.setLayoutManager(linearLayoutManager1);
        // The adapter keeps this list object for its whole life, which is why every refresh clears
        // or appends to productMasterSearchContainerFinal in place and then calls
        // notifyDataSetChanged.
        productSearchRecAdapter=new ProductSearchRecAdapter(productMasterSearchContainerFinal,this);
        recyclerViewProduct.setAdapter(productSearchRecAdapter);

        AcStatus = MargApp.getPreferences("ACStatus", "");
        ACStatusDiscount = "";
        // For AcStatus "AB" this yields "B". A value shorter than two characters throws, the
        // exception is swallowed, and the letter stays empty, so the plain Rate column is used.
        try {
            ACStatusDiscount = AcStatus.substring(1, 2);
        } catch (Exception e) {

        }

        // Touching the search list hides the keyboard; returning false lets the list still receive
        // the touch and scroll.
        recyclerViewProduct.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utils.hideKeyboard(getActivity());
                return false;
            }
        });

        // Same keyboard handling for the cart list.
        lvItemAdded.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utils.hideKeyboard(getActivity());
                return false;
            }
        });

        recyclerViewProduct.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // Fires when the last loaded row is fully visible, for example position 24 of 25
                // rows. An empty list also matches, since both sides are then -1, so the
                // keyword-length check in loadMore is what gates that case.
                if (!isLoading && layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == productMasterSearchContainerFinal.size() - 1) {
                    //bottom of list!
                    Log.e("loadProducts","loadmore");
                    loadMore();
                }
            }
        });
    }

    /**
     * Fetches the next page for the current keyword. It shows the small progress bar rather than
     * the shimmer, and onPreExecute checks that bar so the rows already loaded stay on screen.
     */
    private void loadMore() {
        // Uses the same two-character minimum as loadProducts.
        if(OrderViaProductActivity.searchKeyword.length()>=2){
            pBarSearchProduct.setVisibility(View.VISIBLE);
            shimmer_view_container.setVisibility(View.GONE);
            shimmer_view_container.stopShimmer();
            // Set before the task starts so further scroll events do not start more pages;
            // onPostExecute clears it once a non-empty page arrives.
            isLoading=true;
            int currentSize=productMasterSearchContainerFinal.size();
            Log.e("loadProducts","Adding Offset");
            // The offset is the count of rows already shown; after one full page it is 25, so the
            // query returns rows 25 to 49.
            OrderViaProductActivity.offsetSearch=currentSize;
            Log.e("loadProducts","Offset is"+OrderViaProductActivity.offsetSearch);
            // A cancelled AsyncTask never reaches onPostExecute, so whatever rows it had gathered
            // are dropped.
            if(loadProductsClass.getStatus()==AsyncTask.Status.RUNNING){
                loadProductsClass.cancel(true);
            }
            loadProductsClass=new LoadProducts();
            loadProductsClass.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,OrderViaProductActivity.searchKeyword);
        }
    }

    /**
     * Starts a fresh search for the typed text. Both lists are cleared even for one-character
     * input, but then no task runs and the adapter is not notified. The paging offset is not reset
     * here; the query uses OrderViaProductActivity.offsetSearch as it stands.
     */
    public void loadProducts(String typedWord){
        Log.e("loadProducts","Clear1 productMasterSearchContainer");
        productMasterSearchContainer.clear();
        productMasterSearchContainerFinal.clear();
        if(typedWord.length()>=2){
            if(loadProductsClass!=null && loadProductsClass.getStatus()==AsyncTask.Status.RUNNING){
                loadProductsClass.cancel(true);
            }
            loadProductsClass=new LoadProducts();
            loadProductsClass.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,typedWord);
        }
    }
    /**
     * Switches from search results to the cart. calltoSetAdapter first refreshes the emptied
     * search view and hides the cart list. Then calltoDisplayCartItems hides the search list and
     * shows the cart list only if it has rows, so with an empty cart neither list is visible.
     */
    public void calltoLoadCartItems(){
        productMasterSearchContainer.clear();
        productMasterSearchContainerFinal.clear();
        calltoSetAdapter();
        calltoDisplayCartItems();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only shows the activity's save button; becoming invisible leaves the button as it is.
        if(isVisibleToUser){
            OrderViaProductActivity.btnSaveRecord.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Discards any leftover page buffer before the reloads below.
        productMasterSearchContainer.clear();
        Log.e("loadProducts","Clear3 productMasterSearchContainer");

        gpsTracker = new GPSTracker(getActivity());
        // The cart is reloaded first, so its totals appear even if the lookups below fail.
        calltoDisplayCartItems();
        try {
            db.open();
            // Each row overwrites these fields, so with several matching rows the last one wins.
            // compDetails joins Address2 and Address3 with a comma, phoneNo is Phone and
            // salesManName is SName.
            Cursor cursor = db.getAll("SELECT company_name,Branch,Licence,Address1,Address2,Address3,Phone,Mobile,Email,Contact,SName,Condition FROM tbl_UserMaster WHERE CompanyID='" + MargApp.getPreferences("COMP_ID", "") + "'");
            if (cursor.moveToFirst()) {
                do {
                    try {
                        compDetails = cursor.getString(4) + ", " + cursor.getString(5);
                        phoneNo = cursor.getString(6);
                        salesManName = cursor.getString(10);
                        condition = cursor.getString(11);
                        Log.i("condition>>", condition);

                        try {
                            // The 37th character of Condition (index 36) selects the decimal
                            // setting: "2" and "3" are saved as they are, and "N" or any other
                            // value saves "N". A Condition shorter than 37 characters throws here,
                            // and the stored preference keeps its old value.
                            String dValue = condition.substring(36, 37);
                            Log.i("condition1>>", dValue);
                            switch (dValue) {
                                case "N": {
                                    MargApp.savePreferences("decimalCondition", "N");
                                    break;
                                }
                                case "2": {
                                    MargApp.savePreferences("decimalCondition", "2");
                                    break;
                                }
                                case "3": {
                                    MargApp.savePreferences("decimalCondition", "3");
                                    break;
                                }
                                default: {
                                    MargApp.savePreferences("decimalCondition", "N");
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Opened for the company-group and area-name lookups; the finally after the area lookup
        // closes it.
        db.open();
        try {
            productCompanyList.clear();
            // Only group rows with this fixed sgcode for the current company are loaded, the same
            // rows the category join in the search uses.
            Cursor cursor = db.getAll("SELECT scode,name,Type FROM tbl_Stype where sgcode='ZZZZZZ' AND CompID='"+MargApp.getPreferences("COMP_ID","")+"' ORDER BY name COLLATE NOCASE ASC");

            if (cursor.moveToFirst()) {
                do {
                    ProductMaster productMaster = new ProductMaster();
                    productMaster.setScode(cursor.getString(0));
                    productMaster.setName(cursor.getString(1));
                    productMaster.setRemark(cursor.getString(2));
                    productCompanyList.add(productMaster);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
        }

        try {
            // Looks up the name for pArea; the last returned row wins, and with no match pAreaName
            // keeps its previous value.
            Cursor cursor = db.getAll("SELECT name FROM tbl_Stype where scode='" + pArea + "' AND CompID='" + MargApp.getPreferences("COMP_ID", "") + "'  ORDER BY name COLLATE NOCASE ASC");
            if (cursor.moveToFirst()) {
                do {
                    pAreaName = cursor.getString(0);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
        } finally {
            db.close();
        }

        try {
            db.open();
            String userRights = "";
            // Only the last row's user_rights survives the loop; an empty value skips the split by
            // Utils.getRightsArr.
            Cursor cursor = db.getAll("SELECT Type,user_rights FROM tbl_UserMaster");
            if (cursor.moveToFirst()) {
                do {
                    userRights = cursor.getString(1);
                } while (cursor.moveToNext());
            }
            if (!userRights.equalsIgnoreCase("")) {
                String[] rights = Utils.getRightsArr(userRights);
                String phoneCall = rights[4];


            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Reloads the cart for the current company and OrderViaProductActivity.pCode from tbl_Cart
     * into arAddedProduct, binds a new ProductAddedRecyclerAdapter to it, hides the search list
     * and refreshes the totals. The finally closes the database whether or not the load succeeded.
     */
    private void calltoDisplayCartItems() {
        try{
            arAddedProduct.clear();
            db.open();
            // The column order here must match the getters below: index 18 (FreeMultiUnit) feeds
            // setFreeDisplay and index 21 (PendingStock) feeds setPendingStock.
            Cursor getAllItems = db.getAll("Select _id,compId,partyCode,partyArea,PartyAreaName,productCode,productName,rate,free,qty,tax,disc,updatedAt,stock,compName,mrp,ConvertBy,Deal,FreeMultiUnit,ImageURL,Unit,PendingStock from tbl_Cart where compId='"+MargApp.getPreferences("COMP_ID","")+"' AND partyCode='"+OrderViaProductActivity.pCode+"'");
            if(getAllItems.moveToFirst()){
                do{
                    ProductList productList=new ProductList();
                    productList.setRid(String.valueOf(getAllItems.getInt(0)));
                    productList.setCompId(getAllItems.getString(1));
                    productList.setPartyCode(getAllItems.getString(2));
                    productList.setpArea(getAllItems.getString(3));
                    productList.setpAreaName(getAllItems.getString(4));
                    productList.setProductCode(getAllItems.getString(5));
                    productList.setProductname(getAllItems.getString(6));
                    productList.setRate(getAllItems.getString(7));
                    productList.setFree(getAllItems.getString(8));
                    productList.setQty(getAllItems.getString(9));
                    productList.setTaxPercentage(getAllItems.getString(10));
                    // A null discount goes through Utils.replaceNull before it reaches the row
                    // object.
                    productList.setPro_discount(Utils.replaceNull(getAllItems.getString(11)));
                    productList.setUpdatedAt(getAllItems.getString(12));
                    productList.setStock(getAllItems.getString(13));
                    productList.setCompName(getAllItems.getString(14));
                    productList.setMRP(getAllItems.getString(15));
                    productList.setConvertBy(getAllItems.getString(16));
                    productList.setDeal(getAllItems.getString(17));
                    productList.setFreeDisplay(getAllItems.getString(18));
                    productList.setImageURL(getAllItems.getString(19));
                    productList.setUnit(getAllItems.getString(20));
                    productList.setPendingStock(getAllItems.getString(21));
                    arAddedProduct.add(productList);
                }while (getAllItems.moveToNext());
            }
            getAllItems.close();

            recyclerViewProduct.setVisibility(View.GONE);
            ProductAddedRecyclerAdapter recyclerAdapter = new ProductAddedRecyclerAdapter(arAddedProduct,this);
            recyclerAdapter.notifyDataSetChanged();

            lvItemAdded.setAdapter(recyclerAdapter);

            // When the cart is empty, only the totals bar is hidden; the cart list keeps whatever
            // visibility it had.
            if(arAddedProduct.size()>0){
                lvItemAdded.setVisibility(View.VISIBLE);
                ll_total_products_added.setVisibility(View.VISIBLE);
            }else {
                ll_total_products_added.setVisibility(View.GONE);
            }

            calculateCartAmount();

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(db!=null){
                db.close();
            }
        }
    }

    /**
     * Formats the cart total to two decimals with half-even rounding: a total of "1234.565" shows
     * 1234.56, and "1234.575" shows 1234.58. If the total does not parse as a number, the
     * exception is caught before either text is set, so both labels keep their old values.
     */
    private void calculateCartAmount() {
        String total = Utils.calculateTotalAmount(arAddedProduct);
        try {
            txt_product_price_added.setText("Order Amt : " + MargApp.getRupeesSymbol() + BigDecimal.valueOf(Double.valueOf(total)).setScale(2, RoundingMode.HALF_EVEN));
            txt_product_qty_added.setText("Cart Items : " + arAddedProduct.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the one cart row that matches company, party and product, then rebuilds the cart
     * list and totals from the table. The key values are passed already wrapped in single quotes,
     * the same way updateOnThreeConditions is called below.
     */
    @Override
    public void deleteItem(String compId,String partyCode,String productCode) {
        try{
            db.open();
            db.deleteOneOnThreeCondition("tbl_Cart","compId","'"+compId+"'","partyCode","'"+partyCode+"'","productCode","'"+productCode+"'","v",true);
            db.close();
            calltoDisplayCartItems();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Upserts the search row at this position of productMasterSearchContainerFinal into tbl_Cart.
     * A row with the same company, party and product code is updated and gets a new updatedAt;
     * otherwise a new row is inserted with createdAt only. Errors are logged and shown in a toast,
     * and the database is closed either way.
     */
    @Override
    public void saveToCart(int position) {
        try {
            Long updatedMilli=System.currentTimeMillis();
            try{
                ContentValues contentValues=new ContentValues();
                contentValues.put("compId",MargApp.getPreferences("COMP_ID",""));
                contentValues.put("salesmanId",MargApp.getPreferences("SALESMANID",""));
                contentValues.put("partyCode",OrderViaProductActivity.pCode);
                contentValues.put("partyArea",pArea);
                contentValues.put("PartyAreaName",pAreaName);
                // Every product value comes from the search row; the tax column takes the CGST
                // getter's value.
                contentValues.put("productCode",productMasterSearchContainerFinal.get(position).getCode());
                contentValues.put("productName",productMasterSearchContainerFinal.get(position).getName());
                contentValues.put("rate",productMasterSearchContainerFinal.get(position).getRate());
                contentValues.put("mrp",productMasterSearchContainerFinal.get(position).getMrp());
                contentValues.put("free",productMasterSearchContainerFinal.get(position).getFree());
                contentValues.put("qty",productMasterSearchContainerFinal.get(position).getQty());
                contentValues.put("tax",productMasterSearchContainerFinal.get(position).getTaxCGST());
                contentValues.put("disc",productMasterSearchContainerFinal.get(position).getPro_discount());
                contentValues.put("stock",productMasterSearchContainerFinal.get(position).getStock());
                contentValues.put("compName",productMasterSearchContainerFinal.get(position).getCompany());
                contentValues.put("status", "0");
                contentValues.put("ConvertBy",productMasterSearchContainerFinal.get(position).getConvertBy());
                contentValues.put("Deal", productMasterSearchContainerFinal.get(position).getDeal());
                contentValues.put("FreeMultiUnit", productMasterSearchContainerFinal.get(position).getFreeDisplay());
                contentValues.put("ImageURL", productMasterSearchContainerFinal.get(position).getImageURL());
                contentValues.put("Unit", productMasterSearchContainerFinal.get(position).getUnit());
                contentValues.put("PendingStock", productMasterSearchContainerFinal.get(position).getPendingStock());
                db.open();

                // Only the row count matters, and the cursor is closed before anything is written.
                Cursor existingItem=db.getAll("Select _id from tbl_Cart where compId='"+MargApp.getPreferences("COMP_ID","")+"' AND partyCode='"+OrderViaProductActivity.pCode+"' AND productCode='"+productMasterSearchContainerFinal.get(position).getCode()+"'");
                int existingCount=existingItem.getCount();
                existingItem.close();
                if(existingCount>0){
                    contentValues.put("updatedAt",updatedMilli);
                    db.updateOnThreeConditions("tbl_Cart",contentValues,"compId","'"+MargApp.getPreferences("COMP_ID","")+"'","partyCode","'"+OrderViaProductActivity.pCode+"'","productCode","'"+productMasterSearchContainerFinal.get(position).getCode()+"'","v",true);
                }else {
                    contentValues.put("createdAt",updatedMilli);
                    db.insert("tbl_Cart",contentValues);
                }
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }finally {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The total is computed from arAddedProduct, which this method does not reload from the
        // table.
        calculateCartAmount();
    }

    /**
     * Writes the edited cart entry at this position of arAddedProduct back to its tbl_Cart row,
     * matched by company, party and product code. Only the columns put below change; product name,
     * MRP, tax, discount and company name stay as stored. The total is then recomputed from the
     * in-memory cart list.
     */
    @Override
    public void updateCart(int position) {
        try {
            Long updatedMilli=System.currentTimeMillis();
            try{
                ContentValues contentValues=new ContentValues();
                contentValues.put("compId",MargApp.getPreferences("COMP_ID",""));
                contentValues.put("salesmanId",MargApp.getPreferences("SALESMANID",""));
                contentValues.put("partyCode",OrderViaProductActivity.pCode);
                contentValues.put("partyArea",pArea);
                contentValues.put("PartyAreaName",pAreaName);
                contentValues.put("rate",arAddedProduct.get(position).getRate());
                contentValues.put("free",arAddedProduct.get(position).getFree());
                contentValues.put("qty",arAddedProduct.get(position).getQty());
                contentValues.put("stock",arAddedProduct.get(position).getStock());
                contentValues.put("status", "0");
                contentValues.put("ConvertBy",arAddedProduct.get(position).getConvertBy());
                contentValues.put("Deal", arAddedProduct.get(position).getDeal());
                contentValues.put("FreeMultiUnit", arAddedProduct.get(position).getFreeDisplay());
                contentValues.put("ImageURL", arAddedProduct.get(position).getImageURL());
                contentValues.put("Unit", arAddedProduct.get(position).getUnit());
                contentValues.put("PendingStock", arAddedProduct.get(position).getPendingStock());
                db.open();
                contentValues.put("updatedAt",updatedMilli);
                db.updateOnThreeConditions("tbl_Cart",contentValues,"compId","'"+MargApp.getPreferences("COMP_ID","")+"'","partyCode","'"+OrderViaProductActivity.pCode+"'","productCode","'"+arAddedProduct.get(position).getProductCode()+"'","v",true);
                calculateCartAmount();
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }finally {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void itemClickedPosition(int position) {
        LinearLayout layoutOrderWindow = recyclerViewProduct.findViewHolderForItemId(position).itemView.findViewById(R.id.layoutOrderWindow);
        if (layoutOrderWindow.getVisibility() == View.VISIBLE) {
            layoutOrderWindow.setVisibility(View.GONE);
        } else {
            layoutOrderWindow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the Name and Type of the company group whose scode equals gCode, using the open
     * database passed in; it neither opens nor closes that database. Each matching row inserts its
     * pair at the front, so the last row's pair ends up first: rows (A,x) then (B,y) give [B, y,
     * A, x]. No match gives an empty list, which callers handle by catching the index error. An
     * exception inserts "" at positions 0 and 1.
     */
    private ArrayList<String> getCompany(DataBase database, String gCode){
        ArrayList<String> compArr = new ArrayList<String>();
        compArr.clear();
        try {
            Cursor rs=database.getAll("Select name,Type,scode from tbl_Stype where scode ='"+gCode+"' AND CompID='"+MargApp.getPreferences("COMP_ID","")+"' ");
            if(rs.moveToFirst()){
                do{
                    if(rs.getString(2).equals(gCode)){
                        compArr.add(0,rs.getString(0));
                        compArr.add(1,rs.getString(1));
                    }
                }while (rs.moveToNext());
            }
            rs.close();
        } catch (Exception e) {
            compArr.add(0,"");
            compArr.add(1,"");
        }
        return compArr;
    }
    /**
     * Shows the search list, hides the cart list and totals, and tells the adapter that
     * productMasterSearchContainerFinal changed; it must run after any change to that list.
     */
    private  void calltoSetAdapter(){
        try{
            Log.e("loadProducts","setAdapterNotify");
            recyclerViewProduct.setVisibility(View.VISIBLE);
            lvItemAdded.setVisibility(View.GONE);
            productSearchRecAdapter.notifyDataSetChanged();
            ll_total_products_added.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Runs one page of the product search. doInBackground fills pageProducts and returns null, so
     * results travel through that field rather than the result value. onPostExecute then appends
     * them to the shown list on the UI thread.
     */
    private class LoadProducts extends AsyncTask<String, Void, CombineDataSet> {
        DataBase db=null;
        ArrayList<ProductMaster> pageProducts = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                Log.e("loadProducts","Before Clear 4 productMasterSearchContainer");
                productMasterSearchContainer.clear();
                Log.e("loadProducts","Clear4 productMasterSearchContainer");
                // The progress bar is visible only when loadMore started this task. A fresh search
                // therefore shows the shimmer and hides the list, while paging keeps the current
                // rows visible.
                if(pBarSearchProduct.getVisibility()==View.GONE){
                    shimmer_view_container.setVisibility(View.VISIBLE);
                    shimmer_view_container.startShimmer();
                    recyclerViewProduct.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("loadProducts","Exception"+e.getMessage());
            }
        }

        @Override
        protected CombineDataSet doInBackground(String... strings) {
            // This instance is closed in the outer finally, whether or not the query succeeds.
            db=new DataBase(getActivity());
            db.open();
            // The raw search text: the current keyword when loadMore starts the task, or the typed
            // word when loadProducts does.
            String searchWord=strings[0];
            try {
                try {
                    String cat="";
                    if (searchWord.contains("/")) {
                        String[] localSearchcat = searchWord.split("/");
                        try {
                            cat = localSearchcat[1].trim().toString().toUpperCase()+"%";
                        } catch (Exception e) {
                            cat = "";
                        }
                        // Text after the first "/" becomes a category-name prefix, and the search
                        // words are the part before it. For "para 500/ab", cat is "AB%" and the
                        // words are "para 500", with punctuation stripped. With nothing after the
                        // "/", the index lookup throws and no category filter is applied.
                        searchWord = searchWord.replaceAll("[\\-\\/\\.\\^:,]", "");
                        try {
                            if (!cat.equalsIgnoreCase("")) {
                                searchWord = localSearchcat[0].replaceAll("[\\-\\/\\.\\^:,]", "");
                            }
                        } catch (Exception e) {
                        }
                    }
                    // quotes are doubled for the SQL string literals below
                    searchWord = searchWord.replace("'", "''");
                    cat = cat.replace("'", "''");
                    // Quotes are doubled before this split, so every keyword and keyword1Old
                    // already carries doubled quotes. The split is on single spaces, so a double
                    // space yields an empty token: "para  500" gives "para", "" and "500".
                    String[] formattedSearchWord = searchWord.split(" ");
                    String keyword1 = "";
                    String keyword2 = "";
                    String keyword3 = "";
                    String keyword1Old = "";
                    String keywordfirstlike = "";

                    // The first word matches a name that starts with it, or a name with a later
                    // word that starts with it: for "para 500", keyword1 is "PARA%" and
                    // keywordfirstlike is "% PARA%".
                    keyword1 = formattedSearchWord[0].trim().toString().toUpperCase()+"%";
                    keyword1Old=formattedSearchWord[0].trim().toString();
                    keywordfirstlike="% "+formattedSearchWord[0].trim().toString().toUpperCase()+"%";

                    // The second and third words must each begin some word after a space in the
                    // name, as in "% 500%". A missing word leaves its keyword empty, and words
                    // after the third are ignored.
                    try {
                        keyword2 = "% "+formattedSearchWord[1].trim().toString().toUpperCase()+"%";
                    } catch (Exception e) {
                    }

                    try {
                        keyword3 = "% "+formattedSearchWord[2].trim().toString().toUpperCase()+"%";
                    } catch (Exception e) {
                    }

                    // The chosen rate column is result column 20, which is read back into setRate
                    // below.
                    String rate = "p.Rate";
                    try {
                        if (ACStatusDiscount.equalsIgnoreCase("B")) {
                            rate = "p.RateB";
                        } else if (ACStatusDiscount.equalsIgnoreCase("C")) {
                            rate = "p.RateC";
                        } else if (ACStatusDiscount.equalsIgnoreCase("D")) {
                            rate = "p.RateD";
                        } else {
                            rate = "p.Rate";
                        }
                    } catch (Exception e) {
                    }
                    String query = "";
                    try {
                        query = "";
                        // With a category prefix, only products whose gcode names a group whose
                        // name starts with that prefix are returned, through the join on
                        // tbl_Stype.
                        if (cat.equalsIgnoreCase("")) {
                            query = "SELECT p.rid,p.gcode,p.catcode,p.code,p.name,p.stock,p.remark,p.MRP,p.curbatch,p.exp,p.Rate,p.Deal,p.Free,p.PRate,p.Minimum,p.SColour,p.NRStock,p.DumpStock,p.Unit,p.ImageURL," + rate + " ,convertBy,PendingStock from tbl_ProductMaster p WHERE p.CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'";
                        } else {
                            query = "SELECT p.rid,p.gcode,p.catcode,p.code,p.name,p.stock,p.remark,p.MRP,p.curbatch,p.exp,p.Rate,p.Deal,p.Free,p.PRate,p.Minimum,p.SColour,p.NRStock,p.DumpStock,p.Unit,p.ImageURL," + rate + " ,convertBy,PendingStock from tbl_ProductMaster p  INNER JOIN tbl_Stype s on s.CompID=p.CompID and s.sgcode='ZZZZZZ' and s.scode=p.gcode and s.name like '" + cat + "' WHERE p.CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'";
                        }

                        // keyword1 always ends in "%", so this clause is always added.
                        if (!keyword1.equalsIgnoreCase("")) {
                            query = query + " AND (p.name LIKE '" + keyword1 + "' OR p.name LIKE '" + keywordfirstlike + "')";
                        }

                        if (!keyword2.equalsIgnoreCase("")) {
                            query = query + " AND  p.name  LIKE '" + keyword2 + "'";
                        }

                        if (!keyword3.equalsIgnoreCase("")) {
                            query = query + " AND  p.name  LIKE '" + keyword3 + "'";
                        }

                        // Names that begin with the first typed word, ignoring case, sort before
                        // the rest, then all sort by name; for "para", "Paracetamol" ranks 1 and
                        // "Tab Para" ranks 2. LIMIT and OFFSET then select the page.
                        query = query + " ORDER BY case  lower(substr(p.name,1,length('" + keyword1Old + "'))) when lower('" + keyword1Old + "') then 1 else 2 end,p.name limit "+searchLimit+" Offset "+OrderViaProductActivity.offsetSearch;
                        Cursor allProduct = db.getAll(query);
                        Log.e("loadProducts","Query Fired");
                        try {

                        if (allProduct.moveToFirst()) {
                            do {
                                ProductMaster productMaster = new ProductMaster();
                                productMaster.setRid(allProduct.getString(0));
                                productMaster.setGcode(allProduct.getString(1));
                                productMaster.setCatcode(allProduct.getString(2));
                                productMaster.setCode(allProduct.getString(3));
                                productMaster.setName(allProduct.getString(4));
                                // Stock is kept as its integer part only: "120.00" becomes "120".
                                String stock = allProduct.getString(5).split("\\.")[0];
                                // With stockType "1", the shown stock is stock minus the Minimum
                                // column, never below zero: 120 and 20 give 100, and 120 and 150
                                // give 0. A value that does not parse throws and ends the row loop
                                // through the outer catch, but the rows read so far stay in
                                // pageProducts.
                                if (OrderViaProductActivity.stockType.equalsIgnoreCase("1")) {
                                    minValue = Integer.parseInt(String.valueOf(allProduct.getString(14)).split("\\.")[0]);
                                    retrievalStock = Integer.valueOf(stock) - minValue;
                                    if (retrievalStock < 0) {
                                        retrievalStock = 0;
                                    }
                                    productMaster.setStock(String.valueOf(retrievalStock));
                                } else {
                                    productMaster.setStock(stock);
                                }
                                // company1 is then replaced by the list getCompany returns, so
                                // this clear only empties the previous row's list.
                                company1.clear();
                                company1 = getCompany(db, allProduct.getString(1));
                                try {
                                    productMaster.setCompany(company1.get(0));
                                } catch (Exception e) {
                                    productMaster.setCompany("");
                                }
                                // Company Type A, B or C picks the first, second or third entry of
                                // OrderViaProductActivity.MiscSplit as the discount. A blank or
                                // "0" entry is stored as "", and so are any other type, a missing
                                // company and a MiscSplit too short for the index.
                                try {
                                    String disc = "";
                                    if (company1.get(1).equalsIgnoreCase("A")) {
                                        disc = OrderViaProductActivity.MiscSplit.get(0);
                                    }
                                    if (company1.get(1).equalsIgnoreCase("B")) {
                                        disc = OrderViaProductActivity.MiscSplit.get(1);
                                    }
                                    if (company1.get(1).equalsIgnoreCase("C")) {
                                        disc = OrderViaProductActivity.MiscSplit.get(2);
                                    }
                                    if (!disc.replaceAll(" ", "").equalsIgnoreCase("") && !disc.equalsIgnoreCase("0")) {
                                        productMaster.setPro_discount(disc);
                                    } else {
                                        productMaster.setPro_discount("");
                                    }
                                } catch (Exception e) {
                                    productMaster.setPro_discount("");
                                    e.printStackTrace();
                                }
                                productMaster.setRemark(allProduct.getString(6));
                                productMaster.setMrp(allProduct.getString(7));
                                productMaster.setCurbatch(allProduct.getString(8));
                                productMaster.setExp(allProduct.getString(9));
                                productMaster.setFreeDisplay(allProduct.getString(12));
                                productMaster.setpRate(allProduct.getString(13));
                                productMaster.setSColour(allProduct.getString(15));
                                productMaster.setNRStock(allProduct.getString(16));
                                productMaster.setDumpStock(allProduct.getString(17));
                                productMaster.setUnit(allProduct.getString(18));
                                // The image address is built from a fixed base, the company id and
                                // the stored ImageURL column.
                                productMaster.setImageURL("http://msg.example/items/item_".concat(MargApp.getPreferences("COMP_ID",""))
                                        .concat("_").concat(allProduct.getString(19)));

                                // A missing Deal is stored as an empty string.
                                if (allProduct.getString(11) != null && !allProduct.getString(11).equalsIgnoreCase("") && !allProduct.getString(11).equalsIgnoreCase(null)) {
                                    productMaster.setDeal(allProduct.getString(11));
                                } else {
                                    productMaster.setDeal("");
                                }
                                // An empty rate from the chosen rate column is stored as "0.0".
                                if (!allProduct.getString(20).equalsIgnoreCase("") && !allProduct.getString(20).equalsIgnoreCase(null)) {
                                    productMaster.setRate(allProduct.getString(20));
                                } else {
                                    productMaster.setRate("0.0");
                                }
                                if (!allProduct.getString(21).equalsIgnoreCase("") && !allProduct.getString(21).equalsIgnoreCase(null)) {
                                    productMaster.setConvertBy(allProduct.getString(21));
                                } else {
                                    productMaster.setConvertBy("");
                                }
                                productMaster.setPendingStock(allProduct.getString(22));
                                // Products already in the cart show their cart quantity, plus
                                // their cart free quantity when it is neither "0" nor empty. Every
                                // cart entry is scanned, so a later entry with the same code
                                // overrides an earlier one.
                                for (int i = 0; i < arAddedProduct.size(); i++) {
                                    if (allProduct.getString(3).equalsIgnoreCase(arAddedProduct.get(i).getProductCode())) {
                                        productMaster.setQty(arAddedProduct.get(i).getQty());
                                        if (!arAddedProduct.get(i).getFree().equalsIgnoreCase("0") && !arAddedProduct.get(i).getFree().equalsIgnoreCase("")) {
                                            productMaster.setFree(arAddedProduct.get(i).getFree());
                                        }
                                    }
                                }
                                // Each row starts with its quantity box closed.
                                productMaster.setOpenQtyBox(false);
                                Log.e("loadProducts","Before adding to productMasterSearchContainer");
                                pageProducts.add(productMaster);
                                Log.e("loadProducts","Afrer add");
                            } while (allProduct.moveToNext());
                        }
                        } finally {
                            allProduct.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("loadProducts",e.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("loadProducts",e.getMessage());
                }
            } finally {
                Log.e("loadProducts","Finally Called");
                if(db!=null){
                    db.close();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(CombineDataSet combineDataSet) {
            try {
                // This runs on the UI thread, the same thread on which the adapter reads the list.
                productMasterSearchContainer.addAll(pageProducts);
                Log.e("loadProducts","Size of the data after query"+String.valueOf(productMasterSearchContainer.size()));
                // An empty page sets isLoading, which stops scroll paging; a non-empty page turns
                // paging back on.
                if(productMasterSearchContainer.size()>0){
                    isLoading=false;
                }else {
                    isLoading=true;
                }
                if(shimmer_view_container.getVisibility()==View.VISIBLE){
                    shimmer_view_container.stopShimmer();
                    shimmer_view_container.setVisibility(View.GONE);
                }
                if(pBarSearchProduct.getVisibility()==View.VISIBLE){
                    pBarSearchProduct.setVisibility(View.GONE);
                }
                // The page is appended rather than replacing the list, so pages from loadMore
                // follow earlier ones; a fresh search depends on loadProducts having cleared the
                // list first.
                productMasterSearchContainerFinal.addAll(productMasterSearchContainer);
                Log.e("loadProducts","productMasterSearchContainerFinal size"+productMasterSearchContainerFinal.size());
                calltoSetAdapter();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Required by CartDetailInterface; this fragment takes no action here.
     */
    @Override
    public void openWindow(LinearLayout layoutOrderWindow) {
    }
}
