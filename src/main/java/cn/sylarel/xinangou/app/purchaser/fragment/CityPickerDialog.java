/*
 * Walks the user down up to three region levels in one list. mLevel counts the picks stored in
 * mPicked; each tap stores the region and then either loads its children by code or, after the
 * third pick, finishes. Each server answer replaces mRegions and the list, sets the title for the
 * level being shown, and ticks the row whose code matches that level's argument. done() posts the
 * picks on EventBus, with slots still null if the chain ended early, and dismisses.
 */
package cn.sylarel.xinangou.app.purchaser.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.sylarel.xinangou.app.purchaser.R;
import cn.sylarel.xinangou.app.purchaser.http.ApiService;
import cn.sylarel.xinangou.app.purchaser.model.response.Region;
import cn.sylarel.xinangou.app.purchaser.utils.address.CitySelectedEvent;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

/**
 * The region picker: province, then city, then district, each from the server; the pick is posted as
 * a CitySelectedEvent. The codes given (may be null) are ticked in their lists.
 */
public class CityPickerDialog extends DialogFragment {

    /**
     * Argument keys indexed by level, parallel to TITLES and to the slots of mPicked.
     */
    private static final String[] KEYS = {"provCode", "cityCode", "townCode"};
    private static final String[] TITLES = {"选择省份", "选择城市", "选择区县"};
    /**
     * Filled in level order; slots past the point where the pick ended stay null.
     */
    private final Region[] mPicked = new Region[3];
    /**
     * The regions behind the list rows, position for position; replaced on each answer.
     */
    private final List<Region> mRegions = new ArrayList<>();
    private int mLevel;
    private TextView mTvTitle;
    private ListView mListView;
    /**
     * Holds only the latest request, because each load overwrites it.
     */
    private Subscription mSubscription;

    public static CityPickerDialog newInstance(String provCode, String cityCode, String townCode) {
        Bundle args = new Bundle();
        args.putString(KEYS[0], provCode);
        args.putString(KEYS[1], cityCode);
        args.putString(KEYS[2], townCode);
        CityPickerDialog dialog = new CityPickerDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_city_picker, container, false);
        mTvTitle = root.findViewById(R.id.tv_city_picker_title);
        mListView = root.findViewById(R.id.lv_city_picker);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // At mLevel 0, tapping a province stores it in mPicked[0], moves mLevel to 1 and
                // loads that province's cities by its code.
                mPicked[mLevel] = mRegions.get(position);
                mLevel++;
                // After the third tap mLevel is 3, so done() runs without another request.
                if (mLevel == mPicked.length) {
                    done();
                } else {
                    load(mPicked[mLevel - 1].getCode());
                }
            }
        });
        // A null parentCode requests the top level, the provinces.
        load(null);
        return root;
    }

    private void load(String parentCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("parentCode", parentCode);
        mSubscription = HttpClientManager.getInstance().getApiService(ApiService.class)
                .getRegions(ParamsManager.composeParams("mtop.shop.regions", params))
                .compose(SchedulersCompat.<List<Region>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<List<Region>>())
                .subscribe(new BaseSubscriber<List<Region>>() {
                    @Override
                    public void onNext(List<Region> regions) {
                        // a region without sub-regions ends the pick there
                        if (regions.isEmpty()) {
                            // A city with no districts finishes here with mPicked[2] still null.
                            done();
                            return;
                        }
                        mRegions.clear();
                        mRegions.addAll(regions);
                        List<String> names = new ArrayList<>();
                        for (Region region : regions) {
                            names.add(region.getName());
                        }
                        // The tap has already advanced mLevel, so the title and the argument key
                        // match the level just loaded.
                        mTvTitle.setText(TITLES[mLevel]);
                        mListView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_activated_1, names));
                        // When no code was given for this level, current is null, equals never
                        // matches, and no row is ticked.
                        String current = getArguments().getString(KEYS[mLevel]);
                        for (int i = 0; i < regions.size(); i++) {
                            mListView.setItemChecked(i, regions.get(i).getCode().equals(current));
                        }
                    }
                });
    }

    private void done() {
        EventBus.getDefault().post(new CitySelectedEvent(mPicked[0], mPicked[1], mPicked[2]));
        // dismissAllowingStateLoss does not throw if the host state has already been saved, and
        // done() can run from a network answer.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        // Stops a pending answer from touching the views after they are gone.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroyView();
    }
}
