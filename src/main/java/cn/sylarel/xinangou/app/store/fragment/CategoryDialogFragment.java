/*
 * A bottom dialog that shows a CategorySelector as its whole content, loads its three category
 * levels from the server and broadcasts the final choice. onCreateView creates the selector and
 * the API service, onViewCreated installs the data provider and selection listener, and onStart
 * sizes the window. Each level request sends "mtop.cat.sysCates" with a level and, below the top
 * level, the parent id, then hands the unwrapped list to the selector's receiver. A finished
 * selection posts a CategoryEvent on the default EventBus and dismisses the dialog 200 ms later.
 */
package cn.sylarel.xinangou.app.store.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.sylarel.android.utils.ScreenUtils;
import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.app.store.model.event.CategoryEvent;
import cn.sylarel.xinangou.app.store.model.response.GetSysLabelResponse;
import cn.sylarel.xinangou.app.store.uitls.CategoryProvider;
import cn.sylarel.xinangou.app.store.uitls.OnCategorySelectedListener;
import cn.sylarel.xinangou.app.store.widgets.CategorySelector;
import cn.sylarel.xinangou.appstub.BaseBottomDialog;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 类目选择底部弹框
 */

public class CategoryDialogFragment extends BaseBottomDialog {
    private CategorySelector mCategorySelector;

    private ApiService mApiService;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature is removed here, before the returned view becomes the dialog's
        // content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Whether outside taps cancel comes from the base class's getCancelOutside.
        getDialog().setCanceledOnTouchOutside(getCancelOutside());
        mCategorySelector = new CategorySelector(getActivity());
        // Created before onViewCreated installs the provider, whose callbacks all use this
        // service.
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
        View view = mCategorySelector.getView();
        bindView(view);
        return view;
    }

    @Override
    public int getLayoutRes() {
        // No layout resource is used: onCreateView returns the selector's own view instead.
        return 0;
    }

    /**
     * Left empty because CategorySelector builds and wires its own views.
     */
    @Override
    public void bindView(View v) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //设置类目数据提供者
        mCategorySelector.setCategoryProvider(new CategoryProvider() {

            @Override
            public void provideCategory1(final CategoryReceiver<GetSysLabelResponse> receiver) {
                Map<String, Object> params = new HashMap<>();
                // The top list is requested with level 2 and no id.
                params.put("level", 2);
                params = ParamsManager.composeParams("mtop.cat.sysCates", params);
                mApiService.getSysLabels(params)
                        .compose(SchedulersCompat.applyIoSchedulers())
                        .flatMap(new HttpResultFunc<List<GetSysLabelResponse>>())
                        .subscribe(new BaseSubscriber<List<GetSysLabelResponse>>() {
                            @Override
                            public void onNext(List<GetSysLabelResponse> getSysLabelResponses) {
                                // Only a successful result reaches the receiver; on error onNext
                                // never fires, so the selector gets no list.
                                receiver.send(getSysLabelResponses);
                            }
                        });
            }

            @Override
            public void provideCategory2(int parentId, final CategoryReceiver<GetSysLabelResponse> receiver) {
                Map<String, Object> params = new HashMap<>();
                params.put("level", 3);
                params.put("id", parentId);
                params = ParamsManager.composeParams("mtop.cat.sysCates", params);
                mApiService.getSysLabels(params)
                        .compose(SchedulersCompat.applyIoSchedulers())
                        .flatMap(new HttpResultFunc<List<GetSysLabelResponse>>())
                        .subscribe(new BaseSubscriber<List<GetSysLabelResponse>>() {
                            @Override
                            public void onNext(List<GetSysLabelResponse> getSysLabelResponses) {
                                receiver.send(getSysLabelResponses);
                            }
                        });
            }

            @Override
            public void provideCategory3(int parentId, final CategoryReceiver<GetSysLabelResponse> receiver) {
                Map<String, Object> params = new HashMap<>();
                params.put("level", 4);
                params.put("id", parentId);
                params = ParamsManager.composeParams("mtop.cat.sysCates", params);
                mApiService.getSysLabels(params)
                        .compose(SchedulersCompat.applyIoSchedulers())
                        .flatMap(new HttpResultFunc<List<GetSysLabelResponse>>())
                        .subscribe(new BaseSubscriber<List<GetSysLabelResponse>>() {
                            @Override
                            public void onNext(List<GetSysLabelResponse> getSysLabelResponses) {
                               receiver.send(getSysLabelResponses);
                            }
                        });
            }
        });
        mCategorySelector.setOnCategorySelectedListener(new OnCategorySelectedListener() {
            @Override
            public void onCategorySelected(GetSysLabelResponse category1, GetSysLabelResponse category2, GetSysLabelResponse category3) {
                // All three chosen categories go out in one event to the default EventBus
                // subscribers.
                EventBus.getDefault().post(new CategoryEvent(category1, category2, category3));
                // The dismiss waits 200 ms after the event is posted.
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 200);
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        //noinspection ConstantConditions
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Full width and two thirds of the screen height: a 1920 px screen gives 1280 px.
            int height = ScreenUtils.getScreenHeight(getActivity()) * 2 / 3;

            //noinspection ConstantConditions
            dialog.getWindow().setLayout(width, height);
            // The transparent background leaves only the selector's view visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
