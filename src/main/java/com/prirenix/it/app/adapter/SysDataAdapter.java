package com.prirenix.it.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirenix.it.app.activity.my.SysMessageInfo;
import com.prirenix.it.app.bean.Messagerecord;
import com.prirenix.it.app.view.R;

import java.util.List;

/**
 * System message list. When there is no data it reports a single row so the empty-state page can
 * be drawn.
 */
public class SysDataAdapter extends BaseAdapter {
    private List<Messagerecord> datalist;
    private String TAG = "SysDataAdapter";
    Context mContext;

    public SysDataAdapter(Context context) {
        mContext = context;

    }

    @Override
    public int getCount() {
        // A null or empty list still counts as one row, the placeholder.
        if(datalist==null || datalist.size()==0){
            return 1;
        }
        return datalist.size();
    }

    @Override
    public Messagerecord getItem(int position) {
        if(datalist==null || datalist.size()==0){
            // The placeholder position has no record, so callers get null here.
            return null;
        }
        return datalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View NoDataHandler(View convertView,View parent){
        View view = LayoutInflater.from(mContext).inflate(R.layout.no_data_layout, null);
        TextView no_info = (TextView)view.findViewById(R.id.noactinfo);
        ImageView no_image = (ImageView) view.findViewById(R.id.no_image);
        no_info.setText("亲，您暂时没有收到系统消息哦！");
        no_image.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.no_data_message));
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
        return view;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The message row layout is inflated only when no recycled view is passed in.
        if (view == null) {
            view = View.inflate(mContext, R.layout.main_fragment_infomation_sys_list, null);
        }
        if(datalist==null||datalist.size()==0){
            // Without data, the empty page replaces whatever view was recycled or inflated.
            view = NoDataHandler(view,viewGroup);
        }else {
            TextView gridview_time = (TextView) view.findViewById(R.id.gridview_time);
            final TextView iv_showall = (TextView) view.findViewById(R.id.iv_showall);
            final TextView gridview_title = (TextView) view.findViewById(R.id.gridview_title);
            ImageView sys_isread = (ImageView) view.findViewById(R.id.sys_isread);
            LinearLayout sysinfo_layout = (LinearLayout) view.findViewById(R.id.sysinfo_layout);
            gridview_time.setText(datalist.get(i).getCreatetime());
            gridview_title.setText(datalist.get(i).getContent());
            iv_showall.setOnClickListener(new View.OnClickListener() {//显示全部
                @Override
                public void onClick(View v) {
                    gridview_title.setMaxLines(20);
                    iv_showall.setVisibility(View.GONE);
                }
            });
            // Reset on every bind, because a recycled row may have been expanded to 20 lines by
            // "show all".
            gridview_title.setMaxLines(3);//默认显示3行
            // Posted so it runs after layout. Before layout getWidth() returns 0 and every message
            // would look longer than three lines.
            gridview_title.post(new Runnable() {//判断内容是否足够显示3行，不够的话无需显示“展示全部”
                @Override
                public void run() {
                    if (judgeFull(gridview_title)) {
                        iv_showall.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE keeps the button's space, so rows keep the same height whether
                        // or not it shows.
                        iv_showall.setVisibility(View.INVISIBLE);
                    }
                }
            });
            datalist.get(i).getId();
            sysinfo_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // A null isread counts as unread, so the unread marker stays visible.
            if(datalist.get(i).getIsread()!=null && 1 == datalist.get(i).getIsread()){
                sys_isread.setVisibility(View.GONE);
            } else {
                // a recycled row may still have the marker hidden
                sys_isread.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }
    private void toMsgInfo(Long msgId)
    {
        Intent intent = new Intent();
        intent.setClass(mContext, SysMessageInfo.class);
        intent.putExtra("msgId", msgId);
        mContext.startActivity(intent);
    }
    public List<Messagerecord> getDatalist() {
        return datalist;
    }

    public void setDatalist(List<Messagerecord> datalist) {
        this.datalist = datalist;
    }

    /**
     * Estimates overflow by comparing the text's single-line width with three times the usable
     * width. For example, with 300px usable, text over 900px counts as full. Word wrapping and
     * explicit line breaks are not considered.
     */
    private boolean judgeFull(TextView tv) {//判断文字是否足够显示
        int availableWidth = tv.getWidth() - tv.getPaddingRight() - tv.getPaddingLeft();//控件的宽度

        Paint paint = tv.getPaint();//获得画笔
        float contentWidth = paint.measureText(tv.getText().toString());//内容宽度
        return contentWidth > availableWidth * 3;
    }
}
