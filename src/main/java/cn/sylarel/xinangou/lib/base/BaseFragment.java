/*
 * Runs the activity template for fragments, but once per view. Each onCreateView inflates the
 * layout, creates and attaches a fresh presenter, and runs assignViews, registerListeners,
 * getExtras, optional EventBus registration and doAction, and onDestroyView undoes these. onAttach
 * supplies the context that the hooks and the lazily made progress dialog use.
 */
package cn.sylarel.xinangou.lib.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Fragment base: runs the template steps once per view creation.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements IView {

    protected P mPresenter;
    protected Context mContext;
    protected Activity mActivity;
    private ProgressDialog mProgressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The context is stored here, before any view exists, so every later step can rely on it.
        mActivity = getActivity();
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutResId(), container, false);
        // A new presenter is made per view: returning from the back stack recreates both, and the
        // old presenter was already detached in onDestroyView.
        mPresenter = initPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        assignViews(root);
        registerListeners();
        Bundle arguments = getArguments();
        // Subclasses always get a bundle, empty when no arguments were set.
        getExtras(arguments != null ? arguments : new Bundle());
        // Checked first because EventBus throws when the same subscriber registers twice.
        if (isRegisterEventBus() && !EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException e) {
                // no @Subscribe method
            }
        }
        doAction();
        return root;
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        dismissProgressDialog();
        super.onDestroyView();
    }

    @Override
    public void showProgressDialog() {
        if (mProgressDialog == null) {
            // Created on first use with the attached context, so the dialog can only be shown
            // after onAttach.
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.show();
    }

    @Override
    public void showProgressDialog(String msg) {
        // Here the dialog is shown first and the message set after; setting it on a showing dialog
        // updates the text.
        showProgressDialog();
        mProgressDialog.setMessage(msg);
    }

    @Override
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    protected abstract P initPresenter();

    protected abstract int getLayoutResId();

    protected abstract void assignViews(View root);

    protected abstract void registerListeners();

    protected abstract void getExtras(Bundle bundle);

    protected abstract boolean isRegisterEventBus();

    protected abstract void doAction();
}
