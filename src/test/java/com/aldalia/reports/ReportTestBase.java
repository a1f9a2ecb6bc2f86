package com.aldalia.reports;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldalia.AppTestBase;

/**
 * What the report tests share: reading the rows of the report lists.
 */
abstract class ReportTestBase extends AppTestBase {

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Taps a row of the list as a user does. */
    static void tap(ListView list, int position) {
        list.performItemClick(rowAt(list, position), position, position);
    }

    /** A finger put down on the view, as on a search box before typing. */
    static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }
}
