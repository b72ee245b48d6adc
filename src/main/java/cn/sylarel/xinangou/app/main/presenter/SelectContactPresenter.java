/*
 * Loads the contact picker list and sends one batch share message to the chosen contacts.
 * getListData flattens the server's lists into typed rows: for each section a header, then either
 * its contacts or one empty-hint row. Every account type gets the contact section, and suppliers
 * also get fans and visitors. sendBatchMsg posts the share fields with the selected ids and
 * reports success to the view. Both hide the progress dialog on completion or on error.
 */
package cn.sylarel.xinangou.app.main.presenter;

import cn.sylarel.xinangou.app.main.http.ApiService;
import cn.sylarel.xinangou.app.main.model.SelectContact;
import cn.sylarel.xinangou.app.main.model.response.ContactListResponse;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.enums.AccountType;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.share.ShareInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectContactPresenter extends BasePresenter<SelectContactContract.View> implements SelectContactContract.Presenter {
    /**
     * Created once in the constructor and reused for both requests.
     */
    private ApiService mApiService;

    public SelectContactPresenter() {
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }

    @Override
    public void getListData() {
        Map<String, Object> params = new HashMap<>();
        // No request fields of its own; composeParams only wraps the method name around the empty
        // map.
        params = ParamsManager.composeParams("mtop.user.getLinkManList", params);
        addSubscribe(
                mApiService.getLinkManList(params).compose(SchedulersCompat.<ContactListResponse>applyIoSchedulers())
                        .flatMap(new HttpResultFunc<ContactListResponse>())
                        .subscribe(new BaseSubscriber<ContactListResponse>() {
                            @Override
                            public void onNext(ContactListResponse contactInfo) {
                                // With a null response nothing is replaced and onRefreshComplete
                                // is not called, but onCompleted still hides the dialog.
                                if (contactInfo != null) {
                                    List<SelectContact> dataList = new ArrayList<>();
                                    setData(dataList, contactInfo.getImList(), contactInfo.getImDay(), "联系");
                                    // Section order is fixed: 联系 first, then 粉丝 and 访客, and the
                                    // last two only for SUPPLIER accounts.
                                    if (AccountManager.getInstance().getCurrentAccountType() == AccountType.SUPPLIER) {
                                        setData(dataList, contactInfo.getFansList(), contactInfo.getFansDay(), "粉丝");
                                        setData(dataList, contactInfo.getVisitorsList(), contactInfo.getVisitorsDay(), "访客");
                                    }
                                    mView.replaceData(dataList);
                                    mView.onRefreshComplete();
                                }
                            }

                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                                // getListData never shows the progress dialog itself, but it hides
                                // it both on completion and on error.
                                mView.dismissProgressDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                mView.dismissProgressDialog();
                            }
                        }));
    }

    @Override
    public void sendBatchMsg(String ids, ShareInfo info, String addInfo) {
        // Shown before the request; onCompleted or onError hides it again, so it is not left on
        // screen.
        mView.showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        // The ids go to the server as one string, in whatever format the caller built.
        params.put("toIds", ids);
        params.put("picUrl", info.getImageUrl());
        params.put("recommendation", info.getText());
        params.put("title", info.getTitle());
        params.put("linkUrl", info.getTitleUrl());
        params.put("addedText", addInfo);
        params = ParamsManager.composeParams("mtop.im.sendBatchMsg", params);
        addSubscribe(
                mApiService.sendBatchMsg(params).compose(SchedulersCompat.<String>applyIoSchedulers())
                        .flatMap(new HttpResultFunc<String>())
                        .subscribe(new BaseSubscriber<String>() {
                            @Override
                            public void onNext(String result) {
                                mView.sendBatchMsgSuccess();
                                mView.onRefreshComplete();
                            }

                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                                mView.dismissProgressDialog();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                mView.dismissProgressDialog();
                            }
                        }));
    }

    /**
     * Row types are strings: "1" header, "2" contact, "3" empty hint. Only a null list gives the
     * hint row; an empty list gives a header alone. For example, two contacts plus a null fans
     * list yield 1, 2, 2, 1, 3.
     */
    private void setData(List<SelectContact> dataList, List<SelectContact> realList, String day, String type) {
        SelectContact header = new SelectContact();
        header.setItemType("1");
        header.setTitle(type);
        header.setDay(day);
        dataList.add(header);
        if (realList != null) {
            setListData(dataList, realList);
        } else {
            SelectContact emptyHint = new SelectContact();
            emptyHint.setItemType("3");
            emptyHint.setTitle(type);
            emptyHint.setDay(day);
            dataList.add(emptyHint);
        }
    }

    private void setListData(List<SelectContact> dataList, List<SelectContact> realList) {
        for (SelectContact selectContact : realList) {
            // Changes the server's objects in place, so each passed contact keeps type "2"
            // afterwards.
            selectContact.setItemType("2");
            dataList.add(selectContact);
        }
    }
}
