/*
 * Feeds menu entries, each with an icon, text and an optional point marker, into a popup list,
 * inflating list_item_popupwindow for every row. Until setDatalist supplies a non-empty list, the
 * adapter reports one row whose item is null, and getView returns that row blank.
 */
package com.prirenix.it.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirenix.it.app.bean.MenuEntity;
import com.prirenix.it.app.view.R;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

	private String TAG = "ActDataAdapter";
	Context mContext;
	private List<MenuEntity> datalist;

	public MenuAdapter(Context ct) {
		mContext = ct;
	}

	/**
	 * Never returns less than 1. A null or empty list gives 1, and a list of 4 gives 4.
	 */
	@Override
	public int getCount() {
		int count = 1;
		if (null != datalist && datalist.size() != 0) {
			count = datalist.size();
		} else {
			count = 1;
		}
		return count;
	}

	/**
	 * Returns null while the list is null or empty, which matches the single placeholder row from
	 * getCount.
	 */
	@Override
	public MenuEntity getItem(int position) {
		MenuEntity item = null;
		if (null != datalist && datalist.size() != 0) {
			item = datalist.get(position);
		} else {
			item = null;
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = View.inflate(mContext, R.layout.list_item_popupwindow,null);
		MenuEntity mMenuEntity = getItem(position);
		if (mMenuEntity == null) {
			return convertView;
		}
		// The marker is only switched on. Every row is newly inflated, so rows without isShowPoint
		// keep the layout's default visibility for it.
		if (mMenuEntity.isShowPoint()) {
			ImageView pointView = (ImageView) convertView.findViewById(R.id.menu_point);
			pointView.setVisibility(View.VISIBLE);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.menu_img);
		img.setTag(mMenuEntity.getIcon());
		TextView textView = (TextView) convertView.findViewById(R.id.tv_list_item);
		img.setImageResource(mMenuEntity.getIcon());
		textView.setText(mMenuEntity.getText());
		return convertView;
	}
	/**
	 * Does not call notifyDataSetChanged, so the list shows the new entries only after the caller
	 * does.
	 */
	public void setDatalist(List<MenuEntity> datalist) {
		this.datalist = datalist;
	}
}
