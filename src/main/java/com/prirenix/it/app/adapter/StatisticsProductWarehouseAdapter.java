/*
 * Renders a ranked list of products with their view counts. Each ProductStatistceEntity's status
 * string picks the row: "success" gives a ranked product row, "failure" a full-height failure
 * layout, and "no_data" or any other value a full-height no-data message. Ranks come from list
 * position, so the order of items defines the ranking. Tapping a product row starts
 * ProductTrackActivity in a new task with the product's id, icon, rank text, name, pv and uv.
 * Product images load through the Universal Image Loader singleton.
 */
package com.prirenix.it.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirenix.it.app.activity.ProductTrackActivity;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.bean.ProductStatistceEntity;
import com.prirenix.it.app.util.ImageUtils;
import com.prirenix.it.app.view.R;
import com.prirenix.it.app.view.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StatisticsProductWarehouseAdapter extends BaseAdapter {
    private String TAG = StatisticsProductWarehouseAdapter.class.getSimpleName();
    private int selectedPosition = -1;

    Context context;
    List<ProductStatistceEntity> items;
    RelativeLayout relativeLayout;
    private LinearLayout weifiLayout;
    public StatisticsProductWarehouseAdapter(Context context, List<ProductStatistceEntity> items){
        this.context = context;
        this.items=items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ProductStatistceEntity productStatistceEntity = items.get(position);
        String status = productStatistceEntity.getStatus();
        productStatistceEntity.getProductType();
        LogManager.d(TAG,status);

        // Putting the constant first keeps a null status from throwing; such an entry reaches the
        // final else and gets the no-data view.
        if("success".equals(status)){
            view = SuccessHandler(convertView,position,productStatistceEntity);
        }else if("failure".equals(status)) {
            view = FailureHandler(parent);
        } else if("no_data".equals(status))
            view = NoDataHandler(convertView,parent);
        else {
            view = NoDataHandler(convertView,parent);
        }
        return view;
    }

    //结果为空（无数据）
    public View NoDataHandler(View convertView, View parent){
        // A fresh placeholder is inflated on every call and given the parent's current height so
        // it fills the list area.
        View view = LayoutInflater.from(context).inflate(R.layout.no_data_layout, null);
        TextView no_info = (TextView)view.findViewById(R.id.noactinfo);
        no_info.setText("亲，您的产品还没有客户浏览哦~ \n 赶快吧微店分享给客户吧!");
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
        return view;
    }

    //表格状态处理
    public View SuccessHandler(View convertView, int position,final ProductStatistceEntity productStatistceEntity){
        // numText is final so the click listener can read the rank text that is set further down.
        View view = LayoutInflater.from(context).inflate(R.layout.statistics_product_warehouse_list_item, null);
        final TextView numText = (TextView) view.findViewById(R.id.unread_msg_number);
        RelativeLayout statistics_layout = (RelativeLayout)view.findViewById(R.id.statisitics_layout);
        SelectableRoundedImageView productImage = (SelectableRoundedImageView) view.findViewById(R.id.image0);
        TextView pv_text = (TextView) view.findViewById(R.id.pv_text);//页面浏览数
        TextView uv_text = (TextView) view.findViewById(R.id.uv_text);//访问数
        TextView iv_name = (TextView) view.findViewById(R.id.iv_name);
        final int pid = productStatistceEntity.getProductId();
        final String pIcon = productStatistceEntity.getProductIcon();
        statistics_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogManager.d(TAG, "onclicn:" + pid);

                Intent intent = new Intent(context, ProductTrackActivity.class);
                intent.putExtra("pid", pid);
                intent.putExtra("picon", pIcon);
                // The rank is passed as the displayed text, not a number: "NO.2" for position 1,
                // or "5" for position 4.
                intent.putExtra("position", numText.getText().toString());
                intent.putExtra("Name", productStatistceEntity.getProductName() + "");
                intent.putExtra("Pv_text", productStatistceEntity.getPv() + "");
                intent.putExtra("Uv_text", productStatistceEntity.getUv() + "");
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the stored context is
                // not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        // The first three positions get a "NO." prefix and the colours red, yellow and violet in
        // turn; from position 3 on, only the bare 1-based number shows, in light grey, so position
        // 3 reads "4".
        if(position==0) {
            numText.setText("NO."+(position + 1));
            numText.setTextColor(ContextCompat.getColor(context.getApplicationContext(), R.color.color_FF0000));
        } else if(position==1) {
            numText.setText("NO."+(position + 1));
            numText.setTextColor(ContextCompat.getColor(context.getApplicationContext(), R.color.yellow));
        } else if(position==2) {
            numText.setText("NO."+(position + 1));
            numText.setTextColor(ContextCompat.getColor(context.getApplicationContext(), R.color.violet));
        }else {
            numText.setText(""+(position + 1));
            numText.setTextColor(ContextCompat.getColor(context.getApplicationContext(), R.color.light_gray));
        }

        iv_name.setText(productStatistceEntity.getProductName()+"");
        // The counts are concatenated as they are, so a pv of 12 reads "浏览12次 ▸".
        pv_text.setText("浏览"+productStatistceEntity.getPv()+"次 ▸");
        uv_text.setText("访问"+productStatistceEntity.getUv()+"人 ");
        // displayImage fills the view from the icon URL using the shared option set from
        // ImageUtils.
        ImageLoader.getInstance().displayImage(productStatistceEntity.getProductIcon(), productImage, ImageUtils.getImageLoaderOption());
        return view;

    }

    /**
     * getView uses this overload for "failure" entries; it stretches the failure layout to the
     * parent's height.
     */
    public View FailureHandler(ViewGroup parent){
        View view_ = LayoutInflater.from(context).inflate(R.layout.failure_layout, null);
        view_.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
        return view_;
    }

    /**
     * Inflates the wifi layout and stores its wifi_layout in the weifiLayout field, so each call
     * replaces the previous value; the reset button hides that layout when tapped.
     */
    public View FailureHandler(View convertView, final String type){

        View convertView_ = LayoutInflater.from(context).inflate(R.layout.wifi, null);
        LogManager.i(TAG,"FAILUREFAILUREFAILUREFAILUREFAILUREFAILUREFAILUREFAILUREFAILUREFAILUREFAILUREFAILURE");
        Button  resetBtn = (Button) convertView_.findViewById(R.id.resetBtn);
        weifiLayout = (LinearLayout) convertView_.findViewById(R.id.wifi_layout);
        weifiLayout.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_DEFAULT);
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weifiLayout.setVisibility(View.GONE);

                if(!"LIFE".equals(type)&&"SALE".equals(type)){
                }
            }
        });
        return convertView_;
    }


    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
