/*
 * Inflates the sales-data page and wires two entries, one opening the sales amount screen and one
 * the product sales screen; it keeps no state and loads no data itself.
 */
package cn.sylarel.xinangou.app.store.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.activity.ProductSalesActivity;
import cn.sylarel.xinangou.app.store.activity.SaleAmountActivity;

/**
 * 开单宝 tab 1: the sales figures.
 */
public class DataFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, since the fragment manager adds the returned view to
        // the container.
        View view = inflater.inflate(R.layout.fragment_bill_data, container, false);
        view.findViewById(R.id.tv_data_sale_amount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaleAmountActivity.start(getActivity());
            }
        });
        view.findViewById(R.id.tv_data_product_sales).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductSalesActivity.start(getActivity());
            }
        });
        return view;
    }
}
