/*
 * Builds a row of tappable titles inside a horizontal scroll view and highlights one selected
 * title. setInfomationMenu fills the title list and sets how many titles share one screen width,
 * then asks for layout. Each onMeasure throws away the old title views and recreates them, spaced
 * so that the first mshowNum titles fill the view width. A tap or a showCurrent call only stores
 * the new index, requests a layout so the rebuild repaints the highlight, and reports the index to
 * the registered listener.
 */
package com.prirenix.it.app.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirenix.it.app.bean.Infomation_menu;
import com.prirenix.it.app.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontally scrolling title strip. Its first child must be a FrameLayout whose children 0 and 1
 * are LinearLayouts: the title row and the animation layer. The title views are rebuilt on every
 * measure pass from mMenuTitles.
 */
public class HorizontalMenu extends HorizontalScrollView implements View.OnClickListener{
    private List<String> mMenuTitles = new ArrayList<>();//菜单条目数
    /**
     * The default of 5 holds only for lists of 7 or more items, because setInfomationMenu lowers
     * it to the item count for shorter lists; it is also the base of the spacing divisor.
     */
    private int mshowNum = 5;//一个界面显示的标题的个数
    private float mTextSize = 15;

    /**
     * Updated only when there are titles; the empty case reuses the last stored value, which
     * starts at 0.
     */
    private int mWidth;//HorizontalScrollView 的宽度
    private LinearLayout mMenuContainer,mAnimLayout;
    private int mCurrent = 0;

    private int mItemPadding = 0;
    private FrameLayout layout;
    /**
     * Measured width of each title, in title order and without margins, refilled on every rebuild.
     */
    private List<Integer> mItemWidthLists = new ArrayList<>();

    private View cView,yView;
    /**
     * Not checked against the list size; an out-of-range value matches no position, so every title
     * is drawn as unselected.
     */
    private int selectedIndex = 0;
    private int mDuration = 150;// 移动动画时长
    private boolean isMoving,isChange;

    private String mColor = "#ff6600";

    private List<Infomation_menu> productCategory = new ArrayList<Infomation_menu>();

    public HorizontalMenu(Context context) {
        super(context);
    }

    public HorizontalMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The measured width is the full width from super; the height is the paddings plus the height
     * of one title from the first loop.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no titles the view collapses to its vertical padding and the child frame is not
        // read, so the expected child structure is not needed yet.
        if(mMenuTitles == null || mMenuTitles.size() == 0){
            setMeasuredDimension(mWidth, getPaddingTop() + getPaddingBottom());
            return;
        }

        mWidth = getMeasuredWidth();
        layout = (FrameLayout) this.getChildAt(0);
        mMenuContainer = (LinearLayout) layout.getChildAt(0);
        mAnimLayout = (LinearLayout) layout.getChildAt(1);

        // Clearing first keeps each layout request from stacking another copy of the titles and
        // their widths.
        if(mMenuContainer.getChildCount() > 0){
            mMenuContainer.removeAllViews();
            mItemWidthLists.clear();
        }
        int width = 0,height = 0;
        // This pass measures the first mshowNum titles off-screen, only to get their total width.
        // It needs mshowNum <= mMenuTitles.size(), or get(i) throws.
        for(int i = 0;i < mshowNum; i++){
            TextView menu = new TextView(this.getContext());
            menu.setTextSize(mTextSize);
            menu.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_color));
            menu.setTypeface(Typeface.DEFAULT_BOLD);
            menu.setGravity(Gravity.LEFT);
            menu.setText(mMenuTitles.get(i));
            menu.setPadding(DensityUtils.dp2px(5), DensityUtils.dp2px(10), DensityUtils.dp2px(5), DensityUtils.dp2px(10));//上下左右的内边距

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            menu.setLayoutParams(params);

            menu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED));

            width += menu.getMeasuredWidth();
            // All titles share one padding and text size, so the last measured height stands for
            // every title.
            height = menu.getMeasuredHeight();
        }
        // Spreads the leftover width over mshowNum + 1 gaps, one before each visible title and one
        // after them. Example: width 1080 and five titles totalling 780 px give (1080 - 780) / 6 =
        // 50 px. Integer division drops the remainder, and when the titles are wider than the view
        // the result is negative.
        mItemPadding = (mWidth - width)/(mshowNum + 1);

        for (int i = 0; i < mMenuTitles.size(); i++) {
            TextView menu = new TextView(this.getContext());
            menu.setTextSize(mTextSize);

            // Only the selected position gets the 'on' background and the theme colour; every
            // rebuild repaints all the others as 'off'.
            if(i == selectedIndex) {
                menu.setBackgroundResource(R.drawable.selector_downline_on);
                menu.setTextColor(ContextCompat.getColor(getContext(), R.color.theme_color));
            } else {
                menu.setBackgroundResource(R.drawable.selector_downline_off);
                menu.setTextColor(ContextCompat.getColor(getContext(), R.color.color_8a869e));
            }
            menu.setPadding(DensityUtils.dp2px(5), DensityUtils.dp2px(10), DensityUtils.dp2px(5), DensityUtils.dp2px(10));//上下左右的内边距
            menu.setGravity(Gravity.LEFT);
            menu.setText(mMenuTitles.get(i));
            // onClick reads this position back as the new selection.
            menu.setTag(i);
            // When clicks are off, titles get no listener and cannot take focus, so touches go to
            // the scroll view.
            if(isClick == true){
                menu.setFocusable(true);
                menu.setClickable(true);
                menu.setOnClickListener(this);
            }else{
                menu.setFocusable(false);
                menu.setClickable(false);
                menu.setOnClickListener(null);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            // The last title also gets a right margin, so the scrolled end shows the same gap as
            // the start.
            if (i == mMenuTitles.size() - 1) {
                params.rightMargin = mItemPadding;// 设置最后一个item右边距
            }
            params.leftMargin = mItemPadding;
            menu.setLayoutParams(params);

            mMenuContainer.addView(menu, params);

            // The whole frame is measured after each addition, so the new title has a measured
            // width to record.
            this.measureChild(layout, widthMeasureSpec,heightMeasureSpec);
            mItemWidthLists.add(menu.getMeasuredWidth());
        }
        setMeasuredDimension(mWidth, getPaddingTop() + height + getPaddingBottom());
    }

    /**
     * Appends names to the existing titles, so a second call keeps the earlier ones too. Lists
     * under 7 items put all items on one screen (3 items give mshowNum 3); longer lists keep the
     * current mshowNum, 5 by default. productCategory must not be null.
     */
    public void setInfomationMenu(List<Infomation_menu> productCategory) {
        if(productCategory.size()<7) {
            mshowNum = productCategory.size();
        }
        this.productCategory = productCategory;
        for (int i = 0; i < this.productCategory.size(); i++) {
            mMenuTitles.add(this.productCategory.get(i).getName());
        }
        if(mMenuTitles.size()<mshowNum){
            mshowNum = mMenuTitles.size();
        }
        if(mMenuTitles != null && mMenuTitles.size() > 0){
            requestLayout();
        }
    }
    private int index;
    // 接收外部传值显示位置
    public void showCurrent(int index) {
        this.index=index;
        selectedIndex = this.index;
        requestLayout();
        if(indexListener != null){
            indexListener.showIndex(selectedIndex);
        }
    }

    //触发事件
    @Override
    public void onClick(View v) {
        index = (Integer)v.getTag();
        selectedIndex = index;
        requestLayout();
        if(indexListener != null){
            indexListener.showIndex(selectedIndex);
        }
    }

    // 移动的view转换动画
    private void animViewChange(final View cView,final View yView){
        TranslateAnimation animation = new TranslateAnimation(yView.getLeft(),cView.getLeft() - mItemPadding,yView.getTop(),cView.getTop());
        animation.setDuration(mDuration);
        animation.setFillAfter(true);
        animation.setInterpolator(new LinearInterpolator());

        yView.setBackgroundResource(R.drawable.selector_downline_off);
        cView.setBackgroundResource(R.drawable.selector_downline_on);
        cView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isMoving = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAnimLayout.removeAllViews();
                mMenuContainer.invalidate();
                isMoving = false;
            }
        });
    }

    // 移动view转换动画
    private void animView(final View cView,final View yView){
        TranslateAnimation animation = new TranslateAnimation(
                cView.getLeft(), yView.getLeft(), cView.getTop(),
                yView.getTop());
        animation.setDuration(mDuration);
        animation.setInterpolator(new LinearInterpolator());
        cView.setBackgroundResource(R.drawable.selector_downline_on);
        yView.setBackgroundResource(R.drawable.selector_downline_off);
        animation.setFillAfter(true);
        cView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isMoving = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAnimLayout.removeAllViews();
                mMenuContainer.invalidate();
                isMoving = false;
            }
        });
    }

    /**
     * 返回当前显示在哪一页
     */
    public interface textIndexListener{
        void showIndex(int index);
    }

    private textIndexListener indexListener;

    public void setIndexListener(textIndexListener indexListener){
        this.indexListener = indexListener;
    }

    //是否让scrollview可点击的
    private boolean isClick = true;
    /**
     * Does not request a layout; the new value reaches the titles at the next rebuild.
     */
    public void settTextViewisClick(boolean isClick){
        this.isClick = isClick;
    }
}
