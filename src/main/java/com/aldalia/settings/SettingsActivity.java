package com.aldalia.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.MargApp;
import com.aldalia.activity.R;

import java.util.ArrayList;

/**
 * The settings toggles, each shown with the state its preference holds. DataAdapter writes
 * "YES"/"NO" under the preference its row title names, and opens the printer setup when order
 * printing is turned on.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        RecyclerView recyclerSettings = findViewById(R.id.recyclerSettings);
        recyclerSettings.setLayoutManager(new LinearLayoutManager(this));
        // The titles must stay as DataAdapter compares them.
        ArrayList<Item> items = new ArrayList<>();
        items.add(new Item("Product Image", "Show the product pictures in the product lists", isOn("ProductImage")));
        items.add(new Item("Print Reciept", "Print the order on the Bluetooth printer when it is saved", isOn("PrintOrder")));
        items.add(new Item("Print Collection", "Print the receipt of a collection", isOn("PrintCollection")));
        items.add(new Item("Net Rate Printing On/Off", "Print the rate of each item on the order print", isOn("RatePrinting")));
        recyclerSettings.setAdapter(new DataAdapter(items, this, this));
    }

    private static boolean isOn(String key) {
        return MargApp.getPreferences(key, "").equalsIgnoreCase("YES");
    }
}
