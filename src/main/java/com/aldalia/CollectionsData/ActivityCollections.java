/*
 * Hosts two tabs in a ViewPager, the manual collection list first and the tag downloads second,
 * and passes the header controls on to them. onCreate builds the views, takes the fragments the
 * fragment manager restored or makes new ones, and hands both to the pager adapter. Typing in the
 * shared search box reloads each tab whose view exists. A day or area check box ticks only itself,
 * hides the filter card, shows the manual tab and passes that tab the filter number.
 */
package com.aldalia.CollectionsData;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.aldalia.MargApp;
import com.aldalia.activity.R;
import com.aldalia.adapter.CollectionViewPagerAdapter;
import com.google.android.material.tabs.TabLayout;

/**
 * New collection: two tabs, the parties with outstanding for a manual collection and the
 * downloaded collection tags. The party search box is shared by both tabs; the day/area filter
 * applies to the manual tab.
 */
public class ActivityCollections extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read by both fragments when they load their lists, so it is set before the tabs are built.
     */
    public static EditText edtPartySearch;

    private LinearLayout linearLayoutBack, ll_filter_party;
    private CardView cardview_filter;
    private CheckBox chkboxAll, chkboxToday, chkboxTmrw, chkboxDate, chkboxArea;
    private ViewPager viewpagerCollections;
    /**
     * Assigned in onCreate after initView has run. The search watcher and setFilter read these
     * fields only on later user input, so by then they hold the fragments.
     */
    private FragmentManualCollections fragmentManualCollections;
    private FragmentTagDownloads fragmentTagDownloads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collections);
        // initView must run first, because it finds the ViewPager that the adapter is set on
        // below. The watcher it adds reads the fragment fields only when the text changes, which
        // is after they are assigned here.
        initView();

        // After a recreation the fragment manager already holds the restored tabs. Reusing them
        // keeps these fields pointing at the fragments the user sees, so search and filter calls
        // reach those and not unattached copies.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentManualCollections) {
                fragmentManualCollections = (FragmentManualCollections) fragment;
            } else if (fragment instanceof FragmentTagDownloads) {
                fragmentTagDownloads = (FragmentTagDownloads) fragment;
            }
        }
        if (fragmentManualCollections == null) {
            fragmentManualCollections = new FragmentManualCollections();
        }
        if (fragmentTagDownloads == null) {
            fragmentTagDownloads = new FragmentTagDownloads();
        }
        CollectionViewPagerAdapter adapter = new CollectionViewPagerAdapter(getSupportFragmentManager());
        // The manual tab is added first, so it is page 0, the page setFilter brings to the front.
        // Changing this order would make the filter show the tags tab.
        adapter.addFragment(fragmentManualCollections, "Manual");
        adapter.addFragment(fragmentTagDownloads, "Tags");
        viewpagerCollections.setAdapter(adapter);
        TabLayout tabCollections = findViewById(R.id.tabCollections);
        tabCollections.setupWithViewPager(viewpagerCollections);
    }

    private void initView() {
        linearLayoutBack = findViewById(R.id.linearLayoutBack);
        ll_filter_party = findViewById(R.id.ll_filter_party);
        cardview_filter = findViewById(R.id.cardview_filter);
        chkboxAll = findViewById(R.id.chkboxAll);
        chkboxToday = findViewById(R.id.chkboxToday);
        chkboxTmrw = findViewById(R.id.chkboxTmrw);
        chkboxDate = findViewById(R.id.chkboxDate);
        chkboxArea = findViewById(R.id.chkboxArea);
        viewpagerCollections = findViewById(R.id.viewpagerCollections);
        TextView tvComName = findViewById(R.id.tvComName);
        tvComName.setText(MargApp.getPreferences("COMP_NAME", ""));
        // All is ticked at start, matching filter type 0.
        chkboxAll.setChecked(true);

        linearLayoutBack.setOnClickListener(this);
        ll_filter_party.setOnClickListener(this);
        chkboxAll.setOnClickListener(this);
        chkboxToday.setOnClickListener(this);
        chkboxTmrw.setOnClickListener(this);
        chkboxDate.setOnClickListener(this);
        chkboxArea.setOnClickListener(this);

        edtPartySearch = findViewById(R.id.edtPartySearch);
        edtPartySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each tab reloads its list with the new text once its view exists.
                if (fragmentManualCollections.getView() != null) {
                    fragmentManualCollections.loadManualCollectionData();
                }
                if (fragmentTagDownloads.getView() != null) {
                    fragmentTagDownloads.getDataOnStart();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.linearLayoutBack) {
            finish();
        } else if (id == R.id.ll_filter_party) {
            // Toggles the filter card: a visible card becomes gone, and a gone or invisible one
            // becomes visible.
            cardview_filter.setVisibility(cardview_filter.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.chkboxAll) {
            // The number passed is the filter type the manual tab receives, following the mapping
            // in setFilter's comment.
            setFilter(0, chkboxAll);
        } else if (id == R.id.chkboxToday) {
            setFilter(1, chkboxToday);
        } else if (id == R.id.chkboxTmrw) {
            setFilter(2, chkboxTmrw);
        } else if (id == R.id.chkboxDate) {
            setFilter(3, chkboxDate);
        } else if (id == R.id.chkboxArea) {
            setFilter(4, chkboxArea);
        }
    }

    /**
     * 0 all, 1 today, 2 tomorrow, 3 date (picker), 4 area (dialog): the choice is shown ticked and
     * the manual tab is brought to the front and reloaded with it.
     */
    private void setFilter(int filterDayType, CheckBox chosen) {
        // A CheckBox flips its own state before onClick runs, so every box is set here explicitly.
        // The tapped box stays ticked even when it was ticked already, and the others are cleared,
        // as in a radio group. Example: tapping Today leaves only Today ticked, with type 1 sent
        // to the manual tab.
        chkboxAll.setChecked(chosen == chkboxAll);
        chkboxToday.setChecked(chosen == chkboxToday);
        chkboxTmrw.setChecked(chosen == chkboxTmrw);
        chkboxDate.setChecked(chosen == chkboxDate);
        chkboxArea.setChecked(chosen == chkboxArea);
        cardview_filter.setVisibility(View.GONE);
        // The card closes and page 0, the manual tab, comes to the front before its filter
        // changes, so the user sees the list being reloaded.
        viewpagerCollections.setCurrentItem(0);
        fragmentManualCollections.setFilterType(filterDayType);
    }
}
