/*
 * Shows the home screen: a banner carousel, shortcut tiles and a short list of information items.
 * Banners come only from the local database; information items come from the local cache when
 * present, otherwise from a remote JSON list that is then cached. In both cases a message posted
 * to the shared handler rebuilds the list rows about 200 ms later. The banners and informations
 * fields hold the data that the click listeners read later, so each must stay aligned with what is
 * on screen. Every tap first records a behaviour event through BehaviorCollectionUtil, then opens
 * a web page, an activity or a toast.
 */
package com.prirenix.it.app.frament;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.prirenix.it.app.activity.LoginActivity;
import com.prirenix.it.app.activity.MicroShopHomeActivity;
import com.prirenix.it.app.activity.RemoteActivity;
import com.prirenix.it.app.base.AppServerCalls;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.Banner;
import com.prirenix.it.app.bean.Information;
import com.prirenix.it.app.dao.BannerDao;
import com.prirenix.it.app.dao.InformationDao;
import com.prirenix.it.app.dao.UserDao;
import com.prirenix.it.app.util.BehaviorCollectionUtil;
import com.prirenix.it.app.util.DensityUtils;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.ImageUtils;
import com.prirenix.it.app.util.ToastManager;
import com.prirenix.it.app.view.BannerView;
import com.prirenix.it.app.view.R;
import com.prirenix.it.app.view.RoundAngleImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaPreferences;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the five tiles registered in onCreateView; the banner and list rows get their
 * own listeners.
 */
public class MainHomePageFragment extends Fragment implements View.OnClickListener {

    private String TAG = "MainHomePageFragment";
    private LinearLayout myshop;
    private LinearLayout planbook;
    private LinearLayout information;
    private LinearLayout integral;
    private TextView infomation_all;
    private ImageView banner_init;
    private CordovaPreferences preferences;
    private LinearLayout zixun_list;
    private View myView;
    private BannerView bannerView;
    /**
     * Parallel to the list passed to the banner view: a click at position N reads the target path
     * of entry N, so both lists must have the same length and order.
     */
    private List<Banner> banners;
    /**
     * Replaced wholesale, either by the cached rows or by the parsed server reply; the handler
     * draws whatever this holds when it runs.
     */
    private List<Information> informations;
    protected int lastPosition;
    /**
     * The three DAOs are fetched from the application's shared session when the fragment is
     * constructed, so the session must exist before then.
     */
    private InformationDao informationDao = OverallsituationApplication.getDosession().getInformationDao();
    private BannerDao bannerDao = OverallsituationApplication.getDosession().getBannerDao();
    private UserDao userDao = OverallsituationApplication.getDosession().getUserDao();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters from the container are not applied to
        // the root.
        myView = inflater.inflate(R.layout.main_fragment_home_scroll, null);
        // Preferences supply the host addresses read later in getRemoteInfomations and onClick.
        preferences = ((OverallsituationApplication) getActivity().getApplication()).getParser().getPreferences();
        bannerView = (BannerView) myView.findViewById(R.id.banner);
        myshop = (LinearLayout) myView.findViewById(R.id.myshop);
        planbook = (LinearLayout) myView.findViewById(R.id.planbook);
        information = (LinearLayout) myView.findViewById(R.id.information);
        integral = (LinearLayout) myView.findViewById(R.id.integral);
        infomation_all = (TextView) myView.findViewById(R.id.infomation_all);
        banner_init = (ImageView) myView.findViewById(R.id.banner_init);
        myshop.setOnClickListener(this);
        planbook.setOnClickListener(this);
        information.setOnClickListener(this);
        integral.setOnClickListener(this);
        infomation_all.setOnClickListener(this);
        zixun_list = (LinearLayout) myView.findViewById(R.id.zixun_list);
        // Banners are built first, then information loading starts; both need the views looked up
        // above.
        initBanner();
        initInfomations();
        return myView;
    }



    private void initBanner() {
        // Only the local table is read here; nothing in this class fetches banners remotely.
        banners = bannerDao.loadAll();
            createBanner();
    }

    public void createBanner() {
        List<Object> lists = new ArrayList<Object>();
        // Each cached banner contributes its trimmed picture URL, in database order, to the
        // carousel list.
        if (banners != null && banners.size() != 0) {
            for (final Banner banner : banners) {
                lists.add(banner.getPicUrl().trim());
            }
        } else {
            // no cached banners: show the default image with a non-clickable placeholder
            if(banners==null){
                // Makes the fallback branch work when the DAO returns null as well as when it
                // returns an empty list.
                banners=new ArrayList<Banner>();
            }
            // Example: an empty cache gives lists = [default drawable] and banners = [one Banner
            // with path "no:"], so a tap at position 0 finds the "no:" marker and opens nothing.
            lists.add(R.drawable.default_image_banner);
            Banner banner = new Banner();
            banner.setTopath("no:");
            banners.add(banner);
        }
        bannerView.setViewUrls(lists);
        bannerView.setOnBannerItemClickListener(new BannerView.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Indexes banners with the carousel position, which relies on the one-to-one order
                // built above.
                String url =  banners.get(position).getTopath();
                String mobile = BaseUtils.getValue(getActivity(), "userMobile");
                // The event is recorded before the "no:" check, so taps on the placeholder are
                // counted too.
                BehaviorCollectionUtil.getInstance(getActivity()).doCollectionMain("1", "1", "", "");
                if (!url.startsWith("no:")) {
                    // The mobile parameter is joined with "&" when a query already exists, e.g.
                    // "page?id=3" becomes "page?id=3&mobile=" plus the stored value, and "page"
                    // becomes "page?mobile=" plus the value.
                    if (url.contains("?")) {
                        url += "&mobile=" + mobile;
                    } else {
                        url += "?mobile=" + mobile;
                    }
                    Intent intent = new Intent();
                    intent.setClass(getContext(), RemoteActivity.class);
                    LogManager.i(TAG, url);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });
        // The static placeholder image is hidden only after the carousel has its items and
        // listener.
        banner_init.setVisibility(View.GONE);
        bannerView.setVisibility(View.VISIBLE);
        bannerView.startAutoPlay();
    }


    public void initInfomations() {
        // A non-empty cache is drawn as is and no remote request is made, so cached items are not
        // refreshed here.
        informations = informationDao.loadAll();
        if (informations != null && informations.size() != 0) {
            // The delay lets the view just returned from onCreateView be attached before rows are
            // added.
            handler.sendMessageDelayed(handler.obtainMessage(), 200);
        } else {
            getRemoteInfomations();
        }
    }

    public void getRemoteInfomations() {
        // The request URL comes from the "Infomation_host" preference; no request parameters are
        // sent.
        String hostUrl = preferences.getString("Infomation_host", null);
        AppServerCalls.getAppServerCalls(getActivity()).get(hostUrl, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    // Only the "list" member of the reply is used; if it is absent, the
                    // JSONException below is logged and nothing is drawn or cached.
                    Object object = new JSONObject(response).get("list");
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    informations = gson.fromJson(object.toString(),
                            new TypeToken<List<Information>>() {
                            }.getType());
                    // The redraw is queued before the cache write; since the handler runs later,
                    // it sees the list as parsed.
                    handler.sendMessageDelayed(handler.obtainMessage(), 200);
                    // The cache is cleared and rewritten only for a non-empty reply, so an empty
                    // reply leaves the old rows in the database.
                    if (informations != null && informations.size() > 0) {
                        informationDao.deleteAll();
                        for (Information information : informations) {
                            informationDao.insert(information);
                        }
                    }
                } catch (JSONException e) {
                    LogManager.i(TAG, BaseUtils.getStackTrace(e));
                }
            }

            @Override
            public void onFailure(Throwable e, String res) {
                super.onFailure(e, res);
                // Failures are only logged; the list stays empty until the next time the view is
                // created.
                LogManager.i(TAG, BaseUtils.getStackTrace(e));
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The user's mobile number is read once per tap and, when non-empty, is appended to the
        // tile URLs below.
        String mobile = BaofengConfig.getInstance(getActivity()).getValue("userMobile");
        switch (id) {
            case R.id.myshop:
                BehaviorCollectionUtil.getInstance(getActivity()).doCollectionMain("1", "2", "", "");
                goMicroShop();
                break;
            case R.id.planbook:
                BehaviorCollectionUtil.getInstance(getActivity()).doCollectionMain("1", "3", "", "");
                String hostUrl = preferences.getString("StarProducts", null);
                if (!EmptyUtils.checkEmpty(mobile)) {
                    // The page path is appended straight to the "StarProducts" host, so that
                    // preference value must end with a separator.
                    BaseUtils.goRemote((this.getActivity()), hostUrl + "static/frontend/index.html?mobile=" + mobile);
                } else {
                    BaseUtils.goRemote((this.getActivity()), hostUrl + "static/frontend/index.html");
                }
                break;
            case R.id.information:
                BehaviorCollectionUtil.getInstance(getActivity()).doCollectionMain("1", "4", "", "");
                hostUrl = preferences.getString("Information", null);
                if (!EmptyUtils.checkEmpty(mobile)) {
                    BaseUtils.goRemote((this.getActivity()), hostUrl + "?mobile=" + mobile);
                } else {
                    BaseUtils.goRemote((this.getActivity()), hostUrl);
                }
                break;
            case R.id.integral:
                BehaviorCollectionUtil.getInstance(getActivity()).doCollectionMain("1", "5", "", "");
                // The points tile opens nothing and only shows a centred long toast.
                ToastManager.showLongCenter(getContext(), "敬请期待马上就来");
                break;
            case R.id.infomation_all:
                BehaviorCollectionUtil.getInstance(getActivity()).doCollectionMain("1", "7", "", "");
                hostUrl = preferences.getString("Information", null);
                String shopId = BaofengConfig.getInstance(getActivity()).getValue("shop_uuid");
                if (!EmptyUtils.checkEmpty(mobile)) {
                    // The full information list opens only when a mobile number is stored;
                    // otherwise the tap records its event and does nothing else.
                    BaseUtils.goRemote((this.getActivity()), hostUrl + "?mobile=" + mobile + "&shopUuid=" + shopId);
                }
                break;
            default:
                break;
        }
    }

    // rebuilds the information list rows from the current informations
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Nothing to draw once the screen is left, or when the reply's list was null.
            if (!isAdded() || informations == null) {
                return;
            }
            // Existing rows are removed first, so each message replaces the list instead of
            // appending to it.
            zixun_list.removeAllViews();
            int i = 0;
            for (final Information bean : informations) {
                i++;
                LinearLayout linearLayout = new LinearLayout(getContext());
                RoundAngleImageView icon = new RoundAngleImageView(getContext());
                TextView title = new TextView(getContext());
                TextView address = new TextView(getContext());
                TableRow.LayoutParams lp = new TableRow.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Every row except the last gets a 1-pixel bottom margin; with three items, rows 1
                // and 2 get it and row 3 does not, because i equals size.
                if (i != informations.size())
                    lp.setMargins(0, 0, 0, 1);
                linearLayout.setLayoutParams(lp);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setBackgroundColor(Color.WHITE);
                // The icon size is converted from dp to pixels, but the margins set next are raw
                // pixels.
                lp = new TableRow.LayoutParams(DensityUtils.dp2px(getActivity(), 62),
                        DensityUtils.dp2px(getActivity(), 50));
                lp.setMargins(15, 25, 15, 25);
                icon.setLayoutParams(lp);
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);

                lp = new TableRow.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(10, 30, 10, 10);
                title.setLayoutParams(lp);
                title.setLineSpacing(10f, 1f);
                title.setTextColor(getResources().getColor(R.color.color_979797));
                title.setTextSize(16f);

                linearLayout.addView(icon);
                linearLayout.addView(title);
                // The address view is added with no text or layout parameters, so it stays empty.
                linearLayout.addView(address);
                zixun_list.addView(linearLayout);

                ImageLoader.getInstance().displayImage(bean.getTitleImage().trim(), icon, ImageUtils.getImageLoaderOption());
                // Long titles are cut to 30 characters plus "...", e.g. a 45-character title shows
                // its first 30; null or shorter titles are shown as they are.
                if (bean.getTitle() != null && bean.getTitle().length() > 30) {
                    title.setText(bean.getTitle().substring(0, 30) + "...");
                } else {
                    title.setText(bean.getTitle());
                }
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the item's id with the event, then opens the item's jump URL in
                        // RemoteActivity.
                        BehaviorCollectionUtil.getInstance(getActivity()).doCollectionMain("1", "6", bean.getId() + "", "");
                        Intent intent = new Intent();
                        intent.setClass(getContext(), RemoteActivity.class);
                        intent.putExtra("url", bean.getClickJumpUrl());
                        startActivity(intent);
                    }
                });
            }
            zixun_list.invalidate();
        }
    };

    public void goMicroShop() {
        // A stored logged-in user opens the shop home; otherwise the login screen opens instead.
        if (userDao.getLoginedUser() != null) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), MicroShopHomeActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Pending handler messages are not removed here; the isAdded check in handleMessage is
        // what skips them once the fragment is gone.
        super.onDestroy();

    }
}
