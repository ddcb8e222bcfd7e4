/*
 * Shows a programme schedule with one row per EpgAllListItem, giving its time and title. Each bind
 * parses the programme's stop time and compares it with now. The row at
 * MainActivity.selectedEpgItemPosition gets the selected background and m_5 text. Other rows get
 * the plain background, with m_3 text while the programme has not ended and m_6 once it has. Rows
 * are recycled through a ViewHolder in the tag, so every path sets the background and both text
 * colors.
 */
package com.example.glanzplay;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EpgAllListAdapter extends ArrayAdapter<EpgAllListItem> {

    /**
     * Same list object that the constructor hands to the superclass.
     */
    ArrayList<EpgAllListItem> objects;

    Context mContext;
    private MainActivity mainActivity;

    EpgAllListAdapter(ArrayList<EpgAllListItem> data, Context context, MainActivity activity) {
        super(context, R.layout.epg_all_list_item, data);
        this.objects = data;
        this.mContext = context;
        this.mainActivity = activity;
    }

    // ViewHolder lets us re-use views to create a list without lag
    private static class ViewHolder {
        TextView epgList_ChannelEpg;
        TextView epgList_ChannelTime;
        RelativeLayout epgList_ChannelLayout;
    }

    /**
     * Carries a lint requirement of API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        EpgAllListItem itemEpg = getItem(position);
        ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.epg_all_list_item, parent, false);
            viewHolder.epgList_ChannelEpg = convertView.findViewById(R.id.epgList_ChannelEpg);
            viewHolder.epgList_ChannelTime = convertView.findViewById(R.id.epgList_ChannelTime);
            viewHolder.epgList_ChannelLayout = convertView.findViewById(R.id.epgList_ChannelLayout);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Only the stop time decides the style, but the start is parsed too, so a malformed start
        // string also lands in the catch.
        try {
            SimpleDateFormat epg_start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date epg_start_date = epg_start.parse(itemEpg.getStart());
            SimpleDateFormat epg_stop = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date epg_stop_date = epg_stop.parse(itemEpg.getStop());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date currentDateTime = Calendar.getInstance().getTime();
            // Formatting now and parsing it back drops milliseconds, matching the whole-second
            // programme times.
            String current = sdf.format(currentDateTime);
            SimpleDateFormat current_date_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date cur_date_time = current_date_time.parse(current);

            // The comparison is strict, so a programme whose stop equals now counts as over: stop
            // 21:00:00 with now 20:59:59 stays m_3, and at 21:00:00 it turns m_6.
            if(epg_stop_date.getTime() > cur_date_time.getTime()) {
                // The selected style is the same in both branches; only unselected rows show
                // whether the programme has ended.
                if (position == mainActivity.selectedEpgItemPosition) {
                    viewHolder.epgList_ChannelLayout.setBackgroundResource(R.drawable.channel_list_item_selected_style);
                    viewHolder.epgList_ChannelTime.setTextColor(mainActivity.getResources().getColor(R.color.m_5));
                    viewHolder.epgList_ChannelEpg.setTextColor(mainActivity.getResources().getColor(R.color.m_5));
                } else {
                    viewHolder.epgList_ChannelLayout.setBackgroundResource(R.drawable.channel_list_item_style);
                    viewHolder.epgList_ChannelTime.setTextColor(mainActivity.getResources().getColor(R.color.m_3));
                    viewHolder.epgList_ChannelEpg.setTextColor(mainActivity.getResources().getColor(R.color.m_3));
                }
            }else{
                if (position == mainActivity.selectedEpgItemPosition) {
                    viewHolder.epgList_ChannelLayout.setBackgroundResource(R.drawable.channel_list_item_selected_style);
                    viewHolder.epgList_ChannelTime.setTextColor(mainActivity.getResources().getColor(R.color.m_5));
                    viewHolder.epgList_ChannelEpg.setTextColor(mainActivity.getResources().getColor(R.color.m_5));
                } else {
                    viewHolder.epgList_ChannelLayout.setBackgroundResource(R.drawable.channel_list_item_style);
                    viewHolder.epgList_ChannelTime.setTextColor(mainActivity.getResources().getColor(R.color.m_6));
                    viewHolder.epgList_ChannelEpg.setTextColor(mainActivity.getResources().getColor(R.color.m_6));
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // dates that don't parse: styled as a programme not over, so the row keeps no earlier highlight
            int color = mainActivity.getResources().getColor(position == mainActivity.selectedEpgItemPosition ? R.color.m_5 : R.color.m_3);
            viewHolder.epgList_ChannelLayout.setBackgroundResource(position == mainActivity.selectedEpgItemPosition ? R.drawable.channel_list_item_selected_style : R.drawable.channel_list_item_style);
            viewHolder.epgList_ChannelTime.setTextColor(color);
            viewHolder.epgList_ChannelEpg.setTextColor(color);
        }

        // Text and size are set after styling, whichever path it took, and both labels use the
        // normal size.
        viewHolder.epgList_ChannelEpg.setText(itemEpg.getTitle());
        viewHolder.epgList_ChannelTime.setText(itemEpg.getTime());
        viewHolder.epgList_ChannelEpg.setTextSize(mainActivity.textNormal );
        viewHolder.epgList_ChannelTime.setTextSize(mainActivity.textNormal );

        return convertView;
    }
}
