/*
 * Checks for a newer app version and, when the server reports one, shows a non-cancelable dialog
 * from a small activity of its own. A Builder sets whether status toasts appear and adds an
 * optional listener. checkVersion sends the platform and version info through the API service on
 * the IO scheduler and handles the answer on the main thread. Because only the application context
 * is held, the checker starts UpdateActivity in a new task and hands itself over through the
 * static sShowing field, which the activity reads once and clears.
 */
package cn.sylarel.xinangou.lib.base.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.lib.base.BaseApplication;
import cn.sylarel.xinangou.lib.base.http.ApiService;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Asks the server whether a newer app version exists and offers it in a dialog.
 */
public class UpdateChecker {

    /** The checker whose dialog is showing. */
    private static UpdateChecker sShowing;

    /**
     * Also decides whether BaseSubscriber's own error handling runs at all, not only whether the
     * up-to-date toast appears.
     */
    private final boolean mShowTips;
    private final OnVersionCheckListener mListener;
    /**
     * Set only just before UpdateActivity starts, and read there.
     */
    private Version mVersion;

    /**
     * onVersionNotFound fires both on an up-to-date answer and on any error. onCancelUpdate fires
     * only from the dialog's negative button.
     */
    public interface OnVersionCheckListener {
        void onVersionNotFound();

        void onCancelUpdate();
    }

    /** Answer of mtop.app.checkVersion. */
    public static class Version {
        boolean hasNew;
        String versionName;
        String desc;
        String url;
    }

    public static class Builder {
        private boolean mShowTips;
        private OnVersionCheckListener mListener;

        /** Whether to say so when the app is up to date or the check failed. */
        public Builder setShowTips(boolean showTips) {
            mShowTips = showTips;
            return this;
        }

        public Builder setOnVersionCheckListener(OnVersionCheckListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Without setter calls, the checker shows no tips and has no listener.
         */
        public UpdateChecker create() {
            return new UpdateChecker(mShowTips, mListener);
        }
    }

    private UpdateChecker(boolean showTips, OnVersionCheckListener listener) {
        mShowTips = showTips;
        mListener = listener;
    }

    public void checkVersion() {
        final Context context = BaseApplication.getContext();
        Map<String, Object> params = new HashMap<>();
        params.put("platform", "android");
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            params.put("versionCode", info.versionCode);
            params.put("versionName", info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, versionCode 0 is sent and versionName is left out.
            params.put("versionCode", 0);
        }
        // The network call runs on the IO scheduler and the callbacks on the main thread, where
        // the toasts and startActivity are made.
        HttpClientManager.getInstance().getApiService(ApiService.class)
                .checkVersion(ParamsManager.composeParams("mtop.app.checkVersion", params))
                .flatMap(new HttpResultFunc<Version>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Version>() {
                    @Override
                    public void onNext(Version version) {
                        // Null data, or hasNew set to false, is treated as up to date.
                        if (version != null && version.hasNew) {
                            mVersion = version;
                            // The activity cannot get the checker through its Intent, so it reads
                            // this static field. A second check that finds a version before the
                            // activity starts replaces the first.
                            sShowing = UpdateChecker.this;
                            // The application context has no task of its own, so
                            // FLAG_ACTIVITY_NEW_TASK is required to start the activity from it.
                            context.startActivity(new Intent(context, UpdateActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            return;
                        }
                        if (mShowTips) {
                            ToastUtils.showShortToast(context, "已是最新版本");
                        }
                        notFound();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mShowTips) {
                            super.onError(e);
                        }
                        // Errors reach the listener as onVersionNotFound, the same as an
                        // up-to-date answer.
                        notFound();
                    }
                });
    }

    private void notFound() {
        if (mListener != null) {
            mListener.onVersionNotFound();
        }
    }

    /** Holds the new-version dialog; the download goes to the browser. */
    public static class UpdateActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            final UpdateChecker checker = sShowing;
            // Cleared at once so that the checker is used by only one dialog and is not held
            // statically afterwards.
            sShowing = null;
            // The field is null when the activity is re-created, for example after a configuration
            // change or process restart, because it was already cleared. The activity then closes
            // without showing a dialog.
            if (checker == null) {
                finish();
                return;
            }
            // Not null here, because sShowing is assigned only after mVersion is set.
            final Version version = checker.mVersion;
            // Because the dialog is not cancelable, back presses and outside taps do nothing. Only
            // the two buttons close it, and each one finishes the activity.
            new AlertDialog.Builder(this)
                    .setTitle("发现新版本 " + (version.versionName == null ? "" : version.versionName))
                    .setMessage(version.desc)
                    .setCancelable(false)
                    .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Hands the version's url to whichever app handles ACTION_VIEW.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.url)));
                            finish();
                        }
                    })
                    .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Unlike the not-found path, declining the update reports
                            // onCancelUpdate.
                            if (checker.mListener != null) {
                                checker.mListener.onCancelUpdate();
                            }
                            finish();
                        }
                    })
                    .show();
        }
    }
}
