/*
 * Shows recent visitors for StatisticsVisitorsFragment, picking each row by the entry's status
 * string. "success" gives a visitor row with nickname, visit time and avatar; "failure" gives a
 * network-error row with retry and settings actions; "no_data" or any other value gives a
 * full-height no-data message. The fragment supplies the context, is called back to reload the
 * list on retry, and its Activity opens the settings screen. Tapping a visitor row opens
 * CustomerDetailsActivity with the visitor's id, nickname, sex and avatar URL.
 */
package com.prirenix.it.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirenix.it.app.activity.CustomerDetailsActivity;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.bean.RecentVisitorEntity;
import com.prirenix.it.app.frament.StatisticsVisitorsFragment;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.ImageUtils;
import com.prirenix.it.app.view.R;
import com.prirenix.it.app.view.RoundAngleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StatisticsVisitorsAdapter extends BaseAdapter{
    private StatisticsVisitorsFragment visitorsFragment;
    String TAG = StatisticsVisitorsAdapter.class.getSimpleName();
    Context context;
    List<RecentVisitorEntity> items;
    RelativeLayout relativeLayout;

    public StatisticsVisitorsAdapter(StatisticsVisitorsFragment fragment, List<RecentVisitorEntity> items){
        this.visitorsFragment =fragment;
        // The context is captured at construction, so the fragment must already be attached;
        // getActivity returns null before that.
        this.context = fragment.getActivity();
        this.items=items;
    }

    @Override
    public int getCount() {
        return  this.items.size();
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
        final RecentVisitorEntity recentVisitorEntity = items.get(position);
        String status = recentVisitorEntity.getStatus();
        LogManager.i(TAG,"status:::"+status);
        // Putting the constant first lets a null status fall through to the final else, which
        // shows the no-data row.
        if("success".equals(status)) {
            return SuccessHandler(convertView, recentVisitorEntity);
        }else if("failure".equals(status)){
            return FailureHandler(convertView);
        }else if("no_data".equals(status)){
            return NoDataHandler(convertView,parent);
        }else {
            return NoDataHandler(convertView,parent);
        }
    }

    public View SuccessHandler(View convertView, final RecentVisitorEntity recentVisitorEntity){
        View view = LayoutInflater.from(context).inflate(R.layout.statistics_visitors_list_item_, null);
        TextView name_text = (TextView) view.findViewById(R.id.name_text);
        TextView time_text = (TextView) view.findViewById(R.id.time_text);
        RoundAngleImageView imageview = (RoundAngleImageView) view.findViewById(R.id.head);

        LinearLayout vis_layout = (LinearLayout)view.findViewById(R.id.vis_layout);
        vis_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//调到个人信息界面
                // The id is turned into a string before the check; navigation happens only when
                // EmptyUtils.checkEmpty reports that string as not empty.
                if(!EmptyUtils.checkEmpty(recentVisitorEntity.getUserId()+"")){
                    Intent intent = new Intent(context, CustomerDetailsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("userid", String.valueOf(recentVisitorEntity.getUserId()));
                    intent.putExtra("name", recentVisitorEntity.getNickname());
                    intent.putExtra("sex", recentVisitorEntity.getSex());
                    intent.putExtra("face", recentVisitorEntity.getHeadimgurl());
                    context.startActivity(intent);
                }
            }
        });

        // TextUtils.isEmpty treats null and "" alike, so either case shows the 未设置 label.
        if(!TextUtils.isEmpty(recentVisitorEntity.getNickname())){
            name_text.setText(recentVisitorEntity.getNickname());
        }else{
            name_text.setText("未设置");
        }
        time_text.setText(recentVisitorEntity.getVisitTime());
        // The avatar uses the head-image option set from ImageUtils, which differs from the one
        // used for product icons.
        ImageLoader.getInstance().displayImage(recentVisitorEntity.getHeadimgurl(),imageview,ImageUtils.getHeadviewImageLoaderOption());

        return view;
    }

    public View NoDataHandler(View convertView,View parent){
        View view = LayoutInflater.from(context).inflate(R.layout.no_data_layout, null);
        TextView no_info = (TextView)view.findViewById(R.id.noactinfo);
        no_info.setText(context.getResources().getString(R.string.no_data_visitors));
        // Sizing the placeholder to the parent's current height makes the message fill the list
        // area.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
        return view;
    }

    public View FailureHandler(View convertView){
        View view = LayoutInflater.from(context).inflate(R.layout.wifi, null);
        Button resetBtn = (Button) view.findViewById(R.id.resetBtn);
        final LinearLayout weifiLayout = (LinearLayout) view.findViewById(R.id.wifi_layout);
        LinearLayout net_setting_layout = (LinearLayout) view.findViewById(R.id.net_setting_layout);
        weifiLayout.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_DEFAULT);

        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error layout is hidden first, then the fragment's initListView runs again to
                // reload the visitors.
                weifiLayout.setVisibility(View.GONE);
                visitorsFragment.initListView();
            }
        });

        net_setting_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置网络
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    // Devices above API 10 open the general settings screen and older ones the
                    // wireless settings; a negative request code means no result comes back to the
                    // Activity.
                    visitorsFragment.getActivity().startActivityForResult(
                            new Intent(Settings.ACTION_SETTINGS), -1);
                } else {
                    visitorsFragment.getActivity().startActivityForResult(
                            new Intent(
                                    Settings.ACTION_WIRELESS_SETTINGS), -1);
                }

            }
        });

        return view;
    }

    /**
     * Returns the passed view unchanged, null included.
     */
    public View ErrorHandler(View convertView){

        return convertView;
    }
}
