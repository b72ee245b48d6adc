package cn.sylarel.xinangou.app.store.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * The market picker (answers with MarketSelectedEvent); its list comes with the shop screens'
 * issue.
 */
public class MarketPickDialog extends DialogFragment {

    public static MarketPickDialog newInstance(String marketCode) {
        Bundle args = new Bundle();
        args.putString("marketCode", marketCode);
        MarketPickDialog dialog = new MarketPickDialog();
        dialog.setArguments(args);
        return dialog;
    }
}
