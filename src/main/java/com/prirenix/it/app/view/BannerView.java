/*
 * Shows a ViewPager of image pages with optional timed advancing. setViewUrls rebuilds the pages
 * list and installs a new adapter that serves those same ImageViews. The nextPage runnable moves
 * one page forward and re-posts itself. Dragging cancels the pending advance, and returning to
 * idle re-arms it while autoPlay is on. Window attach and detach resume and cancel the timer. Page
 * changes and clicks are reported by position through the two listener interfaces.
 */
package com.prirenix.it.app.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirenix.it.app.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播广告: 每个条目一页 (图片资源 id 或图片地址), 可自动轮播;
 * 点击回调 OnBannerItemClickListener, 切换页面回调 MainPageChangeListener (用于显示广告标题)
 */
public class BannerView extends FrameLayout {

    /**
     * Delay in milliseconds between automatic page advances.
     */
    private static final int INTERVAL = 4000;

    private final ViewPager pager;
    /**
     * Shared by setViewUrls and the adapter; position i in this list is page i in the pager.
     */
    private final List<ImageView> pages = new ArrayList<>();
    private OnBannerItemClickListener onBannerItemClickListener;
    private MainPageChangeListener mainPageChangeListener;
    private boolean autoPlay = false;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                // Wraps modulo the page count, so with 3 pages it moves from 2 back to 0. With one
                // page or none it does not move but still re-posts itself.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
            }
            // The smooth scroll triggered above ends in SCROLL_STATE_IDLE, which also calls
            // scheduleNext; because scheduleNext removes the pending post first, only one run
            // stays queued.
            scheduleNext();
        }
    };

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    public interface MainPageChangeListener {
        void onPageSelected(int position);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mainPageChangeListener != null) {
                    mainPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 手指拖动时暂停轮播, 停下后重新计时
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // Cancels the pending advance so the page does not jump while the user's
                    // finger is moving it.
                    removeCallbacks(nextPage);
                } else if (state == ViewPager.SCROLL_STATE_IDLE && autoPlay) {
                    // After a drag settles, the timer restarts with a full 4 s interval, but only
                    // if autoPlay is still on.
                    scheduleNext();
                }
            }
        });
    }

    /**
     * @param urls Integer 为图片资源 id, 其他为图片地址
     */
    public void setViewUrls(List<Object> urls) {
        pages.clear();
        for (int i = 0; i < urls.size(); i++) {
            Object url = urls.get(i);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // An Integer entry is taken as a drawable resource id; any other object is turned into
            // text with String.valueOf and loaded as an image address.
            if (url instanceof Integer) {
                imageView.setImageResource((Integer) url);
            } else {
                // The banner placeholder is shown while loading, for an empty address and when
                // loading fails.
                ImageLoader.getInstance().displayImage(String.valueOf(url), imageView,
                        ImageUtils.MyDisplayImageOptions(R.drawable.default_image_banner));
            }
            // A final copy of the index, so each page's click listener reports its own position.
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBannerItemClickListener != null) {
                        onBannerItemClickListener.onItemClick(position);
                    }
                }
            });
            pages.add(imageView);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page view is also its own key object, so matching is by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The pager gets the same ImageView each time for a position, so destroyItem must
                // remove it before it can be added again.
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Reports the first page here for a non-empty list; nothing is reported for an empty list.
        if (mainPageChangeListener != null && !pages.isEmpty()) {
            mainPageChangeListener.onPageSelected(0);
        }
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.onBannerItemClickListener = listener;
    }

    /**
     * This listener must be set before setViewUrls if the caller wants the initial page 0
     * callback.
     */
    public void setMyPageChangeListener(MainPageChangeListener listener) {
        this.mainPageChangeListener = listener;
    }

    public void startAutoPlay() {
        autoPlay = true;
        // The first advance comes one interval after this call, not immediately.
        scheduleNext();
    }

    public void stopAutoPlay() {
        autoPlay = false;
        removeCallbacks(nextPage);
    }

    private void scheduleNext() {
        // Removing before posting keeps at most one pending nextPage, however many places call
        // this method.
        removeCallbacks(nextPage);
        postDelayed(nextPage, INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the timer after the view is reattached, because detaching cancels the post but
        // leaves autoPlay unchanged.
        if (autoPlay) {
            scheduleNext();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending advance so that nextPage never runs while the view is detached from
        // the window.
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
