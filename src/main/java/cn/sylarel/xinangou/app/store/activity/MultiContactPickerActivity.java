/*
 * Lets the user pick several phone contacts and import them as customers. doAction asks for the
 * contacts permission, and only if it is granted does the presenter load contacts and hand them
 * back through showContacts. That method refills the list the adapter was built on. The adapter's
 * selection callback keeps the select-all label in step with the selection, and the side bar jumps
 * the list to a letter. The import button passes the selected contacts to the presenter. The
 * presenter answers with importSuccess, which broadcasts a RefreshCustomerEvent and closes the
 * screen.
 */
package cn.sylarel.xinangou.app.store.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.adapter.MultiContactPickerAdapter;
import cn.sylarel.xinangou.app.store.model.event.RefreshCustomerEvent;
import cn.sylarel.xinangou.app.store.presenter.MultiContactContract;
import cn.sylarel.xinangou.app.store.presenter.MultiContactPresenter;
import cn.sylarel.xinangou.app.store.uitls.Contact;
import cn.sylarel.xinangou.app.store.widgets.WaveSideBarView;
import cn.sylarel.xinangou.lib.base.BaseActivity;

import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class MultiContactPickerActivity extends BaseActivity<MultiContactPresenter>
        implements MultiContactContract.View {

    private RecyclerView mRecyclerContacts;
    private WaveSideBarView mSideBar;
    private TextView mTvSelectAll;
    private Button mBtnImport;

    /**
     * Handed to the adapter at construction; showContacts clears and refills this same list
     * instead of reassigning it, so the reference the adapter was given keeps pointing at the
     * current contacts.
     */
    private List<Contact> contactList = new ArrayList<>();
    private MultiContactPickerAdapter mContactAdapter;

    public static void start(Context context) {
        Intent starter = new Intent(context, MultiContactPickerActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected MultiContactPresenter initPresenter() {
        return new MultiContactPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_multi_contact_picker;
    }

    @Override
    protected void assignViews() {
        mRecyclerContacts = findViewById(R.id.recycler_contacts);
        mSideBar = findViewById(R.id.sidebar);
        mTvSelectAll = findViewById(R.id.tv_select_all);
        mBtnImport = findViewById(R.id.btn_import);

        // Switches the label by comparing the selected count to the adapter's item count. For
        // example, 5 of 5 selected shows the first text, and unticking one (4 of 5) shows the
        // second.
        mContactAdapter = new MultiContactPickerAdapter(contactList, new MultiContactPickerAdapter.ContactSelectListener() {
            @Override
            public void onContactSelected(Contact contact, int totalSelectedContacts) {
                if (totalSelectedContacts == mContactAdapter.getItemCount()) {
                    mTvSelectAll.setText("取消");
                } else {
                    mTvSelectAll.setText("全选");
                }
            }
        });

        mRecyclerContacts.setAdapter(mContactAdapter);
    }

    @Override
    protected void registerListeners() {
        mSideBar.setOnTouchLetterChangeListener(new WaveSideBarView.OnTouchLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                // getLetterPosition yields -1 when no item matches the letter, and in that case
                // the list is left where it is.
                int pos = mContactAdapter.getLetterPosition(letter);
                if (pos != -1) {
                    mRecyclerContacts.scrollToPosition(pos);

                    // scrollToPosition only brings the item somewhere into view;
                    // scrollToPositionWithOffset with offset 0 then pins it to the top edge. The
                    // cast requires the RecyclerView's layout manager to be a LinearLayoutManager.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerContacts.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(pos, 0);
                }
            }
        });
        mTvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no items the tap is ignored, so the toggle never runs on an empty list.
                if (mContactAdapter.getItemCount() != 0) {
                    if (mContactAdapter.isSelectAll()) {
                        mContactAdapter.unSelectAll();
                    } else {
                        mContactAdapter.selectAll();
                    }
                }
            }
        });
        mBtnImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops here with a toast when nothing is selected, so the presenter is never
                // called with an empty selection.
                if (mContactAdapter.getSelectedContactsCount() <= 0) {
                    ToastUtils.showShortToast(mContext, "请选择联系人");
                    return;
                }
                // The presenter reports completion through importSuccess below.
                mPresenter.addCustomers(mContactAdapter.getSelectedContacts());
            }
        });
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
        // If the permission is refused the presenter is never asked to load, and the list stays
        // empty.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(android.Manifest.permission.READ_CONTACTS)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            mPresenter.loadAllContacts();
                        }
                    }
                });
    }

    @Override
    public void showContacts(List<Contact> contacts) {
        contactList.clear();
        contactList.addAll(contacts);
        // Guards against this callback arriving before assignViews has created the adapter; the
        // list is still refilled, so a later adapter would see the data.
        if (mContactAdapter != null) {
            mContactAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void importSuccess() {
        // Other screens subscribed to RefreshCustomerEvent can reload their customer data before
        // this picker closes.
        EventBus.getDefault().post(new RefreshCustomerEvent());
        finish();
    }
}
