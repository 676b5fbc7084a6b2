/*
 * Adapts grouped statistics to an ExpandableListView. Each key of the map is a group label, and
 * its list of maps supplies that group's rows. The last map in each list holds the "total" and
 * "ytd" strings shown on the group header, and the maps before it are child rows read by "label"
 * and "ytd". Keys are copied into an array once in the constructor, so group positions follow the
 * LinkedHashMap's insertion order. The first six groups get fixed header and row tints.
 */
package com.dradanor.attendancemonitor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class StatisticsAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LinkedHashMap<String, ArrayList<LinkedHashMap>> statisticsData;
    /**
     * Position-to-key lookup; it is not refreshed, so the map's key set must not change after
     * construction.
     */
    private Object[] attendanceCategories;

    public StatisticsAdapter(Context context,
                             LinkedHashMap<String, ArrayList<LinkedHashMap>> statisticsData) {
        this.context = context;
        this.statisticsData = statisticsData;
        this.attendanceCategories = statisticsData.keySet().toArray();
    }


    @Override
    public int getGroupCount() {
        return this.statisticsData.size();
    }


    // The last entry of each group holds its totals, so it is not a child row
    @Override
    public int getChildrenCount(int groupPosition) {
        // Each list must hold at least the totals map; for example, a list of four maps gives
        // three child rows.
        return this.statisticsData.get(this.attendanceCategories[groupPosition]).size()-1;
    }


    @Override
    public Object getGroup(int groupPosition) {
        return this.statisticsData.get(this.attendanceCategories[groupPosition]);
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition indexes the list directly, so child 0 is the first map and the trailing
        // totals map is never reached as a child.
        return this.statisticsData.get(this.attendanceCategories[groupPosition]).get(childPosition);
    }


    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }


    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, and hasStableIds reports false, so the list does not rely on
        // them across data changes.
        return childPosition;
    }


    @Override
    public boolean hasStableIds() {
        return false;
    }


    public View getGroupView(int groupPosition, boolean isExpanded, View parentView, ViewGroup parent) {
        String groupText = (String)this.attendanceCategories[groupPosition];
        // Both header values come from the last map of the group's list, fetched by repeating the
        // size()-1 lookup.
        String totalText = (String)this.statisticsData.get(this.attendanceCategories[groupPosition]).get( this.statisticsData.get(this.attendanceCategories[groupPosition]).size()-1 ).get("total");
        String ytdText   = (String)this.statisticsData.get(this.attendanceCategories[groupPosition]).get( this.statisticsData.get(this.attendanceCategories[groupPosition]).size()-1 ).get("ytd");

        // A recycled view is reused as is; a new one is inflated only when none is offered.
        if (parentView == null) {


            LayoutInflater layoutInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            parentView = layoutInflater.inflate(R.layout.parent_layout, parent, false);
        }

        // Change bg color of parent row
        switch (groupPosition) {
            case 0: parentView.setBackgroundColor(Color.parseColor("#ABD3FF")); break;
            case 1: parentView.setBackgroundColor(Color.parseColor("#FF9999")); break;
            case 2: parentView.setBackgroundColor(Color.parseColor("#FFFFAA")); break;
            case 3: parentView.setBackgroundColor(Color.parseColor("#88FF88")); break;
            case 4: parentView.setBackgroundColor(Color.parseColor("#BBBBBB")); break;
            case 5: parentView.setBackgroundColor(Color.parseColor("#FF9999")); break;
        }

        TextView groupLabel = (TextView) parentView.findViewById(R.id.groupLabel);
        groupLabel.setText(groupText);

        TextView totalLabel = (TextView) parentView.findViewById(R.id.totalLabel);
        totalLabel.setText(totalText);

        TextView ytdLabel = (TextView) parentView.findViewById(R.id.ytdLabel);
        ytdLabel.setText(ytdText);


        return parentView;
    }



    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View childView, ViewGroup parent) {

        // Child maps are raw LinkedHashMaps, so every value is cast to a string type on read.
        String title = (String)((LinkedHashMap)getChild(groupPosition, childPosition)).get("label");

        if (childView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            childView = layoutInflater.inflate(R.layout.child_layout, parent, false);
        }

        TextView rowLabel = (TextView) childView.findViewById(R.id.rowLabel);
        rowLabel.setText(title);

        TextView totalLabel = (TextView) childView.findViewById(R.id.totalLabel);
        totalLabel.setText( (CharSequence) ((LinkedHashMap)getChild(groupPosition, childPosition)).get("ytd") );

        TextView ytdLabel = (TextView) childView.findViewById(R.id.ytdLabel);
        ytdLabel.setText( (CharSequence) ((LinkedHashMap)getChild(groupPosition, childPosition)).get("ytd") );


        // Change bg color of child row
        switch (groupPosition) {
            case 0: childView.setBackgroundColor(Color.parseColor("#CCDDFF")); break;
            case 1: childView.setBackgroundColor(Color.parseColor("#FFDDDD")); break;
            case 2: childView.setBackgroundColor(Color.parseColor("#FFFFCC")); break;
            case 3: childView.setBackgroundColor(Color.parseColor("#DDFFDD")); break;
            case 4: childView.setBackgroundColor(Color.parseColor("#EEEEEE")); break;
            case 5: childView.setBackgroundColor(Color.parseColor("#FFDDDD")); break;
        }

        return childView;
    }



    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows only display values and cannot be selected.
        return false;
    }
}
