/*
 * Pages full screen through a list of image URLs. getExtras reads the list and the start index,
 * attaches a PagerAdapter whose pages are bare ImageViews loaded by ImageHelper, and sets the
 * counter text. The page listener from registerListeners keeps that counter in step as the user
 * swipes, and it reads mImages, which getExtras fills.
 */
package cn.sylarel.xinangou.app.main.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylarel.xinangou.app.main.R;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;

import java.util.ArrayList;

/**
 * Full-screen pictures (route sylarel://imagePreview): extras images and index; a tap closes it.
 */
public class ImagePreviewActivity extends BaseActivity<BasePresenter> {
    private ViewPager mPager;
    private TextView mTvIndex;
    /**
     * Not null once getExtras has run, because a missing list is turned into an empty one; the
     * adapter and the counter call size() on it.
     */
    private ArrayList<String> mImages;

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void assignViews() {
        mPager = findViewById(R.id.vp_images);
        mTvIndex = findViewById(R.id.tv_index);
    }

    @Override
    protected void registerListeners() {
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based: position 0 of five images shows 1/5.
                mTvIndex.setText((position + 1) + "/" + mImages.size());
            }
        });
    }

    @Override
    protected void getExtras(Bundle bundle) {
        mImages = bundle.getStringArrayList("images");
        if (mImages == null) {
            mImages = new ArrayList<>();
        }
        // The adapter reads mImages, so it is attached only after the list is in place.
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the ImageView that instantiateItem returns, so this
                // identity test is how the pager matches a view to its page.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                ImageHelper.loadImage(container.getContext(), mImages.get(position), image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // instantiateItem has to add its view to the container itself, and destroyItem
                // removes that same view when the pager drops the page.
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // getInt gives 0 when the key is missing, so the preview then starts at the first picture.
        // With three images and index 1, the counter reads 2/3.
        int index = bundle.getInt("index");
        mTvIndex.setText((index + 1) + "/" + mImages.size());
        mPager.setCurrentItem(index);
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
    }
}
