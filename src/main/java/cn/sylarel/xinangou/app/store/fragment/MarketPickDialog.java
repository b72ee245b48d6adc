/*
 * Fetches the market list once per created view, fills a single-choice ListView with the names and
 * checks the market whose id equals the marketCode argument. A tap posts the market at that
 * position on EventBus and closes the dialog. mMarkets follows the adapter order, so a row
 * position maps straight back to its market.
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

import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.app.store.model.event.MarketSelectedEvent;
import cn.sylarel.xinangou.app.store.model.response.ShopMarket;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;

import org.greenrobot.eventbus.EventBus;

/**
 * The market picker: the server's markets, the current one checked; a pick is posted as
 * MarketSelectedEvent.
 */
public class MarketPickDialog extends DialogFragment {
    /**
     * Filled only in the network callback; index i matches adapter row i.
     */
    private final List<ShopMarket> mMarkets = new ArrayList<>();

    public static MarketPickDialog newInstance(String marketCode) {
        Bundle args = new Bundle();
        args.putString("marketCode", marketCode);
        MarketPickDialog dialog = new MarketPickDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle("选择市场");
        final ListView listView = new ListView(getActivity());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only possible once the list has arrived; until then there are no rows to tap.
                EventBus.getDefault().post(new MarketSelectedEvent(mMarkets.get(position)));
                // Allowing state loss lets the dialog close even after the host's state is saved.
                dismissAllowingStateLoss();
            }
        });
        // The request carries an empty parameter map besides the method name.
        HttpClientManager.getInstance().getApiService(ApiService.class)
                .getMarkets(ParamsManager.composeParams("mtop.shop.markets", new HashMap<String, Object>()))
                .flatMap(new HttpResultFunc<List<ShopMarket>>())
                .compose(SchedulersCompat.<List<ShopMarket>>applyIoSchedulers())
                .subscribe(new BaseSubscriber<List<ShopMarket>>() {
                    @Override
                    public void onNext(List<ShopMarket> markets) {
                        // Added in the same order as the adapter rows below so positions stay
                        // aligned.
                        mMarkets.addAll(markets);
                        for (ShopMarket market : markets) {
                            adapter.add(market.getName());
                            // Ids are compared as strings; a null marketCode matches only a market
                            // whose id is also null.
                            if (TextUtils.equals(market.getId(), getArguments().getString("marketCode"))) {
                                // The row just added is the last, so its index is the count minus
                                // one.
                                listView.setItemChecked(adapter.getCount() - 1, true);
                            }
                        }
                    }
                });
        return listView;
    }
}
