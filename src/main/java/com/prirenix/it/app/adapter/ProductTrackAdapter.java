/*
 * Lists a product's recent visitors beneath a header row built from the intent extras of the
 * launching ProductTrackActivity. Row 0 always shows the header (name, visit and view counts, rank
 * text and product image) and hides the visitor widgets. Later rows show a visitor's nickname,
 * visit time and avatar, and a tap opens CustomerDetailsActivity with that visitor's id, name, sex
 * and avatar. Entities with status failure or no_data replace their row with a full-height
 * placeholder. setDatalist stores the list without calling notifyDataSetChanged.
 */
package com.prirenix.it.app.adapter;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirenix.it.app.activity.CustomerDetailsActivity;
import com.prirenix.it.app.activity.ProductTrackActivity;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.bean.RecentVisitorEntity;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.ImageUtils;
import com.prirenix.it.app.view.CircleImageView;
import com.prirenix.it.app.view.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 陈列追踪列表
 */
public class ProductTrackAdapter extends BaseAdapter {
    private String TAG = ProductTrackAdapter.class.getSimpleName();
    /**
     * The activity is kept, not a plain Context, because getView reads its launching intent for
     * the header.
     */
    ProductTrackActivity mContext;
    private List<RecentVisitorEntity> datalist;

    public ProductTrackAdapter(ProductTrackActivity context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null or empty list still yields one row, so the header at position 0 is drawn even
        // when there are no visitors.
        if (datalist == null || datalist.size() == 0) {
            return 1;
        } else {
            return datalist.size();
        }

    }

    @Override
    public RecentVisitorEntity getItem(int i) {
        // Returns null for that single row of an empty list. getView reads no field of the item at
        // position 0.
        if (datalist == null || datalist.size() == 0) {
            return null;
        } else {
            return datalist.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * The incoming view argument is discarded and replaced. view1 is the parent, whose current
     * height sizes the placeholder.
     */
    public View NoDataHandler(View view, View view1) {
        view = LayoutInflater.from(mContext).inflate(R.layout.no_data_layout, null);
        TextView noactinfo = (TextView) view.findViewById(R.id.noactinfo);
        noactinfo.setText(mContext.getResources().getString(R.string.no_data_visitors));
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, view1.getHeight()));
        return view;
    }

    @Override
    public View getView(int i, View view, final ViewGroup viewGroup) {
        final RecentVisitorEntity recentVisitorEntity = getItem(i);

        // A new layout is inflated on every call, so the visibility changes made for the header
        // row never carry over into visitor rows.
        view = View.inflate(mContext, R.layout.statistics_visitors_list_item, null);

        TextView name_text = (TextView) view.findViewById(R.id.name_text);
        TextView time_text = (TextView) view.findViewById(R.id.time_text);
        CircleImageView head = (CircleImageView) view.findViewById(R.id.head);
        // The first row shows the product header taken from the launching intent
        if (i==0){
            RelativeLayout productHeader=(RelativeLayout)view.findViewById(R.id.picon);
            productHeader.setVisibility(View.VISIBLE);
            name_text.setVisibility(View.GONE);
            time_text.setVisibility(View.GONE);
            head.setVisibility(View.GONE);
            ImageView img=(ImageView)view.findViewById(R.id.product_track_image);
            TextView pvText = (TextView) view.findViewById(R.id.pv_text);
            TextView uvText = (TextView) view.findViewById(R.id.uv_text);
            TextView nameText = (TextView) view.findViewById(R.id.iv_name);
            TextView unread_msg_number = (TextView) view.findViewById(R.id.unread_msg_number);
            // The empty-string prefix shows a missing extra as the text "null" rather than passing
            // null.
            nameText.setText(""+mContext.getIntent().getStringExtra("Name"));
            uvText.setText("访问"+mContext.getIntent().getStringExtra("Uv_text")+"人");
            pvText.setText("浏览"+mContext.getIntent().getStringExtra("Pv_text")+"次");
            String position=mContext.getIntent().getStringExtra("position");
            unread_msg_number.setText(""+position);
            // Ranks NO.1 to NO.3 each get their own colour, and every other value gets light gray.
            if (position.equals("NO.1")){
                unread_msg_number.setTextColor(ContextCompat.getColor(mContext.getApplicationContext(), R.color.color_FF0000));
            }else if (position.equals("NO.2")){
                unread_msg_number.setTextColor(ContextCompat.getColor(mContext.getApplicationContext(), R.color.yellow));
            }else if (position.equals("NO.3")){
                unread_msg_number.setTextColor(ContextCompat.getColor(mContext.getApplicationContext(), R.color.violet));
            }else {
                unread_msg_number.setTextColor(ContextCompat.getColor(mContext.getApplicationContext(), R.color.light_gray));
            }
            ImageLoader.getInstance().displayImage(mContext.getIntent().getStringExtra("picon"),img,ImageUtils.getImageLoaderOptionWithLoading(R.drawable.p_d));
        } else if (recentVisitorEntity.getStatus().equals("success")) {
            name_text.setText(recentVisitorEntity.getNickname());
            time_text.setText(recentVisitorEntity.getVisitTime());
            ImageLoader.getInstance().displayImage(recentVisitorEntity.getHeadimgurl(), head, ImageUtils.getImageLoaderOption());
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.vis_layout);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The check runs on the string form of userId, which is also what is passed in
                    // the "userid" extra.
                    if (!EmptyUtils.checkEmpty(recentVisitorEntity.getUserId() + "")) {
                        Intent intent = new Intent(mContext, CustomerDetailsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        LogManager.d(TAG,recentVisitorEntity.getUserId()+"");
                        LogManager.d(TAG,recentVisitorEntity.getNickname());
                        LogManager.d(TAG,recentVisitorEntity.getSex());
                        LogManager.d(TAG,recentVisitorEntity.getHeadimgurl());
                        intent.putExtra("userid", String.valueOf(recentVisitorEntity.getUserId()));
                        intent.putExtra("name", recentVisitorEntity.getNickname());
                        intent.putExtra("sex", recentVisitorEntity.getSex());
                        intent.putExtra("face", recentVisitorEntity.getHeadimgurl());
                        mContext.startActivity(intent);
                    }
                }
            });
        } else if (recentVisitorEntity.getStatus().equals("failure")) {
            view = NoDataHandler(view, viewGroup);
        } else if (recentVisitorEntity.getStatus().equals("no_data")) {
            view = NoDataHandler(view, viewGroup);
        }

        return view;
    }

    public List<RecentVisitorEntity> getDatalist() {
        return datalist;
    }

    public void setDatalist(List<RecentVisitorEntity> datalist) {
        this.datalist = datalist;
    }

}
