/*
 * Shows a statistics screen with two tabs, visitors (index 0) and ranking (index 1). Each tab is a
 * fragment in fragment_container, and only the current one is visible. onCreate takes the start
 * tab from the "tabId" extra, creates or recovers the fragments by tag, then checks the matching
 * radio button. onCheckedChanged logs a behavior entry, sets index through onclickCenterButton or
 * onclickRightButton, and swaps the shown fragment. The back key and the return button both finish
 * through AppManager.
 */
package com.prirenix.it.app.activity;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prirenix.it.app.base.AppException;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.frament.StatisticsProductFragment;
import com.prirenix.it.app.frament.StatisticsVisitorsFragment;
import com.prirenix.it.app.util.BehaviorCollectionUtil;
import com.prirenix.it.app.view.R;

import de.greenrobot.event.EventBus;

import org.apache.cordova.CordovaPreferences;

/***
 * 统计页面
 */
public class MicroShopStatisticsActivity extends FragmentActivity implements View.OnClickListener ,RadioGroup.OnCheckedChangeListener{

    private ImageView returnBt;

    private CordovaPreferences cordovaPreferences;

    private String TAG="ProductManagementActivity";

    private RadioGroup rg_daohang;

    /**
     * rb_fangke selects tab 0 (visitors) and rb_paihang selects tab 1 (ranking).
     */
    private RadioButton rb_paihang, rb_fangke;

    /**
     * The tab being switched to; currentTabIndex holds the tab now shown, and onCheckedChanged
     * compares the two.
     */
    private int index;

    private int currentTabIndex;
    /**
     * Ordered visitors first, product second, so array positions match index values.
     */
    private Fragment[] fragments;
    private StatisticsProductFragment productFragment;
    private StatisticsVisitorsFragment visitorsFragment;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_layout);
        cordovaPreferences=((OverallsituationApplication)getApplication()).getCordovaPreferences();

        // Replaces the process-wide default handler each time this screen is created.
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(cordovaPreferences));
        AppManager.getAppManager().addActivity(this);

        rg_daohang = (RadioGroup) findViewById(R.id.rg_daohang);
        rb_fangke = (RadioButton) findViewById(R.id.rb_fangke);
        rb_paihang = (RadioButton) findViewById(R.id.rb_paihang);
        rg_daohang.setOnCheckedChangeListener(this);

        returnBt=(ImageView)findViewById(R.id.return_bt);
        returnBt.setOnClickListener(this);

        initTooBarButton();
        // Only 0 or 1 fit the two-element fragments array that initFragment indexes with this
        // value.
        index=getIntent().getIntExtra("tabId",0);

        // Must run before the radio buttons are checked, because checking a button fires
        // onCheckedChanged, which reads the fragments array.
        initFragment();
        if(index==0){
            onclickCenterButton();
        }
        if(index==1){
            onclickRightButton();
        }
        // Records the tab initFragment already showed, so later switches hide the right fragment.
        currentTabIndex = index;
    }

    public void initFragment(){
        TextView tv=(TextView)findViewById(R.id.title_tv);
        tv.setText("统计");

        // After recreation the fragment manager still holds the tagged fragments, so they are
        // reused instead of being added a second time.
        productFragment=(StatisticsProductFragment)getSupportFragmentManager().findFragmentByTag("product");
        visitorsFragment=(StatisticsVisitorsFragment)getSupportFragmentManager().findFragmentByTag("visitors");
        if(productFragment!=null&&visitorsFragment!=null){
            fragments=new Fragment[]{visitorsFragment,productFragment};
            getSupportFragmentManager().beginTransaction()
                    .hide(productFragment)
                    .hide(visitorsFragment)
                    .commit();
            // Shown in a separate transaction after both are hidden, leaving only the start tab
            // visible.
            getSupportFragmentManager().beginTransaction().show(fragments[index]).commit();
            return;
        }
        productFragment=new StatisticsProductFragment();
        visitorsFragment=new StatisticsVisitorsFragment();
        fragments=new Fragment[]{visitorsFragment,productFragment};

        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, visitorsFragment, "visitors")
                .add(R.id.fragment_container, productFragment, "product")
                .hide(productFragment)
                .hide(visitorsFragment)
                .commit();
        getSupportFragmentManager().beginTransaction().show(fragments[index]).commit();
    }

    /**
     * Empty; onCreate calls it before tab setup.
     */
    public void initTooBarButton() {

    }


    /**
     * 点击排行按钮
     */
    public void onclickRightButton(){
        index=1;
        rb_paihang.setChecked(true);
    }

    /**
     * 点击访客按钮
     */
    public void onclickCenterButton(){
        index=0;
        rb_fangke.setChecked(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.return_bt:
                AppManager.getAppManager().finishActivity();
                break;
        }
    }

    /**
     * 捕捉返回事件按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled; held-key repeats go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            AppManager.getAppManager().finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int id) {
        // The branches call onclickCenterButton or onclickRightButton to set index. Calling
        // setChecked there on the already-checked button does not fire this listener again.
        switch (id) {
            case R.id.rb_fangke://访客
                BehaviorCollectionUtil.getInstance(this).doCollectionShop("4", "34", "", "");
                onclickCenterButton();
                break;
            case R.id.rb_paihang://排行
                BehaviorCollectionUtil.getInstance(this).doCollectionShop("4","35","","");
                onclickRightButton();

                break;
            default:
                break;
        }
        // Reselecting the shown tab makes no transaction.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            // Both fragments are normally added by initFragment, so this only adds one that is not
            // attached.
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index]);
            }
            trx.show(fragments[index]).commit();
        }
        currentTabIndex = index;
    }
}
