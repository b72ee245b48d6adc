/*
 * Backs the message overview screen. requestMessage fetches message categories for the current
 * account type and hands the merged list to the view; readMessageMark marks one category as read
 * on the server. Both tag the request with receiverType: supplier 1, purchasing 2, and 0 for any
 * other type. After a successful mark-read, the app-wide MessageManager is asked to refresh its
 * message count; the view is not updated here.
 */
package cn.sylarel.xinangou.app.account.presenter;

import cn.sylarel.xinangou.app.account.http.ApiService;
import cn.sylarel.xinangou.app.account.model.response.MessageCategory;
import cn.sylarel.xinangou.app.account.model.response.MessageResponse;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.enums.AccountType;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.manager.MessageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessagePresenter extends BasePresenter<MessageContract.View> implements MessageContract.Presenter {

    private ApiService mApiService;

    public MessagePresenter() {
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }

    @Override
    public void requestMessage() {
        Map<String, Object> map = new HashMap<>();
        // Declared final so the anonymous subscriber can read it. onNext therefore uses the
        // account type from when the request was sent, even if the account changes before the
        // reply arrives.
        final AccountType accountType = AccountManager.getInstance().getCurrentAccountType();
        switch (accountType) {
            case SUPPLIER:
                map.put("receiverType", 1);
                break;
            case PURCHASING:
                map.put("receiverType", 2);
                break;
            default:
                map.put("receiverType", 0);
                break;
        }
        // The extra "2.0" argument goes to composeParams along with the call name, unlike the
        // other calls in these presenters, which use the two-argument form.
        Map<String, Object> params = ParamsManager.composeParams("mtop.mc.getAbbrMsgList", map, "2.0");
        addSubscribe(mApiService.queryMessageCategory(params)
                .compose(SchedulersCompat.<MessageResponse>applyIoSchedulers())
                .flatMap(new HttpResultFunc<MessageResponse>())
                .subscribe(new BaseSubscriber<MessageResponse>() {
                    @Override
                    public void onNext(MessageResponse messageResponse) {
                        // A fresh list is built for each reply. When the response is null, the
                        // view still gets replaceData with an empty list, which clears the earlier
                        // entries.
                        List<MessageCategory> list = new ArrayList<>();
                        if (messageResponse != null) {
                            // Grid entries are included only for supplier accounts and come first,
                            // each set to layout type 0 before being added; entries from getList
                            // follow. Example: a supplier reply with 2 grid entries and 5 list
                            // entries gives the view 7 items, grid ones first. For a purchasing
                            // account the view gets only the 5.
                            if (accountType == AccountType.SUPPLIER && messageResponse.getGird() != null) {
                                int size = messageResponse.getGird().size();
                                for (int i = 0; i < size; i++) {
                                    messageResponse.getGird().get(i).setLayoutType(0);
                                }
                                list.addAll(messageResponse.getGird());
                            }
                            if (messageResponse.getList() != null) {
                                list.addAll(messageResponse.getList());
                            }
                        }
                        mView.replaceData(list);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // onRefreshComplete runs on both completion and error, so the refresh
                        // indicator ends whichever way the request finishes.
                        mView.onRefreshComplete();
                    }
                }));

    }

    @Override
    public void readMessageMark(int category) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", category);
        AccountType accountType  = AccountManager.getInstance().getCurrentAccountType();
        switch (accountType) {
            case SUPPLIER:
                params.put("receiverType", 1);
                break;
            case PURCHASING:
                params.put("receiverType", 2);
                break;
            default:
                params.put("receiverType", 0);
                break;
        }
        params = ParamsManager.composeParams("mtop.mc.markMsgRead", params);
        addSubscribe(mApiService.markMessageRead(params)
                .compose(SchedulersCompat.<Object>applyIoSchedulers())
                .flatMap(new HttpResultFunc<Object>())
                .subscribe(new BaseSubscriber<Object>() {
                    // There is no onError override here, so a failed mark-read gets only
                    // BaseSubscriber's handling and the view is not told.
                    @Override
                    public void onNext(Object object) {
                        MessageManager.getInstance().refreshMessageCount();
                    }
                }));
    }
}
