/*
 * Drives the buyer home screen (purchaser MainActivity) under Robolectric against the stub
 * server's State. The first test starts the seller's main screen, taps the identity switch, and
 * follows the user's accountType and the finishing screens from seller to buyer and back. The
 * second opens the buyer home on a chosen tab, walks the bottom tabs, and checks that both the
 * cart tab and a posted NeedLoginEvent start LoginActivity when nobody is logged in. visible and
 * buyerHome are static, so other tests reuse them.
 */
package cn.sylarel.xinangou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import cn.sylarel.xinangou.app.account.activity.LoginActivity;
import cn.sylarel.xinangou.app.purchaser.MainActivity;
import cn.sylarel.xinangou.app.purchaser.R;
import cn.sylarel.xinangou.app.purchaser.fragment.HomepageFragment;
import cn.sylarel.xinangou.app.purchaser.fragment.MyFragment;
import cn.sylarel.xinangou.app.purchaser.fragment.SearchFragment;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.model.event.NeedLoginEvent;
import cn.sylarel.xinangou.lib.base.utils.ClickUtil;
import stubserver.State;

public class BuyerHomeTest extends AppTestBase {

    /**
     * Returns the first fragment in the R.id.frame container that is not hidden. Returns null if
     * no fragment is attached there or every one there is hidden.
     */
    static Fragment visible(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.frame && !f.isHidden()) return f;
        }
        return null;
    }

    /**
     * Builds and sets up the buyer MainActivity with a "tab" extra. In these tests "category"
     * opens on SearchFragment and "mine" on MyFragment.
     */
    static MainActivity buyerHome(String tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", tab);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void theIdentitySwitchFlipsBetweenTheSellerAndTheBuyerHome() throws Exception {
        State.User u = user(state, "13900000001", "secret1", "阿明");
        login(u);
        State.Advert advert = new State.Advert();
        advert.id = "7";
        advert.areaId = "2005";
        advert.pic = "http://127.0.0.1/popup.png";
        advert.num = 1;
        // One advert with areaId 2005 and id 7; the wait below expects its view to be recorded in
        // state.advertViews under the key "2005:7".
        state.adverts.add(advert);
        cn.sylarel.xinangou.app.main.MainActivity seller =
                Robolectric.buildActivity(cn.sylarel.xinangou.app.main.MainActivity.class).setup().get();
        click(seller, cn.sylarel.xinangou.app.store.R.id.tv_store_change);
        // The wait ends once the user's accountType in State is "2" and the seller screen is
        // finishing; next then returns the buyer MainActivity that the seller screen started.
        idleUntil("the switch to buyer", () -> "2".equals(u.accountType) && seller.isFinishing());
        MainActivity buyer = next(seller, MainActivity.class);
        assertTrue(visible(buyer) instanceof HomepageFragment);
        advance(200);
        idleUntil("the buyer's popup advert and the identity dialog", () ->
                state.advertViews.containsKey("2005:7") && !AccountManager.getInstance().getChange());

        // ClickUtil keeps its last click time in a static field that is read reflectively. Setting
        // it to 0 clears the record of the earlier tap before the buyer screen is tapped.
        Field last = ClickUtil.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        click(buyer, R.id.tv_home_switch);
        idleUntil("the switch to seller", () -> "1".equals(u.accountType) && buyer.isFinishing());
        next(buyer, cn.sylarel.xinangou.app.main.MainActivity.class);
    }

    @Test
    public void theTabsSwitchAndTheCartAsksALoggedOutBuyerToLogIn() {
        MainActivity buyer = buyerHome("category");
        assertTrue(visible(buyer) instanceof SearchFragment);
        // A logged-out tap on the cart tab starts LoginActivity and leaves the category fragment
        // showing.
        click(buyer, R.id.ib_purchaser_4);
        assertEquals(LoginActivity.class.getName(), shadowOf(buyer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(visible(buyer) instanceof SearchFragment);
        click(buyer, R.id.ib_purchaser_5);
        assertTrue(visible(buyer) instanceof MyFragment);
        assertTrue(buyer.findViewById(R.id.ib_purchaser_5).isSelected());
        assertFalse(buyer.findViewById(R.id.ib_purchaser_2).isSelected());

        // A NeedLoginEvent on the default EventBus also makes the open home start LoginActivity.
        EventBus.getDefault().post(new NeedLoginEvent());
        assertEquals(LoginActivity.class.getName(), shadowOf(buyer).getNextStartedActivity().getComponent().getClassName());
    }
}
