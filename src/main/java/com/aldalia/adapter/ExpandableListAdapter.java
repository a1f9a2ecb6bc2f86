/*
 * Feeds an ExpandableListView from a header list and a map from header to children. Group i is
 * listDataHeader.get(i), and its children are found in the map under that header string. Ids are
 * just positions and hasStableIds is false, so the view does not expect an id to stay with its
 * item when the data changes. Both collections are kept by reference, so changes the caller makes
 * show after the view is notified.
 */
package com.aldalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.aldalia.activity.R;

import java.util.HashMap;
import java.util.List;

/**
 * Two-level list of plain texts: each header string is a group and its children are the strings
 * the map holds under that header.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Sets the group order. Header strings are also the map keys, so two equal headers share one
     * child list.
     */
    private List<String> listDataHeader;
    private HashMap<String, List<String>> listDataChild;

    public ExpandableListAdapter(Context context, List<String> listDataHeader,
                                 HashMap<String, List<String>> listDataChild) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A header with no entry in the map counts as having zero children, so the view never asks
        // getChild for it.
        List<String> children = listDataChild.get(listDataHeader.get(groupPosition));
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // There is no null check here; it depends on getChildrenCount returning 0 for headers
        // missing from the map.
        return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // This id is unique only within its group: the first child of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Both row types reuse the recycled view and only reset the text, because each row holds a
        // single TextView.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_expandable_list_group, parent, false);
        }
        TextView tvListHeader = (TextView) convertView.findViewById(R.id.tvListHeader);
        tvListHeader.setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_expandable_list_item, parent, false);
        }
        TextView tvListItem = (TextView) convertView.findViewById(R.id.tvListItem);
        tvListItem.setText((String) getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows be clicked, so the list's child click listener receives
        // them.
        return true;
    }
}
