/*
 * Shows a guide page where the user picks a supplier or a purchasing account type. Either button
 * disables both buttons and asks AccountManager to change the account type. When the server
 * accepts the change, the first-run preference is cleared and the hosting activity finishes with
 * RESULT_OK and no transition animation. The buttons become clickable again when the request
 * completes or fails.
 */
package cn.sylarel.xinangou.app.main.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import cn.sylarel.android.utils.PreferencesUtils;
import cn.sylarel.xinangou.app.main.R;
import cn.sylarel.xinangou.lib.base.BaseApplication;
import cn.sylarel.xinangou.lib.base.enums.AccountType;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;

public class SlideFragment3 extends Fragment {
    private ImageButton mBtnSupplier;
    private ImageButton mBtnPurchasing;

    public static SlideFragment3 newInstance() {

        // No arguments are needed; the bundle stays empty.
        Bundle args = new Bundle();

        SlideFragment3 fragment = new SlideFragment3();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_account_type, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBtnSupplier = view.findViewById(R.id.btn_supplier);
        mBtnPurchasing = view.findViewById(R.id.btn_purchasing);
        mBtnPurchasing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAccountType(AccountType.PURCHASING);
            }
        });
        mBtnSupplier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAccountType(AccountType.SUPPLIER);
            }
        });
    }

    private void selectAccountType(AccountType accountType) {
        // Both buttons are locked so a second tap cannot start another request while one is
        // running; onCompleted or onError unlocks them.
        mBtnSupplier.setClickable(false);
        mBtnPurchasing.setClickable(false);
        AccountManager.getInstance().changeAccountType(accountType, "1").subscribe(new BaseSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
                // The FLAG_FIRST_3.0 preference is set to false only after the server accepted the
                // change. The guide may have been left meanwhile: the choice still holds.
                PreferencesUtils.putBoolean(BaseApplication.getContext(), "FLAG_FIRST_3.0", false);
                // getActivity is null once the fragment has been detached; the preference above is
                // written even then.
                if (getActivity() == null) {
                    return;
                }
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                // Called after finish, with 0 and 0, so the activity closes without an exit
                // animation.
                getActivity().overridePendingTransition(0, 0);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                mBtnPurchasing.setClickable(true);
                mBtnSupplier.setClickable(true);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mBtnPurchasing.setClickable(true);
                mBtnSupplier.setClickable(true);
            }
        });
    }
}
