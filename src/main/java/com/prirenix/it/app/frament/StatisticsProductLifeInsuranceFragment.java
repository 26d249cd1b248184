/*
 * Loads per-product view counts for query type 0 from the shop server when the lazily loaded
 * fragment is shown, and lists them as LIFE rows. onLoad starts the request only while isPrepared
 * and the inherited isVisible flag are set. initListView clears items and sends a GET; on success
 * it fills items and binds them. On no data or an error it shows a separate one-row list holding a
 * status entry, and items stays unchanged. After a response is handled, isPrepared turns false and
 * further onLoad calls return early.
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
 * 产品统计-保险产品
 */
public class StatisticsProductLifeInsuranceFragment extends LazyFragment {

    private String TAG = StatisticsProductLifeInsuranceFragment.class.getSimpleName();

    private ListView listView;
    private StatisticsProductWarehouseAdapter adapter;
    private StormRefreshLayout stormRefreshLayout;

    /**
     * Filled only by the success callback and cleared at the start of each fetch. Status rows
     * never enter it.
     */
    private LinkedList<ProductStatistceEntity> items = new LinkedList<ProductStatistceEntity>();
    /**
     * Set false in the success callback's finally block. onFailure leaves it true, so a later
     * visible onLoad retries.
     */
    private boolean isPrepared = true;

    private LinearLayout loaddingLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.product_warehouse_fragment_stataisties, null);

        stormRefreshLayout = (StormRefreshLayout) view.findViewById(R.id.refresh_view);
        stormRefreshLayout.setIspullup(false);
        stormRefreshLayout.setIspulldown(false);
        stormRefreshLayout.setOnRefreshListener(new DemoListener(getActivity()));

        listView = (ListView) view.findViewById(R.id.content_view);
        stormRefreshLayout.setHeadBackgroundColor(R.color.color_e5e5e5);
        stormRefreshLayout.setTextColor(R.color.color_e5e5e5);

        // Shown in onStart and hidden on both success and failure.
        loaddingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
        return view;

    }

    private void initListView() {
        items.clear();
        // The URL is the configured base, then the stored shop_uuid, then a query for type 0, page
        // 1 and page size 100.
        final String statsUrl = BaofengConfig.getInstance(getActivity()).getURL("shop_url_statistice_product");
        String url = new StringBuilder(statsUrl)
                .append(BaseUtils.getValue(getActivity(), "shop_uuid"))
                .append("?type=0&pn=1&ps=100")
                .toString();

        final AppServerCalls appServerCalls = AppServerCalls.getAppServerCalls(getActivity());
        appServerCalls.get(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                loaddingLayout.setVisibility(View.VISIBLE);
                LogManager.d(TAG, "--------------------- starting ..................  list -----------");
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    int code = response.getInt("code");
                    // Any nonzero code is treated as no data.
                    if (code == 0) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        if (null != jsonArray && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ProductStatistceEntity entity = new ProductStatistceEntity();
                                JSONObject element = jsonArray.getJSONObject(i);
                                // A missing key throws JSONException, which jumps to the catch
                                // with earlier rows still in items.
                                int productId = element.getInt("productId");
                                String productType = element.getString("productType");
                                String productName = element.getString("productName");
                                String productIcon = element.getString("productIcon");
                                int pv = element.getInt("pv");
                                int uv = element.getInt("uv");
                                entity.setProductIcon(productIcon);
                                entity.setPv(pv);
                                entity.setUv(uv);

                                entity.setProductType("LIFE");
                                entity.setProductId(productId);
                                entity.setProductName(productName);
                                entity.setStatus("success");
                                items.add(entity);
                            }
                            // Binds the items field directly. The adapter is not rebuilt after the
                            // finally block.
                            setDataSource(items);
                        } else {
                            LogManager.d(TAG, "---------------------json数组中没有数据-----------");
                            // An empty data array shows a single no_data row.
                            setDataSource("no_data");
                        }
                    } else {
                        LogManager.d(TAG, "--------------------- code == -1 -----------");
                        setDataSource("no_data");
                    }
                } catch (JSONException e) {
                    LogManager.e(TAG, BaseUtils.getStackTrace(e));
                    // Because setDataSource(String) binds a fresh list, partial rows are not
                    // shown. For example, if the third of five elements fails, items keeps two
                    // rows but the list shows only the failure row.
                    setDataSource("failure");
                } finally {
                    loaddingLayout.setVisibility(View.GONE);
                    // Runs for every handled response, so no data and parse errors also stop later
                    // fetches.
                    isPrepared = false;
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                super.onFailure(throwable, s);
                // Logs the full stack trace of the throwable, then shows one failure row.
                LogManager.e(TAG, "error" + BaseUtils.getStackTrace(throwable));
                setDataSource("failure");
                loaddingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows exactly one status-only row, typed LIFE, in a fresh list, leaving items untouched.
     * status is "no_data" or "failure" here.
     */
    public void setDataSource(final String status) {
        ProductStatistceEntity entity = new ProductStatistceEntity();
        entity.setStatus(status);
        entity.setProductType("LIFE");

        LinkedList<ProductStatistceEntity> item = new LinkedList<ProductStatistceEntity>();
        item.add(entity);
        adapter = new StatisticsProductWarehouseAdapter(getActivity(), item);
        listView.setAdapter(adapter);
    }

    /**
     * The parameter shadows the field. Callers pass the field, so the adapter and the field share
     * one list.
     */
    public void setDataSource(final LinkedList<ProductStatistceEntity> items) {
        adapter = new StatisticsProductWarehouseAdapter(getActivity(), items);
        listView.setAdapter(adapter);
    }


    @Override
    protected void onLoad() {
        super.onLoad();
        // Returns without a request unless isPrepared and isVisible are both true.
        if (!isPrepared || !isVisible) {
            return;
        }
        initListView();

    }
}
