/*
 * Shows a refreshable list of visitor opportunities for one user id, which arrives as the fragment
 * argument "id". getExtras stores that id, and doAction hands it to the presenter before the first
 * refresh, so the id must be read before any request is made. Rows come from
 * VisitorOpportunityAdapter. A tap on a row either opens the business detail route for that row's
 * subject or, when the row is no longer valid, shows a dialog saying the deal was already taken.
 */
package cn.sylarel.xinangou.app.store.fragment;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import cn.sylarel.xinangou.app.store.adapter.VisitorOpportunityAdapter;
import cn.sylarel.xinangou.app.store.model.response.VisitorOpportunity;
import cn.sylarel.xinangou.app.store.presenter.VisitorOpportunityContract;
import cn.sylarel.xinangou.app.store.presenter.VisitorOpportunityPresenter;
import cn.sylarel.xinangou.lib.base.BaseListFragment;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.utils.RecyclerItemClickListener;
import cn.sylarel.xinangou.lib.base.utils.Routers;

public class VisitorOpportunityListFragment extends BaseListFragment<VisitorOpportunity, VisitorOpportunityPresenter>
        implements VisitorOpportunityContract.View {

    private String mUid;

    /**
     * Writes the uid under the key "id", the same key getExtras reads; renaming one key without
     * the other leaves mUid null.
     */
    public static VisitorOpportunityListFragment newInstance(String uid) {
        Bundle args = new Bundle();
        args.putString("id", uid);
        VisitorOpportunityListFragment fragment = new VisitorOpportunityListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected QuickRecyclerAdapter<VisitorOpportunity> createAdapter() {
        return new VisitorOpportunityAdapter(mContext);
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        // Clicks are caught by a touch listener on the RecyclerView rather than by the adapter,
        // and the reported position indexes straight into mAdapter.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(mContext, mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(mAdapter.getItem(position).isValid()){
                    StringBuilder buffer = new StringBuilder("sylarel://businessDetail");
                    buffer.append("?id=").append(mAdapter.getItem(position).getSubjectId());
                    Routers.open(buffer.toString(), mContext);
                }else{
                    // The only button has a null listener, so pressing it just closes the dialog
                    // and the user stays on the list.
                    new AlertDialog.Builder(getActivity())
                            .setMessage("这个生意已经被人抢了，下次早点来哦~")
                            .setNegativeButton("知道了", null)
                            .show();
                }

            }

            // Long presses are ignored; the empty body only satisfies the listener interface.
            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

    }

    @Override
    protected void requestData(boolean isRefresh) {
        mPresenter.requestData(isRefresh);
    }

    @Override
    protected VisitorOpportunityPresenter initPresenter() {
        return new VisitorOpportunityPresenter();
    }

    @Override
    protected void getExtras(Bundle bundle) {
        mUid = bundle.getString("id");
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Returns false so this fragment does not take part in event bus registration.
        return false;
    }

    @Override
    protected void doAction() {
        // setUid has to come before requestData, otherwise the presenter would ask for data with
        // no uid; requestData(true) asks for a refresh while the loading view is showing.
        mPresenter.setUid(mUid);
        showLoadingView();
        requestData(true);
    }

}
