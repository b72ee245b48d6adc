package cn.sylarel.xinangou.app.store.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.model.response.BillTipsInfo;

/**
 * 开单宝 has expired: order it, invite friends for free days, or close.
 */
public class BillExpiredDialog extends DialogFragment implements View.OnClickListener {
    private static final String KEY_BILL_INFO = "billInfo";

    private OnBillExpiredEventListener mListener;

    public interface OnBillExpiredEventListener {
        void onOrder();

        void onInvite();

        void onClose();
    }

    public static BillExpiredDialog getInstance(BillTipsInfo info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_BILL_INFO, info);
        BillExpiredDialog dialog = new BillExpiredDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public BillExpiredDialog setOnBillExpiredEventListener(OnBillExpiredEventListener listener) {
        mListener = listener;
        return this;
    }

    public void show(FragmentManager fragmentManager) {
        super.show(fragmentManager, "billExpiredDialog");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bill_expired, container, false);
        BillTipsInfo info = (BillTipsInfo) getArguments().getSerializable(KEY_BILL_INFO);
        if (info != null && info.getCombo() != null && !info.getCombo().isEmpty()) {
            ((TextView) view.findViewById(R.id.tv_bill_expired_price)).setText(info.getCombo().get(0).getDesc());
        }
        boolean canInvite = info != null && info.getExtMap() != null && !TextUtils.isEmpty(info.getExtMap().getOpenBillFreeTrialJumpUrl());
        view.findViewById(R.id.btn_bill_expired_invite).setVisibility(canInvite ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.btn_bill_expired_invite).setOnClickListener(this);
        view.findViewById(R.id.btn_bill_expired_order).setOnClickListener(this);
        view.findViewById(R.id.iv_bill_expired_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        if (v.getId() == R.id.btn_bill_expired_order) {
            mListener.onOrder();
        } else if (v.getId() == R.id.btn_bill_expired_invite) {
            mListener.onInvite();
        } else {
            mListener.onClose();
            dismiss();
        }
    }
}
