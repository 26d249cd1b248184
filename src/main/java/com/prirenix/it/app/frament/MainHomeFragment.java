/*
 * Drives the home tab: a pull-to-refresh product list whose header holds the banner, the user's
 * name, today's visitor count and shortcut tiles. onCreateView binds views, builds the adapter
 * over the shared items list and attaches the header, then loads banners from the local DAO, the
 * product list and the visitor count. Product-list answers come back through
 * RxjavaResponseListener callbacks, which fill items, sort and trim them, switch the empty or
 * error panel through setDataSource and hide the loading layout in refresh. Nearly every tap first
 * passes checklogin_status, which may open the login or identity page instead. A RELOAD_DATA event
 * reloads the name, list, count and face.
 */
package com.prirenix.it.app.frament;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.prirenix.it.app.activity.LoginActivity;
import com.prirenix.it.app.activity.MainMessageActivity;
import com.prirenix.it.app.activity.MicroShopStatisticsActivity;
import com.prirenix.it.app.activity.ProductManagementActivity;
import com.prirenix.it.app.activity.RebateActivity;
import com.prirenix.it.app.activity.RemoteActivity;
import com.prirenix.it.app.activity.my.InfoIdentificationActivity;
import com.prirenix.it.app.base.AppServerCalls;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.EventCode;
import com.prirenix.it.app.base.LazyFragment;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OpenIMManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.Banner;
import com.prirenix.it.app.bean.EventBusBean;
import com.prirenix.it.app.bean.ProductEntity;
import com.prirenix.it.app.bean.User;
import com.prirenix.it.app.dao.BannerDao;
import com.prirenix.it.app.dao.UserDao;
import com.prirenix.it.app.util.BehaviorCollectionUtil;
import com.prirenix.it.app.util.DensityUtils;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.ImageUtils;
import com.prirenix.it.app.view.BannerView;
import com.prirenix.it.app.view.R;
import com.prirenix.it.app.view.storm.refresh.StormRefreshEntity;
import com.loopj.android.http.RxjavaResponseListener;
import com.loopj.android.http.RequestManager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainHomeFragment extends LazyFragment implements
		View.OnClickListener, MultiItemTypeAdapter.OnItemClickListener {

	private String TAG = MainHomeFragment.class.getSimpleName();
	private LinearLayout myProduct, ll_tixian, ll_dingdan, ll_jihuashu;
	private BannerView bannerView;

	private ImageView face_v;
	private TextView todayVisitor;
	/**
	 * Holds the product-list address set in onCreateView and initListView; productD also writes
	 * into it while building a buy link.
	 */
	private String url;
	private User user;
	private TextView tv_lookmore;
	private AppCompatCheckBox hideRebateToggle;
	private LinearLayout loaddingLayout;
	private TextView title_tv;
	private ImageView msg_tip, menu_icon;
	private RelativeLayout rlTitle;
	private LinearLayout fangke;
	private TextView noactinfo;
	private ImageView no_image,imageView1,imageView2,imageView3,imageView4;
	private View no_data, headview;
	private String policyplanType;
	private BannerDao bannerDao = OverallsituationApplication.getDosession().getBannerDao();
	private UserDao userDao = OverallsituationApplication.getDosession().getUserDao();// 用户信息
	// 当前显示的广告列表
	private List<Banner> banners;

	private ImageView myShop, banner_init;
	private TextView nameText;
	private View view;
	/**
	 * Running sum of every vertical scroll delta, so it grows on scroll down and shrinks on scroll
	 * up; onScrolled compares it with the title bar height to fade the bar.
	 */
	private int mDistanceY;
	/**
	 * Set to 1 by pull-to-refresh and reset to 0 inside the list response; the callbacks check it
	 * to decide whether to drop old rows and end the refresh animation.
	 */
	int statu = 0;
	@Bind(R.id.xrl_home_product)
	XRecyclerView xrlHomeProduct;
	private CommonAdapter adapter;
	/**
	 * Backing list the adapter holds by reference; adding to it or clearing it only reaches the
	 * screen after notifyDataSetChanged.
	 */
	LinkedList<ProductEntity> items;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.main_fragment_home_scroll, null);
		// Must run before xrlHomeProduct is used below; ButterKnife.unbind in onDestroyView sets
		// that field back to null.
		ButterKnife.bind(this, view);
		// Loaded before initheadview, which reads user to choose the name label.
		user = userDao.getLoginedUser();
		items = new LinkedList<>();

		loaddingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
		rlTitle = (RelativeLayout) view.findViewById(R.id.rl_title);
		title_tv = (TextView) view.findViewById(R.id.title_tv_);
		msg_tip = (ImageView) view.findViewById(R.id.msg_tip);
		menu_icon = (ImageView) view.findViewById(R.id.menu_icon);
		hideRebateToggle = (AppCompatCheckBox) view.findViewById(R.id.return_bt);
		BaofengConfig.getInstance(getActivity()).initTip(msg_tip);
		// The listener only redraws rows; convert reads isChecked on every bind. adapter is
		// assigned further down in this method, before any user can tap the box.
		hideRebateToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				adapter.notifyDataSetChanged();
			}
		});
		menu_icon.setOnClickListener(this);
		rlTitle.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.transparent));
		url = BaofengConfig.getInstance(getActivity()).getURL(
				"shop_url_product_list_sale");

		xrlHomeProduct.setLayoutManager(new LinearLayoutManager(getActivity(),
				LinearLayoutManager.VERTICAL, false));
		xrlHomeProduct.setItemAnimator(new DefaultItemAnimator());
		// Only pull-to-refresh is active, so onLoadMore stays empty; initListView asks for one
		// page only.
		xrlHomeProduct.setLoadingMoreEnabled(false);
		xrlHomeProduct.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				// Marks the next answer as a refresh, so its callbacks clear the old rows and call
				// refreshComplete.
				statu = 1;
				initListView();
			}

			@Override
			public void onLoadMore() {

			}
		});

		adapter = new CommonAdapter<ProductEntity>(getActivity(),
				R.layout.product_home_list_item, items) {
			@Override
			protected void convert(ViewHolder holder, final ProductEntity item,
					int position) {
				// Concatenating with an empty string shows a null name as the text null instead of
				// throwing.
				holder.setText(R.id.slogan_text, "" + item.getName());
				// Price and unit are joined with no separator, so 99 and /yr show as 99/yr.
				holder.setText(R.id.price_text, item.getPrice() + item.getUnit());
				// When hideRebateToggle is checked, the rebate text is hidden in every row.
				if (hideRebateToggle.isChecked()) {
					holder.setVisible(R.id.rebate_text, false);
				} else {
					holder.setVisible(R.id.rebate_text, true);
				}
				// A null or empty fee still sets an empty string, so a recycled row never keeps
				// the previous product's fee.
				String fee = item.getPromotionFee();
				if (!TextUtils.isEmpty(fee)) {
					holder.setText(R.id.rebate_text, fee);
				} else {
					holder.setText(R.id.rebate_text, "");
				}
				ImageLoader.getInstance().displayImage(item.getBannerImg(),
						(ImageView) holder.getView(R.id.tv_gridview_image),
						ImageUtils.getImageLoaderOptionWithLoading(
								R.drawable.default_image_activity));
				// Only the image opens the product, and only after a login check that opens the
				// login or identity page when it fails; onItemClick on the whole row does nothing.
				holder.setOnClickListener(R.id.tv_gridview_image,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (checklogin_status(true)) {
									productD(item);
								}
							}
						});
			}
		};
		adapter.setOnItemClickListener(this);

		xrlHomeProduct.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView view, int dx, int dy) {
				mDistanceY = mDistanceY + dy;

				// The fade distance is the title bar's bottom edge in pixels, so the bar reaches
				// full colour after the list has scrolled that far.
				int toolBarColorChangeDis = rlTitle.getBottom();
				// 根据y轴方向换颜色的距离，算出透明度。
				if (mDistanceY <= toolBarColorChangeDis) {
					// With a bottom edge of 150 px and mDistanceY of 75, scale is 0.5 and alpha is
					// 127 (127.5 cut down), giving a half-opaque blue bar and half-opaque white
					// title.
					float scale = (float) mDistanceY / toolBarColorChangeDis;
					float alpha = scale * 255;
					int alphaInt = (int) alpha;
					rlTitle.setBackgroundColor(Color.argb(alphaInt, 26, 173, 234));
					title_tv.setTextColor(Color.argb(alphaInt, 255, 255, 255));
				} else {
					// Past the fade distance the bar switches to the solid theme colour and the
					// title to opaque white.
					rlTitle.setBackgroundResource(R.color.theme_color);
					int color = ContextCompat.getColor(getActivity(),com.just.library.R.color.white);
					title_tv.setTextColor(color);
				}
			}
		});

		xrlHomeProduct.setAdapter(adapter);
		// initheadview must come before initBanner, because createBanner uses bannerView and
		// banner_init found in the header; the adapter is already set when the header is added.
		initheadview();
		initBanner();
		initListView();
		// initData runs a silent login check, so the visitor count is fetched only for a user who
		// would pass the check.
		initData();
		return view;
	}


	private void initBanner() {
		// 初始化本地数据
		banners = bannerDao.loadAll();
		// Shows whatever was last stored locally; an empty store makes createBanner fall back to
		// the default image.
		createBanner();
	}

	private void initheadview() {
		// Inflated without a parent and handed to the list as its header at the end of this
		// method.
		headview = LayoutInflater.from(getActivity()).inflate(
				R.layout.xrcl_headview_home, null);
		myShop = (ImageView) headview.findViewById(R.id.myshop);
		myProduct = (LinearLayout) headview.findViewById(R.id.my_product);
		ll_dingdan = (LinearLayout) headview.findViewById(R.id.ll_dingdan);
		ll_tixian = (LinearLayout) headview.findViewById(R.id.ll_tixian);
		ll_jihuashu = (LinearLayout) headview.findViewById(R.id.ll_jihuashu);
		fangke = (LinearLayout) headview.findViewById(R.id.fangke);
		imageView1 = (ImageView) headview.findViewById(R.id.imageView1);
		imageView2 = (ImageView) headview.findViewById(R.id.imageView2);
		imageView3 = (ImageView) headview.findViewById(R.id.imageView3);
		imageView4 = (ImageView) headview.findViewById(R.id.imageView4);
		tv_lookmore = (TextView) headview.findViewById(R.id.tv_lookmore);
		noactinfo = (TextView) headview.findViewById(R.id.noactinfo);
		no_image = (ImageView) headview.findViewById(R.id.no_image);
		no_data = headview.findViewById(R.id.no_data);
		face_v = (ImageView) headview.findViewById(R.id.face);
		todayVisitor = (TextView) headview.findViewById(R.id.today_visitor);
		myShop.setOnClickListener(this);
		myProduct.setOnClickListener(this);
		fangke.setOnClickListener(this);
		ll_tixian.setOnClickListener(this);
		ll_dingdan.setOnClickListener(this);
		ll_jihuashu.setOnClickListener(this);
		banner_init = (ImageView) headview.findViewById(R.id.banner_init);
		bannerView = (BannerView) headview.findViewById(R.id.banner);
		nameText = (TextView) headview.findViewById(R.id.name);
		// The stored name shows only when infoState is exactly "true" and the name is not empty;
		// every other case, including no logged-in user, shows the fixed default label.
		if (user != null) {
			if ("true".equals(user.getInfoState())) {
				if(!EmptyUtils.checkEmpty(user.getName())) {
					String name = user.getName();
					nameText.setText(name);
				}else{
					nameText.setText("保蜂");
				}
			} else {
				// the people are not provide their name

				nameText.setText("保蜂");

			}
		} else {
			nameText.setText("保蜂");
		}
		tv_lookmore.setOnClickListener(this);
		face_v.setOnClickListener(this);
		xrlHomeProduct.addHeaderView(headview);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so a changed avatar shows when the user returns to this tab.
		AppServerCalls.getAppServerCalls(getActivity()).loadUserFace(face_v);
	}

	public void createBanner() {
		// urls and banners are filled in the same order, so a click position from bannerView
		// selects the matching Banner; urls holds either a drawable id or address strings.
		List<Object> urls = new ArrayList<>();
		if (banners == null || banners.size() == 0) {
			// 没有广告 (loadAll gives an immutable empty list, so a fresh list takes the placeholder)
			banners = new ArrayList<>();
			// 初始化默认数据
			urls.add(R.drawable.default_image_banner);
			Banner b = new Banner();
			// The no: prefix marks the placeholder; the click handler below skips navigation for
			// any target starting with it.
			b.setTopath("no:");
			banners.add(b);
		} else {
			// 下载到广告
			for (Banner banner : banners) {
				// Each picture address is trimmed before bannerView gets it.
				String url = banner.getPicUrl().trim();
				urls.add(url);
			}
		}
		bannerView.setViewUrls(urls);
		bannerView
				.setOnBannerItemClickListener(new BannerView.OnBannerItemClickListener() {
					@Override
					public void onItemClick(int position) {
						// banners is read when the click happens, so it follows any list
						// createBanner set last.
						String topath = banners.get(position).getTopath();
						String mobile = BaseUtils.getValue(getActivity(),
								"userMobile");
						String shopUuid = BaseUtils.getValue(getActivity(),
								"shop_uuid");
						// A target containing isLogin=1 needs a passed login check; a failed check
						// has already opened the login or identity page, so the click stops here.
						if (topath.contains("isLogin=1")) {
							if (!checklogin_status(true)) {
								return;
							}
						}
						// Logged for every banner click that gets this far, the placeholder
						// included, before the no: check.
						BehaviorCollectionUtil.getInstance(getActivity())
								.doCollectionMain("1", "1", "", "");
						// 是否响应点击
						if (!topath.startsWith("no:")) {
							String fullUrl;
							// The query joiner depends on an existing ?: page?a=1 becomes
							// page?a=1&mobile=M&shopUuid=S, while page becomes
							// page?mobile=M&shopUuid=S.
							if (topath.contains("?")) {
								fullUrl = topath + "&mobile=" + mobile
										+ "&shopUuid=" + shopUuid;
							} else {
								fullUrl = topath + "?mobile=" + mobile
										+ "&shopUuid=" + shopUuid;
							}
							Intent i = new Intent();
							i.setClass(getContext(), RemoteActivity.class);
							LogManager.i(TAG, fullUrl);
							i.putExtra("url", fullUrl);
							i.putExtra("not_refresh", true);
							startActivity(i);
						}
					}
				});
		// The static placeholder image is hidden and the rotating banner shown and started once
		// its pictures and listener are set.
		banner_init.setVisibility(View.GONE);
		bannerView.setVisibility(View.VISIBLE);
		bannerView.startAutoPlay();
	}

	@Override
	public void onClick(View view) {
		LogManager.i(TAG, "" + view.getId());
		// Every click here, the title menu icon included, needs checklogin_status(true); when it
		// fails the user lands on the login or identity page and the switch never runs.
		if(checklogin_status(true)) {
			switch (view.getId()) {
			case R.id.face:
				// Posts an EventBusBean of type 20 with no payload for the subscriber that handles
				// face taps.
				EventBus.getDefault().post(new EventBusBean(20, null));
				break;
			case R.id.menu_icon:
				BehaviorCollectionUtil.getInstance(getActivity()).doCollectionMain("1", "44", "", "");
				Intent messageIntent = new Intent(getActivity(), MainMessageActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is added only for the message screen; the other targets
				// start in the current task.
				messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(messageIntent);
				break;
			case R.id.myshop:
				// Moves the shop icon 20 px to the right over 70 ms; goMicroShop is called from
				// onAnimationEnd, so navigation waits until the animation ends.
				TranslateAnimation translate = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, +20f,
						Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
				translate.setDuration(70);

				translate.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						goMicroShop();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				myShop.startAnimation(translate);

				break;
			case R.id.my_product:
				imageView1.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_scale_90));
				goMyProduct();
				break;
			case R.id.my_visitor:
				goMyVistor();
				break;
			case R.id.fangke:
				BehaviorCollectionUtil.getInstance(getActivity()).doCollectionShop("4", "33", "", "");
				Intent intent = new Intent(getActivity(), MicroShopStatisticsActivity.class);
				// tabId 0 opens the statistics screen on its first tab; goMyVistor uses 2 for the
				// same screen.
				intent.putExtra("tabId", 0);
				getActivity().startActivity(intent);
				break;

			case R.id.ll_dingdan:
				imageView2.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_scale_90));
				BehaviorCollectionUtil.getInstance(getActivity()).doCollectionShop("4", "28", "", "");
				// The order page address is the configured shop_order base plus ?shopuuid= and the
				// stored shop uuid, e.g. base?shopuuid=S.
				goRemote(BaofengConfig.getInstance(getActivity()).getURL("shop_order") + "?shopuuid="
						+ BaseUtils.getValue(getActivity(), "shop_uuid"));
				break;
			case R.id.ll_tixian:
				imageView3.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_scale_90));
				BehaviorCollectionUtil.getInstance(getActivity()).doCollectionShop("4", "29", "", "");
				intent = new Intent(getActivity(), RebateActivity.class);
				getActivity().startActivity(intent);

				break;
			case R.id.ll_jihuashu:
				imageView4.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_scale_90));
				String url = BaofengConfig.getInstance(getActivity()).getURL("plan_book") + "?shopuuid="
						+ BaseUtils.getValue(getActivity(), "shop_uuid");
				// The mobile number is added only when one is stored, giving
				// base?shopuuid=S&mobile=M or just base?shopuuid=S.
				if (!EmptyUtils.checkEmpty(BaseUtils.getValue(getActivity(), "userMobile"))) {
					url = url + "&mobile=" + BaseUtils.getValue(getActivity(), "userMobile");
				}
				goRemote(url);
				break;
			case R.id.tv_lookmore:
				goMyProduct();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 检查是否登录
	 */
	private boolean checklogin_status(boolean toVisiable) {
		// The user is read again from the DAO on every check, overwriting the field, so a login or
		// logout since the last call is seen.
		user = OverallsituationApplication.getDosession().getUserDao()
				.getLoginedUser();// 用户信息
		String shopUuid = BaofengConfig.getInstance(getActivity()).getValue(
				"shop_uuid");
		// Outcomes: no user gives false and the login page; infoState "true" without a stored
		// shop_uuid gives false and the login page; any other infoState gives false and the
		// identity page; only infoState "true" with a shop_uuid gives true. toVisiable decides
		// only whether a page opens.
		if (user == null) {
			// 检查为登录
			if (toVisiable) {
				toLoginActivity();
			}
			return false;
		} else {
			if ("true".equals(user.getInfoState())) {
				if (EmptyUtils.checkEmpty(shopUuid)) {

					if (toVisiable) {
						toLoginActivity();
					}
					return false;
				}
			} else {
				// 检查用户是否提交姓名
				// 检查有无openim账号，且登录。
				BaofengConfig.getInstance(getActivity()).put(
						"userid", user.getUserId());
				// Even a silent check (toVisiable false, as in initData) stores the user id and
				// starts the OpenIM login for a user whose infoState is not "true".
				OpenIMManager.getInstance(
						OverallsituationApplication.getInstance()).LoginYW(
						user.getUserId());
				if (toVisiable) {
					toUserInfo();
				}
				return false;
			}
		}
		return true;
	}

	public void toUserInfo() {
		Intent infoIntent = new Intent();
		infoIntent.setClass(getActivity(),
				InfoIdentificationActivity.class);
		startActivity(infoIntent);
	}

	protected void toLoginActivity() {

		// Every stored user is deleted before the login screen opens, so checks keep failing until
		// a new login is saved.
		userDao.deleteAll();
		Intent i = new Intent();
		i.setClass(getActivity(),
				LoginActivity.class);
		startActivity(i);
	}

	/**
	 * Opens RemoteActivity on path with remote_type "0"; doRemote opens the same screen without
	 * that extra.
	 */
	public void goRemote(String path) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), RemoteActivity.class);
		intent.putExtra("url", path);
		intent.putExtra("remote_type", "0");
		startActivity(intent);
	}

	public void goMyVistor() {
		BehaviorCollectionUtil.getInstance(getActivity()).doCollectionMain("1", "41", "", "");
		Intent intent = new Intent(getActivity(), MicroShopStatisticsActivity.class);
		intent.putExtra("tabId", 2);// 我的访客
		startActivity(intent);
	}

	public void goMyProduct() {
		BehaviorCollectionUtil.getInstance(getActivity()).doCollectionMain("1", "40", "", "");
		Intent intent = new Intent(getActivity(), ProductManagementActivity.class);
		// tabId 1 selects the second tab of the product management screen.
		intent.putExtra("tabId", 1);
		startActivity(intent);
	}


	public void goMicroShop() {
		BehaviorCollectionUtil.getInstance(getActivity()).doCollectionShop("4", "38", "", "");
		Intent intent = new Intent(getActivity(), RemoteActivity.class);
		String url = BaofengConfig.getInstance(getActivity()).getURL("shop_url_preview");
		LogManager.i(TAG, url);
		// The preview address is the shop_url_preview base plus ?shopUuid= and the stored uuid.
		intent.putExtra("url", url + "?shopUuid="
				+ BaseUtils.getValue(getActivity(), "shop_uuid"));
		startActivity(intent);
	}

	/**
	 * Returns true only when content parses as a JSON object; a JSON array or plain text throws
	 * JSONException and gives false.
	 */
	public static boolean isJson(String content) {
		boolean isJsonObject = true;
		try {
			JSONObject jsonStr = new JSONObject(content);
		} catch (JSONException e) {
			isJsonObject = false;
		}
		return isJsonObject;
	}


	public void initData() {
		if (checklogin_status(false)) {
			getTotalUV();
		}
	}

	public void getTotalUV() {
		// The address is the totalUV base, a slash and the configured shop uuid, e.g. base/S.
		String url = BaofengConfig.getInstance(getContext()).getURL(
				"shop_statis_totalUV")
				+ "/"
				+ BaofengConfig.getInstance(getContext()).getValue(
						"shop_uuid");

		LogManager.i(TAG, url);
		AppServerCalls.getAppServerCalls(getContext()).get(url, null,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						LogManager.i(TAG, response.toString());
						try {
							int code = response.getInt("code");
							if (code == 0) {
								JSONObject jsonObject = response
										.getJSONObject("data");
								// The count text changes only when code is 0 and todayUV is not
								// empty; a missing key throws JSONException, which is logged, and
								// the old text stays.
								if (!EmptyUtils.checkEmpty(jsonObject
										.getString("todayUV"))) {
									todayVisitor.setText(jsonObject
											.getString("todayUV"));
								}
							}
						} catch (JSONException e) {
							LogManager.e(TAG, BaseUtils.getStackTrace(e));
						}
					}


				});
	}

	public void getTopProduct() {
		String url = BaofengConfig.getInstance(getContext()).getURL(
				"shop_statis_topProduct");
		RequestParams httpParams = new RequestParams();
		httpParams
				.put("companyId",
						BaofengConfig.getInstance(getContext()).getValue(
								"company_id"));
		LogManager.d(TAG, "url:" + url);
		LogManager.d(TAG, "companyId:"
				+ BaofengConfig.getInstance(getContext()).getValue(
						"company_id"));
		AppServerCalls.getAppServerCalls(getContext()).get(url, httpParams,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							int code = response.getInt("code");
							if (code == 0) {
								JSONObject jsonObject = response
										.getJSONObject("data");
								// Only a code of 0 stores the data object, as a string, in config
								// under statis_topProduct; other codes store nothing.
								BaofengConfig.getInstance(MainHomeFragment.this.getContext()).put(
										"statis_topProduct",
										jsonObject.toString());
							}
						} catch (JSONException e) {
							LogManager.e(TAG, BaseUtils.getStackTrace(e));
						}
					}

				});
	}

	public void getTopNews() {
		String url = BaofengConfig.getInstance(getContext()).getURL(
				"shop_statis_topNews");
		LogManager.i(TAG, url);
		AppServerCalls.getAppServerCalls(getContext()).get(url, null,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							int code = response.getInt("code");
							if (code == 0) {
								JSONObject jsonObject = response
										.getJSONObject("data");
								// Same pattern as getTopProduct, but the data object is stored
								// under statis_topNews.
								BaofengConfig.getInstance(MainHomeFragment.this.getContext()).put(
										"statis_topNews",
										jsonObject.toString());
							}
						} catch (JSONException e) {
							LogManager.e(TAG, BaseUtils.getStackTrace(e));
						}
					}


				});
	}

	/**
	 * Rebuilds lately_product_list from topProductItemDtos: each entry becomes a white 30 dp row
	 * with an ellipsized name and a 15 dp trend icon at the right, and a tap opens that product's
	 * detail page. A JSONException partway through stops the loop and leaves the rows added so
	 * far.
	 */
	public void initTopProduct(JSONObject object) {
		try {
			JSONArray products = object.getJSONArray("topProductItemDtos");
			String beginDate = object.getString("beginDate");
			String endDate = object.getString("endDate");
			TextView time = (TextView) view.findViewById(R.id.top_time);
			time.setText(beginDate + "至" + endDate);
			LinearLayout linearLayout = (LinearLayout) view
					.findViewById(R.id.lately_product_list);
			// Old rows are removed first, so calling this again replaces the list instead of
			// stacking rows.
			linearLayout.removeAllViews();
			linearLayout.setPadding(0, 0, 2, 0);
			// params, imgParams and textParams are single objects shared by every row; the
			// setMargins call in the loop writes the same values each time.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					DensityUtils.dp2px(getContext(), 30));
			RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
					DensityUtils.dp2px(getContext(), 15),
					RelativeLayout.LayoutParams.MATCH_PARENT);
			imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			imgParams.addRule(RelativeLayout.CENTER_VERTICAL);
			imgParams.setMargins(0, 0, 10, 0);
			RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
					DensityUtils.dp2px(getContext(), 100),
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			for (int i = 0; i < products.length(); i++) {
				RelativeLayout relativeLayout = new RelativeLayout(
						getContext());
				ImageView imageView = new ImageView(getContext());
				TextView textView = new TextView(getContext());
				final JSONObject productJson = (JSONObject) products.get(i);
				String productName = productJson.getString("productName");
				LogManager.d(TAG, "p:" + productName);
				textView.setText(productName);
				relativeLayout.setLayoutParams(params);
				relativeLayout.setBackgroundColor(Color.WHITE);
				imageView.setLayoutParams(imgParams);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				textParams.setMargins(DensityUtils.dp2px(getContext(), 15), 5,
						DensityUtils.dp2px(getContext(), 20), 10);
				textView.setLayoutParams(textParams);
				textView.setTextColor(getResources().getColor(
						R.color.color_979797));
				textView.setTextSize(15);
				textView.setSingleLine();
				textView.setEllipsize(TextUtils.TruncateAt.END);
				// dif arrives as a string; an empty one counts as 0, and its sign picks the icon:
				// 3 shows trend_up, -2 trend_down, 0 trend_flat.
				String dif = productJson.getString("dif");
				int difInt = 0;
				if (!EmptyUtils.checkEmpty(dif)) {
					difInt = Integer.valueOf(dif);
				}
				final int productId = productJson.getInt("productId");
				final String type = productJson.getString("type");
				if (difInt > 0) {
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.trend_up,
							imageView);
				}
				if (difInt < 0) {
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.trend_down,
							imageView);
				}
				if (difInt == 0) {
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.trend_flat,
							imageView);
				}
				relativeLayout.addView(textView);
				relativeLayout.addView(imageView);
				relativeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BehaviorCollectionUtil.getInstance(getActivity()).doCollectionMain("1",
								"42", "", productId + "");
						String url = BaofengConfig.getInstance(getContext())
								.getURL("shop_url_product_detail");
						// Products of type SALE open the life-product detail page; every other
						// type opens the general product detail page.
						if ("SALE".equals(type)) {
							url = BaofengConfig.getInstance(view.getContext())
									.getURL("shop_url_life_product_detail");
						}
						// With productId 12 the target is detailBase?productId=12&shopUuid=S.
						String finalUrl = url + "?productId=" + productId
								+ "&shopUuid="
								+ BaofengConfig.getInstance(getContext())
										.getValue(
												"shop_uuid");
						doRemote(finalUrl);
					}
				});

				linearLayout.addView(relativeLayout);

			}

		} catch (JSONException e) {
			LogManager.e(TAG, BaseUtils.getStackTrace(e));
		}
	}

	/**
	 * Same row building as initTopProduct for hot_infomation_list, using newsTitle as the text and
	 * opening the information detail page on tap; it writes the same top_time view with wider
	 * spacing around the separator.
	 */
	public void initTopNews(JSONObject object) {
		LogManager.d(TAG, object.toString());
		try {
			JSONArray news = object.getJSONArray("topNewsItemDtos");
			String beginDate = object.getString("beginDate");
			String endDate = object.getString("endDate");
			TextView time = (TextView) view.findViewById(R.id.top_time);
			time.setText(beginDate + "  至  " + endDate);
			LinearLayout linearLayout = (LinearLayout) view
					.findViewById(R.id.hot_infomation_list);
			linearLayout.removeAllViews();
			linearLayout.setPadding(2, 0, 0, 0);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					DensityUtils.dp2px(getContext(), 30));
			RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
					DensityUtils.dp2px(getContext(), 15),
					RelativeLayout.LayoutParams.MATCH_PARENT);
			imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			imgParams.addRule(RelativeLayout.CENTER_VERTICAL);
			imgParams.setMargins(0, 0, 10, 0);
			RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			for (int i = 0; i < news.length(); i++) {
				RelativeLayout relativeLayout = new RelativeLayout(
						getContext());
				ImageView imageView = new ImageView(getContext());
				TextView textView = new TextView(getContext());
				relativeLayout.setLayoutParams(params);
				relativeLayout.setBackgroundColor(Color.WHITE);
				imageView.setLayoutParams(imgParams);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				textParams.setMargins(DensityUtils.dp2px(getContext(), 15), 5,
						DensityUtils.dp2px(getContext(), 20), 10);
				textView.setLayoutParams(textParams);
				textView.setTextColor(getResources().getColor(
						R.color.color_979797));
				textView.setTextSize(15);
				textView.setSingleLine();
				textView.setEllipsize(TextUtils.TruncateAt.END);
				final JSONObject news_obj = (JSONObject) news.get(i);
				String newsTitle = news_obj.getString("newsTitle");
				textView.setText(newsTitle);
				String dif = news_obj.getString("dif");
				int difInt = 0;
				if (!EmptyUtils.checkEmpty(dif)) {
					difInt = Integer.valueOf(dif);
				}
				final int newsId = news_obj.getInt("newsId");
				// Same dif mapping as initTopProduct, written as one else-if chain, so exactly one
				// icon call runs per row.
				if (difInt > 0) {
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.trend_up,
							imageView);
				} else if (difInt < 0) {
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.trend_down,
							imageView);
				} else {
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.trend_flat,
							imageView);
				}
				relativeLayout.addView(textView);
				relativeLayout.addView(imageView);
				relativeLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BehaviorCollectionUtil.getInstance(getActivity()).doCollectionMain("1",
								"43", newsId + "", "");
						String mobile = BaseUtils.getValue(getActivity(), "userMobile");
						String shopUuid = BaseUtils.getValue(getActivity(), "shop_uuid");
						// With newsId 5 the target is detailBase?id=5&mobile=M&shopUuid=S.
						String fullUrl = BaofengConfig.getInstance(getContext())
								.getURL("information_url_detail")
								+ "?id="
								+ newsId
								+ "&mobile="
								+ mobile
								+ "&shopUuid="
								+ shopUuid;
						doRemote(fullUrl);
					}
				});

				linearLayout.addView(relativeLayout);
			}
		} catch (JSONException e) {
			LogManager.e(TAG, BaseUtils.getStackTrace(e));
		}
	}

	public void doRemote(String fullUrl) {
		LogManager.d(TAG, fullUrl);
		Intent intent = new Intent();
		intent.setClass(getContext(),
				RemoteActivity.class);
		intent.putExtra("url", fullUrl);
		startActivity(intent);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		ButterKnife.unbind(this);

		// Unregistering only when registered avoids the exception EventBus throws for a subscriber
		// it does not know.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	public void initListView() {

		HashMap<String, String> params = new HashMap<String, String>();
		// The request asks for page 1 with up to 50 items of plan type SALE; companyId is always
		// "-1".
		params.put("companyId", "-1");
		if (EmptyUtils.checkEmpty(BaseUtils.getValue(getActivity(),
				"shop_uuid"))) {
			// With no stored shop uuid the parameter is sent as an empty string rather than left
			// out.
			params.put("shopUUId", "");
		} else {
			params.put("shopUUId", BaseUtils.getValue(getActivity(),
					"shop_uuid"));
		}
		params.put("page", "" + 1);
		params.put("pdtType", "");

		params.put("pageSize", 50 + "");
		params.put("policyPlanType", "SALE");
		url = BaofengConfig.getInstance(getActivity()).getURL(
				"shop_url_product_list_sale");
		LogManager.i(TAG, url);
		RequestManager.a().a(getActivity(), url, params, false, new RxjavaResponseListener() {

			@Override
			public void ResponseCallBalck(String json) {
				try {
					JSONObject response = new JSONObject(json);
					int code = response.getInt("code");
					// A refresh first drops the old rows and ends the pull animation; statu then
					// returns to 0, so the statu checks later in this response find no refresh
					// pending.
					if(statu == 1){
						items.clear();
						xrlHomeProduct.refreshComplete();
					}
					statu = 0;
					if (code == 0) {

						// The response-level total decides between filling the list and the
						// no_data panel; a total of 0 or less shows no_data even if data holds
						// entries.
						int total = response.getInt("total");
						if (total > 0) {
							JSONArray jsonArray = response.getJSONArray("data");
							LogManager.d(TAG, "---------------------jsonArray----------" + jsonArray.toString());
							// Clearing before filling makes every load replace the rows instead of
							// appending to them.
							items.clear();
							if (jsonArray != null && jsonArray.length() > 0) {
								LinkedList<ProductEntity> products = new LinkedList<ProductEntity>();
								for (int i = 0; i < jsonArray.length();
									 i++) {
									ProductEntity product = new ProductEntity();
									JSONObject object = jsonArray.getJSONObject(i);
									int productId = object.getInt("productId");
									// This per-item total is stored as stock; setTotal below gets
									// the response-level count instead.
									String stock = object.getString("total");
									String brief = object.getString("slogan");
									String cost = object.getString("price");
									String title = object.getString("name");
									int id = object.getInt("id");
									String unit = object.getString("unit");
									String companyName = object.getString("policyCompanyName");
									String coverImage = object.getString("bannerImg");
									String detailImage = object.getString("bannerUrl");
									boolean recommand = object.getBoolean("recommend");//是否推荐
									String commission = object.getString("commission");
									product.setId(id);
									product.setCommission(commission);
									product.setProductId(productId);
									product.setBannerImg(coverImage);
									product.setIcon(object.getString("icon"));
									product.setSlogan(brief);//简介
									product.setStock(stock);//库存
									// A missing planCode becomes the string "null", so the equals
									// call in productD always has a non-null string.
									product.setPlanCode(object.optString("planCode", "null"));
									product.setPromotionFee(object.optString(
											"promotionFee", ""));//返利金额
									product.setBuyUrl(object.optString("buyUrl",
											""));//当不为空时：点击直接跳转购买的网址。为空时跳转详情页
									product.setTotal(total);
									product.setStatus("success");
									product.setPrice(cost);//价格
									product.setName(title);//名称
									product.setReturnPeriod(object.getInt("returnPeriod"));
									product.setPolicyCompanyName(companyName);//保险公司名
									product.setUnit(unit);//单位
									product.setBannerUrl(detailImage);
									product.setShopUUID(BaseUtils.getValue(
											getActivity(),
											"shop_uuid"));
									product.setProductType(policyplanType);
									product.setRecommend(recommand);
									product.setType(0);
									products.add(product);
								}
								// Sorts by returnPeriod ascending: for periods 3 and 12 the
								// compare gives 3 - 12 = -9, so the 3 comes first.
								Collections.sort(products,new Comparator<ProductEntity>() {
									@Override
									public int compare(
											ProductEntity product1,
											ProductEntity product2) {
										Log.e(TAG,"HomePage_compare----------"+product1.getReturnPeriod()+"-----"+product2.getReturnPeriod());
										return product1.getReturnPeriod() - product2.getReturnPeriod();
									}});
								// 最多显示10个产品
								for (int d = 0; d < 10 && d < products.size(); d++) {
									// Keeps the first ten after sorting, so 50 fetched products
									// give the ten with the shortest return periods; fewer than
									// ten are all kept.
									items.add(products.get(d));
								}
								no_data.setVisibility(View.GONE);
								adapter.notifyDataSetChanged();

							} else {
								LogManager.d(TAG, "---------------------json数组中没有数据-----------");
								setDataSource("no_data");
							}
						} else {
							LogManager.d(TAG, "---------------------"
									+ " total  <=  0 -----------");
							setDataSource("no_data");

						}
					} else {
						LogManager.d(TAG, "---------------------code == -1 -----------");
						setDataSource("no_data");

					}

				} catch (JSONException e) {
					LogManager.e(TAG, BaseUtils.getStackTrace(e));
					setDataSource("failure");
				} finally {
					// statu can still be 1 here only when new JSONObject or getInt("code") threw
					// before the reset; then the old rows are dropped and the refresh animation is
					// ended.
					if(statu == 1){
						items.clear();
						adapter.notifyDataSetChanged();
						xrlHomeProduct.refreshComplete();
					}
					// The loading layout is hidden after every parsed or failed answer, success or
					// not.
					refresh();
				}
			}

			@Override
			public void ResponseErorr(@NonNull Throwable e) {
				LogManager.e(TAG, "error" + e.getMessage());
				// A transport error shows the failure panel and, for a pending refresh, clears
				// rows and ends the animation.
				setDataSource("failure");
				if(statu == 1){
					items.clear();
					adapter.notifyDataSetChanged();
					xrlHomeProduct.refreshComplete();
				}
				refresh();
			}

			@Override
			public void ResponseComplete() {
				// Complete and break signals also end a refresh that is still pending, clearing
				// the rows so no stale list stays behind.
				if(statu == 1){
					items.clear();
					adapter.notifyDataSetChanged();
					xrlHomeProduct.refreshComplete();
				}
			}

			@Override
			public void BreakRequest() {
				if(statu == 1){
					items.clear();
					adapter.notifyDataSetChanged();
					xrlHomeProduct.refreshComplete();
				}
			}
		});
	}

	/**
	 * Builds a refresh entity with a success text and a time of 1000, then hides the loading
	 * layout shown since the fragment was created.
	 */
	public void refresh() {
		StormRefreshEntity stormRefreshEntity = new StormRefreshEntity();
		stormRefreshEntity.setRefreshSuccess("刷新成功");
		stormRefreshEntity.setRefreshTime(1000);
		loaddingLayout.setVisibility(View.GONE);

	}

	public void setDataSource(String status){
		// An answer that lands after the screen is gone (e.g. turned) has nothing to show.
		if (getActivity() == null) {
			return;
		}
		ProductEntity product = new ProductEntity();
		product.setStatus(status);
		product.setTotal(0);
		product.setType(0);
		product.setProductType(policyplanType);
		List<ProductEntity> products = new LinkedList<>();
		products.add(product);

		// "no_data" and "failure" show the panel with their own text and picture; any other status
		// hides it.
		if (status.equals("no_data")) {
			no_data.setVisibility(View.VISIBLE);
			noactinfo.setText("暂无热门产品！");
			no_image.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.no_data_custom));
		} else if (status.equals("failure")) {
			no_data.setVisibility(View.VISIBLE);
			noactinfo.setText("加载失败！");
			no_image.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.loading_error));
		} else {
			no_data.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Row clicks do nothing; navigation is wired to the image inside each row in convert.
	 */
	@Override
	public void onItemClick(View view, RecyclerView.ViewHolder holder,
							int position) {

	}
	
	@Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder,
			int position) {
		// Returning false leaves long presses unconsumed.
		return false;
	}

	/**
	 * Picks one target in order: bannerUrl as it stands when not empty; otherwise buyUrl with
	 * productId and shopUuid added; otherwise a detail page chosen by planCode AIS, then
	 * productType SALE, then the general product detail address.
	 */
	public void productD(final ProductEntity product) {

		if (!EmptyUtils.checkEmpty(product.getBannerUrl())) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), RemoteActivity.class);
			intent.putExtra("not_refresh", true);
			intent.putExtra("url", product.getBannerUrl());
			getActivity().startActivity(intent);
		} else if (!EmptyUtils.checkEmpty(product.getBuyUrl())) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), RemoteActivity.class);
			intent.putExtra("not_refresh", true);
			url = product.getBuyUrl();
			// The joiner depends on where the ? sits: buy becomes buy?productId=7, buy?a=1 becomes
			// buy?a=1&productId=7, and buy? becomes buy?productId=7.
			if (!url.contains("?")) {
				url = url + "?productId=" + product.getProductId();
			} else {
				if (url.indexOf("?") < url.length() - 1) {
					url = url + "&productId=" + product.getProductId();
				} else {
					url = url + "productId=" + product.getProductId();
				}
			}
			// Each branch above leaves a query string in place, so shopUuid can always be added
			// with &.
			url = url + "&shopUuid="
					+ BaofengConfig.getInstance(getActivity()).getValue("shop_uuid");
			intent.putExtra("url", url);
			intent.putExtra("not_refresh", true);
			getActivity().startActivity(intent);
		} else {

			Intent intent = new Intent();
			intent.putExtra("not_refresh", true);
			intent.setClass(getActivity(), RemoteActivity.class);
			String url = BaofengConfig.getInstance(getActivity()).getURL(
					"shop_url_product_detail");
			// An AIS plan code wins over the SALE product type when both apply.
			if (product.getPlanCode().equals("AIS")) {
				url = BaofengConfig.getInstance(getActivity()).getURL(
						"shop_url_ebao_product_detail2");
			} else if ("SALE".equals(product.getProductType())) {
				url = BaofengConfig.getInstance(getActivity()).getURL(
						"shop_url_life_product_detail");
			}
			String finalUrl = url + "?productId=" + product.getProductId();
			intent.putExtra(
					"url",
					finalUrl
							+ "&shopUuid="
							+ BaofengConfig.getInstance(getActivity())
									.getValue("shop_uuid"));
			intent.putExtra("not_refresh", true);
			getActivity().startActivity(intent);
		}
	}


	/**
	 * greenrobot EventBus 2 calls this method by its name onEvent for each posted EventBusBean
	 * while the fragment is registered; only RELOAD_DATA does anything here.
	 */
	public void onEvent(EventBusBean eventBusBean) {
		// The user is read fresh, since this event can follow a login that just stored a new user.
		user = OverallsituationApplication.getDosession().getUserDao()
				.getLoginedUser();// 用户信息
		switch (eventBusBean.eventType) {
		// 登录成功
		case EventCode.RELOAD_DATA:
			LogManager.v(TAG, "登录后刷新首页数据");
			// 重新加载用户真实姓名：
			if (user != null) {
				if ("true".equals(user.getInfoState())) {
					// 用户已经提交姓名:
					nameText = (TextView) headview.findViewById(R.id.name);
					String name = user.getName();
					if(!EmptyUtils.checkEmpty(name)) {
						nameText.setText(name);
					}else{
						nameText.setText("保蜂");
					}
				} else {
					// the people are not provide their name
					nameText.setText("保蜂");

				}
			} else {
				nameText.setText("保蜂");
			}
			// After a login the product list, visitor count and avatar are all fetched again for
			// the new user.
			initListView();
			initData();
			AppServerCalls.getAppServerCalls(getActivity()).loadUserFace(
					face_v);
			break;
		default:
			break;
		}
	}

}
