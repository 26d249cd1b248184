/*
 * Backs a six-cell grid in which each cell pairs a fixed label with an icon from one of two sets;
 * the constructor flag picks the set once for every cell.
 */
package com.prirenix.it.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirenix.it.app.view.R;

public class BaoFengGridAdapter extends BaseAdapter {
    /**
     * Index-aligned with both icon arrays; getCount uses this length, so all three arrays must
     * stay the same size or getView goes out of bounds.
     */
    public String[] img_text = {"产品管理",
            "订单管理",
            "提现管理", "微店统计",
            "评论管理", "微店设置"};

    public int[] _imgs = {R.drawable.chanp_, R.drawable.dingdan_,
            R.drawable.fanli_, R.drawable.tongji_, R.drawable.pingjia_,R.drawable.shop_setting};
    public int[] imgs = {R.drawable.chanp, R.drawable.dingdan,
            R.drawable.fanli, R.drawable.tongji, R.drawable.pingjia, R.drawable.shop_setting};
    private boolean useAlternateImages;
    private Context mContext;

    /**
     * isUpdate true selects imgs for every cell, and false selects the _imgs set.
     */
    public BaoFengGridAdapter(Context mContext, boolean isUpdate) {
        this.mContext = mContext;
        this.useAlternateImages = isUpdate;
    }


    @Override
    public int getCount() {
        return img_text.length;
    }

    @Override
    public Object getItem(int i) {
        // The item is just its position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated; a recycled cell is reused, and its icon and text
        // are overwritten below.
        if (convertView==null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item, parent,false);
        TextView tv = BaseViewHolder.get(convertView, R.id.tv_item);
        ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item);
        if(useAlternateImages){
            iv.setBackgroundResource(imgs[position]);
        }else {
            // Example: position 2 with the flag false gets fanli_ and the third label.
            iv.setBackgroundResource(_imgs[position]);

        }
        tv.setText(img_text[position]);
        return convertView;
    }
}
