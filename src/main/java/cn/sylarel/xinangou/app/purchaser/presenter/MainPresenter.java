/*
 * Chains the buyer home's start-up. checkVersion runs the update check without tips and asks the
 * view for the advert dialog only after the check reports no new version or a cancelled update.
 * getAlertDialogAdv then fetches the advert list and hands it to the view, or calls the
 * no-argument fallback.
 */
package cn.sylarel.xinangou.app.purchaser.presenter;

import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.AdvManager;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;
import cn.sylarel.xinangou.lib.base.utils.UpdateChecker;

/**
 * The buyer home's start-up: the version check, then the popup advert (area 2005).
 */
public class MainPresenter extends BasePresenter<MainContract.View> implements MainContract.Presenter {

    @Override
    public void checkVersion() {
        UpdateChecker.Builder builder = new UpdateChecker.Builder();
        builder.setShowTips(false);
        builder.setOnVersionCheckListener(new UpdateChecker.OnVersionCheckListener() {
            // Only these two outcomes open the advert dialog; any other result of the check leaves
            // it closed.
            @Override
            public void onVersionNotFound() {
                // mView is checked because the callback runs whenever the check ends, which can be
                // after the view is gone.
                if (mView != null) {
                    mView.showAdvDialog();
                }
            }

            @Override
            public void onCancelUpdate() {
                if (mView != null) {
                    mView.showAdvDialog();
                }
            }
        });
        builder.create().checkVersion();
    }

    @Override
    public void getAlertDialogAdv() {
        addSubscribe(AdvManager.getInstance().queryAdvList(2005)
                .compose(SchedulersCompat.<AdvResponse>applyIoSchedulers())
                .subscribe(new BaseSubscriber<AdvResponse>() {
                    @Override
                    public void onNext(AdvResponse advResponse) {
                        // A null reply falls back to the no-argument showAdvList, and so does an
                        // error below.
                        if (advResponse != null) {
                            mView.showAdvList(advResponse.getItems(), advResponse.getNum());
                        } else {
                            mView.showAdvList();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.showAdvList();
                    }
                }));
    }
}
