/*
 * Tests the store's customer screens. From the seller's bills screen it adds, edits and imports
 * customers, and through the editCustomer route it adds and edits a buyer met online. It also
 * checks that a guest is refused. Contacts serves three fixed rows under the ContactsContract
 * authority for the import picker. alert returns the latest message dialog and skips progress
 * dialogs. Both tests start with BillsTest.seller and check their results in State.customers.
 */
package cn.sylarel.xinangou;

import static cn.sylarel.xinangou.BillsTest.seller;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.activity.AddCustomerActivity;
import cn.sylarel.xinangou.app.store.activity.BillsActivity;
import cn.sylarel.xinangou.app.store.activity.CustomerListActivity;
import cn.sylarel.xinangou.app.store.activity.EditCustomerActivity;
import cn.sylarel.xinangou.app.store.activity.MultiContactPickerActivity;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import stubserver.State;

public class CustomerTest extends AppTestBase {

    /** The phone's contacts. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Ignores the uri, selection and sort order and returns the same three rows in the
            // caller's projection. MatrixCursor.addRow needs that projection to have exactly two
            // columns, name then number.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"张伟", "13800000002"});
            cursor.addRow(new Object[]{"Amy", "13800000003"});
            cursor.addRow(new Object[]{"阿强", "13800000001"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The latest message dialog (progress dialogs are alert dialogs too). */
    private static AlertDialog alert() {
        // A ProgressDialog is also an AlertDialog, so it is mapped to null. This lets a wait for a
        // message dialog pass over a loading indicator.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d instanceof ProgressDialog ? null : d;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void customersAreAddedWithTheirRulesEditedAndImportedFromContacts() {
        seller(state);
        BillsActivity bills = Robolectric.buildActivity(BillsActivity.class).setup().get();
        click(bills, R.id.ib_bills_customer);
        click(bills, R.id.btn_customer_add);
        AddCustomerActivity add = next(bills, AddCustomerActivity.class);
        // Saving checks the company name first and the email format next. Each failure shows a
        // toast and saves nothing.
        click(add, R.id.btn_customer_save);
        assertEquals("请输入公司名称", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_customer_company, "阿强贸易");
        type(add, R.id.et_customer_email, "aqiang@");
        click(add, R.id.btn_customer_save);
        assertEquals("邮箱格式错误", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_customer_email, "aqiang@example.com");
        type(add, R.id.et_customer_phone, "13800000001");
        click(add, R.id.btn_customer_save);
        idleUntil("added", add::isFinishing);
        // The customer is stored with the corrected email.
        assertEquals("aqiang@example.com", state.customers.get(0).email);

        click(bills, R.id.tv_customer_search);
        idleUntil("the list", () -> texts(bills.getWindow().getDecorView()).contains("阿强贸易|13800000001|"));
        // Tapping a listed customer reopens AddCustomerActivity filled in. Saving it changes that
        // customer instead of adding a second one.
        clickText(bills, "阿强贸易");
        AddCustomerActivity edit = next(bills, AddCustomerActivity.class);
        assertEquals("aqiang@example.com", ((EditText) edit.findViewById(R.id.et_customer_email)).getText().toString());
        type(edit, R.id.et_customer_contact, "王强");
        click(edit, R.id.btn_customer_save);
        idleUntil("edited", edit::isFinishing);
        assertEquals(1, state.customers.size());
        assertEquals("王强", state.customers.get(0).contactName);

        // The provider and the READ_CONTACTS permission are set before the picker opens, because
        // the picker queries contacts when it starts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        click(bills, R.id.btn_customer_import);
        MultiContactPickerActivity picker = next(bills, MultiContactPickerActivity.class);
        RecyclerView list = picker.findViewById(R.id.recycler_contacts);
        // the pinyin index (ICU) loads slowly the first time under Robolectric
        for (int i = 0; i < 30 && list.getAdapter().getItemCount() < 3; i++) settle();
        // Contacts are grouped under initials: Amy and 阿强 under A, and 张伟 under Z.
        idleUntil("the contacts", () -> texts(picker.getWindow().getDecorView()).contains("A|Amy|13800000003|阿强|13800000001|Z|张伟|"));
        click(picker, R.id.btn_import);
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
        // Select-all turns its own label into 取消, which cancels.
        click(picker, R.id.tv_select_all);
        assertEquals("取消", ((TextView) picker.findViewById(R.id.tv_select_all)).getText().toString());
        click(picker, R.id.btn_import);
        idleUntil("imported", picker::isFinishing);
        // 阿强's phone is a customer already
        assertEquals(3, state.customers.size());
        assertEquals("张伟", state.customers.get(2).companyName);
    }

    @Test
    public void aBuyerIsAddedOnlineAndEditedButNotAGuest() {
        // The buyer's user id is passed as buyerBizId, and source=visitor is stored on the new
        // customer.
        State.User buyer = user(state, "13700000001", "secret1", "小李");
        seller(state);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        EditCustomerActivity add = Robolectric.buildActivity(EditCustomerActivity.class,
                Routers.resolve("sylarel://editCustomer?buyerBizId=" + buyer.id + "&source=visitor", from)).setup().get();
        idleUntil("the buyer", () -> texts(add.getWindow().getDecorView()).contains("小李|"));
        type(add, R.id.et_name, "李老板");
        // Adding shows a message dialog. Confirming it opens CustomerListActivity and stores the
        // typed name as the company name.
        clickText(add, "添加到我的客户");
        idleUntil("added", () -> alert() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(CustomerListActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        State.Customer customer = state.customers.get(0);
        assertEquals("李老板", customer.companyName);
        assertEquals("visitor", customer.source);

        // Without a source, the route opens the existing customer, filled in with the name saved
        // earlier.
        EditCustomerActivity edit = Robolectric.buildActivity(EditCustomerActivity.class,
                Routers.resolve("sylarel://editCustomer?buyerBizId=" + buyer.id, from)).setup().get();
        idleUntil("the customer", () -> "李老板".equals(((EditText) edit.findViewById(R.id.et_name)).getText().toString()));
        type(edit, R.id.et_phone, "13700000009");
        ViewGroup toolBar = edit.findViewById(R.id.tool_bar);
        View save = null;
        // The save action is the toolbar child whose class is exactly ImageButton, so subclasses
        // are skipped; if there are several, the last one is used.
        for (int i = 0; i < toolBar.getChildCount(); i++) {
            if (toolBar.getChildAt(i).getClass() == ImageButton.class) save = toolBar.getChildAt(i);
        }
        save.performClick();
        idleUntil("edited", edit::isFinishing);
        // Editing returns RESULT_OK and changes the same State.Customer object that was added
        // above.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("13700000009", customer.phone);

        EditCustomerActivity guest = Robolectric.buildActivity(EditCustomerActivity.class,
                Routers.resolve("sylarel://editCustomer?buyerBizId=guest1&source=visitor", from)).setup().get();
        idleUntil("the refusal", () -> alert() != null && alert().isShowing());
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该买家是游客，暂时不能添加为客户", shadowOf(refusal).getMessage().toString());
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(guest.isFinishing());
        assertEquals(1, state.customers.size());
    }
}
