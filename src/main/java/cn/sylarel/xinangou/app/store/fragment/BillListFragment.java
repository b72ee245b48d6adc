/*
 * Shows a refreshable, paged list of bills filtered by the search box, with search-history words,
 * a renew banner and a button to create a bill. The search button, the keyboard action, a history
 * word, first display and each later resume all go through requestData, which passes the trimmed
 * search text to the presenter. The presenter answers through showBillList, refreshComplete,
 * showError, showRenewView, deleteBillSuccess and showHistory. After each refreshed first page the
 * history is fetched again, so a new search word appears among the history words.
 */
package cn.sylarel.xinangou.app.store.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sylarel.android.utils.StringUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.activity.BillPreviewActivity;
import cn.sylarel.xinangou.app.store.activity.BillingActivity;
import cn.sylarel.xinangou.app.store.activity.BillsActivity;
import cn.sylarel.xinangou.app.store.model.response.Bill;
import cn.sylarel.xinangou.app.store.model.response.BillPageData;
import cn.sylarel.xinangou.app.store.presenter.BillListContract;
import cn.sylarel.xinangou.app.store.presenter.BillListPresenter;
import cn.sylarel.xinangou.lib.base.BaseListFragment;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;

import java.util.List;

/**
 * 开单宝 tab 0: the bills, searched by a word; new bills are made here.
 */
public class BillListFragment extends BaseListFragment<Bill, BillListPresenter> implements BillListContract.View, View.OnClickListener {
    private EditText mEtSearch;
    private View mLlHistory;
    private LinearLayout mLlWords;
    private TextView mTvRenew;
    /**
     * False until the first onResume, so that first resume does not reload and only later ones do.
     */
    private boolean mResumed;

    @Override
    protected BillListPresenter initPresenter() {
        return new BillListPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_bill_list;
    }

    @Override
    protected void assignViews(View root) {
        super.assignViews(root);
        mEtSearch = root.findViewById(R.id.et_bill_search);
        mLlHistory = root.findViewById(R.id.ll_bill_history);
        mLlWords = root.findViewById(R.id.ll_bill_history_words);
        mTvRenew = root.findViewById(R.id.tv_bill_renew);
        root.findViewById(R.id.tv_bill_search).setOnClickListener(this);
        root.findViewById(R.id.tv_bill_history_clear).setOnClickListener(this);
        root.findViewById(R.id.btn_bill_create).setOnClickListener(this);
        mTvRenew.setOnClickListener(this);
        // Every editor action and key event starts a refresh; returning true marks it handled so
        // the keyboard's default action does not also run.
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                requestData(true);
                return true;
            }
        });
    }

    @Override
    protected QuickRecyclerAdapter<Bill> createAdapter() {
        return new QuickRecyclerAdapter<Bill>(mContext, R.layout.item_bill) {
            @Override
            protected void convert(final BaseViewHolder holder, final Bill item, int position) {
                // Pay status is compared with the string "1" to choose the paid label, so any
                // other value, null included, shows the unpaid label. The fee is shown as given
                // after the currency sign.
                holder.setText(R.id.tv_bill_no, "单号：" + item.getBillNo())
                        .setText(R.id.tv_bill_status, "1".equals(item.getPayStatus()) ? "已付款" : "未付款")
                        .setText(R.id.tv_bill_customer, item.getCustomerName())
                        .setText(R.id.tv_bill_fee, "￥" + item.getTotalFee())
                        .setText(R.id.tv_bill_date, item.getBillDate());
                holder.setOnClickListener(R.id.tv_bill_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(mContext).setMessage("确定删除该单据吗？")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The position is read when the user confirms, not at bind
                                        // time, so it follows moves since then; it is
                                        // RecyclerView.NO_POSITION (-1) if the row has gone
                                        // meanwhile.
                                        mPresenter.deleteBill(item.getId(), holder.getAdapterPosition());
                                    }
                                }).show();
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BillPreviewActivity.start(mContext, item.getId());
                    }
                });
            }
        };
    }

    @Override
    protected void requestData(boolean isRefresh) {
        // Search text is trimmed; the second filter is passed as an empty string in this fragment.
        mPresenter.loadBillList(StringUtils.trimString(mEtSearch.getText()), "", isRefresh);
    }

    @Override
    protected void getExtras(Bundle bundle) {
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        // Shows the loading view first, then asks for page one.
        showLoadingView();
        requestData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // back from a bill form or preview: the list may have changed
        if (mResumed) {
            requestData(true);
        }
        mResumed = true;
    }

    @Override
    public void onClick(View v) {
        // The renew branch casts the host to BillsActivity, so this fragment must be hosted there
        // or that tap throws ClassCastException.
        int id = v.getId();
        if (id == R.id.tv_bill_search) {
            requestData(true);
        } else if (id == R.id.tv_bill_history_clear) {
            mPresenter.clearHistory();
        } else if (id == R.id.btn_bill_create) {
            BillingActivity.start(mContext);
        } else if (id == R.id.tv_bill_renew) {
            ((BillsActivity) getActivity()).doRequestBillDialogInfoEvent(true);
        }
    }

    @Override
    public void showRenewView(boolean show, BillPageData.Remark remark) {
        // remark is read even when show is false, so the presenter must pass a non-null remark
        // either way.
        mTvRenew.setVisibility(show ? View.VISIBLE : View.GONE);
        mTvRenew.setText(remark.getContent());
    }

    @Override
    public void showBillList(boolean needPull, List<Bill> bills) {
        // needPull marks a refresh: page one replaces the list and reloads the history; otherwise
        // the page is appended.
        if (needPull) {
            replaceData(bills);
            mPresenter.getSearchHistory();
        } else {
            addData(bills);
        }
    }

    @Override
    public void refreshComplete() {
        onRefreshComplete();
    }

    @Override
    public void showError() {
        showErrorView();
    }

    @Override
    public void deleteBillSuccess(int position) {
        mAdapter.remove(position);
        // Once the last bill is removed the empty view replaces the list.
        if (mAdapter.isEmpty()) {
            showEmptyView();
        }
    }

    @Override
    public void showHistory(List<String> words) {
        // Rebuilt from scratch each time so words do not pile up over repeated refreshes.
        mLlWords.removeAllViews();
        for (final String word : words) {
            TextView tv = new TextView(mContext);
            tv.setText(word);
            // Padding is in pixels: 16 above and below, 24 on the right, none on the left.
            tv.setPadding(0, 16, 24, 16);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The word must be in the box before requestData, since requestData reads its
                    // search text from the box.
                    mEtSearch.setText(word);
                    requestData(true);
                }
            });
            mLlWords.addView(tv);
        }
        // An empty history hides the whole history block.
        mLlHistory.setVisibility(words.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
