/*
 * Shows a three-page image guide. When the user taps the start button on the last page, it either
 * goes on to MainActivity or just closes. initRecourse binds the pager and button, and initData
 * installs the adapter and the page listener. initData uses startBtn, which initRecourse sets, so
 * the two must run in that order. The activity registers with AppManager on create and leaves
 * through it when the guide ends.
 */
package com.prirenix.it.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.BaseActivity;
import com.prirenix.it.app.base.SharedPreferencesOper;
import com.prirenix.it.app.view.R;

/**
 * 引导页: 第一次启动时由 ThemeActivity 打开 (可带推送的 from / url), 也从 "功能介绍" 打开
 * (from = AboutnBaofengActivity). 最后一页点 "开始" 结束引导: 第一次启动时记下 IsFirst
 * (ThemeActivity 以后不再显示引导) 并进入 MainActivity, 从功能介绍进入时直接返回.
 */
public class NoLoginActivity extends BaseActivity {

    /**
     * Page images in display order. Their count sets both the number of pages and which position
     * is last, so adding an image moves the start button to the new final page.
     */
    private static final int[] PAGES = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};

    private ViewPager guidePager;
    private View startBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets finishGuide end the activity through AppManager, which also drops
        // it from the tracked stack.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected View initView() {
        return getLayoutInflater().inflate(R.layout.activity_no_login, null);
    }

    @Override
    protected void initRecourse() {
        guidePager = (ViewPager) findViewById(R.id.guide_pager);
        startBtn = findViewById(R.id.start_btn);
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishGuide();
            }
        });
    }

    @Override
    protected void initData() {
        // Each page is a plain ImageView built on demand and used as its own key object. That is
        // why isViewFromObject compares by identity and destroyItem removes that same view.
        guidePager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(NoLoginActivity.this);
                page.setScaleType(ImageView.ScaleType.CENTER_CROP);
                page.setImageResource(PAGES[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        guidePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showStart(position);
            }
        });
        // onPageSelected does not fire for the starting page, so the button state is set once here
        // for position 0. With a single image, 0 is also the last page and the button shows at
        // once.
        showStart(0);
    }

    /** "开始" 按钮只在最后一页显示 */
    private void showStart(int position) {
        // With three pages, positions 0 and 1 hide the button and position 2 shows it. GONE,
        // unlike INVISIBLE, takes no layout space.
        startBtn.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
    }

    private void finishGuide() {
        // Concatenation turns a missing extra into the text "null", so equals never meets a null.
        // A missing from is then handled as a first launch.
        String from = "" + getIntent().getStringExtra("from");
        if (!from.equals("AboutnBaofengActivity")) {
            // 第一次启动: 以后启动不再显示引导
            SharedPreferencesOper.setString(getApplication(), "IsFirst", "false");
            Intent intent = new Intent();
            // Only a push launch passes its from and url on to MainActivity. A missing url becomes
            // the text "null" the same way.
            if (from.equals("PushReceiver")) {
                intent.putExtra("from", "PushReceiver");
                intent.putExtra("url", "" + getIntent().getStringExtra("url"));
            }
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }
        // Runs on both paths: after starting MainActivity on first launch, or on its own when
        // opened from the about page, which returns to the screen underneath.
        AppManager.getAppManager().finishActivity(this);
    }
}
