// Stand-in for the banner library's Banner view, written from this app's callers.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager of ImageViews filled through the ImageLoader, with a bottom strip showing the
 * current page's title and a dot indicator. When auto play is on, it moves to the next image
 * every delay.
 */
public class Banner extends FrameLayout {

    private final ViewPager viewPager;
    private final TextView titleView;
    private final TextView indicatorView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private int bannerStyle = 1;
    private ImageLoader imageLoader;
    private List<?> imageSource = new ArrayList<>();
    private List<String> titleSource = new ArrayList<>();
    private final List<Object> images = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private boolean autoPlay = true;
    private int delayTime = 2000;
    private OnBannerListener onBannerListener;
    private boolean started;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = images.size();
            if (autoPlay && count > 1) {
                // This stub wraps from the last page to the first with a smooth scroll back across
                // every page, while the library pads its pager with an extra page at each end so
                // that the wrap looks like one more step forward.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
                handler.postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        strip.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setSingleLine(true);
        titleView.setVisibility(GONE);
        strip.addView(titleView);
        indicatorView = new TextView(context);
        indicatorView.setTextColor(0xFFFFFFFF);
        indicatorView.setGravity(Gravity.CENTER);
        strip.addView(indicatorView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageInfo(position);
            }
        });
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /** Keeps the list; start() reads it, so later changes to the list show on the next start(). */
    public Banner setImages(List<?> imageUrls) {
        this.imageSource = imageUrls;
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        this.titleSource = titles;
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            viewPager.setPageTransformer(true, transformer.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        this.autoPlay = isAutoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /** 5 = left, 6 = centre, 7 = right, for the dot indicator. */
    public Banner setIndicatorGravity(int type) {
        int gravity = Gravity.CENTER;
        if (type == 5) {
            gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        } else if (type == 7) {
            gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        }
        indicatorView.setGravity(gravity);
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.onBannerListener = listener;
        return this;
    }

    /** Builds one page per image from the current lists and, with auto play, starts turning. */
    public Banner start() {
        handler.removeCallbacks(nextPage);
        images.clear();
        if (imageSource != null) {
            images.addAll(imageSource);
        }
        titles.clear();
        if (titleSource != null) {
            titles.addAll(titleSource);
        }
        viewPager.setAdapter(new PageAdapter());
        started = true;
        showPageInfo(0);
        schedule();
        return this;
    }

    /**
     * Nothing in this stub pauses turning while the banner is touched; the library stops auto play
     * on a press and starts it again on release.
     */
    private void schedule() {
        handler.removeCallbacks(nextPage);
        if (started && autoPlay && images.size() > 1) {
            handler.postDelayed(nextPage, delayTime);
        }
    }

    private void showPageInfo(int position) {
        // Any nonzero style shows the title and the dot row in this stub. In the library, style 1
        // shows dots but no title, styles 2 and 3 show a page number such as 2/5 instead of dots,
        // and only styles 3 to 5 show titles.
        if (position < titles.size() && bannerStyle != 0) {
            titleView.setText(titles.get(position));
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }
        if (bannerStyle == 0 || images.size() < 2) {
            indicatorView.setVisibility(GONE);
            return;
        }
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < images.size(); i++) {
            dots.append(i == position ? '●' : '○');
        }
        indicatorView.setText(dots);
        indicatorView.setVisibility(VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    private class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), images.get(position), imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBannerListener != null) {
                        onBannerListener.OnBannerClick(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
