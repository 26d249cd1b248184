/*
 * Builds the personal "my" tab. onCreateView inflates the layout into a full-size FrameLayout,
 * sends each tappable row's clicks to this fragment, and stores the root view and the
 * application's CordovaPreferences. onResume runs every time the tab comes back into view: it
 * refreshes the signature text and, when a user is logged in, the avatar, name and verification
 * badge. onClick maps each row id to an Intent, and most of them open RemoteActivity with a URL
 * built from BaofengConfig or BaseUtils values. The rootView field must be set by onCreateView
 * before onResume reads it.
 */
package com.prirenix.it.app.frament;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirenix.it.app.activity.RemoteActivity;
import com.prirenix.it.app.activity.my.AboutnBaofengActivity;
import com.prirenix.it.app.activity.my.AccountSecurityActivity;
import com.prirenix.it.app.activity.my.InfoActivity;
import com.prirenix.it.app.base.AppServerCalls;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.User;
import com.prirenix.it.app.dao.UserDao;
import com.prirenix.it.app.util.BehaviorCollectionUtil;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.MD5;
import com.prirenix.it.app.view.R;

import org.apache.cordova.CordovaPreferences;

@SuppressLint("InflateParams")
public class MainMyFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the inflated layout, kept so onResume can find views later. In onCreateView a local
     * variable of the same name hides this field until it is assigned.
     */
    View rootView;
    /**
     * Re-read from userDao on every onResume; null means nobody is logged in.
     */
    User user;
    /**
     * Resolved when the field is initialised, so the application's DAO session must already exist
     * when this fragment is constructed.
     */
    private UserDao userDao = OverallsituationApplication.getDosession().getUserDao();
    private TextView excerpt;//个性签名
    private CordovaPreferences cordovaPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout frameLayout = new FrameLayout(getActivity());
        frameLayout.setLayoutParams(params);
        // Inflated with a null parent, so the layout root's own size params are ignored; the
        // wrapping FrameLayout supplies match-parent sizing instead.
        View rootView = inflater.inflate(R.layout.my_index, null);
        frameLayout.addView(rootView);
        View info = rootView.findViewById(R.id.info);// 查看个人信息
        View editInfo = rootView.findViewById(R.id.edit_info);// 编辑资料
        info.setOnClickListener(this);
        editInfo.setOnClickListener(this);
        View accountSecurity = rootView.findViewById(R.id.account_security);//账户安全
        excerpt = (TextView)rootView.findViewById(R.id.excerpt);//个性签名
        accountSecurity.setOnClickListener(this);
        rootView.findViewById(R.id.function_introduce).setOnClickListener(this);//功能介绍

        rootView.findViewById(R.id.ll_licai_manager).setOnClickListener(this);//我的理财中心

        rootView.findViewById(R.id.feedback).setOnClickListener(this);//厂家帮助
        rootView.findViewById(R.id.share_app).setOnClickListener(this);//分享宝丰 + 邀请码
        this.rootView = rootView;
        // The cast assumes the host activity's application is an OverallsituationApplication.
        OverallsituationApplication applicationReference = (OverallsituationApplication) getActivity()
                .getApplication();
        cordovaPreferences = applicationReference.getCordovaPreferences();
        return frameLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The signature is set before the logged-in check, so it updates even when no user is
        // stored.
        String slogan = BaofengConfig.getInstance(getActivity().getApplicationContext()).getValue("slogan");
        setSelfData(slogan);//初始化个性签名进去---
        user = userDao.getLoginedUser();
        // With no logged-in user, the avatar, name and badge keep whatever they last showed.
        if (user == null)
            return;
        ImageView face = (ImageView) rootView.findViewById(R.id.face);

        AppServerCalls.getAppServerCalls(getActivity()).loadUserFace(face);
        // Only the exact string "true" counts as verified. Null or any other value clears the name
        // and shows the "未认证" badge.
        if ("true".equals(user.getInfoState())) {
            TextView nameTextView = (TextView) rootView.findViewById(R.id.name);
            String name = user.getName();
            nameTextView.setText(EmptyUtils.checkEmpty(name) ? user.getName() : name);
            rootView.findViewById(R.id.unchecked).setVisibility(View.GONE);
        } else {
            ((TextView) rootView.findViewById(R.id.name)).setText("");
            rootView.findViewById(R.id.unchecked).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.unchecked)).setText("未认证");
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.function_introduce:
                Intent intent = new Intent(getContext(), AboutnBaofengActivity.class);
                startActivity(intent);
                break;
            case R.id.share_app: //分享宝丰邀请码
                Intent shareIntent = new Intent();
                shareIntent.setClass(getContext(),
                        RemoteActivity.class);
                // The invite link appends the stored user id as introducedId, e.g. the share URL
                // plus "?introducedId=42" for user 42.
                shareIntent.putExtra("url", BaofengConfig.getInstance(getContext()).getURL("app_url_share_invite") + "?introducedId=" + BaofengConfig.getInstance(getContext()).getValue("userid"));
                startActivity(shareIntent);
                break;
            case R.id.edit_info:
                Intent editInfoIntent = new Intent(getContext(), InfoActivity.class);
                startActivity(editInfoIntent);
                break;

            case R.id.ll_licai_manager://我的理财中心

                // extId joins the user id and shop uuid with "@", e.g. "42@abc".
                String extId = BaseUtils.getValue(getActivity(), "userid") + "@" + BaseUtils.getValue(getActivity(), "shop_uuid");
                String pid = "BB";
                String mobile = BaseUtils.getValue(getActivity(), "userMobile");
                StringBuilder url = new StringBuilder();
                // The query carries extId, pid, mobile and sign. sign is MD5 of extId+pid+mobile
                // followed by a fixed suffix, with the whole string uppercased before hashing,
                // e.g. "42@abcBB138..." plus the suffix.
                url.append(BaofengConfig.getInstance(getActivity()).getURL("licai_manager")).append(
                        "?extId=").append((extId)).append("&pid=").append(pid)
                        .append("&mobile=").append(mobile).append("&sign=").append(
                                MD5.sign((extId + pid + mobile + "YOUR_SIGN_SECRET").toUpperCase()));
                goRemote(url.toString());
                break;
            case R.id.account_security:
                // Records a behaviour event before opening the security screen.
                BehaviorCollectionUtil.getInstance(getActivity()).doCollectionMY("3", "13");
                Intent securityIntent = new Intent(getContext(), AccountSecurityActivity.class);
                startActivity(securityIntent);
                break;
            case R.id.feedback:
                BehaviorCollectionUtil.getInstance(getActivity()).doCollectionShop("4", "56", "", "");
                LogManager.d("", "onclic help");
                // Reuses the intent variable declared in the first case, because all cases of a
                // Java switch share one scope.
                intent = new Intent(getActivity(), RemoteActivity.class);
                intent.putExtra("url", BaofengConfig.getInstance(getActivity()).getURL("app_url_remarks_help"));
                // Only this path adds FLAG_ACTIVITY_NEW_TASK and starts through the activity
                // instead of the fragment.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * If EmptyUtils reports the slogan empty, the placeholder "未设置" is shown. Otherwise the text
     * goes through BaseUtils.ToDBC before display. This needs excerpt, so it can only run after
     * onCreateView.
     */
    public void setSelfData(String slogan) {
        if (!EmptyUtils.checkEmpty(slogan)) {
            String shownText = BaseUtils.ToDBC(slogan);
            excerpt.setText(shownText);
        }  else {
            excerpt.setText("未设置");
        }
    }

    /**
     * Shared launcher for RemoteActivity; it passes the target under the same "url" extra the
     * other RemoteActivity paths use.
     */
    public void goRemote(String url) {
        Intent intent = new Intent();
        intent.setClass(getActivity(),
                RemoteActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

}
