/*
 * Shows a read-only preview of added products. onCreate registers the salesman ID with Crashlytics
 * and binds the views, and onStart fills the title and list from the launching intent each time
 * the screen becomes visible.
 */
package com.aldalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.aldalia.MargApp;
import com.aldalia.adapter.ProductAddedAdapter;
import com.aldalia.datasets.ProductList;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

/**
 * Shows the company name passed as "cName" and lists the ProductList array from the "BUNDLE" extra.
 */
public class PreviewList extends AppCompatActivity implements View.OnClickListener {
   ListView lvItemAddedMore;
   TextView tvItemCmp1;
   Button btnAddMore,btnSave;
   /**
    * Set from the intent on every onStart; the adapter is built directly on this list.
    */
   ArrayList<ProductList> object ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //For CrashLitics...
        try {
            // Failures in setting up crash reporting are ignored, so the screen still opens.
            Fabric.with(this, new Crashlytics());
            Crashlytics.setUserIdentifier(MargApp.getPreferences("SALESMANID", ""));
        }catch (Exception e){
        }
        setContentView(R.layout.preview_ist);
        // Must follow setContentView, because the view lookups need the inflated layout.
        initializedAll();
    }
    private void initializedAll() {
        lvItemAddedMore=(ListView)findViewById(R.id.lvItemAddedMore);
        tvItemCmp1=(TextView)findViewById(R.id.tvItemCmp1);
        btnAddMore=(Button)findViewById(R.id.btnAddMore);
        btnAddMore.setOnClickListener(this);
        btnSave=(Button)findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent cn=getIntent();
        tvItemCmp1.setText(cn.getStringExtra("cName"));
        // The intent must carry a bundle under "BUNDLE" that holds the list under "ARRAYLIST";
        // without the bundle this throws a NullPointerException.
        Bundle extras=cn.getBundleExtra("BUNDLE");
        object=(ArrayList<ProductList>)extras.getSerializable("ARRAYLIST");
        lvItemAddedMore.setAdapter(new ProductAddedAdapter(this, R.layout.layout_inflator_product_added, object));

    }

    @Override
    public void onClick(View v) {
        if(v==btnAddMore){

        }
        if(v==btnSave){

        }
    }
}
