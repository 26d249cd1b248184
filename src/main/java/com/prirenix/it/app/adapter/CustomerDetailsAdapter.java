/*
 * Shows a customer's activity records, inflating a new row on every getView call and choosing it
 * from the entity's status. A "success" entity gets a message-and-time row, "no_data" gets a
 * placeholder as tall as the list, and any other status gets a failure view of the same height.
 * Separately, getService asks the server who referred a customer and writes the answer into a
 * TextView the caller supplies.
 */
package com.prirenix.it.app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirenix.it.app.base.AppServerCalls;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.bean.CustomerDetailEntity;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.view.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerDetailsAdapter extends BaseAdapter {

    String TAG = "CustomerDetailsAdapter";
    Context context;
    List<CustomerDetailEntity> items;
    RelativeLayout relativeLayout;
    private int selectedPosition = -1;// 选中的位置

    public CustomerDetailsAdapter(Context context, List<CustomerDetailEntity> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Sends an asynchronous GET to the configured fromrelation URL with customerId appended as the
     * id query parameter. The caller's TextView changes only when a successful response arrives.
     * customerId is appended unencoded, so it must already be valid in a query string.
     */
    public void getService(final TextView clientT, String customerId) {
        String requestUrl = BaofengConfig.getInstance(context).getURL("app_url_baofeng_fromrelation") + "?id=" + customerId;
        AppServerCalls.getAppServerCalls(context).get(requestUrl, null, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    int msgCode = response.getInt("msgCode");
                    // msgCode 0 shows "friend <name> introduced into the store" with the name
                    // coloured #34b6ea. The nickname is used unless EmptyUtils reports it empty,
                    // in which case the real name is used. Any other code hides the view.
                    if (msgCode == 0) {
                        String nickName = response.getString("nickname");
                        String name = response.getString("name");
                        if (!EmptyUtils.checkEmpty(nickName)) {
                            clientT.setText(Html.fromHtml("好友<font color=\"#34b6ea\">" + nickName + "</font>介绍入店"));
                        } else {
                            clientT.setText(Html.fromHtml("好友<font color=\"#34b6ea\">" + name + "</font>介绍入店"));
                        }
                        clientT.setVisibility(View.VISIBLE);
                    } else {
                        clientT.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                super.onFailure(e, errorResponse);
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Calling equals on the literals means a null status does not throw; it falls through to
        // the failure view.
        CustomerDetailEntity mCustomerDetailEntity = items.get(position);
        String status = mCustomerDetailEntity.getStatus();
        if("success".equals(status)){
            // convertView is ignored and a new row is inflated on every bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.customer_details_list_item_layout, null);
            TextView msgTextView = (TextView) convertView.findViewById(R.id.right_text_msg);
            TextView timeTextView = (TextView) convertView.findViewById(R.id.right_text_time);
            msgTextView.setText(mCustomerDetailEntity.getText());
            timeTextView.setText(mCustomerDetailEntity.getCreateTime());
        }else if("no_data".equals(status)){
            convertView = LayoutInflater.from(context).inflate(R.layout.no_data_layout, null);
            TextView noDataText=(TextView)convertView.findViewById(R.id.noactinfo);
            ImageView noDataImage=(ImageView)convertView.findViewById(R.id.no_image);
            noDataImage.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.no_data_customxingwei));
            noDataText.setText("亲，该客户暂无行为数据哦！");
            // Given the parent's current height so the single no-data row fills the list.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
            return convertView;
        }else {
            convertView = FailureHandler(parent);
        }
        return convertView;
    }
    public View FailureHandler(ViewGroup parent){
        View convertView = LayoutInflater.from(context).inflate(R.layout.failure_layout, null);
        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
        return convertView;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

}
