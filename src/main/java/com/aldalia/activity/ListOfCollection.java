/*
 * Shows the collections stored in tbl_Collection, one entry per collection ID, and opens a
 * collection's details when its entry is tapped. onStart re-reads the table into dataArray and
 * sets a new adapter each time the screen becomes visible, so entries added elsewhere appear on
 * return. Item clicks look up the tapped position in dataArray, so the list and dataArray must
 * stay in the same order.
 */
package com.aldalia.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.aldalia.CollectionsData.ActivityCollections;
import com.aldalia.MargApp;
import com.aldalia.adapter.ListofCollectionAdapter;
import com.aldalia.collections.CollectionInformation;
import com.aldalia.database.DataBase;
import com.aldalia.datasets.ColletionArray;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class ListOfCollection extends AppCompatActivity {

    private Button btnAddMoreCollection;
    private ListView lvCollectionList;
    DataBase db;
    ArrayList<ColletionArray> dataArray = new ArrayList<ColletionArray>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets up crash reporting with the salesman ID from preferences, defaulting to an empty
        // string; any failure is ignored so the screen still opens.
        try {
            Fabric.with(this, new Crashlytics());
            Crashlytics.setUserIdentifier(MargApp.getPreferences("SALESMANID", ""));
        } catch (Exception e) {}

        setContentView(R.layout.listofcollection);

        initializedAll();
        btnAddMoreCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ActivityCollections.class);
                startActivity(intent);
                // Finishing takes this list off the back stack; it is reloaded in onStart the next
                // time it is started.
                finish();
            }
        });

        lvCollectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> av, View view, int postion, long arg3) {
                try {
                    Intent intent = new Intent(ListOfCollection.this, CollectionInformation.class);
                    // Collection ID and party name go under the keys cNo and partyListName; a null
                    // value makes toString throw, the catch absorbs it, and the tap does nothing.
                    intent.putExtra("cNo", dataArray.get(postion).getCollectionID().toString());
                    intent.putExtra("partyListName", dataArray.get(postion).getPartyName().toString());
                    startActivity(intent);
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);

                } catch (Exception e) {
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

        try {
            // Cleared first so repeated starts do not duplicate entries.
            dataArray.clear();
            db.open();
            // Grouping by CollectionID collapses the rows of one collection into a single entry;
            // columns map by position to ID, status, date, party ID and party name.
            Cursor c = db.getAll("SELECT  CollectionID,status,CollectionDate,PartyID,PartyName FROM tbl_Collection group by CollectionID");

            if (c.moveToFirst()) {
                do {
                    ColletionArray colletionArray = new ColletionArray();
                    colletionArray.setCollectionID(c.getString(0));
                    colletionArray.setStatus(c.getString(1));
                    colletionArray.setCollectionDate(c.getString(2));
                    colletionArray.setPartyID(c.getString(3));
                    colletionArray.setPartyName(c.getString(4));
                    dataArray.add(colletionArray);

                } while (c.moveToNext());
            }
            c.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ListofCollectionAdapter adapter = new ListofCollectionAdapter(ListOfCollection.this,
                R.layout.list_order_inflator, dataArray);
        lvCollectionList.setAdapter(adapter);
    }
}
