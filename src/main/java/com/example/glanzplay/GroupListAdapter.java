/*
 * Lists channel groups by name, one row per GroupListItem, and highlights the row at
 * MainActivity.focusedGroupPosition. Rows are recycled through a ViewHolder kept in the tag. Both
 * branches of the highlight check therefore set the background and the text color, so a reused row
 * never keeps an earlier highlight.
 */
package com.example.glanzplay;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class GroupListAdapter extends ArrayAdapter<GroupListItem> {

    ArrayList<GroupListItem> objects;
    Context mContext;
    private MainActivity mainActivity;
    GroupListAdapter(ArrayList<GroupListItem> data, Context context, MainActivity activity) {
        super(context, R.layout.group_list_item, data);
        this.objects = data;
        this.mContext = context;
        this.mainActivity = activity;
    }
    private static class ViewHolder {
        TextView groupList_item;
        RelativeLayout groupList_GroupLayout;
    }

    /**
     * Carries a lint requirement of API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        GroupListItem itemGroup = getItem(position);
        ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.group_list_item, parent, false);
            viewHolder.groupList_item = convertView.findViewById(R.id.group_list_text);
            viewHolder.groupList_GroupLayout = convertView.findViewById(R.id.group_list_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // highlight the focused group
        if (position == mainActivity.focusedGroupPosition) {
            // Only one position can match, so at most one row is highlighted; a
            // focusedGroupPosition outside the list highlights none. Focus is read at bind time,
            // so a change shows only as rows are rebound.
            viewHolder.groupList_GroupLayout.setBackgroundResource(R.drawable.channel_list_item_selected_style);
            viewHolder.groupList_item.setTextColor(ContextCompat.getColor(mContext, R.color.m_5));
        } else {
            viewHolder.groupList_GroupLayout.setBackgroundResource(R.drawable.channel_list_item_style);
            viewHolder.groupList_item.setTextColor(ContextCompat.getColor(mContext,R.color.m_6));
        }

        // Name and text size are set on every bind.
        viewHolder.groupList_item.setText(itemGroup.getGroupName());
        viewHolder.groupList_item.setTextSize(mainActivity.textNormal);
        return convertView;
    }
}
