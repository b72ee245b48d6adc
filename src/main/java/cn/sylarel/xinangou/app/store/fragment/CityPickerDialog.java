/*
 * Walks the user down up to three region levels in one ListView, fetching each level from the
 * server with the code of the previous pick as parent. mPicked records the choices by level, and
 * its first null slot tells a tap which level it belongs to. A level that comes back empty, or a
 * pick at the third level, ends the dialog by posting the picks so far with the later slots null.
 * Codes from the arguments only pre-check a matching row; they never fill mPicked.
 */
package cn.sylarel.xinangou.app.store.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.app.store.model.event.CitySelectedEvent;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;

import org.greenrobot.eventbus.EventBus;

/**
 * The region picker: province, then city, then district (the current codes checked). The last
 * level with entries ends it with CitySelectedEvent.
 */
public class CityPickerDialog extends DialogFragment {
    /**
     * Argument keys indexed by level, so level 0 reads the province code, 1 the city and 2 the
     * district when pre-checking a row.
     */
    private static final String[] KEYS = {"provCode", "cityCode", "districtCode"};
    /**
     * The entries now on screen, index-aligned with the adapter's names so a tapped position maps
     * back to its area.
     */
    private final List<CitySelectedEvent.Area> mAreas = new ArrayList<>();
    /**
     * Slot i holds the area picked at level i; taps fill the slots strictly in order.
     */
    private final CitySelectedEvent.Area[] mPicked = new CitySelectedEvent.Area[3];
    private ListView mListView;
    private ArrayAdapter<String> mAdapter;

    public static CityPickerDialog newInstance(String provCode, String cityCode, String districtCode) {
        Bundle args = new Bundle();
        args.putString("provCode", provCode);
        args.putString("cityCode", cityCode);
        args.putString("districtCode", districtCode);
        CityPickerDialog dialog = new CityPickerDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle("选择地区");
        mListView = new ListView(getActivity());
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: with a province picked and no city, level is 1, so this tap stores the
                // city and loads its districts.
                int level = mPicked[0] == null ? 0 : mPicked[1] == null ? 1 : 2;
                mPicked[level] = mAreas.get(position);
                if (level == 2) {
                    finishPick();
                } else {
                    load(level + 1, mPicked[level].getCode());
                }
            }
        });
        // Level 0 sends no parentCode, which asks for the top-level list.
        load(0, null);
        return mListView;
    }

    private void load(final int level, String parentCode) {
        Map<String, Object> params = new HashMap<>();
        if (parentCode != null) {
            params.put("parentCode", parentCode);
        }
        HttpClientManager.getInstance().getApiService(ApiService.class)
                .getRegions(ParamsManager.composeParams("mtop.shop.regions", params))
                .flatMap(new HttpResultFunc<List<CitySelectedEvent.Area>>())
                .compose(SchedulersCompat.<List<CitySelectedEvent.Area>>applyIoSchedulers())
                .subscribe(new BaseSubscriber<List<CitySelectedEvent.Area>>() {
                    @Override
                    public void onNext(List<CitySelectedEvent.Area> areas) {
                        // No children under the last pick ends the dialog here: a city without
                        // districts posts with the district null, and an empty top level posts all
                        // three null.
                        if (areas.isEmpty()) {
                            finishPick();
                            return;
                        }
                        // Replaced rather than appended, since every level reuses the same list
                        // and adapter.
                        mAreas.clear();
                        mAreas.addAll(areas);
                        mAdapter.clear();
                        // Clears the check left at the previous level's position before the new
                        // rows are checked.
                        mListView.clearChoices();
                        for (CitySelectedEvent.Area area : areas) {
                            mAdapter.add(area.getName());
                            if (TextUtils.equals(area.getCode(), getArguments().getString(KEYS[level]))) {
                                // The row just added is the last, so its index is the count minus
                                // one.
                                mListView.setItemChecked(mAdapter.getCount() - 1, true);
                            }
                        }
                    }
                });
    }

    private void finishPick() {
        // dismissAllowingStateLoss lets this run from a network callback even after the host's
        // state is saved.
        EventBus.getDefault().post(new CitySelectedEvent(mPicked[0], mPicked[1], mPicked[2]));
        dismissAllowingStateLoss();
    }
}
