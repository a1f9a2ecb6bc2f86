/*
 * Shows one row per CollectionID from tbl_Collection and opens the details of a tapped collection.
 * A button starts a new collection and leaves this screen. onStart reloads dataArray and binds a
 * new adapter built on it, so list positions index straight into dataArray when an item is tapped.
 * Crash reporting is set up in onCreate with the salesman id from preferences.
 */
package com.aldalia.newmargorder;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.crashlytics.android.Crashlytics;
import com.aldalia.adapter.ListofCollectionAdapter;
import com.aldalia.collections.Collection;
import com.aldalia.collections.CollectionInformation;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.ColletionArray;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class ListOfCollection extends Activity {

    private Button btnAddMoreCollection;

    private ListView lvCollectionList ;

    DataBase db;

    ArrayList<ColletionArray> dataArray = new ArrayList<ColletionArray>();

    @Override
        protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                // Failures setting up crash reporting are swallowed so the screen still opens.
                try {
            Fabric.with(this, new Crashlytics());
            Crashlytics.setUserIdentifier(SplashScreen.getPreferences("SALESMANID", ""));
        } catch (Exception e) {
        }
        setContentView(R.layout.listofcollection);
        initializedAll();

        btnAddMoreCollection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent orderL = new Intent(getApplicationContext(), Collection.class);
                startActivity(orderL);
                // finish removes this list from the back stack, so backing out of the new
                // collection does not return here.
                finish();
            }
        });
        lvCollectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try
                    {
                    		// position indexes dataArray because the adapter was built on that
                    		// same list in onStart; the id and party name go across as the cNo and
                    		// partyListName extras.
                    		Intent i = new Intent(ListOfCollection.this, CollectionInformation.class);
                    		i.putExtra("cNo", dataArray.get(position).getCollectionID().toString());
                    		i.putExtra("partyListName", dataArray.get(position).getPartyName().toString());
                    		startActivity(i);
                    		// Replaces the default activity transition with a fade in and fade
                    		// out.
                    		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                    }
                    catch (Exception e) {
                            e.printStackTrace();
                    }
            }
        });
    }

    private void initializedAll() {
    	db = new DataBase(getApplicationContext());
        btnAddMoreCollection = (Button) findViewById(R.id.btnAddMoreCollection);

        lvCollectionList = (ListView) findViewById(R.id.lvCollectionList);
    }

    @Override
    protected void onStart() {
        super.onStart();
        try
        {
        	dataArray.clear();
        	db.open();
        	// Grouping by CollectionID gives one row per collection; dataArray is cleared first so
        	// returning to the screen does not duplicate rows.
        	Cursor cursor = db.getAll("SELECT  CollectionID,status,CollectionDate,PartyID,PartyName FROM tbl_Collection " + "group by CollectionID");
        	if (cursor.moveToFirst()) {
        		do {
        			ColletionArray cl = new ColletionArray();
        			cl.setCollectionID(cursor.getString(0));
        			cl.setStatus(cursor.getString(1));
        			cl.setCollectionDate(cursor.getString(2));
        			cl.setPartyID(cursor.getString(3));
        			cl.setPartyName(cursor.getString(4));
        			dataArray.add(cl);
        		} while (cursor.moveToNext());
        	}
        	cursor.close();
        	db.close();
        }
        catch (Exception e) {
                e.printStackTrace();
        }
        // A new adapter is bound on each start even if the query failed, in which case it shows
        // the rows read before the failure.
        ListofCollectionAdapter adapter = new ListofCollectionAdapter(this,R.layout.list_order_inflator, dataArray);
        lvCollectionList.setAdapter(adapter);
    }
  

}
