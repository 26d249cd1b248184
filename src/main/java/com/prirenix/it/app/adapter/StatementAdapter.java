/*
 * Binds a list of StatementEntity records to list rows. Each row shows the statement month, a
 * status label coloured by status, the amount, the tax deduction and the after-tax amount. A lone
 * entry whose mstatus reads "no_data" is drawn instead as a placeholder the height of the parent
 * list. Tapping a normal row opens StatementActivity with the entry's id as a string extra,
 * started through the Activity held in a weak reference. Because the constructor casts the context
 * to Activity, it must be given one.
 */
package com.prirenix.it.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirenix.it.app.activity.StatementActivity;
import com.prirenix.it.app.base.StatementStatus;
import com.prirenix.it.app.bean.StatementEntity;
import com.prirenix.it.app.util.StringUtils;
import com.prirenix.it.app.view.R;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.List;

public class StatementAdapter extends BaseAdapter{
    private String TAG = "StatementAdapter";
    private int selectedPosition = -1;

    Context context;
    List<StatementEntity> items;
    WeakReference<Activity> weak;
    RelativeLayout relativeLayout;
    private LinearLayout weifiLayout;

    public StatementAdapter(Context context, List<StatementEntity> items){
        // The cast throws ClassCastException if the context is not an Activity; the click handler
        // starts StatementActivity through this weak reference rather than through the plain
        // context field.
        this.weak = new WeakReference<Activity>((Activity) context);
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
        // Row ids are list positions, not statement ids.
        return position;
    }

    class hordview {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        final StatementEntity statementEntity = items.get(position);
        // Appending "" turns a null mstatus into the text "null", so the equals call below never
        // runs on null.
        String status = statementEntity.getMstatus() + "";
        // Both conditions are needed for the placeholder: a "no_data" entry in a list of two or
        // more entries falls through to the normal row layout.
        if (status.equals("no_data") && items.size() == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.no_data_layout, null);
            ImageView  imageView = (ImageView) view.findViewById(R.id.no_image);
            TextView no_info = (TextView)view.findViewById(R.id.noactinfo);
            imageView.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.no_data_jiesuan));
            no_info.setText("亲，您暂时没有结算账单哦!");
            // Sizing the placeholder to the parent's current height makes it fill the visible list
            // area.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.statement_list_item, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The id goes through string concatenation, so an id of 42 is sent as the
                    // extra "42" under the key "statementID".
                    intent.putExtra("statementID", statementEntity.getId() + "");
                    intent.setClass(context, StatementActivity.class);
                    weak.get().startActivity(intent);
                }
            });
            TextView st_date = (TextView) view.findViewById(R.id.st_date);
            String statementMonth = statementEntity.getStatementMoth();
            if(statementMonth!=null){
                // Every "-" becomes "/", so a month text of the form YYYY-MM shows as YYYY/MM; a
                // null month leaves the layout's default text in place.
                st_date.setText(statementMonth.replace("-", "/") + "");
            }
            TextView st_status = (TextView) view.findViewById(R.id.st_status);
            TextView tv_status_bg = (TextView) view.findViewById(R.id.tv_status_bg);
            int status_flag = statementEntity.getStatus();

            // Only status 1 gets the "on" background and the theme colour; every other value,
            // including 0 or negative ones, gets the "off" background and the red colour.
            if(status_flag==1) {
                tv_status_bg.setBackground(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.bg_tv_jiesuan_item_on));
                st_status.setTextColor(ContextCompat.getColor(context.getApplicationContext(), R.color.theme_color));
            } else {
                tv_status_bg.setBackground(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.bg_tv_jiesuan_item_off));
                st_status.setTextColor(ContextCompat.getColor(context.getApplicationContext(), R.color.color_ff4e4e));
            }

            st_status.setText(StatementStatus.getName(status_flag));

            TextView st_comm_fee = (TextView) view.findViewById(R.id.st_comm_fee);
            BigDecimal comm_fee = statementEntity.getAmount();

            // toPlainString hands moneyFormat a decimal without exponent notation, so an amount
            // scaled like 1E+3 arrives as "1000".
            st_comm_fee.setText(StringUtils.moneyFormat(comm_fee.toPlainString()) + "");

            TextView st_tax_fee = (TextView) view.findViewById(R.id.st_tax_fee);
            BigDecimal tax_fee = statementEntity.getTaxFeeAmount();

            // Tax is shown as a negative by prefixing "-" without money formatting, so 12.50 reads
            // "-12.50".
            st_tax_fee.setText("-"+tax_fee.toPlainString());

            TextView st_net_fee = (TextView) view.findViewById(R.id.st_net_fee);
            BigDecimal net_fee = statementEntity.getAfterTaxFeeAmount();

            st_net_fee.setText(StringUtils.moneyFormat(net_fee.toPlainString()) + "");
        }

        return view;
    }

}
