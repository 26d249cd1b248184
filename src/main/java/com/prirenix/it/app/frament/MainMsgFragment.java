package com.prirenix.it.app.frament;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.prirenix.it.app.activity.MessageCenterActivity;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.base.YWHelper;
import com.prirenix.it.app.bean.EventBusBean;
import com.prirenix.it.app.dao.MessagerecordDao;
import com.prirenix.it.app.dao.UserDao;
import com.prirenix.it.app.util.BehaviorCollectionUtil;
import com.prirenix.it.app.view.R;

import de.greenrobot.event.EventBus;

public class MainMsgFragment extends Fragment implements View.OnClickListener {

    private View msgView;
    private String TAG = "MainMsgFragment";
    private TextView message_tip;
    private LinearLayout msg_center;
    private boolean isload = false;
    private MessagerecordDao msgDao = OverallsituationApplication.getDosession().getMessagerecordDao();
    private UserDao userDao = OverallsituationApplication.getDosession().getUserDao();
    private ImageView reBtn;
    private TextView title;

    public MainMsgFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        msgView = inflater.inflate(R.layout.main_fragment_infomation, null);
        reBtn = (ImageView) msgView.findViewById(R.id.return_bt);
        title = (TextView) msgView.findViewById(R.id.title_tv);
        reBtn.setVisibility(View.GONE);
        title.setText("消息");
        msg_center = (LinearLayout) msgView.findViewById(R.id.systom_center);
        msg_center.setOnClickListener(this);
        message_tip = (TextView) msgView.findViewById(R.id.systom_tip);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initTip();
        initLogin();
        return msgView;

    }

    public void onEvent(EventBusBean msg) {

        switch (msg.eventType) {
            case 10:
                initTip();
                break;
        }
    }


    private void initTip() {
        Long msgUnreadNum = msgDao.queryBuilder().where(MessagerecordDao.Properties.Isread.eq(0)).count();
        if (msgUnreadNum == 0) {
            message_tip.setVisibility(View.INVISIBLE);
        } else {
            message_tip.setVisibility(View.VISIBLE);
        }
    }

    public void initLogin() {
        if (userDao.getLoginedUser() == null) {
            msgView.findViewById(R.id.yx_user_list_fragment).setVisibility(View.GONE);
            isload = false;
        } else {
            msgView.findViewById(R.id.yx_user_list_fragment).setVisibility(View.VISIBLE);
            if (!isload) {
                YWIMKit imKit = YWHelper.getIMKit();
                if (null != imKit) {
                    Fragment conversationFragment = imKit.getConversationFragment();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.add(R.id.yx_user_list_fragment, conversationFragment).show(conversationFragment).commit();
                    imKit.getConversationService().addConversationListener(new IYWConversationListener() {
                        @Override
                        public void onItemUpdated() {
                            BehaviorCollectionUtil.getInstance(MainMsgFragment.this.getActivity()).doCollectionMessageYW("2", "8", "");
                        }
                    });
                    isload = true;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.systom_center:
                Intent intent = new Intent();
                intent.setClass(getContext(), MessageCenterActivity.class);
                startActivity(intent);
                message_tip.setVisibility(View.INVISIBLE);
                EventBus.getDefault().post(new EventBusBean(10, null));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initLogin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
