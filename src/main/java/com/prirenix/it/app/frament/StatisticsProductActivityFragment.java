/*
 * Loads per-product view counts for sale products from the shop server when the lazily loaded
 * fragment is shown, and lists them. onLoad starts the request only while isPrepared and the
 * inherited isVisible flag are both set. initListView clears items and sends a GET; its callback
 * either fills items with one row per returned element or appends a single status row, then
 * rebinds the ListView. items is shared by the callback and both setDataSource overloads. After a
 * response is handled, isPrepared becomes false, so later onLoad calls send no request.
 */
package com.prirenix.it.app.frament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prirenix.it.app.adapter.StatisticsProductWarehouseAdapter;
import com.prirenix.it.app.base.AppServerCalls;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.LazyFragment;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.bean.ProductStatistceEntity;
import com.prirenix.it.app.view.R;
import com.prirenix.it.app.view.storm.listener.DemoListener;
import com.prirenix.it.app.view.storm.refresh.StormRefreshLayout;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品统计-销售产品
 */
public class StatisticsProductActivityFragment extends LazyFragment {

    String TAG = StatisticsProductActivityFragment.class.getSimpleName();

    private ListView listView;
    private StatisticsProductWarehouseAdapter adapter;
    private static final int COUNT = 6;
    private StormRefreshLayout stormRefreshLayout;
    /**
     * Rows bound to the list. Cleared at the start of each fetch, filled by the success callback
     * and extended by setDataSource(String).
     */
    LinkedList<ProductStatistceEntity> items = new LinkedList<ProductStatistceEntity>();
    /**
     * Starts true and is set false in the success callback's finally block. A failed request
     * leaves it true.
     */
    private boolean isPrepared = true;

    private LinearLayout loaddingLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the view gets no layout params from container.
        View view = inflater.inflate(R.layout.product_warehouse_fragment_stataisties, null);

        stormRefreshLayout = (StormRefreshLayout) view.findViewById(R.id.refresh_view);
        stormRefreshLayout.setIspullup(false);
        stormRefreshLayout.setIspulldown(false);
        stormRefreshLayout.setOnRefreshListener(new DemoListener(getActivity()));

        listView = (ListView) view.findViewById(R.id.content_view);
        stormRefreshLayout.setHeadBackgroundColor(R.color.color_e5e5e5);
        stormRefreshLayout.setTextColor(R.color.color_e5e5e5);

        loaddingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
        return view;
    }

    /**
     * The URL is the configured shop_url_statistice_product base, then the stored shop_uuid, then
     * a query for type 1, page 1 and page size 100.
     */
    private void initListView() {
        // Cleared first so rows from a previous call, including a status row left by onFailure, do
        // not pile up.
        items.clear();
        String url = new StringBuilder(BaofengConfig.getInstance(getActivity()).getURL("shop_url_statistice_product"))
                .append(BaseUtils.getValue(getActivity(), "shop_uuid"))
                .append("?type=1&pn=1&ps=100")
                .toString();
        final AppServerCalls appServerCalls = AppServerCalls.getAppServerCalls(getActivity());
        appServerCalls.get(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                loaddingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    int code = response.getInt("code");
                    // Any nonzero code goes to the no_data branch.
                    if (code == 0) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        if (null != jsonArray && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ProductStatistceEntity entity = new ProductStatistceEntity();
                                JSONObject element = jsonArray.getJSONObject(i);
                                // getInt and getString throw JSONException when a key is missing.
                                // Control then jumps to the catch, with the earlier elements
                                // already in items.
                                int productId = element.getInt("productId");
                                String productType = element.getString("productType");
                                String productName = element.getString("productName");
                                String productIcon = element.getString("productIcon");
                                int pv = element.getInt("pv");
                                int uv = element.getInt("uv");
                                entity.setProductIcon(productIcon);
                                entity.setPv(pv);
                                entity.setUv(uv);

                                entity.setProductType("SALE");
                                entity.setProductId(productId);
                                entity.setProductName(productName);
                                entity.setStatus("success");
                                items.add(entity);
                            }
                            setDataSource(items);
                        } else {
                            LogManager.d(TAG, "---------------------json数组中没有数据-----------");
                            // An empty data array leaves items holding just one no_data row.
                            setDataSource("no_data");
                        }
                    } else {
                        LogManager.d(TAG, "--------------------- code == -1 -----------");
                        setDataSource("no_data");
                    }
                } catch (JSONException e) {
                    LogManager.e(TAG, BaseUtils.getStackTrace(e));
                    // A parse error appends a failure row after the rows already added. For
                    // example, if the third of five elements lacks uv, items ends with two success
                    // rows followed by the failure row.
                    setDataSource("failure");
                } finally {
                    loaddingLayout.setVisibility(View.GONE);
                    // Set in finally, so no data and parse errors also stop later fetches from
                    // onLoad.
                    isPrepared = false;
                }
                // Runs after every branch of onSuccess and rebinds the list to items, including
                // any status row just appended.
                adapter = new StatisticsProductWarehouseAdapter(getActivity(), items);
                listView.setAdapter(adapter);
            }

            @Override
            public void onFailure(Throwable throwable, String response) {
                // Appends a failure row but leaves isPrepared true, so the next onLoad while
                // visible requests again.
                super.onFailure(throwable, response);
                LogManager.e(TAG, "error" + response);
                setDataSource("failure");
                loaddingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Appends one status-only row, typed SALE, to the shared items list and rebinds the list view.
     * status is "no_data" or "failure" here.
     */
    public void setDataSource(final String status) {
        ProductStatistceEntity entity = new ProductStatistceEntity();
        entity.setStatus(status);
        entity.setProductType("SALE");
        items.add(entity);

        adapter = new StatisticsProductWarehouseAdapter(getActivity(), items);
        listView.setAdapter(adapter);
    }

    /**
     * The parameter shadows the field. Callers here pass the field itself.
     */
    public void setDataSource(final LinkedList<ProductStatistceEntity> items) {
        adapter = new StatisticsProductWarehouseAdapter(getActivity(), items);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        if (!isPrepared || !isVisible) {
            return;
        }

        initListView();
    }
}
