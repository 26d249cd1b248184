package com.prirenix.it.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseActivity;
import com.prirenix.it.app.base.OpenIMManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.EventBusBean;
import com.prirenix.it.app.dao.MessagerecordDao;
import com.prirenix.it.app.dao.UserDao;
import com.prirenix.it.app.util.BehaviorCollectionUtil;
import com.prirenix.it.app.view.R;

import de.greenrobot.event.EventBus;

import org.apache.cordova.CordovaPreferences;

public class MainMessageActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = MainMessageActivity.class.getSimpleName();
    @Bind(R.id.zixun_center)
    LinearLayout zixunCenter;
    @Bind(R.id.activity_center)
    LinearLayout activityCenter;
    @Bind(R.id.comment_center)
    LinearLayout commentCenter;
    @Bind(R.id.systom_center)
    LinearLayout systomCenter;

    private ImageView memo;//更多按钮弹框
    private MessagerecordDao msgDao = OverallsituationApplication.getDosession()
            .getMessagerecordDao();
    private UserDao userDao = OverallsituationApplication.getDosession().getUserDao();
    private CordovaPreferences cordovaPreferences;
    @Bind(R.id.yx_user_list_fragment)
    FrameLayout yxUserListFragment;
    private View no_data;
    // 返回
    private ImageView reBtn;
    // 标题
    private TextView title;

    @Override
    protected View initView() {

        View view =getLayoutInflater().inflate(R.layout.main_fragment_infomation,null);
        return view;
    }

    @Override
    protected void initRecourse() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding runs after super.onCreate. The layout returned by initView must contain every id
        // in the binder, because a missing required view makes binding fail.
        ButterKnife.bind(this);
        zixunCenter.setOnClickListener(this);
        activityCenter.setOnClickListener(this);
        commentCenter.setOnClickListener(this);
        systomCenter.setOnClickListener(this);

        // 崩溃异常捕获
        cordovaPreferences =
                ((OverallsituationApplication) this.getApplication()).getCordovaPreferences();
        // Installs a process-wide handler, replacing whatever handler the previously created
        // activity set; the most recently created activity's handler wins.
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler
                (cordovaPreferences));
        // 添加Activity到堆栈
        AppManager.getAppManager().addActivity(this);
        reBtn = (ImageView) findViewById(R.id.return_bt);
        title = (TextView) findViewById(R.id.title_tv);
        //没数据图
        no_data = findViewById(R.id.ic_no_data);
        reBtn.setOnClickListener(this);
        title.setText("消息");

        // 注册订阅者
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        memo = (ImageView) findViewById(R.id.memo);
        BaofengConfig.getInstance(this).initPopupMenu(new int[]{R.drawable.menu_msg,R.drawable.menu_share},memo);
        initTip();

        initLogin();

    }

    /**
     * 接收界面传递过来的消息
     */
    public void onEvent(EventBusBean event) {
        if (event.eventType == 10) {
            initTip();
        }
    }

    // 查询未读消息数
    private void initTip() {
            Long cnt = msgDao.queryBuilder().where(MessagerecordDao.Properties.Isread.eq(0)).count();
            if (cnt != 0){
            }else {
            }
    }
    /**
     * Adds the IM conversation list to yx_user_list_fragment. If no kit exists for the stored user
     * id, the container stays empty and no listener is attached.
     */
    public void initLogin() {
        YWIMKit imkit = OpenIMManager.getInstance(OverallsituationApplication.getInstance()).getYWIMKit(BaofengConfig.getInstance(this).getValue("userid"));
        if (null != imkit) {
            if (getSupportFragmentManager().findFragmentById(R.id.yx_user_list_fragment) == null) {
                Fragment fragment = imkit.getConversationFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.yx_user_list_fragment,
                        fragment).show(fragment).commit();
            }
            // Every conversation update records one behaviour event with the fixed codes "2", "8"
            // and an empty third value.
            imkit.getConversationService().addConversationListener(new IYWConversationListener() {
                @Override
                public void onItemUpdated() {
                    BehaviorCollectionUtil.getInstance(MainMessageActivity.this).doCollectionMessageYW("2", "8", "");
                }
            });

        }
    }
    @Override
    public void onClick(View v) {
        // A fresh Intent is built on each click so extras from an earlier branch never carry over.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.zixun_center:

                break;
            case R.id.activity_center:
                intent.setClass(this, MessageCenterActivity.class);
                // MessageCenterActivity compares this label exactly against "活动消息" to pick its
                // initial fragment; any other text opens the system list.
                intent.putExtra("from","活动消息");
                startActivity(intent);
                // Posted after starting the message centre so this screen's unread count is
                // recomputed.
                EventBus.getDefault().post(new EventBusBean(10, null));
                break;
            case R.id.comment_center:
                BehaviorCollectionUtil.getInstance(this).doCollectionShop("4", "32", "", "");
                intent.setClass(this, CommentManagementActivity.class);
                startActivity(intent);
                break;
            case R.id.systom_center:
                intent.setClass(this, MessageCenterActivity.class);
                intent.putExtra("from","系统消息");
                startActivity(intent);
                EventBus.getDefault().post(new EventBusBean(10, null));
                break;
            case R.id.return_bt:
                AppManager.getAppManager().finishActivity();
                break;

        }
    }

}
