/*
 * Lists choices where each row is described by a LinkedHashMap: the map's first entry gives the
 * row text as its key and an icon drawable resource id as its value.
 */
package com.prirenix.it.app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirenix.it.app.view.R;

import java.util.LinkedHashMap;
import java.util.List;

public class ChooseBankAdapter extends BaseAdapter {
    /**
     * Each map must hold at least one entry, because getView calls next() on its iterator without
     * a check; entries after the first are ignored.
     */
    private List<LinkedHashMap<String, Integer>> list;
    private Context context;
    private int lastPosition;

    public ChooseBankAdapter(Context context, List<LinkedHashMap<String, Integer>> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so positions, not ids, identify rows.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A fresh view is inflated for every row
        if (viewHolder == null) {
            // This layout reuses the tv_area_name and iv_arrow_right ids, and here the image view
            // shows the entry's icon instead of being hidden.
            convertView = LayoutInflater.from(context).inflate(R.layout.choose_bank_item, null, false);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_area_name);
            viewHolder.imageView = (AppCompatImageView) convertView.findViewById(R.id.iv_arrow_right);
            convertView.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) convertView.getTag();
        LinkedHashMap<String, Integer> data = list.get(position);
        // A LinkedHashMap keeps insertion order, so the first entry is the first one put in: a map
        // built with ("X", R.drawable.y) shows text X and icon y.
        viewHolder.textView.setText(data.entrySet().iterator().next().getKey());
        // The value must be a valid drawable resource id, or ContextCompat.getDrawable throws.
        viewHolder.imageView.setImageDrawable(ContextCompat.getDrawable(context, data.entrySet().iterator().next().getValue()));
        lastPosition = position;
        return convertView;
    }

    class ViewHolder {
        AppCompatImageView imageView;
        TextView textView;
    }

}
