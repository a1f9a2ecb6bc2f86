package com.aldalia.OrderFragment;

import androidx.fragment.app.FragmentManager;

import com.aldalia.adapter.CollectionViewPagerAdapter;

/**
 * Pages of the order screen (product, company, category, push sale, favorite): the same titled
 * pages as the notification screen's.
 */
public class OrderPagerAdapter extends CollectionViewPagerAdapter {

    public OrderPagerAdapter(FragmentManager manager) {
        super(manager);
    }
}
