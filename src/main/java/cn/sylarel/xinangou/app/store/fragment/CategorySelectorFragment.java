/*
 * A plain Fragment that hosts a CategorySelector inside an activity instead of a dialog. It feeds
 * the selector's three category levels from the "mtop.cat.sysCates" request, using level 2, 3 or 4
 * and the parent id, and delivers each unwrapped list to the selector's receiver. onCreateView
 * must run before onViewCreated, since it creates the selector and API service the provider uses.
 * A finished selection posts a CategoryEvent and then ends the host activity with RESULT_OK.
 */
package cn.sylarel.xinangou.app.store.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.app.store.model.event.CategoryEvent;
import cn.sylarel.xinangou.app.store.model.response.GetSysLabelResponse;
import cn.sylarel.xinangou.app.store.uitls.CategoryProvider;
import cn.sylarel.xinangou.app.store.uitls.OnCategorySelectedListener;
import cn.sylarel.xinangou.app.store.widgets.CategorySelector;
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
 * 类目选择器所在的Fragment
 */

public class CategorySelectorFragment extends Fragment {
    /**
     * Created in onCreateView; its view is this fragment's entire view.
     */
    private CategorySelector mCategorySelector;

    /**
     * Shared by all three provider callbacks; it must exist before any of them runs.
     */
    private ApiService mApiService;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mCategorySelector = new CategorySelector(getActivity());
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
        // The selector's view is returned directly, so the container and inflater go unused.
        return mCategorySelector.getView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //设置类目数据提供者
        mCategorySelector.setCategoryProvider(new CategoryProvider() {

            @Override
            public void provideCategory1(final CategoryReceiver<GetSysLabelResponse> receiver) {
                Map<String, Object> params = new HashMap<>();
                // The first column asks for level 2 with no parent id.
                params.put("level", 2);
                params = ParamsManager.composeParams("mtop.cat.sysCates", params);
                mApiService.getSysLabels(params)
                        .compose(SchedulersCompat.applyIoSchedulers())
                        .flatMap(new HttpResultFunc<List<GetSysLabelResponse>>())
                        .subscribe(new BaseSubscriber<List<GetSysLabelResponse>>() {
                            @Override
                            public void onNext(List<GetSysLabelResponse> getSysLabelResponses) {
                                // The receiver is only called on success; a failed request leaves
                                // that column without data.
                                receiver.send(getSysLabelResponses);
                            }
                        });
            }

            @Override
            public void provideCategory2(int parentId, final CategoryReceiver<GetSysLabelResponse> receiver) {
                Map<String, Object> params = new HashMap<>();
                // The second column passes the chosen first-level id: picking id 7 sends level 3
                // with id 7.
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
                // The third column uses level 4 with the chosen second-level id.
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
                // The selection is broadcast first, so subscribers get it before the activity
                // closes.
                EventBus.getDefault().post(new CategoryEvent(category1, category2, category3));
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // RESULT_OK alone tells the caller a category was chosen, 200 ms after the
                        // event was posted, unless the screen was left meanwhile.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                }, 200);
            }
        });

    }
}
