/*
 * Shows a company's categories from the local database as a scrolling list that grows one page at
 * a time, and opens the products of a tapped category. loadCategories(text) empties the shown list
 * and starts a background task. Each task reads one page at the offset held in
 * OrderViaProductActivity.offsetSearch, and its onPostExecute appends that page to
 * categoryMasterFinal, the list the adapter reads. When the last fully visible row is reached,
 * loadMore advances that offset by searchLimit and starts the next page with the activity's search
 * keyword. Starting a task cancels any pending or running one, so only one runs at a time.
 */
package com.aldalia.OrderFragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.MargApp;
import com.aldalia.Order.OrderViaProductActivity;
import com.aldalia.Order.PartySelectionForNewOrderActivity;
import com.aldalia.Order.ProductDisplayForCompanyAndCategoryActivity;
import com.aldalia.activity.R;
import com.aldalia.adapter.CategoryFragRecyclerAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.datasets.ProductMaster;
import com.aldalia.utility.Utils;

import java.util.ArrayList;

public class CategoryFragment extends Fragment implements InterfaceItemCategory {
    RecyclerView lvCategories;
    ProgressBar pBarSearch, pBarLoadMore;
    /**
     * Blocks loadMore while a page is being fetched. It is also left true after a page comes back
     * empty, so once the table is used up, scrolling stops asking for more.
     */
    boolean isLoading = false;
    /**
     * Page size: each query fetches at most 25 rows, and loadMore moves the offset by the same
     * amount, so pages start at 0, 25, 50 and so on.
     */
    int searchLimit = 25;
    /**
     * Each load task fills its own categoryMaster with the page it fetches; categoryMasterFinal is
     * everything shown and is the list the adapter reads.
     */
    ArrayList<ProductMaster> categoryMasterFinal = new ArrayList<>();
    CategoryFragRecyclerAdapter adapter = null;
    Parcelable statelist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.category_fragment, container, false);
        initAll(view);
        // A page the pager made visible before its view existed loads now that it has one.
        if (getUserVisibleHint()) {
            loadCategories("");
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time this page becomes visible, the host's shared save button is hidden and, once
        // the view exists, the list is reloaded from scratch with no search text.
        if (isVisibleToUser) {
            // Fragment is visible.
            OrderViaProductActivity.btnSaveRecord.setVisibility(View.GONE);
            // Before onCreateView there are no views to show the load in; onCreateView loads then.
            if (getView() != null) {
                loadCategories("");
            }
        }
    }
    private void initAll(View view) {

        pBarSearch = view.findViewById(R.id.pBarSearch);
        pBarLoadMore = view.findViewById(R.id.pBarLoadMore1);
        lvCategories = view.findViewById(R.id.lvCategories);
        lvCategories.setHasFixedSize(true);
        LinearLayoutManager LayoutManagerCat = new LinearLayoutManager(getActivity());
        lvCategories.setLayoutManager(LayoutManagerCat);

        adapter = new CategoryFragRecyclerAdapter(categoryMasterFinal, CategoryFragment.this);
        lvCategories.setAdapter(adapter);

        // Touching the list hides the keyboard. Returning false leaves the touch to the list, so
        // it still scrolls.
        lvCategories.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Utils.hideKeyboard(getActivity());
                return false;
            }
        });

        lvCategories.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager llmRecycel = (LinearLayoutManager) recyclerView.getLayoutManager();
                Log.e("query", String.valueOf(isLoading));
                if (!isLoading) {
                    // The end is reached when the last fully visible row is the last index. With
                    // an empty list both sides are -1 (no visible row, and size minus one), so
                    // this test passes; loadMore therefore checks the size itself.
                    if (llmRecycel != null && llmRecycel.findLastCompletelyVisibleItemPosition() == categoryMasterFinal.size() - 1) {
                        Log.e("query", "loadmore");
                        loadMore();

                    }
                }
            }
        });
    }


    private void loadMore() {
        Log.e("query", "loadMore");
        if (categoryMasterFinal.size() > 0) {
            isLoading = true;
            // The offset is a static field on OrderViaProductActivity, not on this fragment, and
            // this method only ever adds to it. Advancing it before the task starts makes the task
            // fetch the next page, for example moving from 25 to 50 for the third page.
            OrderViaProductActivity.offsetSearch += searchLimit;
            if (loadCategories != null && (loadCategories.getStatus() == AsyncTask.Status.RUNNING
                    || loadCategories.getStatus() == AsyncTask.Status.PENDING))
                loadCategories.cancel(true);
            loadCategories = new loadCategories();
            // The next page uses the activity's current search keyword, not any text that was
            // passed to loadCategories.
            loadCategories.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, OrderViaProductActivity.searchKeyword);
        }
    }

    private loadCategories loadCategories = null;

    public void loadCategories(String searchText) {
        // Emptying the shown list makes onPreExecute show the full-screen spinner rather than the
        // load-more one.
        categoryMasterFinal.clear();
        // A cancelled AsyncTask does not run onPostExecute, so the rows of the task replaced here
        // never reach the shown list.
        if (loadCategories != null && (loadCategories.getStatus() == AsyncTask.Status.RUNNING
                || loadCategories.getStatus() == AsyncTask.Status.PENDING))
            loadCategories.cancel(true);
        loadCategories = new loadCategories();
        loadCategories.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, searchText);
    }

    /**
     * pos indexes categoryMasterFinal, the same list the adapter draws, so it names the tapped
     * row. The party and order context comes from static fields on OrderViaProductActivity and
     * PartySelectionForNewOrderActivity. Because the screen is started through the host activity,
     * its result returns to that activity under request code 1, not to this fragment.
     */
    @Override
    public void onItemClickCategory(int pos) {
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

        intent.putExtra("cName", categoryMasterFinal.get(pos).getCompany());
        intent.putExtra("itemCmp", categoryMasterFinal.get(pos).getName());
        intent.putExtra("scode", categoryMasterFinal.get(pos).getScode());
        intent.putExtra("productDiscount", categoryMasterFinal.get(pos).getPro_discount());
        intent.putExtra("fromScreen", "Category");
        getActivity().startActivityForResult(intent, 1);
    }

    /**
     * Loads one page of categories off the main thread. Its onPreExecute and onPostExecute steps
     * run on the main thread and are the only places that touch the views and the shown list.
     */
    private class loadCategories extends AsyncTask<String, Void, CombineDataSet> {
        String searchBoxValue = "";
        String name = "";
        String pro_count = "";
        // Each task has its own database and page, so a cancelled task that is still reading can
        // neither close the next task's database nor add its rows to the next task's page.
        DataBase db;
        ArrayList<ProductMaster> categoryMaster = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            categoryMaster.clear();
            if (categoryMasterFinal.size() > 0) {
                pBarLoadMore.setVisibility(View.VISIBLE);
            } else {
                pBarSearch.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected CombineDataSet doInBackground(String... params) {

            try {
                searchBoxValue = params[0];
                // quotes are doubled so the search text stays inside the SQL string literal
                this.name = searchBoxValue.trim().replace("'", "''") + "%";
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                String query;
                db = new DataBase(getActivity());
                db.open();
                categoryMaster.clear();

                // With search text, "ab" becomes "ab%", which matches names that start with ab or
                // that contain a word starting with ab after a space. With no text, every category
                // of the company is listed in case-insensitive name order. Both queries keep to
                // sgcode CATEGO and the COMP_ID preference, and both take searchLimit rows from
                // the shared offset.
                if (searchBoxValue.length() > 0) {
                    query = "SELECT rid,sgcode,scode,name FROM tbl_Stype where sgcode='CATEGO' AND (name LIKE '" + name + "' OR name LIKE '% " + name + "') AND CompID ='" + MargApp.getPreferences("COMP_ID", "") + "' " +
                            "ORDER BY case lower(substr(name,1,length('" + name + "'))) when lower('" + name + "') then 1 else 2 end,name " +
                            "limit " + searchLimit + " Offset " + OrderViaProductActivity.offsetSearch;
                } else {
                    query = "SELECT rid,sgcode,scode,name FROM tbl_Stype where sgcode='CATEGO'  AND CompID ='" + MargApp.getPreferences("COMP_ID", "") + "' ORDER BY name COLLATE NOCASE ASC limit " + searchLimit + " Offset " + OrderViaProductActivity.offsetSearch;
                }
                Log.e("query", "limit " + searchLimit + " Offset " + OrderViaProductActivity.offsetSearch);

                Cursor cur = db.getAll(query);

                if (cur.moveToFirst()) {
                    do {
                        ProductMaster category = new ProductMaster();
                        category.setRid(cur.getString(0));
                        category.setSgcode(cur.getString(1));
                        category.setScode(cur.getString(2));
                        category.setName(cur.getString(3));
                        category.setFNDType("5");

                        // For each category row, a second query finds the products whose catcode
                        // equals the category's scode in the same company; the size of that cursor
                        // is stored as text as the product count.
                        String query_pCount = "SELECT rid FROM tbl_ProductMaster where catcode = '" + cur.getString(2) + "' AND CompID ='" + MargApp.getPreferences("COMP_ID", "") + "'";
                        Cursor pro_count_value = db.getAll(query_pCount);
                        pro_count = String.valueOf(pro_count_value.getCount());
                        category.setProductCounting(pro_count);
                        pro_count_value.close();

                        categoryMaster.add(category);

                    } while (cur.moveToNext());
                }
                cur.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.close();
            }
            // The results are handed over through the task's categoryMaster field; the return
            // value is always null.
            return null;

        }

        @Override
        protected void onPostExecute(CombineDataSet result) {
            try {
                // An empty page sets isLoading, which stops further load-more until a reload
                // brings rows back.
                if (categoryMaster.size() > 0) {
                    isLoading = false;
                } else {
                    isLoading = true;
                }
                categoryMasterFinal.addAll(categoryMaster);

                // The adapter is told even when the list stays empty, so the rows loadCategories
                // cleared leave the screen.
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();

            }
            // Both spinners are hidden, whichever one onPreExecute showed.
            if (pBarSearch.getVisibility() == View.VISIBLE) {
                pBarSearch.setVisibility(View.GONE);
            }
            if (pBarLoadMore.getVisibility() == View.VISIBLE) {
                pBarLoadMore.setVisibility(View.GONE);
            }
        }
    }
}
