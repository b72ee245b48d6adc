/*
 * Shows the first-run guide as a ViewPager, with one ImageSlide per drawable in SLIDES and
 * SlideFragment3 as the last page. Only the layout and the adapter are supplied. The activity has
 * no presenter, no listeners and no extras handling, and it does not register for the event bus.
 */
package cn.sylarel.xinangou.app.main.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.sylarel.xinangou.app.main.R;
import cn.sylarel.xinangou.app.main.fragment.SlideFragment3;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.BasePresenter;

/**
 * The first-run guide: picture slides, then SlideFragment3, which sets RESULT_OK once an identity
 * is chosen.
 */
public class GuideActivity extends BaseActivity<BasePresenter> {
    /**
     * The page count is SLIDES.length + 1, so each drawable added here adds a picture page ahead
     * of the final fragment. With two entries, positions 0 and 1 are pictures and position 2 is
     * SlideFragment3.
     */
    private static final int[] SLIDES = {R.drawable.guide_slide_1, R.drawable.guide_slide_2};
    private ViewPager mViewPager;

    @Override
    protected BasePresenter initPresenter() {
        // No presenter is needed, so null is returned; BasePresenter serves only as the type
        // parameter.
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void assignViews() {
        mViewPager = findViewById(R.id.vp_guide);
        // FragmentPagerAdapter keeps the fragments it creates in the FragmentManager, so getItem
        // runs only for a page that has no fragment yet.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position < SLIDES.length ? ImageSlide.newInstance(SLIDES[position]) : SlideFragment3.newInstance();
            }

            @Override
            public int getCount() {
                return SLIDES.length + 1;
            }
        });
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected void getExtras(Bundle bundle) {

    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {

    }

    public static class ImageSlide extends Fragment {
        /**
         * The drawable id travels in the arguments under "image", so a slide the system recreates
         * can still read it back in onCreateView.
         */
        static ImageSlide newInstance(int imageRes) {
            Bundle args = new Bundle();
            args.putInt("image", imageRes);
            ImageSlide slide = new ImageSlide();
            slide.setArguments(args);
            return slide;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imageView = new ImageView(inflater.getContext());
            // FIT_XY stretches the picture to fill the page, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(getArguments().getInt("image"));
            return imageView;
        }
    }
}
