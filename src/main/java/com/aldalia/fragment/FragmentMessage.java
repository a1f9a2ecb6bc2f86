/*
 * Lists the live SMS messages stored locally for the current company and refreshes them from a web
 * service. On view creation the list is filled from tbl_LiveSMS, newest first, and the last sync
 * time is read from tbl_CompanyMaster. Tapping the sync icon reads the salesman id, shows a
 * blocking progress dialog and runs getMessage in the background. That task sends the company id,
 * salesman id and stored sync time, stores the returned time shifted one day back, and inserts
 * each returned message whose rid is not yet stored. Back on the main thread it rebuilds the list
 * and shows the server's message. A separate path collects image entries and downloads each one to
 * external storage with a progress dialog. The database handle, sync time, salesman id and image
 * list are fields shared by these steps.
 */
package com.aldalia.fragment;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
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

import com.crashlytics.android.Crashlytics;
import com.aldalia.MargApp;
import com.aldalia.activity.R;
import com.aldalia.adapter.MyRecyclerViewAdapter;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.CombineDataSet;
import com.aldalia.datasets.DataObject;
import com.aldalia.services.WebServices;
import com.aldalia.utility.Utils;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentMessage extends Fragment implements View.OnClickListener {
    private static String LOG_TAG = "CardViewActivity";
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Opened and closed around each block of queries, both on the main thread and inside
     * getMessage.
     */
    DataBase db;
    /**
     * Created on each sync tap; onPostExecute touches the list only while this dialog is still
     * showing.
     */
    ProgressDialog pd;
    private TextView tvSynctime;
    private LinearLayout llNoMessage;
    private ImageView imgSyncDownload;
    /**
     * Holds the last salesman id read on the sync tap, and is passed to the web service.
     */
    String vSalesmanIDm;
    /**
     * Last sync time for the company, empty when none is stored. It is sent to the service, then
     * overwritten in the background with the time the server returns.
     */
    String MessageDateTime="";
    /**
     * Receives Msg1 values of rows whose Msg is empty. getDataSet and calltoLoadImage both append
     * to it and neither clears it first.
     */
    ArrayList<String> imgArray=new ArrayList<>();


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Starts crash reporting each time the view is created and tags reports with the stored
        // salesman id.
        Fabric.with(getContext(), new Crashlytics());
        Crashlytics.setUserIdentifier(MargApp.getPreferences("SALESMANID", ""));
        View view = inflater.inflate(R.layout.activity_card_view, container, false);
        // Must exist before intilizeAll, because building the adapter queries the database through
        // getDataSet.
        db = new DataBase(getActivity());
        intilizeAll(view);


        return view;
    }

    /**
     * Binds the views, fills the list from the database, wires the item and sync click handlers,
     * then reads the stored sync time into the label.
     */
    private void intilizeAll(View localView) {
        // Bound before the adapter is built, because getDataSet shows or hides this view.
        llNoMessage =localView.findViewById(R.id.llNoMessage);
        imgSyncDownload =localView.findViewById(R.id.imgSyncDownload);
        tvSynctime =localView.findViewById(R.id.tvSynctime);
        mRecyclerView = localView.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new MyRecyclerViewAdapter(getDataSet(),getActivity());
        mRecyclerView.setAdapter(mAdapter);
        ((MyRecyclerViewAdapter) mAdapter).setOnItemClickListener(new MyRecyclerViewAdapter
                .MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Log.i(LOG_TAG, " Clicked on Item " + position);
            }
        });

        imgSyncDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    db.open();
                    String query="SELECT salemanid from tbl_UserMaster WHERE CompanyID ='"+MargApp.getPreferences("COMP_ID", "")+"'";

                    Cursor c=db.getAll(query);
                    if (c.moveToFirst()) {
                        do{
                            // With several matching rows the loop keeps the last one's id.
                            vSalesmanIDm=c.getString(0);
                        }while (c.moveToNext());
                    }
                    c.close();
                    db.close();
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                // Not cancelable by the user; it is dismissed in getMessage.onPostExecute.
                pd = ProgressDialog.show(getActivity(), "", "Please wait..", true, false);
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                new getMessage().execute();
            }
        });

        try {
            db.open();
            Cursor c=db.getAll("Select MessageDateTime from tbl_CompanyMaster where CompanyID='"+MargApp.getPreferences("COMP_ID", "")+"'");
            if(c.moveToFirst()){
                do{
                    // As above, only the last matching row's value is kept.
                    MessageDateTime=c.getString(0);
                }while (c.moveToNext());
            }
            c.close();
            db.close();
        } catch (Exception ex){
            ex.printStackTrace();
        }

        try {
            // A null column value makes length() throw; the catch then leaves the label as it was
            // laid out.
            if(MessageDateTime.length()>0) {
                tvSynctime.setText("Sync : " + Utils.replaceNull(MessageDateTime));
            }else{
                tvSynctime.setText("Sync");
            }
        }catch (Exception ignored){}
    }

    /**
     * Reads every message row for the company, newest _id first. For each row it pairs Cr_date
     * with Msg when Msg is non-empty, otherwise with Msg1, which is also added to imgArray. A row
     * with Msg "" and Msg1 "a.jpg" therefore shows "a.jpg" and adds "a.jpg" to imgArray.
     */
    private ArrayList<DataObject> getDataSet() {
        ArrayList results = new ArrayList<DataObject>();
        ArrayList<String> message = new ArrayList<String>();
        ArrayList<String> timedate = new ArrayList<String>();
        message.clear();
        timedate.clear();
        db.open();
        try {
            Cursor c=db.getAll("SELECT Msg,Msg1,Cr_date from tbl_LiveSMS WHERE COMP_ID ='"+MargApp.getPreferences("COMP_ID", "")+"' Order by _id DESC");
            if(c.moveToFirst()){
                do{
                    // Dates are added before messages in each row, so a failure midway can leave
                    // timedate one entry longer; the loop below runs over message.size(), so every
                    // index it uses exists in both lists.
                    timedate.add(Utils.replaceNull(c.getString(2)));
                    if(!Utils.replaceNull(c.getString(0)).equalsIgnoreCase("")){
                        message.add(Utils.replaceNull(c.getString(0)));
                    }else{
                        message.add(Utils.replaceNull(c.getString(1)));
                        imgArray.add(Utils.replaceNull(c.getString(1)));
                    }
                }while (c.moveToNext());
            }
            c.close();
        } catch (Exception ex){}
        db.close();

        for (int index = 0; index < message.size(); index++) {
            DataObject obj = new DataObject(message.get(index),timedate.get(index));
            results.add(index, obj);
        }
        // Shows the empty-state view only when no rows were read.
        if(results.size()>0){
            llNoMessage.setVisibility(View.GONE);
        }else{
            llNoMessage.setVisibility(View.VISIBLE);
        }
        return results;
    }

    /**
     * Fetches new messages off the main thread. It returns null when the call fails or yields
     * nothing, and otherwise returns the service's result, whatever its status.
     */
    private class getMessage extends AsyncTask<String, Void, CombineDataSet> {

        @Override
        protected CombineDataSet doInBackground(String... arg0) {
            CombineDataSet obj;
            try {
                obj=WebServices.liveSMS(MargApp.getPreferences("COMP_ID", ""), "s",vSalesmanIDm, Utils.repNull(MessageDateTime));
            } catch (Exception ex){
                ex.printStackTrace();
                return null;
            }
            try {
                if(obj==null){
                    return null;
                }else  if(obj!=null){
                    // Any status other than this literal, compared without case, skips every
                    // database write.
                    if(!obj.getStatus().equalsIgnoreCase("Sucess")){
                        return obj;
                    }else{
                        try {
                            db.open();

                            // the stored sync time is set one day back
                            String syncTimeOneDayBack;
                            try {
                                // The label later shows this server time, while the table gets the
                                // value shifted one day back.
                                MessageDateTime=obj.getDatetime();
                                // Expects the form year-month-day, a space, then the time; day[1]
                                // is the time part.
                                String[] strDTArr = MessageDateTime.split("-");
                                String day[]=strDTArr[2].split(" " );
                                // The day is written back without padding, so day "05" becomes
                                // "4".
                                int dayInteger= Integer.parseInt(day[0])-1;
                                String yearPart=strDTArr[0];
                                String monthPart=strDTArr[1];
                                // Day "01" drops to 0. The calendar is set to the first of that
                                // month and moved back one day, giving the previous month's last
                                // day. Month "03" becomes "02" with day 28 or 29, and month "01"
                                // becomes "12" of the previous year, padded to the width of the
                                // original month text.
                                if (dayInteger < 1) {
                                    Calendar cal = Calendar.getInstance();
                                    cal.clear();
                                    cal.set(Integer.parseInt(strDTArr[0]), Integer.parseInt(strDTArr[1]) - 1, 1);
                                    cal.add(Calendar.DAY_OF_MONTH, -1);
                                    dayInteger = cal.get(Calendar.DAY_OF_MONTH);
                                    yearPart = String.valueOf(cal.get(Calendar.YEAR));
                                    monthPart = String.format(Locale.US, "%0" + strDTArr[1].length() + "d", cal.get(Calendar.MONTH) + 1);
                                }
                                syncTimeOneDayBack=yearPart.concat("-").concat(monthPart).concat("-").concat(String.valueOf(dayInteger))
                                        .concat(" ").concat(day[1]);
                            } catch (Exception ex){
                                // Any parse failure, such as no space before the time, stores an
                                // empty string, so the next sync sends an empty time.
                                syncTimeOneDayBack="";
                            }

                            try {
                                ContentValues cv2 = new ContentValues();
                                cv2.put("MessageDateTime", syncTimeOneDayBack);
                                // Writes the shifted time to the row of the current company.
                                db.update("tbl_CompanyMaster", cv2,
                                        "CompanyID", "'"+MargApp.getPreferences("COMP_ID", "")+"'",
                                        "v", true);
                            } catch (Exception ignored){}
                        } catch (Exception ignored){}

                        try {
                            JSONObject jObj = obj.getJosnObj();
                            try {
                                JSONArray smsArray = jObj.getJSONArray("LIVESMS");
                                int len2=smsArray.length();
                                db.open();
                                for (int j = 0; j < len2; j++){
                                    JSONObject smsObj = smsArray.getJSONObject(j);
                                    Cursor cur = null;
                                    try {
                                        // Looks for an existing row with the same rid and company;
                                        // both values are escaped as SQL string literals.
                                        cur = db.getAll("Select rid from tbl_LiveSMS where rid=  "+DatabaseUtils.sqlEscapeString(Utils.repNull(smsObj.getString("rid")))+" AND COMP_ID="+DatabaseUtils.sqlEscapeString(MargApp.getPreferences("COMP_ID", ""))+" ");
                                    } catch (Exception ignored){}
                                    // A failed lookup (null cursor) or an existing row skips the
                                    // insert, so a message is stored at most once per rid and
                                    // company.
                                    if (cur == null || cur.getCount() > 0) {
                                        if (cur != null) cur.close();

                                    } else {
                                        cur.close();
                                        ContentValues cv = new ContentValues();
                                        cv.put("COMP_ID", Utils.repNull(smsObj.getString("Comp_id")));
                                        cv.put("Massage_Type", Utils.repNull(smsObj.getString("Massage_Type")));
                                        cv.put("ToID", Utils.repNull(smsObj.getString("ToID")));
                                        cv.put("Msg", Utils.repNull(smsObj.getString("Msg")));
                                        cv.put("Msg1", Utils.repNull(smsObj.getString("Msg1")));
                                        cv.put("Cr_date", Utils.repNull(smsObj.getString("Cr_date")));
                                        cv.put("rid", Utils.repNull(smsObj.getString("rid")));
                                        db.insert("tbl_LiveSMS", cv);
                                    }
                                }
                                db.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                    // A successful status returns the result even if some inserts failed.
                    return obj;
                }
            } catch (Exception ex){
                ex.printStackTrace();
                return obj;
            }
            return null;
        }
        @Override
        protected void onPostExecute(CombineDataSet c) {
            // When the dialog is no longer showing, the label and list are left unchanged.
            if(pd.isShowing()){
                pd.dismiss();

                try {
                    if(MessageDateTime.length()>0) {
                        tvSynctime.setText("Sync : " + Utils.replaceNull(MessageDateTime));
                    }else{
                        tvSynctime.setText("Sync");
                    }
                    // A new adapter built from a fresh read replaces the old one, so inserted rows
                    // appear in the same newest-first order.
                    mAdapter = new MyRecyclerViewAdapter(getDataSet(),getActivity());
                    mRecyclerView.setAdapter(mAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // A null result makes getMessage() throw; the catch then skips the toast.
                    Toast.makeText(getActivity(),c.getMessage(),Toast.LENGTH_SHORT).show();
                } catch (Exception ignored){}
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Posts work to the main looper that gathers Msg1 values of rows with an empty Msg into
     * imgArray, then downloads each entry in turn.
     */
    private void calltoLoadImage(){
        Handler handler = new Handler(getActivity().getMainLooper());
        handler.post(new Runnable(){
            @Override
            public void run(){
                try {
                    db.open();

                    try {
                        Cursor c=db.getAll("SELECT Msg,Msg1 from tbl_LiveSMS WHERE COMP_ID ='"+MargApp.getPreferences("COMP_ID", "")+"' Order by _id DESC");
                        if(c.moveToFirst()){
                            do{
                                if(Utils.replaceNull(c.getString(0)).equalsIgnoreCase("")){
                                    imgArray.add(Utils.replaceNull(c.getString(1)));
                                }
                            }while (c.moveToNext());
                        }
                    } catch (Exception ignored){}
                    db.close();

                    for(int i=0;i<imgArray.size();i++){
                        // get() waits until that download's doInBackground returns, so downloads
                        // run one after another; the result is always null.
                        String result = new DownloadFile().execute(imgArray.get(i)).get();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Downloads the URL given as its argument into an IMAGEDDDD folder on external storage,
     * showing percentage progress in a horizontal dialog.
     */
    class DownloadFile extends AsyncTask<String, Integer, String> {

        /**
         * Created when the task is constructed, so the fragment must be attached to an activity at
         * that point.
         */
        ProgressDialog mProgressDialog = new ProgressDialog(getActivity());
        String strFolderName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // set progress bar message
            mProgressDialog.setMessage("Downloading");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            // progress style horizontal
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // show progress bar
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... sUrl) {
            try {
                URL url;
                URLConnection urlConnection;
                InputStream inputStream;
                OutputStream outputStream;
                byte[] mData;

                url = new URL(sUrl[0]);
                urlConnection = url.openConnection();
                urlConnection.connect();
                // The whole argument string is used as the file name under the folder.
                String FileName=sUrl[0];
                // Used only for the percentage; the data itself comes from a separate stream
                // opened by url.openStream().
                int lenghtOfFile = urlConnection.getContentLength();
                String PATH = Environment.getExternalStorageDirectory()+"/IMAGEDDDD/";
                File file = new File(PATH);
                if (!file.exists()) {
                    // mkdir creates only the last directory level.
                    file.mkdir();
                }
                inputStream = new BufferedInputStream(url.openStream());

                outputStream = new FileOutputStream(PATH+FileName);

                mData = new byte[1024];

                long total = 0;
                int count;

                while ((count = inputStream.read(mData)) != -1) {
                    total += count;
                    // With a length of 2048, the first 1024 bytes give 1024*100/2048 = 50. A
                    // length of 0 throws here and ends in the catch below; an unknown length (-1)
                    // gives negative values.
                    int percentage = (int) ((total * 100) / lenghtOfFile);
                    publishProgress(percentage);
                    outputStream.write(mData, 0, count);
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();
            } catch (Exception e) {
                // Failures return null just as success does, so callers cannot tell the two apart.
                return null;
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Runs on the main thread with the value passed to publishProgress.
            mProgressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            mProgressDialog.dismiss();
        }
    }
}
