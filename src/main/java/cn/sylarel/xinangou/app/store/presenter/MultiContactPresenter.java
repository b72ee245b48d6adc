/*
 * Two independent jobs for the contact-import screen. loadAllContacts queries the device's phone
 * rows for name and number, builds one Contact per row, sorts the list and hands it to
 * showContacts. addCustomers puts the chosen contacts under a customers key and posts them as the
 * mtop.bill.importCustomers call. Its progress dialog is closed on both outcomes, and
 * importSuccess follows only a result. Both subscriptions are handed to the base presenter through
 * addSubscribe.
 */
package cn.sylarel.xinangou.app.store.presenter;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import cn.sylarel.xinangou.app.store.http.ApiService;
import cn.sylarel.xinangou.app.store.uitls.Contact;
import cn.sylarel.xinangou.lib.base.BaseApplication;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Reads the phone's contacts (sorted by their index letter) and imports the chosen ones as customers.
 */
public class MultiContactPresenter extends BasePresenter<MultiContactContract.View> implements MultiContactContract.Presenter {

    @Override
    public void loadAllContacts() {
        // fromCallable defers the content-resolver query until subscription, so the read happens
        // inside the chain composed below rather than during this method call.
        addSubscribe(Observable.fromCallable(new Callable<List<Contact>>() {
            @Override
            public List<Contact> call() {
                List<Contact> contacts = new ArrayList<>();
                ContentResolver resolver = BaseApplication.getContext().getContentResolver();
                // Only two columns are requested, name then number, so index 0 is the display name
                // and 1 the number. With no selection or sort order every phone row comes back,
                // and a contact with two numbers yields two entries.
                Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                // The query may return null; the list then stays empty, and an empty list is still
                // sorted and delivered to the view.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        contacts.add(new Contact(cursor.getString(0), cursor.getString(1)));
                    }
                    cursor.close();
                }
                // Ordering comes from Contact's own compareTo, so changing the sort means changing
                // that class, not this call.
                Collections.sort(contacts);
                return contacts;
            }
        }).compose(SchedulersCompat.<List<Contact>>applyIoSchedulers())
                .subscribe(new BaseSubscriber<List<Contact>>() {
                    @Override
                    public void onNext(List<Contact> contacts) {
                        mView.showContacts(contacts);
                    }
                }));
    }

    @Override
    public void addCustomers(List<Contact> contacts) {
        Map<String, Object> params = new HashMap<>();
        // The whole Contact list goes in as one value; how each Contact turns into request fields
        // is left to composeParams and the serializer behind ApiService.
        params.put("customers", contacts);
        // Shown before the request starts; both onNext and onError dismiss it, so either outcome
        // closes the dialog.
        mView.showProgressDialog();
        addSubscribe(HttpClientManager.getInstance().getApiService(ApiService.class)
                .addCustomers(ParamsManager.composeParams("mtop.bill.importCustomers", params))
                .flatMap(new HttpResultFunc<Object>())
                .compose(SchedulersCompat.<Object>applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        mView.dismissProgressDialog();
                        mView.importSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Keeps BaseSubscriber's own error handling, then closes the dialog opened
                        // in addCustomers; importSuccess is not called.
                        super.onError(e);
                        mView.dismissProgressDialog();
                    }
                }));
    }
}
