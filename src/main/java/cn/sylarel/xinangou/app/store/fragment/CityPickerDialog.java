package cn.sylarel.xinangou.app.store.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * The region picker (answers with CitySelectedEvent); its lists come with the shop screens' issue.
 */
public class CityPickerDialog extends DialogFragment {

    public static CityPickerDialog newInstance(String provCode, String cityCode, String districtCode) {
        Bundle args = new Bundle();
        args.putString("provCode", provCode);
        args.putString("cityCode", cityCode);
        args.putString("districtCode", districtCode);
        CityPickerDialog dialog = new CityPickerDialog();
        dialog.setArguments(args);
        return dialog;
    }
}
