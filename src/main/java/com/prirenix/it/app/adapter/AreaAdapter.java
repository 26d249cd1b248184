/*
 * Shows the name of each AreaAllJson.DataBean in a list, one area_list_item row per entry, and
 * leaves the row's arrow icon as the layout defines it.
 */
package com.prirenix.it.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirenix.it.app.bean.AreaAllJson;
import com.prirenix.it.app.view.R;

import java.util.List;

public class AreaAdapter extends BaseAdapter {
    int CityLevel = 0;
    private List<AreaAllJson.DataBean> list;
    private Context context;
    private int lastPosition;

    /**
     * The list is kept by reference and must be non-null, because getCount and getView use it
     * without a check.
     */
    public AreaAdapter(Context context, List<AreaAllJson.DataBean> list) {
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
        // Every row reports id 0, so rows are told apart by position, not by id.
        return 0;
    }

    /**
     * Stores the new level and calls notifyDataSetChanged, so the attached list rebinds every
     * visible row.
     */
    public void ChangeData(int CityLevel2) {
        CityLevel = CityLevel2;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A fresh view is inflated for every row
        if (viewHolder == null) {
            // Inflating with a null parent drops the layout_ attributes of the item's root
            // element.
            convertView = LayoutInflater.from(context).inflate(R.layout.area_list_item, null, false);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_area_name);
            convertView.setTag(viewHolder);
        }
        // Reads back the holder that was just stored, which is the one created above.
        viewHolder = (ViewHolder) convertView.getTag();
        AreaAllJson.DataBean dataBean = list.get(position);
        viewHolder.textView.setText(dataBean.getName());
        lastPosition = position;
        return convertView;
    }


    class ViewHolder {
        TextView textView;
    }

}
