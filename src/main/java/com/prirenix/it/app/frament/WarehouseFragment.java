/*
 * Loads the shop's warehouse product list from the server and shows it in a ListView through
 * ProductManagementAdapter. onCreateView binds the views and calls initListView, which posts the
 * query; the JSON handler turns each returned item into a ProductEntity, or builds a single status
 * row for an empty result or an error, and setDataSource hands the list to the adapter. listView
 * doubles as a liveness flag: onDestroyView clears it so responses arriving after the view is gone
 * are dropped, and adapter is reset on each new view so the fresh ListView gets its own adapter.
 */
package com.prirenix.it.app.frament;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prirenix.it.app.adapter.ProductManagementAdapter;
import com.prirenix.it.app.base.AppServerCalls;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.bean.ProductEntity;
import com.prirenix.it.app.view.R;
import com.prirenix.it.app.view.storm.refresh.StormRefreshLayout;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 仓库中的产品 (未上架), 与 SaleFragment (出售中) 并列. 参数 "policyPlanType" 为 SALE 或 LIFE;
 * 行的 type 为 1, 由 ProductManagementAdapter 画成带 "上架" 按钮的仓库行.
 * initListView 重新拉取列表; 页面尚未创建 (未加入 ViewPager) 时不做处理.
 */
public class WarehouseFragment extends Fragment {
    private String TAG = "WarehouseFragment";
    private ProductManagementAdapter adapter = null;
    private LinearLayout loaddingLayout = null;
    private ListView listView = null;
    private String policyplanType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_warehouse_fragment_stataisties, null);
        StormRefreshLayout stormRefreshLayout = (StormRefreshLayout) view.findViewById(R.id.refresh_view);
        // Both pull directions are turned off, so initListView is the only way the list is
        // reloaded.
        stormRefreshLayout.setIspullup(false);
        stormRefreshLayout.setIspulldown(false);
        listView = (ListView) view.findViewById(R.id.content_view);
        loaddingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
        // A recreated view has a new ListView; clearing the adapter makes setDataSource build one
        // and attach it to that ListView instead of updating an adapter bound to the old one.
        adapter = null;
        initListView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With listView null, initListView and setDataSource return early, so a request finishing
        // after the view is destroyed touches no views.
        listView = null;
    }

    public void initListView() {
        if (listView == null || getActivity() == null) {
            return;
        }
        // Kept in a field because setDataSource also tags the status row with it.
        policyplanType = getArguments().getString("policyPlanType");
        String url = BaofengConfig.getInstance(getActivity()).getURL("shop_url_product_list_ware_house");
        RequestParams params = new RequestParams();
        // "SALE" sends companyId "-1"; any other value, null included, sends the stored company
        // id.
        if ("SALE".equals(policyplanType)) {
            params.put("companyId", "-1");
        } else {
            params.put("companyId", BaseUtils.getValue(getActivity(), "company_id"));
        }
        params.put("shopUUId", BaseUtils.getValue(getActivity(), "shop_uuid"));
        params.put("page", "1");
        params.put("pdtType", "");
        // Only page 1 of up to 200 rows is requested, and with pull-up disabled nothing fetches
        // later pages.
        params.put("pageSize", "200");
        params.put("policyPlanType", policyplanType);
        AppServerCalls.getAppServerCalls(getActivity()).post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The layout can already be gone if the view was destroyed before the request
                // started.
                if (loaddingLayout != null) {
                    loaddingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                LogManager.i("[httpResponse:]", "" + response);
                // No activity means the fragment is detached, so the stored values below cannot be
                // read.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONArray jsonArray = response.optJSONArray("data");
                    int total = response.optInt("total");
                    // A list is built only when code is 0, total is positive and data is a
                    // non-empty array; anything else gives a "no_data" row. A missing "code" makes
                    // getInt throw, which leads to the "failure" row.
                    if (response.getInt("code") == 0 && total > 0 && jsonArray != null && jsonArray.length() > 0) {
                        String shopUuid = BaseUtils.getValue(getActivity(), "shop_uuid");
                        LinkedList<ProductEntity> products = new LinkedList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            ProductEntity product = new ProductEntity();
                            product.setId(jsonObj.optInt("id"));
                            // productId uses getInt, so one item without it throws and the whole
                            // list is replaced by the "failure" row. The other fields use opt
                            // getters: a missing id becomes 0, missing strings "", and a missing
                            // planCode the text "null".
                            product.setProductId(jsonObj.getInt("productId"));
                            product.setName(jsonObj.optString("name"));
                            product.setIcon(jsonObj.optString("icon"));
                            product.setBannerImg(jsonObj.optString("bannerImg"));
                            product.setBannerUrl(jsonObj.optString("bannerUrl"));
                            product.setBuyUrl(jsonObj.optString("buyUrl", ""));
                            product.setPlanCode(jsonObj.optString("planCode", "null"));
                            // Every row carries the response's total, not its own position.
                            product.setTotal(total);
                            product.setStatus("success");
                            product.setShopUUID(shopUuid);
                            product.setProductType(policyplanType);
                            product.setType(1);
                            products.add(product);
                        }
                        setDataSource(products);
                    } else {
                        setDataSource("no_data");
                    }
                } catch (JSONException e) {
                    LogManager.e(TAG, BaseUtils.getStackTrace(e));
                    setDataSource("failure");
                }
            }

            @Override
            public void onFailure(Throwable error, String responseBody) {
                // Network or HTTP errors end in the same "failure" row as a parse error.
                super.onFailure(error, responseBody);
                LogManager.e(TAG, "error" + responseBody);
                setDataSource("failure");
            }
        });
    }

    /**
     * 占位行 (no_data / failure)
     */
    private void setDataSource(String status) {
        // A single row carries the status to the adapter, with total 0 and the same type and
        // product type as real rows.
        ProductEntity product = new ProductEntity();
        product.setStatus(status);
        product.setTotal(0);
        product.setType(1);
        product.setProductType(policyplanType);
        LinkedList<ProductEntity> products = new LinkedList<>();
        products.add(product);
        setDataSource(products);
    }

    private void setDataSource(LinkedList<ProductEntity> items) {
        if (listView == null || getActivity() == null) {
            return;
        }
        // Hidden on every outcome, success or not, so the spinner never stays after a response.
        loaddingLayout.setVisibility(View.GONE);
        // The first result creates and attaches the adapter; later results replace its items in
        // place.
        if (adapter == null) {
            adapter = new ProductManagementAdapter(getActivity(), items);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(items);
        }
    }
}
