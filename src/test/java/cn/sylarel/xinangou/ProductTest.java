package cn.sylarel.xinangou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import cn.sylarel.xinangou.app.main.MainActivity;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.activity.AddLabelActivity;
import cn.sylarel.xinangou.app.store.activity.AddProductActivity;
import cn.sylarel.xinangou.app.store.activity.EditProductDescActivity;
import cn.sylarel.xinangou.app.store.activity.EditProductNameActivity;
import cn.sylarel.xinangou.app.store.activity.ProductActivity;
import cn.sylarel.xinangou.app.store.activity.ProductTypeActivity;
import cn.sylarel.xinangou.app.store.activity.SearchCategoryActivity;
import cn.sylarel.xinangou.app.store.activity.SelectCategoryActivity;
import cn.sylarel.xinangou.app.store.activity.SelectProductMeasureActivity;
import cn.sylarel.xinangou.app.store.activity.SelectSizeActivity;
import stubserver.State;

/** The seller's products: the product form and its editors, the status tabs and their actions. */
public class ProductTest extends AppTestBase {
    protected State.Shop shop;

    /** A logged-in seller with a shop. */
    protected void seller() {
        State.User u = user(state, "13900000001", "secret1", "阿明");
        shop = shop(state, u, "阿明百货");
        pastFirstRun();
        login(u);
    }

    protected State.ProdType type(String name) {
        State.ProdType t = new State.ProdType();
        t.id = state.newId();
        t.shopId = shop.id;
        t.name = name;
        state.prodTypes.add(t);
        return t;
    }

    /** A product under the leaf 连衣裙, with one picture. */
    protected State.Product product(String name, int status, boolean main, State.ProdType... types) {
        State.Product p = new State.Product();
        p.id = state.newId();
        p.shopId = shop.id;
        p.name = name;
        p.status = status;
        p.main = main;
        p.price = "10";
        p.sysCateId = leaf("连衣裙").id;
        p.pics.add("http://127.0.0.1:18733/files/p.png");
        for (State.ProdType t : types) p.typeIds.add(t.id);
        state.products.put(p.id, p);
        return p;
    }

    protected State.SysCategory leaf(String name) {
        for (State.SysCategory c : state.sysCategories) if (c.name.equals(name)) return c;
        throw new AssertionError(name);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String texts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        layout(root);
        return texts(root);
    }

    protected static void waitFor(Activity activity, String text) {
        idleUntil(text, () -> texts(activity).contains(text));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The child finished: its result goes back to the parent. */
    protected static void back(Activity parent, Activity child) {
        assertTrue(child + " still open", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Taps the first item of a MaterialToolBar's menu. */
    protected static void menu(Activity activity, int toolbarId) {
        Toolbar toolbar = activity.findViewById(toolbarId);
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        idle();
    }

    /** Taps a RecyclerView row as a finger would (down and up on it). */
    protected static void tapRow(Activity activity, int recyclerId, int position) {
        layout(activity.getWindow().getDecorView());
        RecyclerView rv = activity.findViewById(recyclerId);
        View row = rv.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks an item of the latest list dialog. */
    protected static void pick(String item) {
        ListView list = dialog().getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(null, i, 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    protected static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void addAProductThenSeeItInItsTabWithTheCounts() throws Exception {
        seller();
        type("春装");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(main, "商品管理");
        clickText(main, "商品管理");
        ProductActivity products = next(main, ProductActivity.class);
        waitFor(products, "还没有产品哦~");
        click(products, R.id.btn_product_add);
        AddProductActivity form = next(products, AddProductActivity.class);

        click(form, R.id.tv_add_product_name);
        EditProductNameActivity name = next(form, EditProductNameActivity.class);
        type(name, R.id.et_product_name, " 夏季新款连衣裙 ");
        menu(name, R.id.tool_bar);
        back(form, name);

        // the category from the whole tree: the search screen hands on to it
        click(form, R.id.tv_add_product_category);
        SearchCategoryActivity search = next(form, SearchCategoryActivity.class);
        click(search, R.id.ib_all_category);
        SelectCategoryActivity tree = next(search, SelectCategoryActivity.class);
        String[] path = {"服装", "女装", "连衣裙"};
        for (int column = 0; column < 3; column++) {
            ListView list = column(tree, column);
            idleUntil("column " + column, () -> list.getAdapter().getCount() > 0);
            int position = 0;
            while (!path[column].equals(list.getAdapter().getItem(position))) position++;
            list.performItemClick(null, position, 0);
            idle();
        }
        advance(300);
        back(search, tree);
        back(form, search);

        click(form, R.id.tv_add_product_type);
        ProductTypeActivity types = next(form, ProductTypeActivity.class);
        waitFor(types, "春装");
        tapRow(types, R.id.rv_product_type, 0);
        click(types, R.id.btn_product_type_sure_selected);
        back(form, types);

        click(form, R.id.tv_add_product_size);
        SelectSizeActivity size = next(form, SelectSizeActivity.class);
        type(size, R.id.et_size_v, "0.5");
        type(size, R.id.et_size_weight, "1.2");
        type(size, R.id.et_size_number, "100");
        type(size, R.id.et_size_unit, "件");
        click(size, R.id.btn_select_save);
        back(form, size);

        click(form, R.id.tv_add_product_measure);
        SelectProductMeasureActivity measure = next(form, SelectProductMeasureActivity.class);
        type(measure, R.id.et_product_measure, "每包10件");
        menu(measure, R.id.tool_bar);
        back(form, measure);

        click(form, R.id.tv_add_product_desc);
        EditProductDescActivity desc = next(form, EditProductDescActivity.class);
        type(desc, R.id.et_product_desc, "纯棉面料 ");
        menu(desc, R.id.tool_bar);
        back(form, desc);

        click(form, R.id.tv_add_product_labels);
        AddLabelActivity labels = next(form, AddLabelActivity.class);
        waitFor(labels, "热卖");
        clickText(labels, "热卖");
        type(labels, R.id.et_add_label, "秋款");
        click(labels, R.id.btn_add_label);
        menu(labels, R.id.tool_bar);
        back(form, labels);

        // a picture from the system's picker, uploaded
        click(form, R.id.btn_add_product_pic);
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File png = new File(form.getCacheDir(), "dress.png");
        Files.write(png.toPath(), new byte[]{1, 2, 3});
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idleUntil("the upload", () -> ((ViewGroup) form.findViewById(R.id.ll_add_product_pics)).getChildCount() == 1);

        type(form, R.id.et_add_product_price, "59.9");
        click(form, R.id.cb_add_product_private);
        assertTrue(texts(form).contains("夏季新款连衣裙|服装 > 女装 > 连衣裙|春装|体积0.5m³ 重量1.2kg 100件|每包10件|"));
        click(form, R.id.btn_add_product_save);
        idleUntil("saved", form::isFinishing);
        back(products, form);
        assertTrue(products.isFinishing());

        State.Product p = state.products.values().iterator().next();
        assertEquals("夏季新款连衣裙", p.name);
        assertEquals(2, p.status);
        assertEquals(leaf("连衣裙").id, p.sysCateId);
        assertEquals(1, p.typeIds.size());
        assertEquals(Arrays.asList("热卖", "秋款"), p.labels);
        assertEquals("纯棉面料", p.desc);
        assertEquals("59.9", p.price);
        assertEquals(1, p.pics.size());

        ProductActivity again = Robolectric.buildActivity(ProductActivity.class).setup().get();
        idleUntil("the counts", () -> texts(again.findViewById(R.id.tab_layout)).equals("0|公开上架|1|私密产品|0|下架中|"));
        ((TabLayout) again.findViewById(R.id.tab_layout)).getTabAt(1).select();
        waitFor(again, "夏季新款连衣裙|¥59.9|");
    }

    private static ListView column(Activity activity, int index) {
        ViewGroup columns = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.fl_select_category)).getChildAt(0);
        return (ListView) columns.getChildAt(index);
    }
}
