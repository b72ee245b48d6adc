/*
 * Drives EditAddressActivity under Robolectric against a server whose in-memory State each test
 * seeds and then inspects. The helpers read and set text fields by id, tap save and expect a
 * refusal toast while the screen stays open, press the toolbar's navigation button, and choose
 * rows in the "cityPicker" dialog. The first test breaks the form's rules one field at a time,
 * then saves and checks the stored record. The second seeds an address and checks that it is shown
 * and updated in place, and that leaving with unsaved edits asks first.
 */
package cn.sylarel.xinangou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sylarel.xinangou.app.purchaser.R;
import cn.sylarel.xinangou.app.purchaser.activity.EditAddressActivity;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;
import stubserver.State;

public class AddressTest extends AppTestBase {

    private static String text(EditAddressActivity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    private static void type(EditAddressActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * A refusal must show exactly this toast and keep the screen open; click idles the main
     * looper, so the toast is already recorded when it is read.
     */
    private static void saveRefused(EditAddressActivity screen, String toast) {
        click(screen, R.id.ib_edit_address_save);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /** Taps the toolbar's back arrow. */
    private static void back(EditAddressActivity screen) {
        // The navigation button has no id, so it is found among the bar's children by matching its
        // drawable; the loop does not stop early, so every matching child is clicked.
        MaterialToolBar bar = screen.findViewById(R.id.toolbar_edit_address);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == bar.getNavigationIcon()) child.performClick();
        }
    }

    /** Picks the region named in the picker's current list. */
    private static void pick(EditAddressActivity screen, String name) {
        // The picker must already be showing, since it is read through getDialog(); it opens when
        // the region field is clicked.
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("cityPicker");
        ListView list = picker.getDialog().findViewById(R.id.lv_city_picker);
        // Regions arrive asynchronously, so the list is laid out again on each check until a bound
        // row's text ends with the name.
        idleUntil(name, () -> {
            layout(list);
            return texts(list).contains(name + "|");
        });
        // The child index is passed as both position and id, which matches the adapter position
        // only while the list is unscrolled, as it is on the 4000-pixel-tall layout.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().equals(name)) list.performItemClick(list.getChildAt(i), i, i);
        }
    }

    @Test
    public void theFormRefusesBadInputThenSavesWithThePickedRegion() {
        State.User u = user(state, "13900000001", "secret1", "采购员");
        login(u);
        EditAddressActivity screen = Robolectric.buildActivity(EditAddressActivity.class).setup().get();
        // Lets loading on start finish, so the refusals below come from the form rules and not
        // from a screen that is still filling in.
        settle();
        // Each step leaves exactly one rule broken, so the expected toasts also fix the order of
        // the checks: name empty, name with a digit, phone empty, then no region.
        saveRefused(screen, "请填写收货人姓名");
        type(screen, R.id.et_edit_address_person_name, "张三1");
        saveRefused(screen, "收货人姓名只能包含中文或字母");
        type(screen, R.id.et_edit_address_person_name, "张三");
        saveRefused(screen, "请填写收货人手机号码");
        type(screen, R.id.et_edit_address_phone, "13800000000");
        saveRefused(screen, "请选择所在地区");

        // Each pick replaces the list with the next level, so province, city and district must be
        // chosen in that order.
        click(screen, R.id.et_edit_address_address);
        pick(screen, "四川省");
        pick(screen, "成都市");
        pick(screen, "武侯区");
        // The picker writes the three names joined with no separator.
        idleUntil("the region", () -> text(screen, R.id.et_edit_address_address).equals("四川省成都市武侯区"));
        saveRefused(screen, "请填写地址详情");
        type(screen, R.id.et_edit_address_detail, "人民南路");
        // The four-character detail is refused; the eight-character one below is accepted.
        saveRefused(screen, "地址不能少于5个字");
        type(screen, R.id.et_edit_address_detail, "人民南路100号");
        click(screen, R.id.ib_edit_address_save);
        // Saving goes to the server, and the screen finishes only after the answer arrives.
        idleUntil("saved", screen::isFinishing);
        // Addresses are keyed by user id, and the region is stored as the three codes the picker
        // supplied rather than its names.
        State.Address saved = state.addresses.get(u.id);
        assertEquals("张三 13800000000 510000 510100 510107 人民南路100号", saved.name + " " + saved.phone + " "
                + saved.provCode + " " + saved.cityCode + " " + saved.townCode + " " + saved.detail);
    }

    @Test
    public void theSavedAddressIsShownAndUpdatedAndLeavingWithChangesAsks() {
        State.User u = user(state, "13900000001", "secret1", "采购员");
        login(u);
        State.Address address = new State.Address();
        address.id = state.newId();
        address.provCode = "500000";
        address.cityCode = "500100";
        address.townCode = "500103";
        address.name = "李四";
        address.phone = "13800000000";
        address.detail = "解放碑步行街8号";
        // One stored address for this user is what the screen loads on start.
        state.addresses.put(u.id, address);
        synchronized (state) {   // the server answers once this ends: leaving before the address is in asks
            EditAddressActivity early = Robolectric.buildActivity(EditAddressActivity.class).setup().get();
            back(early);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        EditAddressActivity screen = Robolectric.buildActivity(EditAddressActivity.class).setup().get();
        // A loaded address shows its names separated by spaces, unlike the joined form the picker
        // writes.
        idleUntil("the address", () -> text(screen, R.id.et_edit_address_address).equals("重庆市 重庆城区 渝中区"));
        assertEquals("李四", text(screen, R.id.et_edit_address_person_name));

        // Changing one field makes the form differ from what was loaded, which is what makes
        // leaving ask.
        type(screen, R.id.et_edit_address_phone, "13900000002");
        back(screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button cancels leaving, so the screen stays open with the edit intact.
        assertFalse(screen.isFinishing());

        click(screen, R.id.ib_edit_address_save);
        // The check is made on the seeded object and the map still holds one entry, so the save
        // updated the existing record rather than adding one.
        idleUntil("updated", () -> screen.isFinishing() && "13900000002".equals(address.phone));
        assertEquals(1, state.addresses.size());
    }
}
