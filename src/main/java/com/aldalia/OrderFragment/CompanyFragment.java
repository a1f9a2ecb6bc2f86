/*
 * Shows a paged, searchable list of companies read from the local database in a RecyclerView, and
 * opens a product screen for a tapped company. Becoming visible (setUserVisibleHint, or
 * onCreateView when the page is already visible) calls loadCompanies, which empties the lists and
 * starts a background loadCompanies task. Scrolling to the last fully visible row calls loadMore,
 * which advances the static OrderViaProductActivity.offsetSearch by searchLimit and starts another
 * task. Each task reads the party's dump companies once per search, then one page of general
 * companies, and merges them without repeating names. Its onPostExecute appends the batch to
 * companyMasterFinals and sets isLoading, which gates further paging.
 */
package com.aldalia.OrderFragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.MargApp;
import com.aldalia.Order.OrderViaProductActivity;
import com.aldalia.Order.PartySelectionForNewOrderActivity;
import com.aldalia.Order.ProductDisplayForCompanyAndCategoryActivity;
import com.aldalia.activity.R;
import com.aldalia.adapter.CompanyFragRecyclerAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.datasets.ProductMaster;
import com.aldalia.utility.Utils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Implementing InterfaceItemCategory lets the adapter, which is given this fragment, report taps
 * through onItemClickCategory with the row position.
 */
public class CompanyFragment extends Fragment implements InterfaceItemCategory {

    Parcelable statelist;
    /**
     * arDumpCompanies is kept across the pages of one search, and companyMasterFinals is the list
     * the adapter shows.
     */
    ArrayList<ProductMaster> arDumpCompanies = new ArrayList<>(), companyMasterFinals = new ArrayList<>();
    /**
     * pBarSearch is shown when a task starts with an empty list, and pBarLoadMore when rows are
     * already shown; onPostExecute hides whichever is visible.
     */
    ProgressBar pBarSearch, pBarLoadMore;
    /**
     * Set true by loadMore and by any batch that adds nothing, and false by a batch that adds
     * rows, so after an empty batch scrolling pages no further until a later batch brings rows.
     */
    boolean isLoading = false;
    CompanyFragRecyclerAdapter adapter = null;
    RecyclerView recCompanies;
    /**
     * Page size of the general query and the step added to offsetSearch; an empty first showing
     * widens it by 100 per retry while it is below 1000, e.g. 25, 125, … 925, 1025, and nothing
     * here sets it back.
     */
    int searchLimit = 25;
    /**
     * The latest task started; each new load cancels it if it is still pending or running before
     * replacing it.
     */
    loadCompanies loadCompanies = null;
    /**
     * True until the first task reaches the merge step, and only while it is true can an empty
     * page widen searchLimit.
     */
    boolean isFirstShow = true;

    @SuppressLint("ClickableViewAccessibility")
    private void initAll(View v) {

        pBarSearch = v.findViewById(R.id.pBarSearch);
        recCompanies = v.findViewById(R.id.lvCompanies);
        pBarLoadMore = v.findViewById(R.id.pBarLoadMore);

        recCompanies.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recCompanies.setLayoutManager(mLayoutManager);

        // The adapter keeps this very list instance, so companyMasterFinals is only cleared and
        // appended to, never reassigned; a new list would not reach the screen.
        adapter = new CompanyFragRecyclerAdapter(companyMasterFinals, this);
        recCompanies.setAdapter(adapter);

        // Returning false leaves the touch to the RecyclerView, so scrolling and taps still work
        // after the keyboard is hidden.
        recCompanies.setOnTouchListener((v1, event) -> {
            Utils.hideKeyboard(getActivity());
            return false;
        });

        recCompanies.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                Log.e("query", String.valueOf(isLoading));

                // With an empty list both sides are -1 (no visible item and size minus one), so
                // loadMore is called but returns at once on its size check.
                if (!isLoading && layoutManager != null) {

                    if (layoutManager.findLastCompletelyVisibleItemPosition() == companyMasterFinals.size() - 1) {
                        Log.e("query", "loadmore");
                        loadMore();
                    }
                }
            }
        });
    }

    private void loadMore() {
        Log.e("load more", " load more called");

        // Only a list that already shows rows is paged; an empty list is filled through
        // loadCompanies instead.
        if (companyMasterFinals.size() > 0) {
            isLoading = true;
            // The offset moves before the task starts so the task reads the next page, e.g. offset
            // 0 with limit 25 becomes 25 and rows 26 to 50 are read.
            OrderViaProductActivity.offsetSearch = OrderViaProductActivity.offsetSearch + searchLimit;
            if (loadCompanies != null &&
                (loadCompanies.getStatus() == AsyncTask.Status.RUNNING || loadCompanies.getStatus() == AsyncTask.Status.PENDING)) {
                loadCompanies.cancel(true);
            }

            loadCompanies = new loadCompanies();
            // The keyword comes from OrderViaProductActivity.searchKeyword, not from the last
            // loadCompanies argument.
            loadCompanies.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, OrderViaProductActivity.searchKeyword);

        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.company_fragment, container, false);

        initAll(v);
        // A page the pager made visible before its view existed loads now that it has one.
        if (getUserVisibleHint()) {
            loadCompanies("");
        }

        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Each time this page becomes visible the activity's save button is hidden.
            OrderViaProductActivity.btnSaveRecord.setVisibility(View.GONE);
            // Before onCreateView there are no views to show the load in; onCreateView loads then.
            if (getView() != null) {
                // offsetSearch and searchLimit are not reset here, so the reload reads from
                // whatever values they hold at this moment.
                loadCompanies("");
            }
        }

    }

    @SuppressLint("StaticFieldLeak")
    public void loadCompanies(String searchKeyword) {
        // A fresh list is assigned instead of clearing, so a task built earlier keeps filling its
        // own old list and the next task starts with an empty one, which makes it rebuild the dump
        // rows.
        arDumpCompanies = new ArrayList<>();
        // Cleared in place because the adapter holds this instance; the rows leave the screen once
        // onPostExecute notifies the adapter.
        companyMasterFinals.clear();
        Log.e("query", "loadCompanies");
        if (loadCompanies != null &&
            (loadCompanies.getStatus() == AsyncTask.Status.RUNNING || loadCompanies.getStatus() == AsyncTask.Status.PENDING)) {
            loadCompanies.cancel(true);
        }

        loadCompanies = new loadCompanies();
        loadCompanies.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, searchKeyword);

    }

    /**
     * Party and order values come from static fields of the two order activities, and company,
     * name, scode and discount from the tapped row; the screen is started from the activity with
     * request code 1, so the result goes to the activity, and any exception, such as a stale
     * position, is printed and the tap ignored.
     */
    @Override
    public void onItemClickCategory(int position) {

        try {

            Intent intent = new Intent(getActivity(), ProductDisplayForCompanyAndCategoryActivity.class);
            intent.putExtra("pCode", OrderViaProductActivity.pCode);
            intent.putExtra("pArea", OrderViaProductActivity.pArea);
            intent.putExtra("pAreaName", OrderViaProductActivity.pAreaName);
            intent.putExtra("stockType", OrderViaProductActivity.stockType);
            intent.putExtra("AcStatus", OrderViaProductActivity.AcStatus);
            intent.putExtra("mOrderNo", OrderViaProductActivity.mOrderNo);
            intent.putExtra("party_add", OrderViaProductActivity.partyAdd);
            intent.putExtra("party_number", OrderViaProductActivity.partyNumber);
            intent.putExtra("number_to_call", OrderViaProductActivity.numberToCall);
            intent.putExtra("code", PartySelectionForNewOrderActivity.code);
            intent.putExtra("productDiscount", companyMasterFinals.get(position).getPro_discount());
            intent.putExtra("cName", companyMasterFinals.get(position).getCompany());
            intent.putExtra("itemCmp", companyMasterFinals.get(position).getName());
            intent.putExtra("scode", companyMasterFinals.get(position).getScode());
            intent.putExtra("fromScreen", "Company");
            getActivity().startActivityForResult(intent,1);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("StaticFieldLeak")
    private class loadCompanies extends AsyncTask<String, Void, CombineDataSet> {

        /**
         * searchBoxValue holds the keyword as given, name the LIKE pattern built from it.
         */
        String searchBoxValue = "", name = "";
        // Each task has its own database, batch and discount values, and the dump list of the
        // search it was started for, so a cancelled task that is still reading can neither close
        // the next task's database nor add its rows to the next task's batch or dump list.
        DataBase db = new DataBase(getContext());
        String discountV, discount;
        /**
         * companyMaster is this task's batch: the dump rows when this task built them, then
         * general rows whose names are not already in it.
         */
        ArrayList<ProductMaster> arDumpCompanies = CompanyFragment.this.arDumpCompanies, arNormalCompanies = new ArrayList<>(), companyMaster = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            companyMaster.clear();
            // The list state when the task starts picks the bar: empty shows the search bar,
            // otherwise the load-more bar.
            if (companyMasterFinals.size() > 0) {
                pBarLoadMore.setVisibility(View.VISIBLE);
            } else {
                pBarSearch.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected CombineDataSet doInBackground(String... searchKeyword) {

            // Rows returned by the general page query before zero-product companies are dropped;
            // comparing it with searchLimit tells a full page from the end of the data.
            int pageRows = 0;
            try {

                searchBoxValue = searchKeyword[0];
                // quotes are doubled because the value is placed inside SQL string literals
                name = searchBoxValue.trim().toUpperCase().replace("'", "''") + "%";

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                try {
                    db.open();

                    Cursor dumpItemCursor;
                    try {

                        // The dump list is built once per search (loadCompanies empties it).
                        // When it is already filled, this load adds no dump rows, so they appear
                        // only in the batch that built them and are not repeated on later pages.
                        if (arDumpCompanies.size() > 0) {

                        } else {
                            arDumpCompanies.clear();
                            String query;
                            if (searchBoxValue.length() > 0) {

                                // Reads the codes of the type '4' dump rows for the selected party
                                // and the stored company id; with a keyword they are ordered by
                                // the CASE rank and then by name.
                                query = "SELECT code FROM tbl_Focus_NearExp_Dump where type = '4' AND codep= '" + PartySelectionForNewOrderActivity.code + "'  AND CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'  ORDER BY case lower(substr(name,1,length('" + name + "'))) when lower('" + name + "') then 1 else 2 end,name";

                            } else {
                                query = "SELECT code FROM tbl_Focus_NearExp_Dump where type = '4' AND codep= '" + PartySelectionForNewOrderActivity.code + "' AND CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'";
                            }
                            dumpItemCursor = db.getAll(query);

                            if (dumpItemCursor.getCount() > 0 && dumpItemCursor.moveToFirst()) {

                                do {
                                    String company = dumpItemCursor.getString(0);
                                    // Get company and corresponding catgories

                                    Cursor glCursor;
                                    if (searchBoxValue.length() > 0) {
                                        // The two LIKE tests match a name that starts with the
                                        // keyword or has a word, after a space, that starts with
                                        // it; SQLite's LIKE ignores case for ASCII letters.
                                        query = "SELECT rid,sgcode,scode,name,Type FROM tbl_Stype where scode='" + company + "' AND (name LIKE '" + name + "' OR name LIKE '% " + name + "') AND CompID ='" + MargApp.getPreferences("COMP_ID", "") + "' ORDER BY case lower(substr(name,1,length('" + name + "'))) when lower('" + name + "') then 1 else 2 end,name";
                                    } else {
                                        query = "SELECT rid,sgcode,scode,name,Type FROM tbl_Stype where scode='" + company + "'  AND CompID ='" + MargApp.getPreferences("COMP_ID", "") + "' ORDER BY name COLLATE NOCASE ASC";
                                    }
                                    glCursor = db.getAll(query);

                                    if (glCursor != null && glCursor.moveToFirst()) {

                                        do {

                                            ProductMaster pm = new ProductMaster();

                                            pm.setRid(glCursor.getString(0));
                                            pm.setSgcode(glCursor.getString(1));
                                            pm.setScode(glCursor.getString(2));
                                            pm.setName(glCursor.getString(3));
                                            // FNDType "4" marks rows built from the dump list;
                                            // general rows get "5".
                                            pm.setFNDType("4");

                                            // The Type letter A, B or C picks entry 0, 1 or 2 of
                                            // OrderViaProductActivity.MiscSplit, e.g. B with entry
                                            // "5" gives "5% OFF"; a blank or "0" entry, any other
                                            // letter, or an exception such as a null Type or a
                                            // short list gives an empty label.
                                            discountV = glCursor.getString(4);
                                            discount = "";
                                            try {
                                                if (discountV.equalsIgnoreCase("A")) {
                                                    discount = OrderViaProductActivity.MiscSplit.get(0);
                                                }
                                                if (discountV.equalsIgnoreCase("B")) {
                                                    discount = OrderViaProductActivity.MiscSplit.get(1);
                                                }
                                                if (discountV.equalsIgnoreCase("C")) {
                                                    discount = OrderViaProductActivity.MiscSplit.get(2);
                                                }
                                                if (!discount.replaceAll(" ", "").equalsIgnoreCase("") && !discount.equalsIgnoreCase("0")) {
                                                    pm.setPro_discount(discount + "% OFF");
                                                } else {
                                                    pm.setPro_discount("");
                                                }
                                            } catch (Exception e) {
                                                pm.setPro_discount("");
                                            }

                                            // The product count is the number of tbl_ProductMaster
                                            // rows whose gcode is the dump code for this company,
                                            // so every category under that code gets the same
                                            // count.
                                            Cursor itemsCount = db.getAll("SELECT rid FROM tbl_ProductMaster where gcode = '" + company + "'  AND CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'");

                                            String items;
                                            try {
                                                items = String.valueOf(itemsCount.getCount());
                                            } catch (Exception e) {
                                                items = "";
                                                pm.setProductCounting("");
                                            }

                                            pm.setProductCounting(items);
                                            itemsCount.close();

                                            // Companies with no products are not listed; an empty
                                            // count here means the count could not be read.
                                            if (!items.equalsIgnoreCase("0") && !items.equalsIgnoreCase("")) {
                                                arDumpCompanies.add(pm);
                                            }

                                        } while (glCursor.moveToNext());

                                    }
                                    // Closing cursor
                                    glCursor.close();
                                } while (dumpItemCursor.moveToNext());
                            }

                            // Closing cursor
                            dumpItemCursor.close();

                            // Sort arraylist
                            Collections.sort(arDumpCompanies, Utils.nameComparator);

                            // Adding arraylist to companies arraylist
                            companyMaster.addAll(arDumpCompanies);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // for normal data
                    try {

                        // Cleared so that each call, including a recursive retry, holds only rows
                        // from the page it reads.
                        arNormalCompanies.clear();

                        Cursor allCompanyCursor;
                        String query;
                        if (searchBoxValue.length() > 0) {

                            // General companies are the rows with sgcode 'ZZZZZZ', read one page
                            // at a time, e.g. limit 25 with offset 50 returns rows 51 to 75 of the
                            // ordering.
                            query = "SELECT rid,sgcode,scode,name,Type FROM tbl_Stype where sgcode='ZZZZZZ' AND (name LIKE '" + name + "' OR name LIKE '% " + name + "') AND CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'  ORDER BY case lower(substr(name,1,length('" + name + "'))) when lower('" + name + "') then 1 else 2 end,name limit " + searchLimit + " Offset " + OrderViaProductActivity.offsetSearch;

                        } else {
                            query = "SELECT rid,sgcode,scode,name,Type FROM tbl_Stype where sgcode='ZZZZZZ'  AND CompID ='" + MargApp.getPreferences("COMP_ID", "") + "' ORDER BY name COLLATE NOCASE ASC limit " + searchLimit + " Offset " + OrderViaProductActivity.offsetSearch;
                        }

                        allCompanyCursor = db.getAll(query);
                        pageRows = allCompanyCursor.getCount();
                        Log.e("query", "limit " + searchLimit + " Offset " + OrderViaProductActivity.offsetSearch);

                        if (allCompanyCursor.moveToFirst()) {

                            do {

                                ProductMaster pm = new ProductMaster();

                                pm.setRid(allCompanyCursor.getString(0));
                                pm.setSgcode(allCompanyCursor.getString(1));
                                pm.setScode(allCompanyCursor.getString(2));
                                pm.setName(allCompanyCursor.getString(3));
                                pm.setFNDType("5");

                                // The Type letter maps to a discount label exactly as for the dump
                                // rows above.
                                discountV = "";
                                discountV = allCompanyCursor.getString(4);
                                discount = "";
                                try {
                                    if (discountV.equalsIgnoreCase("A")) {
                                        discount = OrderViaProductActivity.MiscSplit.get(0);
                                    }
                                    if (discountV.equalsIgnoreCase("B")) {
                                        discount = OrderViaProductActivity.MiscSplit.get(1);
                                    }
                                    if (discountV.equalsIgnoreCase("C")) {
                                        discount = OrderViaProductActivity.MiscSplit.get(2);
                                    }
                                    if (!discount.replaceAll(" ", "").equalsIgnoreCase("") && !discount.equalsIgnoreCase("0")) {
                                        pm.setPro_discount(discount + "% OFF");
                                    } else {
                                        pm.setPro_discount("");
                                    }
                                } catch (Exception e) {
                                    pm.setPro_discount("");
                                    e.printStackTrace();
                                }

                                // getting products count for corresponding company
                                Cursor itemsCount = db.getAll("SELECT rid FROM tbl_ProductMaster where gcode = '" + allCompanyCursor.getString(2) + "' AND CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'");

                                // This count matches gcode against the row's scode column, and a
                                // zero count keeps the company off the list.
                                String items = String.valueOf(itemsCount.getCount());
                                pm.setProductCounting(items);
                                itemsCount.close();

                                // Adding object to arraylist
                                if (!items.equalsIgnoreCase("0")) {
                                    arNormalCompanies.add(pm);
                                }
                            } while (allCompanyCursor.moveToNext());
                        }
                        // Closing cursor
                        allCompanyCursor.close();

                        db.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.close();
                }
                // A cancelled task stops here, before it changes the paging state the next task
                // reads.
                if (isCancelled()) {
                    return null;
                }

                // if no record found
                if (isFirstShow && arNormalCompanies.size() == 0 && searchLimit < 1000) {
                    searchLimit = searchLimit + 100;
                    // The same offset is read again with the wider limit, keeping the dump rows
                    // already in companyMaster; later pages then start after the wider page.
                    return doInBackground(searchKeyword);
                }
                // Sorting arraylist
                Collections.sort(arNormalCompanies, Utils.nameComparator);

                // Adding arraylist to companies arraylist
                for (int i = 0; i < arNormalCompanies.size(); i++) {

                    // Duplicates are found by exact name against everything already in the batch,
                    // so a general company named like a dump row is dropped and the dump row kept.
                    boolean hasToBeAdded = true;

                    ProductMaster productMaster_2 = arNormalCompanies.get(i);

                    for (int j = 0; j < companyMaster.size(); j++) {
                        ProductMaster productMaster_1 = companyMaster.get(j);
                        if (productMaster_2.getName().equals(productMaster_1.getName())) {
                            hasToBeAdded = false;
                            break;
                        }
                    }

                    if (hasToBeAdded) {
                        companyMaster.add(arNormalCompanies.get(i));
                    }
                }


                // Set only after the widening check has passed, so the recursive retries above
                // still see it true.
                isFirstShow = false;
                // A full page whose companies all have no products is not the end of the data: the
                // next page is read at once, so an empty batch means the rows ran out.
                if (companyMaster.size() == 0 && pageRows == searchLimit) {
                    // Example: with limit 25 and offset 0, a full page of zero-product companies
                    // moves the offset to 25 and reads again, until a page yields rows or comes
                    // back short.
                    OrderViaProductActivity.offsetSearch = OrderViaProductActivity.offsetSearch + searchLimit;
                    return doInBackground(searchKeyword);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The result carries nothing; onPostExecute reads companyMaster instead.
            return null;
        }

        @Override
        protected void onPostExecute(CombineDataSet combineDataSet) {
            try {
                // An empty batch leaves isLoading true, so the scroll listener stops paging.
                if (companyMaster.size() > 0) {
                    isLoading = false;
                } else {
                    isLoading = true;
                }
                // Appends rather than replaces, which is how pages add up. loadCompanies clears
                // the lists before a new search; the adapter is told even when the list stays
                // empty, so the cleared rows leave the screen.
                companyMasterFinals.addAll(companyMaster);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Hiding progress bar
            if (pBarSearch.getVisibility() == View.VISIBLE) {
                pBarSearch.setVisibility(View.GONE);
            }
            if (pBarLoadMore.getVisibility() == View.VISIBLE) {
                pBarLoadMore.setVisibility(View.GONE);
            }
        }
    }

}
