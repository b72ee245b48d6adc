/*
 * Roles for importing phone contacts as customers: the presenter loads the contacts and submits a
 * chosen list, and the view receives the list and then the import result.
 */
package cn.sylarel.xinangou.app.store.presenter;

import cn.sylarel.xinangou.app.store.uitls.Contact;

import java.util.List;

import cn.sylarel.xinangou.lib.base.IView;

public interface MultiContactContract {

    interface View extends IView {
        void showContacts(List<Contact> contacts);

        void importSuccess();
    }

    interface Presenter {
        void loadAllContacts();

        void addCustomers(List<Contact> contacts);
    }
}
