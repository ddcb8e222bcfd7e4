/*
 * Builds each channel-list row from a ChannelListItem. It parses the current programme's start and
 * stop times to fill a progress bar and a minutes-left label. It then picks the background and
 * text colors from favorite and focus state read off MainActivity, sizes the logo from the
 * player's height and loads the logo with Picasso. Rows are recycled through a ViewHolder kept in
 * the row's tag. The progress values live in adapter fields that each getView call overwrites.
 */
package com.example.glanzplay;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ChannelListAdapter extends ArrayAdapter<ChannelListItem> {

    /**
     * Same list object that the constructor hands to the superclass.
     */
    ArrayList<ChannelListItem> objects;

    Context mContext;
    private MainActivity mainActivity;
    /**
     * Logo side in pixels, recomputed on every bind from the player's height.
     */
    int logoParams = 0;
    /**
     * Scratch values for the row being bound: getView recomputes both before reading them, and the
     * catch block sets both to zero when the dates do not parse.
     */
    float progressNowPercent = 0;
    long minutes = 0;

    /**
     * Keeps the activity so each bind can read shared UI state: the checked favorites, the focus
     * position, the text sizes and the player height.
     */
    ChannelListAdapter(ArrayList<ChannelListItem> data, Context context, MainActivity activity) {
        super(context, R.layout.channel_list_item, data);
        this.objects = data;
        this.mContext = context;
        this.mainActivity = activity;
    }

    // ViewHolder lets us re-use views to create a list without lag
    private static class ViewHolder {
        TextView channelName;
        TextView channelId;
        RelativeLayout channel_list_item;
        ImageView channelIcon;
        TextView channelEpg;
        TextView channelList_ChannelProgressMinutes;
        ProgressBar channelList_ChannelProgress;
        CheckBox favorite;
        ImageView archiveIcon;

    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ChannelListItem item = getItem(position);
        ViewHolder viewHolder; // view lookup cache stored in tag
        String current;

        // A null convertView means there is no row to recycle, so one is inflated and its child
        // lookups are cached in a ViewHolder stored as the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.channel_list_item, parent, false);

            viewHolder.channelName = convertView.findViewById(R.id.channelName);
            viewHolder.channel_list_item = convertView.findViewById(R.id.channel_list_item);
            viewHolder.channelIcon = convertView.findViewById(R.id.channelIcon);
            viewHolder.channelEpg = convertView.findViewById(R.id.channelList_ChannelEpg);
            viewHolder.channelList_ChannelProgress = convertView.findViewById(R.id.channelList_ChannelProgress);
            viewHolder.channelList_ChannelProgressMinutes = convertView.findViewById(R.id.channelList_ChannelProgressMinutes);
            viewHolder.favorite = convertView.findViewById(R.id.favorite);
            viewHolder.archiveIcon = convertView.findViewById(R.id.archiveIcon);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Start and stop must be yyyy-MM-dd HH:mm:ss strings, read in the default time zone; any
        // mismatch throws ParseException and lands in the catch below.
        try {
            SimpleDateFormat epg_start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date epg_start_date = epg_start.parse(item.getChannelEpgStart());
            SimpleDateFormat epg_stop = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date epg_stop_date = epg_stop.parse(item.getChannelEpgStop());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date currentDateTime = Calendar.getInstance().getTime();
            // Formatting now and parsing it back drops the milliseconds, so now is in whole
            // seconds like the EPG times.
            current = sdf.format(currentDateTime);
            SimpleDateFormat current_date_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date cur_date_time = current_date_time.parse(current);

            // Example: start 20:00:00, stop 21:00:00 and now 20:15:00 give progressTotal 3,600,000
            // ms and progressNow 900,000 ms.
            int progressTotal = (int) (epg_stop_date.getTime() - epg_start_date.getTime());
            int progressNow = (int) (cur_date_time.getTime() - epg_start_date.getTime());
            // With those numbers the percent is 25; before the start it is negative, and after the
            // stop it is above 100.
            progressNowPercent = ((float) progressNow / (float) progressTotal) * 100.0f;

            // minutes to end
            int progressToEnd = progressTotal - progressNow;
            // In the example, 2,700,000 ms left becomes 45; toMinutes drops any part minute, and
            // past the stop time the result is negative.
            minutes = TimeUnit.MILLISECONDS.toMinutes((long) Math.ceil(progressToEnd));
        } catch (ParseException e) {
            e.printStackTrace();
            progressNowPercent = minutes = 0; // not the row bound before
        }

        // The literal "no EPG" marks a channel without programme data: the label is blanked and
        // the bar emptied instead of showing the values computed above.
        if(item.getChannelEpg().equals("no EPG")) {
                viewHolder.channelList_ChannelProgressMinutes.setText("");
                viewHolder.channelList_ChannelProgress.setProgress(0);
            }else{
                viewHolder.channelList_ChannelProgressMinutes.setText("+ "+minutes);
                viewHolder.channelList_ChannelProgress.setProgress((int) progressNowPercent);
        }
        viewHolder.channelEpg.setText(item.getChannelEpg());

        // set channel backgound: free/favorite/selected/selected favorite
        if (mainActivity.checkedItems.contains(item.getChannelName()) && mainActivity.checkFavorite && position == mainActivity.focusedChannelPosition) {
            // Checks run from most to least specific: favorite and focused, then favorite, then
            // focused, then plain. A row counts as favorite only when its name is in checkedItems
            // and checkFavorite is set.
            viewHolder.channel_list_item.setBackgroundResource(R.drawable.channel_list_item_favorite_selected_style);
        } else if (mainActivity.checkedItems.contains(item.getChannelName()) && mainActivity.checkFavorite) {
            viewHolder.channel_list_item.setBackgroundResource(R.drawable.channel_list_item_favorite_style);
        } else if (position == mainActivity.focusedChannelPosition) {
            viewHolder.channel_list_item.setBackgroundResource(R.drawable.channel_list_item_selected_style);
            viewHolder.channelName.setSelected(true);
            viewHolder.channelEpg.setSelected(true);
            viewHolder.channelName.setTextColor(ContextCompat.getColor(mContext, R.color.m_5));
            viewHolder.channelEpg.setTextColor(ContextCompat.getColor(mContext,R.color.m_5));
            viewHolder.channelList_ChannelProgressMinutes.setTextColor(ContextCompat.getColor(mContext,R.color.m_5 ));
        } else {
            viewHolder.channel_list_item.setBackgroundResource(R.drawable.channel_list_item_style);
            viewHolder.channelName.setSelected(false);
            viewHolder.channelEpg.setSelected(false);
            viewHolder.channelName.setTextColor(ContextCompat.getColor(mContext,R.color.m_3));
            viewHolder.channelEpg.setTextColor(ContextCompat.getColor(mContext,R.color.m_6));
            viewHolder.channelList_ChannelProgressMinutes.setTextColor(ContextCompat.getColor(mContext,R.color.m_6 ));
        }

        // set channel logo size
        logoParams = (mainActivity.playerContent.getHeight()/4)/3;
        // Integer division of the player height: 1080 px gives 270, then a square 90 px logo; a
        // player with height 0 gives a 0 px logo.
        LinearLayout.LayoutParams logoLayoutParams = new LinearLayout.LayoutParams(logoParams, logoParams);

        // set text size
        viewHolder.channelIcon.setLayoutParams(logoLayoutParams);
        viewHolder.channelName.setText(item.getChannelName());
        viewHolder.channelName.setTextSize(mainActivity.textNormal);
        viewHolder.channelEpg.setTextSize(mainActivity.textSmall);
        viewHolder.channelList_ChannelProgressMinutes.setTextSize(mainActivity.textSmall);

        // A timeshift of exactly "0" hides the archive icon; any other value shows it.
        if (item.getTimeshift().equals("0")) {
            viewHolder.archiveIcon.setVisibility(View.GONE);
        } else viewHolder.archiveIcon.setVisibility(View.VISIBLE);
        // Picasso loads the logo asynchronously, so the image can appear after the row is already
        // on screen.
        Picasso.with(convertView.getContext()).load(item.getChannelLogo()).into(viewHolder.channelIcon);

        return convertView;
    }
}
