/*
 * A frame that switches between its own XML children, as content, and three state views: loading,
 * empty and error. onFinishInflate records the content. Each show call inflates its state view
 * once into this layout, and show(View) then makes only that one visible and hides the content.
 * Text, image and retry settings are stored and applied both when set and when the view is first
 * inflated, so they may come in any order.
 */
package cn.sylarel.xinangou.lib.base.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.sylarel.xinangou.R;

/**
 * Shows one of loading / empty / error over its own children (the content). The state views are
 * inflated when first shown; the empty view may be a layout of the caller's (setEmpty).
 */
public class LoadingLayout extends FrameLayout {

    public interface OnInflateListener {
        void onInflate(View inflated);
    }

    /**
     * Only the children present after XML inflation; state views added later are not in this list.
     */
    private final List<View> mContentViews = new ArrayList<>();
    private View mLoadingView;
    private View mEmptyView;
    private View mErrorView;
    /**
     * setEmpty replaces it. It is read only when the empty view is inflated.
     */
    private int mEmptyLayout = R.layout.loading_layout_empty;
    private String mEmptyText;
    /**
     * 0 means no image was set, and applyEmpty then leaves the layout's own image.
     */
    private int mEmptyImage;
    private String mErrorText;
    private String mRetryText;
    private OnClickListener mRetryListener;
    private OnInflateListener mOnEmptyInflateListener;

    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            // Runs once after XML inflation, before any state view exists, so only content is
            // recorded.
            mContentViews.add(getChildAt(i));
        }
    }

    public void showLoading() {
        if (mLoadingView == null) {
            mLoadingView = inflate(R.layout.loading_layout_loading);
        }
        show(mLoadingView);
    }

    public void showEmpty() {
        if (mEmptyView == null) {
            mEmptyView = inflate(mEmptyLayout);
            // Stored text and image are applied before the listener sees the view.
            applyEmpty();
            // The listener runs once per inflation of the empty layout, not on every show.
            if (mOnEmptyInflateListener != null) {
                mOnEmptyInflateListener.onInflate(mEmptyView);
            }
        }
        show(mEmptyView);
    }

    public void showError() {
        if (mErrorView == null) {
            mErrorView = inflate(R.layout.loading_layout_error);
            // The button forwards to whatever listener is current at click time, so
            // setRetryListener may be called before or after this inflation.
            mErrorView.findViewById(R.id.loading_retry).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRetryListener != null) {
                        mRetryListener.onClick(v);
                    }
                }
            });
            applyError();
        }
        show(mErrorView);
    }

    public void showContent() {
        // null matches no state view, so every state view is hidden and the content is shown.
        show(null);
    }

    public LoadingLayout setEmptyText(String text) {
        mEmptyText = text;
        applyEmpty();
        return this;
    }

    public LoadingLayout setEmptyImage(int resId) {
        mEmptyImage = resId;
        applyEmpty();
        return this;
    }

    public void setErrorText(String text) {
        mErrorText = text;
        applyError();
    }

    public void setRetryText(String text) {
        mRetryText = text;
        applyError();
    }

    public void setRetryListener(OnClickListener listener) {
        mRetryListener = listener;
    }

    /** A layout of the caller's to show as the empty view. */
    public void setEmpty(int layoutRes) {
        mEmptyLayout = layoutRes;
        // Dropping the inflated view makes the next showEmpty inflate the new layout.
        if (mEmptyView != null) {
            removeView(mEmptyView);
            mEmptyView = null;
        }
    }

    public void setOnEmptyInflateListener(OnInflateListener listener) {
        mOnEmptyInflateListener = listener;
    }

    private View inflate(int layoutRes) {
        // Passing this as parent, without attaching, gives the view this layout's LayoutParams.
        // addView then puts it above the content.
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        addView(view);
        return view;
    }

    private void show(View state) {
        for (View content : mContentViews) {
            content.setVisibility(state == null ? VISIBLE : GONE);
        }
        // State views not yet inflated are null and are skipped.
        for (View view : new View[]{mLoadingView, mEmptyView, mErrorView}) {
            if (view != null) {
                view.setVisibility(view == state ? VISIBLE : GONE);
            }
        }
    }

    private void applyEmpty() {
        if (mEmptyView == null) {
            return;
        }
        TextView text = mEmptyView.findViewById(R.id.loading_empty_text);
        // A missing id or unset text leaves the layout's own default.
        if (text != null && mEmptyText != null) {
            text.setText(mEmptyText);
        }
        ImageView image = mEmptyView.findViewById(R.id.loading_empty_image);
        if (image != null && mEmptyImage != 0) {
            image.setImageResource(mEmptyImage);
        }
    }

    private void applyError() {
        if (mErrorView == null) {
            return;
        }
        // The error layout is expected to hold both ids as TextViews, since they are cast without
        // checks.
        if (mErrorText != null) {
            ((TextView) mErrorView.findViewById(R.id.loading_error_text)).setText(mErrorText);
        }
        if (mRetryText != null) {
            ((TextView) mErrorView.findViewById(R.id.loading_retry)).setText(mRetryText);
        }
    }
}
