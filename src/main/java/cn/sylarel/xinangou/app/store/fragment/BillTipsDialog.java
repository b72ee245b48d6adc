/*
 * Shows a bill introduction dialog built from a BillTipsInfo passed in through fragment arguments.
 * getInstance stores the info, onCreate reads it back, onCreateView inflates the layout and wires
 * the views through initView, and onViewCreated fills in the price, button state and intro list.
 * Each click is logged to analytics and forwarded to the OnBillOrderEventListener set by
 * setOnBillOrderEventListener. Only the close icon and the continue button dismiss the dialog.
 * With no listener set, no click does anything.
 */
package cn.sylarel.xinangou.app.store.fragment;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylarel.android.utils.ScreenUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.model.response.BillTipsInfo;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.widgets.DividerItemDecoration;
import cn.sylarel.xinangou.lib.statistics.AnalyticsManager;

import com.bumptech.glide.Glide;

/**
 * 账单介绍弹框页
 */
public class BillTipsDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Argument key shared by getInstance, which writes the info, and onCreate, which reads it;
     * both must use the same key.
     */
    private static final String KEY_BILL_INFO = "billInfo";

    private RecyclerView mRecyclerView;
    private ImageView mIvClose;
    private TextView mTvOrlPrice;
    private TextView mTvCurPrice;
    private Button mBtnOrder;
    private Button mBtnContinueUse;
    private Button mBtnInvite;

    private QuickRecyclerAdapter mAdapter;

    /**
     * Stays null when there are no arguments; onViewCreated then sets no texts and attaches no
     * adapter to the list.
     */
    private BillTipsInfo mBillTipsInfo;

    private OnBillOrderEventListener mOnBillOrderEventListener;

    /**
     * The info travels in the arguments Bundle rather than a constructor, so it is restored with
     * the fragment; putSerializable requires BillTipsInfo to be Serializable.
     */
    public static BillTipsDialog getInstance(BillTipsInfo billTipsInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_BILL_INFO, billTipsInfo);
        BillTipsDialog billTipsDialog = new BillTipsDialog();
        billTipsDialog.setArguments(bundle);
        return billTipsDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style must be set in onCreate, before the dialog itself is built, to drop the title bar
        // and apply AlertDialogStyle.
        setStyle(BillTipsDialog.STYLE_NO_TITLE, R.style.AlertDialogStyle);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mBillTipsInfo = (BillTipsInfo) bundle.getSerializable(KEY_BILL_INFO);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bill_order_intro, container, false);
        // The view fields are assigned here, before onViewCreated reads them.
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A transparent window background lets only the inflated layout's own drawing show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only outside taps are blocked; the dialog stays cancelable by other means since
        // setCancelable is not touched.
        getDialog().setCanceledOnTouchOutside(false);
        if (mBillTipsInfo != null) {
            // Only the first combo is shown: a fee of 99 gives "原价：99/年", drawn struck through by
            // the flag set in initView.
            if (mBillTipsInfo.getCombo() != null && mBillTipsInfo.getCombo().size() > 0) {
                mTvOrlPrice.setText("原价：" + mBillTipsInfo.getCombo().get(0).getFee() + "/年");
                mTvCurPrice.setText(mBillTipsInfo.getCombo().get(0).getDesc());
            }
            if (mBillTipsInfo.getExtMap() != null) {
                // The continue button keeps its layout text when getGoOnButtonText is null or
                // empty.
                mBtnContinueUse.setEnabled(mBillTipsInfo.getExtMap().isEnableGoOnButton());
                if (!TextUtils.isEmpty(mBillTipsInfo.getExtMap().getGoOnButtonText())) {
                    mBtnContinueUse.setText(mBillTipsInfo.getExtMap().getGoOnButtonText());
                }
                // With no jump URL the invite button is hidden and the continue button gets a 20dp
                // bottom margin to keep space under it; the cast requires its parent to be a
                // LinearLayout.
                if (TextUtils.isEmpty(mBillTipsInfo.getExtMap().getOpenBillFreeTrialJumpUrl())) {
                    mBtnInvite.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBtnContinueUse.getLayoutParams();
                    layoutParams.bottomMargin = (int) ScreenUtils.dpToPx(20);
                    mBtnContinueUse.setLayoutParams(layoutParams);
                } else {
                    mBtnInvite.setVisibility(View.VISIBLE);
                }
            } else {
                // A missing ext map is handled like an empty URL, and the continue button keeps
                // its layout enabled state and text.
                mBtnInvite.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBtnContinueUse.getLayoutParams();
                layoutParams.bottomMargin = (int) ScreenUtils.dpToPx(20);
                mBtnContinueUse.setLayoutParams(layoutParams);
            }

            // One row is bound per IntroConfig entry, each showing a title, a description and an
            // icon.
            mAdapter = new QuickRecyclerAdapter<BillTipsInfo.IntroConfig>(getContext(),
                    R.layout.item_bill_order_intro,
                    mBillTipsInfo.getIntroConfig()) {
                @Override
                protected void convert(BaseViewHolder holder, BillTipsInfo.IntroConfig data, int position) {
                    // Each holder is marked not recyclable, so a bound row is never reused for
                    // another entry.
                    holder.setIsRecyclable(false);
                    holder.setText(R.id.tv_bill_intro_txt1, data.getTitle())
                            .setText(R.id.tv_bill_intro_txt2, data.getDesc());
                    ImageView ivIcon = holder.getView(R.id.iv_bill_intro_img);
                    // The icon load is tied to the host activity through Glide.with.
                    Glide.with(BillTipsDialog.this.getActivity()).load(data.getIcon()).into(ivIcon);
                }
            };
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.rv_bill_order_intro);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Rows are separated by 10dp dividers in color_FFFFFF.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), ResourcesCompat.getColor(getResources(), R.color.color_FFFFFF, null), (int) ScreenUtils.dpToPx(10)));
        mIvClose = view.findViewById(R.id.iv_bill_order_close);
        mTvOrlPrice = view.findViewById(R.id.tv_bill_order_original_price);
        // OR-ing keeps the paint's existing flags and adds strikethrough.
        mTvOrlPrice.getPaint().setFlags(mTvOrlPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mTvCurPrice = view.findViewById(R.id.tv_bill_order_current_price);
        mBtnOrder = view.findViewById(R.id.btn_bill_order_order);
        mBtnContinueUse = view.findViewById(R.id.btn_bill_order_continue_use);
        mBtnInvite = view.findViewById(R.id.btn_bill_order_free_extend);
        // All four clickable views share onClick, which branches on view id.
        mIvClose.setOnClickListener(this);
        mBtnOrder.setOnClickListener(this);
        mBtnContinueUse.setOnClickListener(this);
        mBtnInvite.setOnClickListener(this);
    }

    /**
     * Always uses the tag "billOrderDialog".
     */
    public void show(FragmentManager fragmentManager) {
        super.show(fragmentManager, "billOrderDialog");
    }

    @Override
    public void onClick(View v) {
        // Without a listener, no branch runs: nothing is logged and even the close icon does not
        // dismiss.
        if (mOnBillOrderEventListener != null) {
            int id = v.getId();
            // In each branch the analytics event is logged before the listener call.
            if (id == R.id.btn_bill_order_order) {
                AnalyticsManager.onEvent(getActivity(), "kdb_firstpopup_order");
                mOnBillOrderEventListener.onOrder();
            } else if (id == R.id.iv_bill_order_close) {
                AnalyticsManager.onEvent(getActivity(), "kdb_firstpopup_close");
                mOnBillOrderEventListener.onClose();
                // onClose runs before dismiss, while the dialog is still attached.
                dismiss();
            } else if (id == R.id.btn_bill_order_continue_use) {
                AnalyticsManager.onEvent(getActivity(), "kdb_firstpopup_continuetotry");
                // Same close path as the icon, logged under a different event name.
                mOnBillOrderEventListener.onClose();
                dismiss();
            } else if (id == R.id.btn_bill_order_free_extend) {
                AnalyticsManager.onEvent(getActivity(), "kdb_firstpopup_extend");
                // The invite and order branches leave the dialog open; closing it is up to the
                // listener.
                mOnBillOrderEventListener.onInvite();
            }
        }
    }

    public interface OnBillOrderEventListener {
        void onOrder();

        void onClose();

        void onInvite();
    }

    /**
     * Returns this so calls chain, e.g. getInstance(info).setOnBillOrderEventListener(l).show(fm).
     */
    public BillTipsDialog setOnBillOrderEventListener(OnBillOrderEventListener onBillOrderEventListener) {
        mOnBillOrderEventListener = onBillOrderEventListener;
        return this;
    }
}
