package com.aldalia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aldalia.Order.PartySelectionForNewOrderActivity;
import com.aldalia.activity.R;
import com.aldalia.datasets.PartyMaster;
import com.aldalia.datasets.PartyMasterFinalSelected;
import com.aldalia.utility.Utils;
import com.google.android.gms.maps.model.LatLng;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The parties of the party list that have a saved location, for planning visits: the salesman's
 * current address on top, then each party with its address and distance from the salesman's
 * position ("startLat"/"startLng"), nearest first. The list comes as "partyMasterFinal" (the area
 * selection) or "markerlist" (the searched parties). Tapping a party opens directions to it.
 * Maps are not served here, so the parties are listed instead of drawn on a map.
 */
public class PartyListOfMapActivity extends AppCompatActivity {

    private final ArrayList<Marker> markers = new ArrayList<>();
    private double startLat = 0.0, startLng = 0.0;

    /** One party with a location. */
    private static class Marker {
        String name, address, lat, lng;
        double distance;

        @Override
        public String toString() {
            return name + "\n" + address + "\n"
                    + Utils.getTwoDecimalPlacesBigDecimal(new BigDecimal(distance)) + " km";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_list_of_map);

        TextView tvMapAddress = findViewById(R.id.tvMapAddress);
        TextView tvNoLocation = findViewById(R.id.tvNoLocation);
        ListView lvMapParties = findViewById(R.id.lvMapParties);

        Intent intent = getIntent();
        startLat = intent.getDoubleExtra("startLat", 0.0);
        startLng = intent.getDoubleExtra("startLng", 0.0);
        tvMapAddress.setText(intent.getStringExtra("address"));

        if (intent.hasExtra("partyMasterFinal")) {
            ArrayList<PartyMasterFinalSelected> list = (ArrayList<PartyMasterFinalSelected>) intent.getSerializableExtra("partyMasterFinal");
            for (PartyMasterFinalSelected p : list) {
                addMarker(p.getName(), p.getAddress(), p.getPartyLat(), p.getPartyLng());
            }
        } else if (intent.hasExtra("markerlist")) {
            ArrayList<PartyMaster> list = (ArrayList<PartyMaster>) intent.getSerializableExtra("markerlist");
            for (PartyMaster p : list) {
                addMarker(p.getName(), p.getAddress(), p.getPartyLat(), p.getPartyLng());
            }
        }
        Collections.sort(markers, new Comparator<Marker>() {
            @Override
            public int compare(Marker m1, Marker m2) {
                return Double.compare(m1.distance, m2.distance);
            }
        });

        tvNoLocation.setVisibility(markers.isEmpty() ? View.VISIBLE : View.GONE);
        lvMapParties.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, markers));
        lvMapParties.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Marker m = markers.get(position);
                String uri = "http://maps.google.com/maps?f=d&hl=en&saddr=" + startLat + "," + startLng
                        + "&daddr=" + m.lat + "," + m.lng;
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), "Select an application"));
            }
        });
        findViewById(R.id.llMapBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** Keeps a party only when both coordinates are numbers. */
    private void addMarker(String name, String address, String lat, String lng) {
        try {
            LatLng party = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
            Marker m = new Marker();
            m.name = name;
            m.address = Utils.repNull(address);
            m.lat = lat;
            m.lng = lng;
            m.distance = PartySelectionForNewOrderActivity.distance(new LatLng(startLat, startLng), party);
            markers.add(m);
        } catch (Exception e) {
            // no saved location
        }
    }
}
