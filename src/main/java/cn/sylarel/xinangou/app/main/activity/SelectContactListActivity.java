/*
 * Lets the user pick up to nine contacts and send them the ShareInfo passed to start. doAction
 * shows a loading view and asks the presenter for the list. Each replaceData call resets
 * selectCount. Taps on contact rows toggle each item's select flag and the counter together, and
 * checkSelectNumber shows the count on the finish button. Pressing finish checks the selection and
 * opens a confirm popup; confirming calls send, and sendBatchMsgSuccess closes the screen.
 */
package cn.sylarel.xinangou.app.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.sylarel.android.utils.CollectionUtils;
import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.main.R;
import cn.sylarel.xinangou.app.main.adapter.SelectContactAdapter;
import cn.sylarel.xinangou.app.main.model.SelectContact;
import cn.sylarel.xinangou.app.main.presenter.SelectContactContract;
import cn.sylarel.xinangou.app.main.presenter.SelectContactPresenter;
import cn.sylarel.xinangou.app.main.widgets.SendToContactPopwindows;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.utils.RecyclerItemClickListener;
import cn.sylarel.xinangou.lib.base.widgets.BaseListActivity;
import cn.sylarel.xinangou.lib.base.widgets.PinnedHeaderDecoration;
import cn.sylarel.xinangou.lib.share.ShareInfo;

import java.util.ArrayList;
import java.util.List;

public class SelectContactListActivity extends BaseListActivity<SelectContact, SelectContactPresenter> implements SelectContactContract.View {
    public static void start(Context context, ShareInfo shareInfo) {
        // The ShareInfo goes in under "shareInfo", the key getExtras reads back with
        // getSerializable.
        Intent starter = new Intent(context, SelectContactListActivity.class);
        starter.putExtra("shareInfo", shareInfo);
        context.startActivity(starter);
    }

    TextView tv_finish;
    SendToContactPopwindows popupWindow;
    private ShareInfo shareInfo;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_select_contact_list;
    }

    @Override
    protected void assignViews() {
        super.assignViews();
        tv_finish = findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<SelectContact> selectList = new ArrayList<>();
                // Builds the send list from the adapter's select flags rather than from
                // selectCount.
                for (SelectContact sc : ((SelectContactAdapter) mAdapter).getListData()) {
                    if (sc.isSelect()) {
                        selectList.add(sc);
                    }
                }
                if (CollectionUtils.isNullOrEmpty(selectList)) {
                    ToastUtils.showShortToast(mContext, "您还没有选择联系人噢～");
                } else if (selectList.size() > 9) {
                    ToastUtils.showShortToast(mContext, "只能选择9个噢～");
                } else {
                    // Shows the chosen contacts and the share title; only the popup's confirm
                    // button starts the send.
                    popupWindow = new SendToContactPopwindows(mActivity, selectList, shareInfo.getTitle());
                    popupWindow.setOnConfirmClickListener(new SendToContactPopwindows.OnConfirmClickListener() {
                        @Override
                        public void onClick() {
                            send(selectList);
                        }
                    });
                    popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
            }
        });
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(mContext, mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // selectCount counts the flagged items. A tap on a selected item always deselects it,
                // while a tenth selection is refused before the flag changes. checkSelectNumber
                // reads only the counter, so calling it before the flag flips is fine.
                SelectContact item = mAdapter.getItem(position);
                // only contacts are picked, not the headers or the empty hints
                if (!"2".equals(item.getItemType())) {
                    return;
                }
                if (item.isSelect()) {
                    selectCount--;
                } else {
                    if (selectCount >= 9) {
                        ToastUtils.showShortToast(mContext, "只能选择9个噢～");
                        return;
                    }
                    selectCount++;
                }
                checkSelectNumber();
                item.setSelect(!item.isSelect());
                // Refreshes only this row so it redraws with its new select state.
                mAdapter.notifyItemChanged(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        PinnedHeaderDecoration decoration = new PinnedHeaderDecoration();
        // Every item of view type 0 stays pinned at the top while scrolling, because create always
        // returns true.
        decoration.registerTypePinnedHeader(0, new PinnedHeaderDecoration.PinnedHeaderCreator() {
            @Override
            public boolean create(RecyclerView parent, int adapterPosition) {
                return true;
            }

        });
        mRecyclerView.addItemDecoration(decoration);
    }

    /**
     * Example: three picks show "完成(3)" in orange; with none the label is plain black "完成".
     */
    private void checkSelectNumber() {
        if (selectCount == 0) {
            tv_finish.setText("完成");
            tv_finish.setTextColor(Color.BLACK);
        } else {
            tv_finish.setText("完成(" + selectCount + ")");
            tv_finish.setTextColor(getResources().getColor(R.color.color_orange));
        }
    }

    @Override
    protected QuickRecyclerAdapter createAdapter() {
        return new SelectContactAdapter(mContext);
    }

    @Override
    protected void requestData(boolean isRefresh) {
        // Only a refresh loads contacts; a load-more request does nothing, so the whole list
        // arrives in one call.
        if (isRefresh) {
            mPresenter.getListData();
        }
    }

    /**
     * Count of selected contacts, kept in step with the items' select flags by the tap handler.
     */
    int selectCount = 0;

    @Override
    public void replaceData(List list) {
        super.replaceData(list);
        // Clears the counter and redraws the label each time the list is replaced.
        selectCount = 0;
        checkSelectNumber();
    }

    @Override
    protected SelectContactPresenter initPresenter() {
        return new SelectContactPresenter();
    }

    @Override
    protected void getExtras(Bundle bundle) {
        shareInfo = (ShareInfo) bundle.getSerializable("shareInfo");
    }

    @Override
    protected boolean isRegisterEventBus() {
        return false;
    }

    @Override
    protected void doAction() {
        showLoadingView();
        requestData(true);
    }

    /**
     * Joins the contacts' bizUids with commas and drops the last comma: for uids a and b, "a,b,"
     * becomes "a,b". The list is never empty here, because the finish handler returns earlier when
     * nothing is picked.
     */
    private void send(List<SelectContact> data) {
        StringBuilder stringBuilder = new StringBuilder();
        for (SelectContact selectContact : data) {
            stringBuilder.append(selectContact.getBizUid());
            stringBuilder.append(",");
        }
        // The popup's note is sent along with the share info.
        mPresenter.sendBatchMsg(stringBuilder.substring(0, stringBuilder.length() - 1), shareInfo, popupWindow.getNote());
    }

    @Override
    public void sendBatchMsgSuccess() {
        ToastUtils.showShortToast(mContext, "发送成功");
        finish();
        // The popup is dismissed after finish() too, and only if one was created.
        if (popupWindow != null)
            popupWindow.popwindowsDismiss();
    }
}
