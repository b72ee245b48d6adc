/*
 * onCreate sets the layout, binds views and attaches the presenter, then calls the subclass hooks
 * in a fixed order: assignViews, registerListeners, getExtras, optional EventBus registration and
 * finally doAction. onDestroy removes the registration, detaches the presenter and closes the
 * progress dialog.
 */
package cn.sylarel.xinangou.lib.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import butterknife.ButterKnife;

/**
 * Activity base: runs the screen's template steps in order inside onCreate.
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements IView {

    protected P mPresenter;
    protected Context mContext;
    protected Activity mActivity;
    protected ProgressDialog mProgressDialog;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife binds, or there are no views to bind.
        setContentView(getLayoutResId());
        ButterKnife.bind(this);
        mContext = this;
        mActivity = this;
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // The presenter is attached before the hooks run, so listeners and doAction can use it. A
        // null presenter is allowed.
        mPresenter = initPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        assignViews();
        registerListeners();
        Bundle extras = getIntent().getExtras();
        // Subclasses always get a bundle, empty when the intent carried no extras.
        getExtras(extras != null ? extras : new Bundle());
        if (isRegisterEventBus()) {
            // A failed registration leaves the activity unregistered, which onDestroy detects and
            // skips.
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException e) {
                // no @Subscribe method
            }
        }
        doAction();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        // The dialog is closed before super.onDestroy so its window does not outlive the activity.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void showProgressDialog() {
        // Showing a dialog on a finishing activity can fail, so that case is skipped.
        if (!isFinishing()) {
            mProgressDialog.show();
        }
    }

    @Override
    public void showProgressDialog(String msg) {
        // The message is set first, then the dialog is shown.
        mProgressDialog.setMessage(msg);
        showProgressDialog();
    }

    @Override
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    protected abstract P initPresenter();

    protected abstract int getLayoutResId();

    protected abstract void assignViews();

    protected abstract void registerListeners();

    protected abstract void getExtras(Bundle bundle);

    protected abstract boolean isRegisterEventBus();

    protected abstract void doAction();
}
