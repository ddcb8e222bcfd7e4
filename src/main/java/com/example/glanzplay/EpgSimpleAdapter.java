/*
 * Lists programme titles with one TextView per EpgSimpleItem, reusing rows through a ViewHolder
 * kept in the tag. Each bind sets only the title text and its size.
 */
package com.example.glanzplay;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class EpgSimpleAdapter extends ArrayAdapter<EpgSimpleItem> {

    ArrayList<EpgSimpleItem> objects;
    Context mContext;
    private MainActivity mainActivity;

    EpgSimpleAdapter(ArrayList<EpgSimpleItem> data, Context context, MainActivity activity) {
        super(context, R.layout.epg_simple_item, data);
        this.objects = data;
        this.mContext = context;
        this.mainActivity = activity;
    }
    private static class ViewHolder {
        TextView title;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        EpgSimpleItem itemEpg = getItem(position);
        ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.epg_simple_item, parent, false);
            viewHolder.title = convertView.findViewById(R.id.epgSimpleItemLTitle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.title.setText(itemEpg.getTitle());
        // Five below MainActivity.textLarge, read as sp because setTextSize takes a plain number;
        // if textLarge is 18 the result is 13.
        viewHolder.title.setTextSize(mainActivity.textLarge -5);
        return convertView;
    }

}
