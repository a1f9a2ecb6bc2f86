/*
 * Shows a read-only preview of products passed in by the caller, with a company name as the
 * header. The caller supplies a cName string and a BUNDLE extra holding a serializable ArrayList
 * of ProductList under ARRAYLIST. onStart reads them and binds a ProductAddedAdapter each time the
 * screen starts.
 */
package com.aldalia.newmargorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.aldalia.adapter.ProductAddedAdapter;
import com.aldalia.datasets.ProductList;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class PreviewList extends Activity implements View.OnClickListener {
    ListView lvItemAddedMore;
    TextView tvItemCmp1;
    Button btnAddMore;
    Button btnSave;
    ArrayList<ProductList> object;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure while setting up crash reporting is swallowed, so the screen still opens.
        try {
            Fabric.with(this, new Crashlytics());
            Crashlytics.setUserIdentifier(SplashScreen.getPreferences("SALESMANID", ""));
        } catch (Exception e) {
        }

        setContentView(R.layout.preview_ist);
        initializedAll();

    }

    private void initializedAll() {
        lvItemAddedMore = (ListView) findViewById(R.id.lvItemAddedMore);
        tvItemCmp1 = (TextView) findViewById(R.id.tvItemCmp1);
        btnAddMore = (Button) findViewById(R.id.btnAddMore);
        btnAddMore.setOnClickListener(this);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);

    }

    @Override
    protected void onStart() {

        super.onStart();
        Intent intent = getIntent();
        tvItemCmp1.setText(intent.getStringExtra("cName"));
        Bundle args = intent.getBundleExtra("BUNDLE");
        // The list is rebuilt from the intent on each onStart rather than kept in the object
        // field.
        @SuppressWarnings("unchecked")
        ArrayList<ProductList> objectArray = (ArrayList<ProductList>) args
                .getSerializable("ARRAYLIST");

        ProductAddedAdapter adapter = new ProductAddedAdapter(this,
                R.layout.layout_inflator_product_added, objectArray);
        lvItemAddedMore.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v == btnAddMore) {
        }

        if (v == btnSave) {
        }

    }

}
