/*
 * Shows the current company's locally stored collection tags as a searchable list and refreshes
 * them from the server on demand. On creation, and again after each successful download,
 * getDataOnStart queries tbl_tagmain using the search text from ActivityCollections and rebuilds
 * the adapter over TagArraySearch. Tapping the sync image runs DownloadTag off the main thread.
 * The task reads the company and salesman ids from tbl_UserMaster, calls the tag web service, and
 * upserts the returned TAGMAIN, TAGDETAIL and Party arrays into tbl_tagmain, tbl_tagdetail and
 * tbl_TagPartyMaster. The fragment and the task share one DataBase object, and each use closes it,
 * opens it, then closes it again in a finally block; tapping a row opens Collection_Party for that
 * row's tag.
 */
package com.aldalia.CollectionsData;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.MargApp;
import com.aldalia.activity.R;
import com.aldalia.adapter.TagRecyclerAdapter;
import com.aldalia.collections.Collection_Party;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.datasets.PartyPdc;
import com.aldalia.interfaces.CollectionTagsClick;
import com.aldalia.services.WebServices;
import com.aldalia.utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles its own sync image through onClick and row taps from TagRecyclerAdapter through
 * CollectionTagsClick.
 */
public class FragmentTagDownloads extends Fragment implements View.OnClickListener,CollectionTagsClick {

    private LinearLayout layoutNoResult;
    private RecyclerView recyclerviewTag;
    private TextView syncTxtTag;
    private ImageView imgSyncDownload;
    /**
     * Shown by downloadData and dismissed in onPostExecute; it stays null until the first download
     * starts, which is why onPostExecute checks it for null.
     */
    private ProgressDialog pd;
    /**
     * Created in onCreateView before getDataOnStart runs, because that method and the download
     * task both open it.
     */
    private DataBase dataBase = null;
    /**
     * The rows now on screen. The adapter and onItemClickTag both index into this same list, so a
     * tap position always refers to a row built by the latest getDataOnStart call.
     */
    private ArrayList<PartyPdc> TagArraySearch = new ArrayList<PartyPdc>();
    private TagRecyclerAdapter tagRecyclerAdapter = null;
    private RecyclerView.LayoutManager mLayoutManager;



    public FragmentTagDownloads() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_tag_downloads,container, false);

        // This must come before getDataOnStart, which opens the database straight away.
        dataBase = new DataBase(getActivity());
        initView(root);
        getDataOnStart();
        return root;
    }

    private void initView(View root) {


        layoutNoResult = root.findViewById(R.id.layoutNoResult);
        syncTxtTag = root.findViewById(R.id.syncTxtTag);
        imgSyncDownload = root.findViewById(R.id.imgSyncDownload);
        recyclerviewTag = root.findViewById(R.id.recyclerviewTag);

        mLayoutManager = new LinearLayoutManager(getContext());

        recyclerviewTag.setLayoutManager(mLayoutManager);
        imgSyncDownload.setOnClickListener(this);


        // The preference holds the Datetime saved by the last successful DownloadTag. While it is
        // empty, no sync has finished yet and the label keeps the text from the layout.
        if (MargApp.getPreferences("TempTagSyncTime", "").length() > 0) {
            syncTxtTag.setText("Sync : " + Utils.convertDateFormatDD(MargApp.getPreferences("TempTagSyncTime", "")));
        }

    }

    private void downloadData() {
        // With no connection the task is never started and no dialog is shown, so the only
        // feedback is the toast.
        if (Utils.haveInternet(getActivity())) {
            // The dialog is indeterminate and cannot be cancelled by back or outside taps, so the
            // screen stays blocked until onPostExecute dismisses it.
            pd = ProgressDialog.show(getActivity(), "", "Please wait..", true, false);
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            new FragmentTagDownloads.DownloadTag().execute();
        } else {
            Toast.makeText(getActivity(), "Please connect internet and retry..", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId())
        {
            case R.id.imgSyncDownload:
                downloadData();
                break;
        }
    }

    @Override
    public void onItemClickTag(int position) {
        Intent in = new Intent(getActivity(), Collection_Party.class);
        // pcode holds the TAGNO column, as filled in getDataOnStart, so Collection_Party receives
        // the tag number of the tapped row.
        in.putExtra("tagno",TagArraySearch.get(position).getPcode());
        startActivity(in);
    }

    /**
     * Reads credentials, downloads the tag data, and writes it into three tables on the background
     * thread; onPostExecute then refreshes the list on the main thread. It returns null on any
     * failure that prevents a usable response.
     */
    public class DownloadTag extends AsyncTask<String, Integer, CombineDataSet> {

        /**
         * Filled from tbl_UserMaster for the current COMP_ID. If no row matches, they stay empty
         * strings and empty ids are sent to the web service.
         */
        String cmpId = "", sId = "", pass = "", date = "", IMEINo = "", dateStatus = "", address = "";
        String GpsRowId = "";

        @Override
        protected CombineDataSet doInBackground(String... strings) {

            CombineDataSet combineDataSet = null;
            try {
                // Closing first means the open call below starts from a closed handle, whatever
                // state earlier code left it in; an error from this close is only printed.
                dataBase.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            try {
                dataBase.open();
                // The loop overwrites the fields on every row, so when several users share the
                // company id, the last row returned wins.
                Cursor c = dataBase.getAll("SELECT CompanyID,salemanid,password,Date,IMEI,dateStatus,GpsRowId FROM tbl_UserMaster WHERE CompanyID ='" + MargApp.getPreferences("COMP_ID", "") + "'");
                if (c.moveToFirst()) {
                    do {

                        cmpId = c.getString(0);
                        sId = c.getString(1);
                        pass = c.getString(2);
                        date = c.getString(3);
                        IMEINo = c.getString(4);
                        dateStatus = c.getString(5);
                        GpsRowId = c.getString(6);
                    }
                    while (c.moveToNext());
                }
                c.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            } finally {
                if (dataBase != null) {
                    dataBase.close();
                }
            }

            try {
                // A thrown exception is printed and leaves combineDataSet null, which is then
                // handled by the null check below.
                combineDataSet = WebServices.Dowloadtag(cmpId, sId);

            } catch (Exception e2) {
                e2.printStackTrace();
            } finally {
                if (dataBase != null) {
                    dataBase.close();
                }
            }
            // A null return makes onPostExecute show the "Invalid tag number" toast.
            if (combineDataSet == null) {
                return null;
            }

            try {

                // The check ignores case. Any other status skips every table write, and the data
                // set is still returned so onPostExecute can inspect the status.
                if (combineDataSet.getJosnObj().getString("Status").equalsIgnoreCase("Sucess")) {

                    String ParentTagNo = "";
                    // Maps each space-stripped party code to the TAGNO of the TAGDETAIL row that
                    // carries it. If the same code appears on several detail rows, the last one
                    // wins.
                    HashMap<String, String> tagNoByCode = new HashMap<String, String>();
                    try {
                        dataBase.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Opened once here and kept open through the TAGDETAIL and Party blocks;
                        // only the outer finally closes it.
                        dataBase.open();
                        JSONObject jsonObject = combineDataSet.getJosnObj();
                        // The sync time is saved before any row is written, so it moves forward
                        // even if later writes fail. If Datetime is missing, the whole TAGMAIN
                        // block is abandoned and ParentTagNo stays "".
                        MargApp.savePreferences("TempTagSyncTime", jsonObject.getString("Datetime"));
                        JSONArray TAGMAINArray = jsonObject.getJSONArray("TAGMAIN");
                        // Fields read before the inner try are covered only by the outer catch. A
                        // TAGMAIN entry missing one of them ends the loop, and later entries are
                        // not stored.
                        for (int i = 0; i < TAGMAINArray.length(); i++) {
                            jsonObject = TAGMAINArray.getJSONObject(i);
                            ContentValues contentValues = new ContentValues();

                            contentValues.put("TAGMAINID", jsonObject.getString("TAGMAINID"));
                            contentValues.put("TAGNO", jsonObject.getString("TAGNO"));
                            contentValues.put("VALUE", jsonObject.getString("VALUE"));
                            contentValues.put("BILLS", jsonObject.getString("BILLS"));
                            contentValues.put("DATE", jsonObject.getString("DATE"));
                            contentValues.put("NAME", jsonObject.getString("NAME"));
                            contentValues.put("CompID", MargApp.getPreferences("COMP_ID",""));

                            // After the loop this holds the TAGNO of the last TAGMAIN entry, and
                            // a Party row whose code has no TAGDETAIL row is stored under that tag.
                            // If TAGMAIN is empty or its block fails first, it stays "".
                            ParentTagNo = jsonObject.getString("TAGNO");

                            // A failing row is skipped, the rest are still stored
                            try {
                                // Single quotes are doubled because the value goes inside a SQL
                                // string literal; for example, A'1 becomes A''1.
                                String tagNo = jsonObject.getString("TAGNO").replace("'", "''");
                                Cursor cr = dataBase.getSingle("SELECT TAGNO FROM tbl_tagmain where TAGNO='" + tagNo + "' AND CompID ='" + MargApp.getPreferences("COMP_ID","") + "'");
                                // This is an upsert keyed on TAGNO within the current company: an
                                // existing tag is updated in place, otherwise a new row is
                                // inserted.
                                if (cr.getCount() > 0) {
                                    dataBase.update("tbl_tagmain", contentValues, "TAGNO",
                                            "'" + tagNo + "'", "sd", true);
                                } else {
                                    dataBase.insert("tbl_tagmain", contentValues);
                                }
                                cr.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {

                        JSONObject jsonObject = combineDataSet.getJosnObj();
                        JSONArray TAGDETAILArray = jsonObject.getJSONArray("TAGDETAIL");
                        for (int i = 0; i < TAGDETAILArray.length(); i++) {
                            jsonObject = TAGDETAILArray.getJSONObject(i);
                            ContentValues contentValues = new ContentValues();
                            // COMPANYID is always stored as "0", while the company actually used
                            // for lookups is the CompID column filled from preferences.
                            contentValues.put("COMPANYID","0");
                            contentValues.put("TAGDETAILID", jsonObject.getString("TAGDETAILID"));
                            contentValues.put("TAGNO", jsonObject.getString("TAGNO"));
                            contentValues.put("VCN", jsonObject.getString("VCN"));
                            contentValues.put("DATE", jsonObject.getString("DATE"));
                            contentValues.put("CODE", jsonObject.getString("CODE").replaceAll(" ", ""));
                            // The map is filled before the row's own write is attempted, so a
                            // detail row whose insert fails still supplies a tag number to the
                            // Party block.
                            tagNoByCode.put(contentValues.getAsString("CODE"), jsonObject.getString("TAGNO"));
                            contentValues.put("VOUCHER", jsonObject.getString("VOUCHER"));
                            contentValues.put("DUEDATE", jsonObject.getString("DUEDATE"));
                            contentValues.put("BILLVAL", jsonObject.getString("BILLVAL"));
                            contentValues.put("BALANCE", jsonObject.getString("BALANCE"));
                            contentValues.put("SMCODE", jsonObject.getString("SMCODE"));
                            contentValues.put("SVOUCHER", jsonObject.getString("SVOUCHER"));
                            contentValues.put("PYMNTDATE", jsonObject.getString("PYMNTDATE"));
                            contentValues.put("RCPTAMT", jsonObject.getString("RCPTAMT"));
                            contentValues.put("SHORT", jsonObject.getString("SHORT"));
                            contentValues.put("CHQNO", jsonObject.getString("CHQNO"));
                            contentValues.put("CHQDT", jsonObject.getString("CHQDT"));
                            contentValues.put("REMARK", jsonObject.getString("REMARK"));
                            // These three constants go into updates as well as inserts, so
                            // re-downloading an existing detail row writes STATUS "0" and
                            // SUBMITTED "NO" again.
                            contentValues.put("STATUS", "0");
                            contentValues.put("SUBMITTED", "NO");
                            contentValues.put("PARTYNAME", "tester");
                            contentValues.put("RefTAGMAINID", jsonObject.getString("RefTAGMAINID"));
                            contentValues.put("TagSno", jsonObject.getString("TagSno"));
                            contentValues.put("TStatus", jsonObject.getString("TStatus"));
                            contentValues.put("CompID", MargApp.getPreferences("COMP_ID",""));

                            try {
                                // Existing detail rows are matched by TAGDETAILID within the
                                // company, and the quote is doubled as for TAGNO.
                                String tagdetailid = jsonObject.getString("TAGDETAILID").replace("'", "''");
                                Cursor cr = dataBase.getSingle("SELECT TAGDETAILID FROM tbl_tagdetail where TAGDETAILID='" + tagdetailid + "' AND CompID ='" + MargApp.getPreferences("COMP_ID","") + "'");
                                if (cr.getCount() > 0) {
                                    dataBase.update("tbl_tagdetail", contentValues, "TAGDETAILID",
                                            "'" + tagdetailid + "'", "sd", true);
                                } else {
                                    dataBase.insert("tbl_tagdetail", contentValues);
                                }
                                cr.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {
                        JSONObject jsonObject = combineDataSet.getJosnObj();
                        JSONArray PartyArray = jsonObject.getJSONArray("Party");
                        for (int i = 0; i < PartyArray.length(); i++) {
                            jsonObject = PartyArray.getJSONObject(i);
                            ContentValues contentValues = new ContentValues();
                            // The code is normalised the same way as the detail CODE above. For
                            // example, a party code of "A 1 " becomes "A1" and finds the TAGNO
                            // stored for the detail code "A1".
                            String partyTagNo = tagNoByCode.get(jsonObject.getString("code").replaceAll(" ", "").trim());
                            // A party with no matching detail row falls back to ParentTagNo, which
                            // is the last TAGMAIN tag or "".
                            contentValues.put("tagNumber", partyTagNo != null ? partyTagNo : ParentTagNo);
                            // repNull is applied to every party value before storing, and the tag
                            // number comes from the TAGDETAIL row with the party's code.
                            contentValues.put("rid", Utils.repNull(jsonObject.getString("rid")));
                            contentValues.put("area", Utils.repNull(jsonObject.getString("Area")).replaceAll(" ", "").trim());
                            contentValues.put("code", Utils.repNull(jsonObject.getString("code").replaceAll(" ", "").trim()));
                            contentValues.put("address", Utils.repNull(jsonObject.getString("address")));
                            contentValues.put("name", Utils.repNull(jsonObject.getString("name")));
                            contentValues.put("balance", Utils.repNull(jsonObject.getString("balance")));
                            contentValues.put("pdc", Utils.repNull(jsonObject.getString("pdc")));
                            contentValues.put("gcode", Utils.repNull(jsonObject.getString("gcode").replaceAll(" ", "").trim()));
                            contentValues.put("opening", Utils.repNull(jsonObject.getString("opening")));
                            contentValues.put("Is_Deleted", Utils.repNull(jsonObject.getString("Is_Deleted")));
                            contentValues.put("phone1", Utils.repNull(jsonObject.getString("phone1")));
                            contentValues.put("phone2", Utils.repNull(jsonObject.getString("phone2")));
                            contentValues.put("phone3", Utils.repNull(jsonObject.getString("phone3")));
                            contentValues.put("phone4", Utils.repNull(jsonObject.getString("phone4")));
                            contentValues.put("email1", Utils.repNull(jsonObject.getString("email1")));
                            contentValues.put("email2", Utils.repNull(jsonObject.getString("email2")));
                            contentValues.put("email3", Utils.repNull(jsonObject.getString("email3")));
                            contentValues.put("bank", Utils.repNull(jsonObject.getString("bank")));
                            contentValues.put("branch", Utils.repNull(jsonObject.getString("branch")));
                            contentValues.put("StockType", Utils.repNull(jsonObject.getString("StockType")));
                            contentValues.put("Mon", Utils.repNull(jsonObject.getString("Mon")));
                            contentValues.put("Tue", Utils.repNull(jsonObject.getString("Tue")));
                            contentValues.put("Wed", Utils.repNull(jsonObject.getString("Wed")));
                            contentValues.put("Thu", Utils.repNull(jsonObject.getString("Thu")));
                            contentValues.put("Fri", Utils.repNull(jsonObject.getString("Fri")));
                            contentValues.put("Sat", Utils.repNull(jsonObject.getString("Sat")));
                            contentValues.put("Sun", Utils.repNull(jsonObject.getString("Sun")));
                            contentValues.put("SColour", Utils.repNull(jsonObject.getString("SColor")));
                            contentValues.put("PartyLat", Utils.repNull(jsonObject.getString("PartyLat")));
                            contentValues.put("PartyLng", Utils.repNull(jsonObject.getString("PartyLng")));
                            contentValues.put("AcStatus", Utils.repNull(jsonObject.getString("AcStatus")));
                            contentValues.put("CompID", MargApp.getPreferences("COMP_ID",""));

                            try {
                                // The lookup uses the raw rid from the response rather than the
                                // repNull value stored in the rid column.
                                String rid = jsonObject.getString("rid").replace("'", "''");
                                Cursor cr = dataBase.getSingle("SELECT rid FROM tbl_TagPartyMaster where rid='" + rid + "' AND CompID ='" + MargApp.getPreferences("COMP_ID","") + "'");
                                if (cr.getCount() > 0) {
                                    dataBase.update("tbl_TagPartyMaster", contentValues, "rid",
                                            "'" + rid + "'", "sd", true);
                                } else {
                                    dataBase.insert("tbl_TagPartyMaster", contentValues);
                                }
                                cr.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
                // Reached, for example, when Status is missing from the response; null makes
                // onPostExecute show the error toast.
                return null;
            } finally {
                if (dataBase != null) {
                    dataBase.close();
                }
            }

            // The data set is returned whether or not the status matched, so onPostExecute can
            // tell success apart from "Falure".
            return combineDataSet;
        }

        @Override
        protected void onPostExecute(CombineDataSet result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the status is examined, so it closes on every
            // outcome.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            try {
                if (result != null) {
                    if (result.getJosnObj().getString("Status").equalsIgnoreCase("Sucess")) {
                        // This reloads from tbl_tagmain with the current search text, so the newly
                        // stored tags appear straight away.
                        getDataOnStart();

                        if (MargApp.getPreferences("TempTagSyncTime", "").length() > 0) {
                            syncTxtTag.setText("Sync : " + Utils.convertDateFormatDD(MargApp.getPreferences("TempTagSyncTime", "")));
                        }
                    } else if (result.getJosnObj().getString("Status").equalsIgnoreCase("Falure")) {
                        Toast.makeText(getActivity(), "Invalid tag number", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Invalid tag number", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds TagArraySearch from tbl_tagmain for the current company, filtered by the party
     * search box of ActivityCollections, then binds a new adapter and switches between the list
     * and the no-result view.
     */
    public void getDataOnStart() {
        // Quotes are doubled so the search text stays inside the SQL literal
        String party = ActivityCollections.edtPartySearch.getText().toString().replace("'", "''")+"%";
        try {
            TagArraySearch.clear();
            try {
                dataBase.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            dataBase.open();
            // A name matches when it starts with the search text or has a word starting with it.
            // For example, "ram" matches "Ram Traders" through the first pattern and "Shri Ram"
            // through the second. Empty text gives "%", which matches every non-null name.
            Cursor c = dataBase.getAll("SELECT DISTINCT TAGNO,BILLS,NAME FROM tbl_tagmain WHERE CompID ='"+MargApp.getPreferences("COMP_ID", "")+"' AND (name LIKE '"+party+"' OR name LIKE '% "+party+"')");
            if (c.moveToFirst()) {
                do {
                    PartyPdc obj = new PartyPdc();
                    obj.setPcode(c.getString(0));
                    obj.setAmount(c.getString(1));
                    obj.setPname(c.getString(2));
                    TagArraySearch.add(obj);
                }
                while (c.moveToNext());
            }
            // If the query throws, the exception is printed and the list stays empty, so the
            // no-result view is shown.
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dataBase != null) {
                dataBase.close();
            }
        }

        // A new adapter is created on each call, over the same list object that onItemClickTag
        // reads.
        tagRecyclerAdapter = new TagRecyclerAdapter(this, TagArraySearch);
        recyclerviewTag.setAdapter(tagRecyclerAdapter);

        // An empty result, including after a failed query, hides the list and shows the no-result
        // layout.
        if (TagArraySearch.size() > 0) {
            layoutNoResult.setVisibility(View.GONE);
            recyclerviewTag.setVisibility(View.VISIBLE);
        } else {
            layoutNoResult.setVisibility(View.VISIBLE);
            recyclerviewTag.setVisibility(View.GONE);
        }
    }
}
