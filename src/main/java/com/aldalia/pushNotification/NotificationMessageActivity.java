/*
 * Shows stored notifications and messages as two tabs in a ViewPager, with a search box toggled
 * from the toolbar. The activity keeps the "isNotificationPage" preference at "true" from onCreate
 * and onResume until onStop sets it to "false". MyFirebaseMessagingService reads that flag to
 * choose between refreshing this page and bumping the menu's count. onResume re-attaches visible
 * fragments so their views are rebuilt with current data.
 */
package com.aldalia.pushNotification;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.aldalia.MargApp;
import com.aldalia.activity.R;
import com.aldalia.adapter.CollectionViewPagerAdapter;
import com.aldalia.collections.TagDeletion;
import com.aldalia.fragment.FragmentMessage;
import com.aldalia.fragment.FragmentNotification;

public class NotificationMessageActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout linearLayoutBack, layoutSeachCross;
    private LinearLayout layoutSearchOk, layoutSBox;
    private TextView tvComName;
    private Intent intent = null;
    private FragmentNotification fragmentNotification = null;
    private FragmentMessage fragmentMessage = null;
    private ViewPager notification_message_viewpager;
    private TabLayout notification_message_tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_message_merge);
        // The fragments must exist before initView, which adds them to the pager adapter.
        fragmentMessage = new FragmentMessage();
        fragmentNotification = new FragmentNotification();
        initView();
        onClickView();
        MargApp.savePreferences("isNotificationPage","true");
    }

    private void onClickView() {
        linearLayoutBack.setOnClickListener(this);
        layoutSearchOk.setOnClickListener(this);
        layoutSeachCross.setOnClickListener(this);
    }

    private void initView() {
        linearLayoutBack = findViewById(R.id.linearLayoutBack);
        layoutSeachCross = findViewById(R.id.layoutSeachCross);
        layoutSearchOk = findViewById(R.id.layoutSearchOk);
        layoutSBox = findViewById(R.id.layoutSBox);
        // The search box starts hidden together with both of its toggle buttons.
        layoutSeachCross.setVisibility(View.GONE);
        layoutSearchOk.setVisibility(View.GONE);
        layoutSBox.setVisibility(View.GONE);

        notification_message_viewpager = findViewById(R.id.notification_message_viewpager);
        notification_message_tab = findViewById(R.id.notification_message_tab);

        CollectionViewPagerAdapter adapter = new CollectionViewPagerAdapter(getSupportFragmentManager());
        // Insertion order fixes the tab positions: Notification is 0 and Message is 1.
        adapter.addFragment(fragmentNotification, "Notification");
        adapter.addFragment(fragmentMessage, "Message");
        notification_message_viewpager.setAdapter(adapter);
        // Tabs are created here from the adapter titles; setDivider must run after this because it
        // loops over those tabs.
        notification_message_tab.setupWithViewPager(notification_message_viewpager);
        setDivider();
        notification_message_viewpager.setCurrentItem(0);
    }

    /**
     * Replaces each tab's default view with the divider layout, copying the tab's title into it.
     * Calling select() on every tab leaves the last one chosen, which is why initView then moves
     * the pager back to item 0.
     */
    private void setDivider() {
        for (int i = 0; i < notification_message_tab.getTabCount(); i++) {
            TabLayout.Tab tab = notification_message_tab.getTabAt(i);
            RelativeLayout relativeLayout = (RelativeLayout)
                    LayoutInflater.from(this).inflate(R.layout.tab_layout_divider,
                            notification_message_tab, false);
            TextView tabTextView = (TextView) relativeLayout.findViewById(R.id.tab_title);
            tabTextView.setText(tab.getText());
            tab.setCustomView(relativeLayout);
            tab.select();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearLayoutBack:
                finish();
                break;

            // Both search buttons run the same toggle, and the box's visibility is the state. If
            // the box is showing, it hides and the search button returns; otherwise the box and
            // its close button appear.
            case R.id.layoutSearchOk:
                if (layoutSBox.getVisibility() == View.VISIBLE) {
                    layoutSearchOk.setVisibility(View.VISIBLE);
                    layoutSeachCross.setVisibility(View.GONE);
                    layoutSBox.setVisibility(View.GONE);
                } else {
                    layoutSearchOk.setVisibility(View.GONE);
                    layoutSeachCross.setVisibility(View.VISIBLE);
                    layoutSBox.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.layoutSeachCross:
                if (layoutSBox.getVisibility() == View.VISIBLE) {
                    layoutSearchOk.setVisibility(View.VISIBLE);
                    layoutSeachCross.setVisibility(View.GONE);
                    layoutSBox.setVisibility(View.GONE);
                } else {
                    layoutSearchOk.setVisibility(View.GONE);
                    layoutSeachCross.setVisibility(View.VISIBLE);
                    layoutSBox.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rlTagDelete:
                intent = new Intent(this, TagDeletion.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Detaching and re-attaching a fragment recreates its view, which reloads rows stored
        // while the activity was in the background. Only fragments currently visible are rebuilt.
        if (fragmentMessage != null && fragmentMessage.isVisible())
            getSupportFragmentManager().beginTransaction().detach(fragmentMessage).attach(fragmentMessage).commit();
        if (fragmentNotification != null && fragmentNotification.isVisible())
            getSupportFragmentManager().beginTransaction().detach(fragmentNotification).attach(fragmentNotification).commit();
        MargApp.savePreferences("isNotificationPage","true");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Once the activity stops, new messages trigger the menu count broadcast instead of the
        // page refresh.
        MargApp.savePreferences("isNotificationPage","false");
    }
}
