/*
 * Shows the user's shop home: a titled screen that hosts MicroShopHomeFragmentY and has preview
 * and share buttons. onCreate reads "micro_store_url" from the Cordova preferences into shopUrl
 * and registers with EventBus. It then wires the buttons, and GoMicroShopHome calls Certified,
 * which attaches the fragment. Each onResume rebuilds a ShareEntity from BaofengConfig values for
 * the popup menu on the memo view. The preview button opens RemoteActivity on the preview URL with
 * shopUuid added. The share button opens a ShareDialog on a link built from shopUrl, with QQ
 * hidden, and onDestroy undoes the EventBus registration.
 */
package com.prirenix.it.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.EventBusBean;
import com.prirenix.it.app.bean.ShareEntity;
import com.prirenix.it.app.bean.User;
import com.prirenix.it.app.frament.MicroShopHomeFragmentY;
import com.prirenix.it.app.util.BehaviorCollectionUtil;
import com.prirenix.it.app.view.R;
import com.prirenix.it.app.view.ShareDialog;

import de.greenrobot.event.EventBus;

import org.apache.cordova.CordovaPreferences;

//微店首页
public class MicroShopHomeActivity extends FragmentActivity implements View.OnClickListener {
    private String TAG = "MicroShopHomeActivity";
    private Button previewButton;
    private Button shareButton;
    private Button shareBtn;
    private int currentTabIndex;
    private Fragment[] fragments;
    private MicroShopHomeFragmentY microShopFragmentY;
    private int index;
    private User user;
    private ImageView returnBt;
    /**
     * Stays null until onCreate reads the preference, and it is also null when the key is absent,
     * because null is the default passed to getString.
     */
    private String shopUrl = null;
    /**
     * Taken from the application object and used both for shopUrl and for the exception handler.
     */
    private CordovaPreferences cordovaPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_shop);
        cordovaPreferences =
                ((OverallsituationApplication) this.getApplication()).getCordovaPreferences();
        shopUrl = cordovaPreferences.getString("micro_store_url",null);
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler
                (cordovaPreferences));
        AppManager.getAppManager().addActivity(this);
        // 小店管理
        microShopFragmentY = new MicroShopHomeFragmentY();
        RelativeLayout title = (RelativeLayout) this.findViewById(R.id.rl_title);
        // register is called only when this activity is not already a subscriber, so a repeated
        // call does not register it twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // A one-element array that holds the shop fragment.
        fragments = new Fragment[]{microShopFragmentY};
        shareBtn = (Button) this.findViewById(R.id.right_bottom_btn);
        returnBt = (ImageView) this.findViewById(R.id.return_bt);
        previewButton = (Button) this.findViewById(R.id.left_bottom_btn);

        previewButton.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        // Runs after shareBtn is found, because Certified sets that button's background.
        setTitle();
        GoMicroShopHome();
        // The return view finishes through AppManager, as the back key does.
        returnBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity();
            }
        });
    }

    /**
     * 设置标题
     */
    public void setTitle() {
        TextView title = (TextView) this.findViewById(R.id.title_tv);
        String name = "我的保险微店";
        title.setText(name);
    }

    public void FragmentChannel(EventBusBean eventBus) {

    }

    /**
     * 接收界面传递过来的消息
     */
    public void onEvent(EventBusBean eventBus) {
        // EventBus delivers each posted EventBusBean to this method by its onEvent name. Here it
        // only logs the event type.
        LogManager.i(TAG, "" + eventBus.eventType);

    }

    /**
     * 小店管理
     */
    public void GoMicroShopHome() {
        // Delegates to Certified, which does the fragment setup.
        Certified();
    }

    /**
     * 资料认证
     */
    public void Certified() {

        // The fragment receives the user field under key "user". The fragment is added to
        // fragment_container only when no restored fragment is already there.
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", user);
        microShopFragmentY.setArguments(bundle);
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                    microShopFragmentY).commit();
        }
        // 设置btn颜色

        shareBtn.setBackgroundResource(R.drawable.right_button_style_blue);

    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the share entry picks up the current username and userface
        // stored in BaofengConfig.
        LogManager.d(TAG, "onResume");
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setTitile(BaofengConfig.getInstance(this).getValue("username") +
                "的保险微店");
        shareEntity.setIcon(BaofengConfig.getInstance(this).getValue("userface"));
        shareEntity.setContent("该业务员信息已通过执业认证");
        // The link is the preview URL followed by "?shopUuid=" and the stored shop uuid. For
        // example, preview P and uuid U give "P?shopUuid=U".
        shareEntity.setUrl(BaofengConfig.getInstance(this).getURL("shop_url_preview") +
                "?shopUuid=" + BaseUtils.getValue(this, "shop_uuid"));
        ImageView memo = (ImageView) findViewById(R.id.memo);
        // Passes null as the first argument and attaches the menu to the memo view, using the
        // entity built above.
        BaofengConfig.getInstance(this).initPopupMenu(null, memo, shareEntity);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so EventBus stops delivering to this activity once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_bottom_btn:// 我要预览
                // Records a behavior event through BehaviorCollectionUtil before the preview
                // opens.
                BehaviorCollectionUtil.getInstance(this).doCollectionShop("4", "38", "", "");
                Intent intent = new Intent(this, RemoteActivity.class);
                String url = BaofengConfig.getInstance(this).getURL("shop_url_preview");
                LogManager.i(TAG, url);
                // Builds the same "?shopUuid=" link that onResume gives the share entity.
                intent.putExtra("url", url + "?shopUuid=" + BaseUtils.getValue(this, "shop_uuid"));
                startActivity(intent);
                break;
            case R.id.right_bottom_btn:// 我要分享
                BehaviorCollectionUtil.getInstance(this).doCollectionShop("4", "39", "", "");
                ShareDialog shareDialog = new ShareDialog(this);
                shareDialog.setTitle(BaofengConfig.getInstance(this).getValue("username") +
                        "的保险微店");
                shareDialog.setContent("该业务员信息已通过执业认证");
                shareDialog.setUrl(shopUrl+"static/index.html" +
                        "?shopUuid=" + BaseUtils.getValue(this, "shop_uuid") +
                        "&fromUserId=" + BaseUtils.getValue(this, "userid"));
                LogManager.d(TAG, shopUrl+"static/index.html" +
                        "?shopUuid=" + BaseUtils.getValue(this, "shop_uuid") +
                        "&fromUserId=" + BaseUtils.getValue(this, "userid"));
                LogManager.d(TAG, BaseUtils.getValue(this, "userface"));
                shareDialog.setIcon(BaofengConfig.getInstance(this).getValue("userface"));
                // QQ is left off the platforms the dialog offers.
                shareDialog.addHidePlatform(ShareDialog.Platform.QQ);
                shareDialog.show();

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Unlike MessageCenterActivity, the back key only finishes and never starts another
        // screen. Returning true keeps the default handling from running.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            AppManager.getAppManager().finishActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
