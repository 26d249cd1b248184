/*
 * Turns a list of IncomeLog entries into list rows. Each row shows the month and day the income
 * was added, the order status text and colour, the amount with a leading plus, and a product name
 * read from JSON text stored on the entry. Rows have no click handling, and each call inflates a
 * fresh row. The no-data placeholder, sized to the parent, is chosen when the list is null or
 * empty.
 */
package com.prirenix.it.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prirenix.it.app.base.OrderStatus;
import com.prirenix.it.app.bean.IncomeLog;
import com.prirenix.it.app.bean.ProductInfo;
import com.prirenix.it.app.util.DateUtil;
import com.prirenix.it.app.view.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class StatementDataAdapter extends BaseAdapter{
    private String TAG = "StatementDataAdapter";
    private int selectedPosition = -1;

    Context context;
    List<IncomeLog> items;
    RelativeLayout relativeLayout;
    private LinearLayout weifiLayout;

    public StatementDataAdapter(Context context, List<IncomeLog> items){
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
        final IncomeLog incomeLog = items.get(position);
        // This branch selects the placeholder layout, filled with a string resource message and
        // stretched to the parent's height.
        if (items == null || items.size() <= 0) {
            view = LayoutInflater.from(context).inflate(R.layout.no_data_layout, null);
            TextView no_info = (TextView)view.findViewById(R.id.noactinfo);
            no_info.setText(context.getResources().getString(R.string.no_data_statement_order));
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.statement_data_list_item, null);
            TextView st_date = (TextView) view.findViewById(R.id.st_date);
            Long addTime = incomeLog.getAddTime();
            // The Long is unboxed and read as milliseconds since the epoch.
            Date date = new Date(addTime);

            // SimpleDateFormat uses the default locale and time zone and prints only month and
            // day, for example "03/07".
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
            st_date.setText(sdf.format(date));

            TextView st_product_name = (TextView) view.findViewById(R.id.st_product_name);
            TextView st_status = (TextView) view.findViewById(R.id.st_status);
            int orderStatus = incomeLog.getOrderStatus();
            st_status.setText(OrderStatus.getName(orderStatus));
            // There are three colours: an orange hex for 犹豫期内, the theme colour for 已生效, and red
            // for every other status value.
            if(OrderStatus.犹豫期内.getValue()==orderStatus) {
                st_status.setTextColor(Color.parseColor("#fda07f"));
            }else if(OrderStatus.已生效.getValue()==orderStatus) {
                st_status.setTextColor(ContextCompat.getColor(context.getApplicationContext(), R.color.theme_color));
            }else {
                st_status.setTextColor(ContextCompat.getColor(context.getApplicationContext(), R.color.color_ff4e4e));
            }

            TextView st_amount = (TextView) view.findViewById(R.id.st_amount);
            BigDecimal amount = incomeLog.getAmount();

            // The amount is prefixed with "+" and printed as a plain decimal, so 8.5 shows "+8.5".
            st_amount.setText("+"+amount.toPlainString()+"");

            String productName = incomeLog.getProductName();
            Gson gson = new GsonBuilder().create();
            try {
                // productName must hold a JSON array; only its first object is mapped by Gson into
                // ProductInfo. A null name becomes the text "null", which JSONArray rejects with
                // JSONException because it does not start with '['.
                JSONArray jsonArray = new JSONArray(productName+"");
                ProductInfo productInfo = gson.fromJson(jsonArray.getJSONObject(0).toString(), ProductInfo.class);
                st_product_name.setText(productInfo.getProductName());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return view;
    }

}
