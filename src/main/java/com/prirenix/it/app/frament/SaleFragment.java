/*
 * Shows a product list for the category chosen in a radio group, fetched from a server and
 * displayed through a ProductManagementAdapter. onCreateView checks the default button, wires the
 * group to onCheckedChanged and makes the first request; each later button change sets pdtType and
 * calls initListView again. initListView posts the request, and its response handler turns the
 * JSON into sorted ProductEntity items or into a single placeholder item carrying a status, then
 * ends the refresh state. A request counter shared by all calls lets only the newest request's
 * response reach the list.
 */
package com.prirenix.it.app.frament;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prirenix.it.app.adapter.ProductManagementAdapter;
import com.prirenix.it.app.base.AppServerCalls;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.bean.ProductEntity;
import com.prirenix.it.app.view.R;
import com.prirenix.it.app.view.storm.listener.DemoListener;
import com.prirenix.it.app.view.storm.refresh.StormRefreshEntity;
import com.prirenix.it.app.view.storm.refresh.StormRefreshLayout;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    private ProductManagementAdapter adapter = null;
    private LinearLayout loaddingLayout = null;
    private ListView listView = null;
    private StormRefreshLayout stormRefreshLayout = null;
    private String url = null;

    private static final int COUNT = 6;


    String TAG = "SaleFragment";
    @Bind(R.id.rb_1)
    RadioButton rb1;
    @Bind(R.id.rb_2)
    RadioButton rb2;
    @Bind(R.id.rb_3)
    RadioButton rb3;
    @Bind(R.id.rb_4)
    RadioButton rb4;
    @Bind(R.id.rb_5)
    RadioButton rb5;
    @Bind(R.id.rg_baoqianlan)
    RadioGroup rgBaoqianlan;
    private boolean isFirstIn = true;
    /**
     * Category value sent as pdtType; onCreateView starts it at SEVERE_ILLNESS and
     * onCheckedChanged replaces it before each reload.
     */
    private String pdtType = "";
    /**
     * Counts the requests made by initListView; each response handler keeps its own number and
     * drops its result once a newer request has been made.
     */
    private int requestSeq = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_warehouse_fragment, null);
        ButterKnife.bind(this, view);
        // The default button is checked before the listener is attached, so this does not fire
        // onCheckedChanged; the first load comes only from the explicit initListView call below,
        // not twice.
        rb5.setChecked(true);
        rgBaoqianlan.setOnCheckedChangeListener(this);
        // The request URL must be read before initListView, which posts to it.
        url = BaofengConfig.getInstance(getActivity()).getURL("shop_url_product_list_sale");
        stormRefreshLayout = (StormRefreshLayout) view.findViewById(R.id.refresh_view);
        stormRefreshLayout.setIspullup(false);
        stormRefreshLayout.setIspulldown(false);
        stormRefreshLayout.setOnRefreshListener(new DemoListener(getActivity()));
        listView = (ListView) view.findViewById(R.id.content_view);
        loaddingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
        pdtType = "SEVERE_ILLNESS";
        initListView();
        // 设置刷新头背景色
        stormRefreshLayout.setHeadBackgroundColor(R.color.color_e5e5e5);
        // 设置下拉刷新字体颜色
        stormRefreshLayout.setTextColor(R.color.color_e5e5e5);
        return view;
    }

    /**
     * 刷新界面
     */
    public void refresh() {
        StormRefreshEntity refreshEntity = new StormRefreshEntity();
        refreshEntity.setRefreshSuccess("刷新成功");
        refreshEntity.setRefreshTime(1000);
        // 刷新结束
        stormRefreshLayout.refreshFinish(refreshEntity);
        loaddingLayout.setVisibility(View.GONE);
    }

    public void initListView() {
        RequestParams params = new RequestParams();
        // The fragment's arguments must carry a policyPlanType string; it decides companyId here
        // and is stored for setDataSource and each product. For example SALE sends companyId -1,
        // while any other value sends the stored company_id.
        policyplanType = getArguments().getString("policyPlanType");
        if (policyplanType.equals("SALE")) {
            params.put("companyId", "-1");
        } else {
            params.put("companyId", BaseUtils.getValue(getActivity(), "company_id"));
        }
        params.put("shopUUId", BaseUtils.getValue(getActivity(), "shop_uuid"));
        // Only the first page is requested, with up to 200 items.
        params.put("page", "1");
        params.put("pdtType", "" + pdtType);
        params.put("pageSize", "200");
        params.put("policyPlanType", policyplanType);
        Log.e(TAG, url + params);
        // Example: choosing two categories quickly makes requests 2 and 3; if the response to 2
        // arrives last, its seq 2 no longer equals requestSeq 3 and it is ignored.
        final int seq = ++requestSeq;
        AppServerCalls.getAppServerCalls(getActivity()).post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                LogManager.i(TAG, "start");
                // The loading layout is shown for every request, including one later superseded;
                // only the newest request's handler hides it again through refresh.
                loaddingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(JSONObject response) {
                LogManager.i("[httpResponse:]", "" + response);
                // A stale response returns before the try block, so it neither changes the list
                // nor runs refresh in the finally clause.
                if (seq != requestSeq) {
                    return;
                }
                try {
                    int code = response.getInt("code");
                    // Only code 0 with a positive total and a non-empty data array yields
                    // products; every other case shows a single no_data placeholder.
                    if (code == 0) {
                        int total = response.getInt("total");
                        if (total > 0) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            Log.e(TAG, "---------------------jsonArray----------" + jsonArray.toString());
                            if (null != jsonArray && jsonArray.length() > 0) {
                                LinkedList<ProductEntity> products = new LinkedList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ProductEntity product = new ProductEntity();
                                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                                    // A missing required key or a wrong type throws JSONException,
                                    // which abandons the whole list and shows the failure
                                    // placeholder.
                                    int productId = jsonObj.getInt("productId");
                                    // The item's own total key is kept as the stock, while
                                    // setTotal below takes the response-level total.
                                    String stock = jsonObj.getString("total");
                                    String slogan = jsonObj.getString("slogan");
                                    String price = jsonObj.getString("price");
                                    String name = jsonObj.getString("name");
                                    int id = jsonObj.getInt("id");
                                    String unit = jsonObj.getString("unit");
                                    String policyCompanyName = jsonObj.getString("policyCompanyName");
                                    String bannerImg = jsonObj.getString("bannerImg");
                                    String bannerUrl = jsonObj.getString("bannerUrl");
                                    boolean recommend = jsonObj.getBoolean("recommend");
                                    String commission = jsonObj.getString("commission");
                                    product.setId(id);
                                    product.setCommission(commission);
                                    product.setProductId(productId);
                                    product.setBannerImg(bannerImg);
                                    product.setIcon(jsonObj.getString("icon"));
                                    product.setSlogan(slogan);
                                    product.setStock(stock);
                                    // Optional fields fall back to the literal string "null" for
                                    // planCode, or "" for promotionFee and buyUrl.
                                    product.setPlanCode(jsonObj.optString("planCode", "null"));
                                    product.setPromotionFee(jsonObj.optString("promotionFee", ""));
                                    product.setBuyUrl(jsonObj.optString("buyUrl", ""));
                                    product.setTotal(total);
                                    product.setReturnPeriod(jsonObj.getInt("returnPeriod"));
                                    // Real products are marked success, unlike the no_data and
                                    // failure placeholders built by setDataSource(String).
                                    product.setStatus("success");
                                    product.setPrice(price);
                                    product.setName(name);
                                    product.setPolicyCompanyName(policyCompanyName);
                                    product.setUnit(unit);
                                    product.setBannerUrl(bannerUrl);
                                    product.setShopUUID(BaseUtils.getValue(getActivity(), "shop_uuid"));
                                    product.setProductType(policyplanType);
                                    product.setRecommend(recommend);
                                    product.setType(0);
                                    products.add(product);
                                }
                                // Sorts ascending by returnPeriod; periods 30, 7 and 14 become 7,
                                // 14, 30. Collections.sort is stable, so equal periods keep the
                                // server's order.
                                Collections.sort(products, new Comparator<ProductEntity>() {
                                    @Override
                                    public int compare(ProductEntity lhs, ProductEntity rhs) {
                                        Log.e(TAG, "---------------------compare----------" + lhs.getReturnPeriod() + "kkk" + rhs.getReturnPeriod());
                                        return lhs.getReturnPeriod() - rhs.getReturnPeriod();
                                    }
                                });
                                // Reuses the current adapter if one exists, which may be a
                                // placeholder adapter from an earlier empty or failed load.
                                setDataSource(products);
                            } else {
                                LogManager.d(TAG, "---------------------json数组中没有数据-----------");
                                setDataSource("no_data");
                            }
                        } else {
                            LogManager.d(TAG, "--------------------- total  <=  0 -----------");
                            setDataSource("no_data");
                        }
                    } else {
                        LogManager.d(TAG, "--------------------- code == -1 -----------");
                        setDataSource("no_data");
                    }
                } catch (JSONException e) {
                    LogManager.e(TAG, BaseUtils.getStackTrace(e));
                    setDataSource("failure");
                } finally {
                    // The finally block runs refresh after products, no_data and JSON failure
                    // alike, so the loading layout is hidden in each case.
                    refresh();
                }
            }

            @Override
            public void onFailure(Throwable error, String responseBody) {
                super.onFailure(error, responseBody);
                LogManager.e(TAG, "error" + responseBody);
                // Same staleness check as onSuccess, placed after logging so every failure is
                // still logged.
                if (seq != requestSeq) {
                    return;
                }
                setDataSource("failure");
                refresh();
            }
        });
        // These listeners are set again on each call, replacing the earlier ones rather than
        // adding more.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so no click is delivered after it.
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped row as selected and invalidates the list so every row is
                // redrawn with the new selection.
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetInvalidated();
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves each touch to the list's own scrolling and click
                // handling.
                return false;
            }
        });
    }

    /**
     * 设置数据源
     *
     * @param status
     */
    public void setDataSource(String status) {
        // Always replaces the adapter with a new one holding only this status item, such as
        // no_data or failure, with total 0; a later successful load then calls setItems on this
        // placeholder adapter.
        ProductEntity product = new ProductEntity();
        product.setStatus(status);
        product.setTotal(0);
        product.setType(0);
        product.setProductType(policyplanType);
        LinkedList<ProductEntity> products = new LinkedList<>();
        products.add(product);
        adapter = new ProductManagementAdapter(getActivity(), products);
        listView.setAdapter(adapter);
    }

    /**
     * Set from the arguments in initListView; it must be set before setDataSource(String) or the
     * product loop reads it.
     */
    private String policyplanType;

    /**
     * 设置数据源
     *
     * @param items
     */
    public void setDataSource(LinkedList<ProductEntity> items) {
        // The first list creates and attaches the adapter; later lists are handed to that same
        // adapter through setItems.
        if (adapter == null) {
            adapter = new ProductManagementAdapter(getActivity(), items);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(items);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound radio fields, so they must not be touched after the view is
        // destroyed.
        ButterKnife.unbind(this);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Each button maps to one pdtType and reloads; an id outside these five leaves pdtType and
        // the list unchanged.
        switch (checkedId) {
            case R.id.rb_5:
                pdtType = "SEVERE_ILLNESS";
                initListView();
                break;
            case R.id.rb_1:
                pdtType = "MANAGING_MONEY";
                initListView();
                break;
            case R.id.rb_2:
                pdtType = "HEALTHY";
                initListView();
                break;
            case R.id.rb_3:
                pdtType = "UNEXPECTED";
                initListView();
                break;
            case R.id.rb_4:
                pdtType = "PHYSICAL_EXAMINATION";
                initListView();
                break;
        }
    }
}
