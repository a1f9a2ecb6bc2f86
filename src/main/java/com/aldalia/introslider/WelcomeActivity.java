/*
 * Checks the first-launch flag first, then builds a pager of slides from two parallel string
 * arrays and keeps the page counter and button labels in step with the current slide. Skip, and
 * Next past the last slide, both go through launchHomeScreen, which clears the flag before
 * finishing, so a later visit closes at once unless the flag is set again.
 */
package com.aldalia.introslider;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aldalia.activity.R;

/**
 * The app preview: a few slides that show what the app does. It is shown while PrefManager says
 * this is a first launch (the menu's "App preview" sets that again); Skip, or Next on the last
 * slide, clears the flag and returns to the screen that opened it.
 */
public class WelcomeActivity extends AppCompatActivity {

    private static final String[] TITLES = {"Orders", "Collections", "Reports", "Always up to date"};
    /**
     * Must have as many entries as TITLES: the pager count comes from TITLES, and a shorter TEXTS
     * would throw ArrayIndexOutOfBoundsException when its slide is built.
     */
    private static final String[] TEXTS = {
            "Choose a party, pick products from the list, by company or by category, and save the order offline or upload it.",
            "Collect cash and cheques against the party's bills, upload them and print the receipt.",
            "See outstanding bills, cheques, stock and the dispatch status of your orders.",
            "Sync brings new parties, products and bills; manage all your companies from one app."};

    private PrefManager prefManager;
    private ViewPager viewPager;
    private Button btnSkip, btnNext;
    private TextView tvPageNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = new PrefManager(this);
        // Returns before setContentView, so none of the views below exist; without the return, the
        // code below would crash on the null pager.
        if (!prefManager.isFirstTimeLaunch()) {
            launchHomeScreen();
            return;
        }
        setContentView(R.layout.activity_welcome);
        viewPager = findViewById(R.id.view_pager);
        btnSkip = findViewById(R.id.btn_skip);
        btnNext = findViewById(R.id.btn_next);
        tvPageNo = findViewById(R.id.tvPageNo);

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The identity test works because instantiateItem returns the slide view itself as
                // the page key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View slide = LayoutInflater.from(WelcomeActivity.this).inflate(R.layout.welcome_slide, container, false);
                ((TextView) slide.findViewById(R.id.tvSlideTitle)).setText(TITLES[position]);
                ((TextView) slide.findViewById(R.id.tvSlideText)).setText(TEXTS[position]);
                // The pager shows only what is added to the container here, and destroyItem
                // removes that same view.
                container.addView(slide);
                return slide;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchHomeScreen();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With four slides, Next on index 2 moves to 3; on index 3 next is 4, which is not
                // below 4, so the screen exits.
                int next = viewPager.getCurrentItem() + 1;
                if (next < TITLES.length) {
                    viewPager.setCurrentItem(next);
                } else {
                    launchHomeScreen();
                }
            }
        });
        // onPageSelected does not fire for the initial page, so the first counter and labels are
        // set here.
        showPage(0);
    }

    /** The last slide offers "Got it" in place of Next and Skip. */
    private void showPage(int position) {
        boolean last = position == TITLES.length - 1;
        // The counter is one-based: position 0 shows "1 / 4".
        tvPageNo.setText((position + 1) + " / " + TITLES.length);
        btnNext.setText(last ? "Got it" : "Next");
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift on the
        // last slide.
        btnSkip.setVisibility(last ? View.INVISIBLE : View.VISIBLE);
    }

    private void launchHomeScreen() {
        prefManager.setFirstTimeLaunch(false);
        finish();
    }
}
