/*
 * Wraps a ViewPager whose adapter builds one cropped ImageView per url in mUrls and removes it
 * when the pager discards the page. setViewUrls replaces the urls and refreshes the adapter.
 * setAspectRatio fixes the height from the measured width. startAutoPlay and stopAutoPlay start
 * and cancel a self-reposting Runnable that moves to the next page. A click on a page passes that
 * page's position to whichever listener is set at the time of the click.
 */
package cn.sylarel.xinangou.app.store.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.sylarel.xinangou.lib.base.utils.ImageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A carousel of pictures with a fixed width:height ratio; auto-play moves on every 3 s.
 */
public class BannerLayout extends FrameLayout {

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    private final ViewPager mPager;
    private final List<String> mUrls = new ArrayList<>();
    /**
     * Width divided by height. At 0 (the default) or below, the height is left to the layout.
     */
    private float mAspectRatio;
    private OnBannerItemClickListener mListener;
    /**
     * Moves one page forward, wrapping from the last page to the first, then reposts itself, so it
     * keeps running until stopAutoPlay removes it. With 0 or 1 items it only reposts. Example: 3
     * items on page 2 gives (2 + 1) % 3 = 0.
     */
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (getItemCount() > 1) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % getItemCount());
            }
            postDelayed(this, 3000);
        }
    };

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mUrls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                // The page view itself is returned as the key object, which is why
                // isViewFromObject compares by identity.
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageHelper.loadImage(container.getContext(), mUrls.get(position), imageView);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so a listener set after the page was
                        // built still gets the click.
                        if (mListener != null) {
                            mListener.onItemClick(position);
                        }
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    /**
     * The urls are copied into mUrls, so later changes to the caller's list do not reach the
     * pager.
     */
    public void setViewUrls(List<String> urls) {
        mUrls.clear();
        mUrls.addAll(urls);
        mPager.getAdapter().notifyDataSetChanged();
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        mListener = listener;
    }

    public void startAutoPlay() {
        // Removing any pending callback first keeps a single chain running. Otherwise a second
        // start would post a second Runnable, and the pages would move twice per interval.
        stopAutoPlay();
        postDelayed(mNext, 3000);
    }

    public void stopAutoPlay() {
        removeCallbacks(mNext);
    }

    public int getItemCount() {
        return mUrls.size();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAspectRatio > 0) {
            // Example: a width of 1080 px with ratio 2.0 gives an exact height of 540 px, whatever
            // height the parent offered.
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / mAspectRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
