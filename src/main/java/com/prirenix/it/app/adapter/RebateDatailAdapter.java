/*
 * Shows RebateDetail entries as rows with a remark, transaction id, order time and formatted
 * amount. When the list is null or empty, it shows a single full-height placeholder row instead.
 * getCount reports one in that case, so the placeholder still has a row to live in. setDatalist
 * does not notify the adapter.
 */
package com.prirenix.it.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirenix.it.app.bean.RebateDetail;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.StringUtils;
import com.prirenix.it.app.view.R;

import java.util.List;

/**
 * 佣金明细列表
 */
public class RebateDatailAdapter extends BaseAdapter {
    Context mContext;
    private List<RebateDetail> datalist;
    public RebateDatailAdapter(Context con) {
        mContext = con;
    }

    @Override
    public int getCount() {
        if (datalist==null||datalist.size()==0) {
            return   1;
        }else{
            return   datalist.size();
        }

    }

    @Override
    public Object getItem(int i) {
        return datalist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    /**
     * convertView is discarded and replaced. view is the parent, whose current height sizes the
     * placeholder.
     */
    public View NoDataHandler(View convertView, View view) {
        convertView= LayoutInflater.from(mContext).inflate(R.layout.no_data_layout,null);
        TextView noactinfo = (TextView) convertView.findViewById(R.id.noactinfo);
        noactinfo.setText("亲，您暂时没有收支明细哦！");
        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, view.getHeight()));
        return convertView;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused when there is one, and its fields are refilled below.
        if (view==null) {
            view = View.inflate(mContext, R.layout.rebate_details_list, null);
        }
        if (datalist!=null&&datalist.size()!=0) {
            TextView remark = (TextView) view.findViewById(R.id.rebate_detail_remark);
            TextView idText = (TextView) view.findViewById(R.id.rebate_detail_id);
            TextView time = (TextView) view.findViewById(R.id.rebate_detail_time);
            TextView money = (TextView) view.findViewById(R.id.rebate_detail_money);
            Integer id = getDatalist().get(i).getId();
            String times = getDatalist().get(i).getOrderTime();
            String moneys = getDatalist().get(i).getOrderMoney();
            remark.setText(datalist.get(i).getRemark());
            // A null id shows the label with no number after it.
            if (id == null) {
                idText.setText("交易号:");
            } else {
                idText.setText("交易号:" + id);
            }
            if (EmptyUtils.checkEmpty(times)) {
                time.setText("无订单时间");
            } else {
                time.setText("" + times);
            }
            // An empty amount leaves the field blank. Any other amount is shown in the form
            // StringUtils.moneyFormat produces.
            if(EmptyUtils.checkEmpty(moneys)){
                money.setText("");
            }else{
                money.setText(StringUtils.moneyFormat(moneys));
            }
        }else{
            view=NoDataHandler(view,viewGroup);
        }
        return view;
    }
    public List<RebateDetail> getDatalist() {
        return datalist;
    }

    public void setDatalist(List<RebateDetail> datalist) {
        this.datalist = datalist;
    }
}
