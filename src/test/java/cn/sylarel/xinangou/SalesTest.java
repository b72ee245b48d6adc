/*
 * Checks the shop's sales analysis screens. Bills with goods are seeded straight into the stub
 * state for this month and last, and the test walks from BillsActivity to the per-day sales
 * amounts. It then switches month through the date dialog and opens the product ranking. Every
 * expected amount is price times quantity summed over the seeded bills.
 */
package cn.sylarel.xinangou;

import static cn.sylarel.xinangou.BillsTest.seller;
import static cn.sylarel.xinangou.BillsTest.service;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.NumberPicker;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.activity.BillsActivity;
import cn.sylarel.xinangou.app.store.activity.ProductSalesActivity;
import cn.sylarel.xinangou.app.store.activity.SaleAmountActivity;
import cn.sylarel.xinangou.app.store.fragment.PickDateDialog;
import stubserver.State;

public class SalesTest extends AppTestBase {

    /**
     * goods is read in triples of name, price and quantity, all as strings; a length not divisible
     * by three throws ArrayIndexOutOfBoundsException.
     */
    private void bill(State.Shop shop, LocalDate date, String... goods) {
        State.Bill b = new State.Bill();
        b.id = state.newId();
        b.shopId = shop.id;
        b.billNo = "KD" + b.id;
        b.customerName = "阿强贸易";
        b.billDate = date.toString();
        for (int i = 0; i < goods.length; i += 3) {
            State.BillGoods g = new State.BillGoods();
            g.goodsName = goods[i];
            g.price = goods[i + 1];
            g.num = goods[i + 2];
            b.goods.add(g);
        }
        state.bills.add(b);
    }

    @Test
    public void aPaidShopSeesTheSalesOfAMonthAndItsGoods() {
        State.Shop shop = seller(state);
        service(state, shop, 1, 0);
        LocalDate thisMonth = LocalDate.now().withDayOfMonth(1), lastMonth = thisMonth.minusMonths(1);
        // This month: day one is 3.5×20 + 10×3 = 100.00 and day two is 3.5×10 = 35.00, for a total
        // of 135.00; last month is 10×8 = 80.00.
        bill(shop, thisMonth, "棉袜", "3.5", "20", "毛巾", "10", "3");
        bill(shop, thisMonth.plusDays(1), "棉袜", "3.5", "10");
        bill(shop, lastMonth, "毛巾", "10", "8");

        BillsActivity bills = Robolectric.buildActivity(BillsActivity.class).setup().get();
        click(bills, R.id.ib_bills_data_analysis);
        idleUntil("the data tab", () -> bills.findViewById(R.id.tv_data_sale_amount) != null);
        click(bills, R.id.tv_data_sale_amount);
        SaleAmountActivity amount = next(bills, SaleAmountActivity.class);
        // ISO dates are yyyy-MM-dd, so substring(5) leaves the MM-dd label shown for each day.
        String day1 = thisMonth.toString().substring(5), day2 = thisMonth.plusDays(1).toString().substring(5);
        // the days come newest first, the best day marked
        idleUntil("this month", () -> texts(amount.getWindow().getDecorView())
                .contains("销售额：￥135.00|" + day2 + "|￥35.00|" + day1 + "|最高|￥100.00|"));

        click(amount, R.id.rl_select_month);
        View picker = null;
        for (Fragment f : amount.getSupportFragmentManager().getFragments()) {
            if (f instanceof PickDateDialog) picker = f.getView();
        }
        ((NumberPicker) picker.findViewById(R.id.np_year)).setValue(lastMonth.getYear());
        NumberPicker month = picker.findViewById(R.id.np_month);
        month.setValue(lastMonth.getMonthValue());
        // In the current year no month after the current one can be picked. When last month falls
        // in the previous year, as it does in January, all 12 months are open.
        assertEquals(thisMonth.getYear() == lastMonth.getYear() ? thisMonth.getMonthValue() : 12, month.getMaxValue());
        picker.findViewById(R.id.tv_pick_date_confirm).performClick();
        idleUntil("last month", () -> texts(amount.getWindow().getDecorView()).contains("销售额：￥80.00|"));

        click(bills, R.id.tv_data_product_sales);
        ProductSalesActivity goods = next(bills, ProductSalesActivity.class);
        // Only this month's bills count: 棉袜 sells 30 pieces for 105.00 and 毛巾 sells 3 for 30.00.
        // 105/135 rounds to 78% and 30/135 to 22%.
        idleUntil("the goods", () -> texts(goods.getWindow().getDecorView())
                .contains("棉袜|78%|毛巾|22%|商品销量排行|1. 棉袜|30件  ￥105.00|2. 毛巾|3件  ￥30.00|"));
        // The ranking screen opens on the current month, whatever month was picked on the amount
        // screen.
        assertTrue(texts(goods.getWindow().getDecorView()).contains(String.format("%04d年%02d月", thisMonth.getYear(), thisMonth.getMonthValue())));
    }
}
