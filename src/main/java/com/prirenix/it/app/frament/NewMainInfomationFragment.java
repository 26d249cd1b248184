/*
 * Shows a news screen with a horizontal category menu, a banner carousel in a list header, and a
 * paged article list, each filled by a server request. Loading is chained: initMenuData ends by
 * calling initBannerData, which ends by calling initListData, so a full load runs menu, then
 * banner, then list. An action string travels down the chain: "" for the first load or a retry, 刷新
 * for refresh and 加载 for load more. It decides whether the list is cleared and which list spinner
 * is ended. Shared fields menuIndex and mPage choose the category and page of each list request.
 * Taps on articles and banners open RemoteActivity only when checklogin_status passes.
 */
package com.prirenix.it.app.frament;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.prirenix.it.app.activity.LoginActivity;
import com.prirenix.it.app.activity.RemoteActivity;
import com.prirenix.it.app.activity.my.InfoIdentificationActivity;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.EventCode;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OpenIMManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.EventBusBean;
import com.prirenix.it.app.bean.Infomation_banner;
import com.prirenix.it.app.bean.Infomation_list_data;
import com.prirenix.it.app.bean.Infomation_menu;
import com.prirenix.it.app.bean.User;
import com.prirenix.it.app.dao.UserDao;
import com.prirenix.it.app.util.AppUtils;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.ImageUtils;
import com.prirenix.it.app.util.ToastManager;
import com.prirenix.it.app.view.BannerView;
import com.prirenix.it.app.view.HorizontalMenu;
import com.prirenix.it.app.view.R;
import com.loopj.android.http.RxjavaResponseListener;
import com.loopj.android.http.RequestManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description：信息栏目
 */
public class NewMainInfomationFragment extends Fragment implements BannerView.MainPageChangeListener, BannerView.OnBannerItemClickListener, MultiItemTypeAdapter.OnItemClickListener {


    private String TAG = "NewMainInfomationFragment";

    /**
     * Index into mMenuData of the selected tab. Index 0 is the local 推荐 entry that initMenuData
     * inserts ahead of the server menu.
     */
    private int menuIndex = 0;
    /**
     * Zero-based page sent as the page parameter. It is reset to 0 on refresh, tab switch or
     * retry, raised by one on load more, and stepped back if that load fails.
     */
    private int mPage = 0;
    @Bind(R.id.hm_menu)
    HorizontalMenu hmMenu;
    @Bind(R.id.xlv_list)
    XRecyclerView xrlHomeProduct;

    @Bind(R.id.imageView1)
    ImageView imageView1;
    @Bind(R.id.wifi_connect_error)

    TextView wifiConnectError;
    @Bind(R.id.resetBtn)
    Button resetBtn;
    /**
     * Error panel, shown by the error callbacks only while the list is empty, and hidden again
     * when a request completes.
     */
    private View no_data;
    private User user;
    private View headview;
    //banner
    private List<Infomation_banner> mBannerData;
    private BannerView bannerView;
    private TextView bannerTitle;
    private Context mContext;
    private List<Infomation_list_data> mListData;
    private CommonAdapter<Infomation_list_data> adapter;
    private List<Infomation_menu> mMenuData;
    /**
     * Resolved when the fragment object is built, before any lifecycle method runs.
     */
    private UserDao userDao = OverallsituationApplication.getDosession().getUserDao();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.new_micro_fragment_remote, container, false);
        // Must run before any bound field is touched; onActivityCreated and every callback depend
        // on it.
        ButterKnife.bind(this, rootView);
        no_data = rootView.findViewById(R.id.no_data);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        //注册eventbus
        if (mContext != null && !EventBus.getDefault().isRegistered(mContext)) {
            EventBus.getDefault().register(mContext);
        }
        //获取当前用户信息
        user = userDao.getLoginedUser();
        // The lists are created before the adapter and the listeners. The adapter keeps mListData
        // itself, so adding to it and calling notifyDataSetChanged updates the rows.
        mBannerData = new ArrayList<>();
        mListData = new ArrayList<>();
        mMenuData = new ArrayList<>();
        hmMenu.settTextViewisClick(true);
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Retry repeats onRefresh's choice of stage but passes "". No spinner is ended,
                // and the list is not cleared before the new page is added. With no menu yet, it
                // reruns the whole chain. On 推荐 with no banners, it loads banner then list.
                // Otherwise it loads only the list.
                mPage = 0;
                if (mMenuData.size() == 0) {
                    initMenuData("");
                } else {
                    if (mMenuData.size() > 0 && mMenuData.get(menuIndex).getName().equals("推荐")) {
                        if (mBannerData.size() == 0) {
                            initBannerData("");
                        } else {
                            initListData(menuIndex, "");
                        }
                    } else {
                        initListData(menuIndex, "");
                    }

                }
            }
        });
        //切换栏目
        hmMenu.setIndexListener(new HorizontalMenu.textIndexListener() {
            @Override
            public void showIndex(int i) {
                menuIndex = i;
                mPage = 0;
                // 刷新 makes the response clear the previous tab's items before adding page 0 of the
                // new tab.
                initListData(menuIndex, "刷新");
            }
        });

        xrlHomeProduct.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        xrlHomeProduct.setItemAnimator(new DefaultItemAnimator());//设置默认的动画
        xrlHomeProduct.setLoadingMoreEnabled(true);//上拉是否可以
        xrlHomeProduct.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Same choice of stage as the retry button. 刷新 makes the last step clear the list
                // and end the pull spinner.
                mPage = 0;
                if (mMenuData.size() == 0) {
                    initMenuData("刷新");
                } else {
                    if (mMenuData.size() > 0 && mMenuData.get(menuIndex).getName().equals("推荐")) {
                        if (mBannerData.size() == 0) {
                            initBannerData("刷新");
                        } else {
                            initListData(menuIndex, "刷新");
                        }
                    } else {
                        initListData(menuIndex, "刷新");
                    }
                }

            }

            @Override
            public void onLoadMore() {
                // For example, mPage 0 becomes 1 and asks for the second block of 10 items. The
                // response appends these items rather than replacing the list.
                mPage++;
                initListData(menuIndex, "加载");
            }
        });
        // Fills each row with the item's name, publish date, view count and small image. The view
        // count is turned into a String by concatenation.
        adapter = new CommonAdapter<Infomation_list_data>(mContext, R.layout.xlv_item_remote, mListData) {
            @Override
            protected void convert(ViewHolder viewHolder, Infomation_list_data data, int position) {
                viewHolder.setText(R.id.tv_content, data.getName());
                viewHolder.setText(R.id.tv_time, data.getPublishDate());
                viewHolder.setText(R.id.tv_date, data.getViews() + "");
                ImageLoader.getInstance().displayImage(data.getOthers().getSmallImage(), (ImageView) viewHolder.getView(R.id.iv_image), ImageUtils.getImageLoaderOptionWithLoading(R.drawable.default_image_activity));

            }
        };

        xrlHomeProduct.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // The header must exist before the first load, because the banner response writes into
        // bannerView and bannerTitle.
        initheadview();
        // Starts the chain menu, banner, list. "" means no spinner is waiting to be ended.
        initMenuData("");

    }

    private void initheadview() {
        headview = LayoutInflater.from(getActivity()).inflate(R.layout.xlv_headview_remote, null);
        bannerView = (BannerView) headview.findViewById(R.id.banner);
        bannerTitle = (TextView) headview.findViewById(R.id.tv_title);
        bannerView.setMyPageChangeListener(this);
        bannerView.setOnBannerItemClickListener(this);
        // Adds the banner header to the list, so list positions no longer match mListData indexes;
        // onItemClick subtracts two.
        xrlHomeProduct.addHeaderView(headview);
    }

    //banner数据
    private void initBannerData(final String action) {
        // Asks for up to 5 banners; the siteId and companyId values are sent as literal strings.
        String url = BaofengConfig.getInstance(mContext).getURL("infomation_banner");
        HashMap<String, String> params = new HashMap<>();
        params.put("siteId", "1");
        params.put("companyId", "0");
        params.put("size", "5");

        RequestManager.a().b(mContext, url, params, false, new RxjavaResponseListener() {

            @Override
            public void ResponseCallBalck(String json) {

                // Replaces rather than merges the banners. Image URLs are collected in the same
                // order, so a carousel index also indexes mBannerData in onPageSelected and
                // onItemClick.
                mBannerData.clear();
                mBannerData.addAll(JSON.parseArray(json, Infomation_banner.class));
                List<Object> imgList = new ArrayList<>();
                for (Infomation_banner data : mBannerData) {
                    imgList.add(data.getImgUrl());
                }
                bannerView.setViewUrls(imgList);
                bannerView.startAutoPlay();
            }

            @Override
            public void ResponseErorr(@NonNull Throwable e) {
                if (xrlHomeProduct == null) return;
                // Only a refresh or load-more has a spinner to end; the "" action leaves the list
                // state alone.
                if (action.equals("刷新")) {
                    xrlHomeProduct.refreshComplete();
                } else if (action.equals("加载")) {
                    xrlHomeProduct.loadMoreComplete();
                }

                //只有在没有加载背数据的时候显示出错页面
                if (mListData != null && mListData.size() == 0) {
                    // A failed hostname lookup is shown as no network; any other failure, or a
                    // null message, is shown as a server error.
                    if (e.getMessage() != null && e.getMessage().contains("No address associated with hostname")) {
                        imageView1.setImageResource(R.drawable.no_net_work);
                        resetBtn.setVisibility(View.VISIBLE);
                        wifiConnectError.setText("当前网络不可用，请检查您的网络设置");
                        no_data.setVisibility(View.VISIBLE);

                    } else {

                        imageView1.setImageResource(R.drawable.loading_error);
                        resetBtn.setVisibility(View.VISIBLE);
                        wifiConnectError.setText("服务器异常，请稍后重试");
                        no_data.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void ResponseComplete() {
                if (xrlHomeProduct == null) return;

                // Seeds the caption with the first banner; onPageSelected updates it on each
                // swipe.
                if (mBannerData != null && mBannerData.size() > 0) {
                    bannerTitle.setText(mBannerData.get(0).getName());
                }
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                // Continues the chain with the same action, so the list step knows whether to
                // clear and which spinner to end.
                initListData(menuIndex, action);
            }

            @Override
            public void BreakRequest() {

            }
        });
    }

    //menu导航数据
    private void initMenuData(final String action) {
        String url = BaofengConfig.getInstance(mContext).getURL("infomation_menu");
        HashMap<String, String> params = new HashMap<>();
        params.put("siteId", "1");
        params.put("sysConfigId", "0");
        params.put("isBBInfo", "false");

        RequestManager.a().b(mContext, url, params, false, new RxjavaResponseListener() {

            @Override
            public void ResponseCallBalck(String json) {
                // Returns early once the views are unbound, since the menu view is written to
                // below.
                if (xrlHomeProduct == null) return;
                // A local 推荐 entry is put at index 0 ahead of the server categories. Index 0 is
                // therefore always the recommended tab, whose list request sends no nodeId.
                mMenuData.clear();
                Infomation_menu bean = new Infomation_menu();
                bean.setId(1234567);
                bean.setName("推荐");
                bean.setParentId(0);
                mMenuData.add(bean);
                mMenuData.addAll(JSON.parseArray(json, Infomation_menu.class));
                if (mMenuData != null && mMenuData.size() > 0) {

                    hmMenu.setInfomationMenu(mMenuData);
                }
            }

            @Override
            public void ResponseErorr(@NonNull Throwable e) {
                if (xrlHomeProduct == null) return;
                if (action.equals("刷新")) {
                    xrlHomeProduct.refreshComplete();
                } else if (action.equals("加载")) {
                    xrlHomeProduct.loadMoreComplete();
                }
                //只有在没有加载背数据的时候显示出错页面
                if (mListData != null && mListData.size() == 0) {
                    if (e.getMessage() != null && e.getMessage().contains("No address associated with hostname")) {
                        imageView1.setImageResource(R.drawable.no_net_work);
                        resetBtn.setVisibility(View.VISIBLE);
                        wifiConnectError.setText("当前网络不可用，请检查您的网络设置");
                        no_data.setVisibility(View.VISIBLE);

                    } else {

                        imageView1.setImageResource(R.drawable.loading_error);
                        resetBtn.setVisibility(View.VISIBLE);
                        wifiConnectError.setText("服务器异常，请稍后重试");
                        no_data.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void ResponseComplete() {
                if (xrlHomeProduct == null) return;
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                // Moves on to the banners with the same action. On a retry that reloads the menu,
                // this also refreshes the banners and the list.
                initBannerData(action);
            }

            @Override
            public void BreakRequest() {

            }
        });
    }

    //资讯list数据
    private void initListData(int menuindex, final String action) {
        // mMenuData must be filled before this runs, because it is read at menuindex. This holds
        // on the chain path, and tab switches come from the menu built from it.
        String url = BaofengConfig.getInstance(mContext).getURL("infomation_list");
        HashMap params = new HashMap<>();
        params.put("siteId", "1");
        params.put("sysConfigId", "0");
        // Page number as text, with 10 items per page. For example, mPage 2 requests "2", the
        // third block of ten.
        params.put("page", mPage + "");
        params.put("pageSize", "10");
        params.put("branchCompanyId", "-1");
        params.put("isBBInfo", "false");
        // Real categories are filtered by their id sent as nodeId; 推荐 omits nodeId to get the
        // unfiltered feed.
        if (!mMenuData.get(menuindex).getName().equals("推荐")) {
            params.put("nodeId", mMenuData.get(menuindex).getId() + "");
        }

        RequestManager.a().b(mContext, url, params, false, new RxjavaResponseListener() {

            @Override
            public void ResponseCallBalck(String json) {
                // Only refresh clears the list. A "" retry or a load-more appends the new page to
                // the items already shown.
                if (action.equals("刷新")) {
                    mListData.clear();
                }
                JSONObject page = JSONObject.parseObject(json);
                if (page != null) {
                    JSONArray list = page.getJSONArray("list");
                    Boolean hasNextPage = page.getBoolean("hasNextPage");
                    // A false hasNextPage still lets this page's items be added below; the toast
                    // only tells the user that no further page follows.
                    if (!hasNextPage) {
                        ToastManager.showShort(mContext, "暂无更多数据");
                    }
                    if (list != null && list.size() > 0) {
                        mListData.addAll(JSONObject.parseArray(list.toJSONString(), Infomation_list_data.class));
                    }
                    // The adapter reads mListData directly, so this redraws all rows after the
                    // clear or append.
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void ResponseErorr(@NonNull Throwable e) {
                if (xrlHomeProduct == null) return;
                if (action.equals("刷新")) {
                    xrlHomeProduct.refreshComplete();
                } else if (action.equals("加载")) {
                    // Undoes the increase made in onLoadMore. For example, if loading page 3
                    // fails, mPage goes back to 2, and the next pull asks for page 3 again.
                    mPage--;
                    xrlHomeProduct.loadMoreComplete();
                }
                //只有在没有加载背数据的时候显示出错页面
                if (mListData != null && mListData.size() == 0) {
                    if (e.getMessage() != null && e.getMessage().contains("No address associated with hostname")) {
                        imageView1.setImageResource(R.drawable.no_net_work);
                        resetBtn.setVisibility(View.VISIBLE);
                        wifiConnectError.setText("当前网络不可用，请检查您的网络设置");
                        no_data.setVisibility(View.VISIBLE);

                    } else {

                        imageView1.setImageResource(R.drawable.loading_error);
                        resetBtn.setVisibility(View.VISIBLE);
                        wifiConnectError.setText("服务器异常，请稍后重试");
                        no_data.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void ResponseComplete() {
                if (xrlHomeProduct == null) return;
                if (no_data.getVisibility() == View.VISIBLE) {
                    no_data.setVisibility(View.GONE);
                }
                // Ends whichever spinner started the request; a "" retry ends none.
                if (action.equals("刷新")) {
                    xrlHomeProduct.refreshComplete();
                } else if (action.equals("加载")) {
                    xrlHomeProduct.loadMoreComplete();
                }
            }

            @Override
            public void BreakRequest() {

            }
        });
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        if (checklogin_status(true)) {
            String mobile = BaseUtils.getValue(getActivity(), "userMobile");
            String shop_uuid = BaseUtils.getValue(getActivity(), "shop_uuid");
            String url = BaofengConfig.getInstance(mContext).getURL("information_url_detail") + "?id=" + mListData.get(position - 2).getId() + "&version=" + AppUtils.getVersionName(mContext.getApplicationContext()) + "&mobile=" + mobile + "&shopUuid=" + shop_uuid;

            Intent intent = new Intent();
            intent.setClass(getContext(), RemoteActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("not_refresh", true);
            startActivity(intent);

        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves long presses unhandled.
        return false;
    }

    @Override
    public void onPageSelected(int position) {
        // The carousel index matches mBannerData, because setViewUrls got the URLs in list order.
        bannerTitle.setText("" + mBannerData.get(position).getName());
    }

    @Override
    public void onItemClick(int position) {
        // The banner's link and the stored user values are read before the login check, and are
        // used only if it passes.
        String url = mBannerData.get(position).getUrl();
        String mobile = BaseUtils.getValue(getActivity(), "userMobile");
        String shop_uuid = BaseUtils.getValue(getActivity(), "shop_uuid");
        if (checklogin_status(true)) {
            // A link starting with "no:" opens nothing.
            if (!url.startsWith("no:")) {
                String newUrl;
                // Adds the user parameters with & or ? depending on whether a query string exists.
                // For example, "a?id=3" becomes "a?id=3&mobile=…&shopUuid=…", and "a" becomes
                // "a?mobile=…&shopUuid=…".
                if (url.contains("?")) {
                    newUrl = url + "&mobile=" + mobile + "&shopUuid=" + shop_uuid;
                } else {
                    newUrl = url + "?mobile=" + mobile + "&shopUuid=" + shop_uuid;
                }
                Intent intent = new Intent();
                intent.setClass(getContext(), RemoteActivity.class);
                LogManager.i(TAG, newUrl);
                intent.putExtra("url", newUrl);
                intent.putExtra("not_refresh", true);
                startActivity(intent);


            }
        }
    }


    /**
     * 检查是否登录 是否填写资料
     *
     * @param isLink 未通过时是否跳转
     * @return 是否已登录且资料完整
     */
    private boolean checklogin_status(final boolean isLink) {
        // The user is read again on each call, so a login made after this screen opened is taken
        // into account.
        user = OverallsituationApplication.getDosession().getUserDao()
                .getLoginedUser();
        String shop_uuid = BaofengConfig.getInstance(getActivity()).getValue("shop_uuid");
        // Returns true only when a user is stored, its info state is "true" and shop_uuid is not
        // empty. No user or an empty shop uuid goes to login; incomplete info goes to the info
        // screen, each only when isLink is set.
        if (user != null) {
            if ("true".equals(user.getInfoState())) {
                if (EmptyUtils.checkEmpty(shop_uuid)) {
                    if (isLink) {
                        toLoginActivity();
                    }
                    return false;
                } else {
                    return true;
                }
            } else {
                // Before leaving for the info screen, it stores the user id in config and calls
                // LoginYW with it.
                BaofengConfig.getInstance(getActivity()).put("userid", user.getUserId());
                OpenIMManager.getInstance(OverallsituationApplication.getInstance()).LoginYW(user.getUserId());
                if (isLink) {
                    toUserInfo();
                }
                return false;
            }
        } else {
            if (isLink) {
                toLoginActivity();
            }
            return false;
        }
    }


    /**
     * 完善资料
     */
    public void toUserInfo() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), InfoIdentificationActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转至登陆界面
     */
    protected void toLoginActivity() {
        // Removes every stored user row before showing login, so getLoginedUser finds no user
        // until a new login is stored.
        userDao.deleteAll();
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销eventbus
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-play runs only while the fragment is resumed; onPause stops it.
        bannerView.startAutoPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        bannerView.stopAutoPlay();
    }

    /**
     * eventbus监听事件
     */
    public void onEvent(EventBusBean eventBusBean) {
        // RELOAD_DATA is only logged, and no request is made; other event types are ignored.
        switch (eventBusBean.eventType) {
            case EventCode.RELOAD_DATA:
                LogManager.v(TAG, "登录后刷新资讯列表");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views. Any request still in flight then meets the null checks on
        // xrlHomeProduct.
        ButterKnife.unbind(this);

    }

}
