/*
 * Loads the countries through InternationalPresenter when the screen starts and shows each as a
 * row with its name and code. Tapping a row saves that code into AccountManager as the
 * international code. It then finishes with RESULT_FIRST_USER and puts the code in the result
 * intent under "code". Nothing is listed until getSuccess delivers the data.
 */
package cn.sylarel.xinangou.app.account.international;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.sylarel.xinangou.app.account.R;
import cn.sylarel.xinangou.app.account.model.request.MyRequest;
import cn.sylarel.xinangou.app.account.presenter.InternationalContract;
import cn.sylarel.xinangou.app.account.presenter.InternationalPresenter;
import cn.sylarel.xinangou.lib.base.BaseActivity;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;

import java.util.List;

/**
 * The country-code picker: the chosen code becomes the account's code for every request and is
 * returned as the String extra "code".
 */
public class CountryCodeActivity extends BaseActivity<InternationalPresenter> implements InternationalContract.View {
    /**
     * Starts empty and is filled only through getSuccess.
     */
    private QuickRecyclerAdapter<SortModel> mAdapter;

    @Override
    protected InternationalPresenter initPresenter() {
        return new InternationalPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_country_code;
    }

    @Override
    protected void assignViews() {
        RecyclerView recyclerView = findViewById(R.id.rv_country_code);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A single row layout; each row carries its own click handler bound to its item.
        mAdapter = new QuickRecyclerAdapter<SortModel>(this, R.layout.item_country_code) {
            @Override
            protected void convert(BaseViewHolder holder, final SortModel item, int position) {
                holder.setText(R.id.tv_country_name, item.getName()).setText(R.id.tv_country_code, item.getCode());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stored in AccountManager before returning, so the code takes effect even
                        // if the caller ignores the result.
                        AccountManager.getInstance().setInternationalCode(item.getCode());
                        // Not RESULT_OK: the login screen takes any RESULT_OK for a finished login.
                        setResult(RESULT_FIRST_USER, new Intent().putExtra("code", item.getCode()));
                        // One choice per visit. Leaving with back instead of a tap keeps the
                        // stored code and returns the default cancelled result.
                        finish();
                    }
                });
            }
        };
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void registerListeners() {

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
        // Sends an empty MyRequest, since the lookup takes no parameters of its own.
        mPresenter.getNationalData(new MyRequest());
    }

    @Override
    public void getSuccess(List<SortModel> list) {
        // replaceAll swaps in the whole list in the order received; no sorting happens here.
        mAdapter.replaceAll(list);
    }

    @Override
    public void getFailed(String msg) {

    }
}
