/*
 * Drives the seller's product screens under Robolectric against the stub server's shared `state`:
 * the add and edit form with each editor it opens for a result, the status tabs and their
 * per-product actions, category management, system category search, product picking for a chat,
 * paging and freight templates. Fixture helpers write the shop, categories and products into
 * `state` before a screen opens. Screen helpers tap, use menus, answer dialogs and read toasts,
 * and run the main looper after each step. Child screens are followed with next() and their
 * results are handed back with back() only once the child has finished, so a form is filled one
 * editor at a time.
 */
package cn.sylarel.xinangou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.sylarel.xinangou.app.main.MainActivity;
import cn.sylarel.xinangou.app.store.R;
import cn.sylarel.xinangou.app.store.activity.AddLabelActivity;
import cn.sylarel.xinangou.app.store.activity.AddProductActivity;
import cn.sylarel.xinangou.app.store.activity.CategoryManagerActivity;
import cn.sylarel.xinangou.app.store.activity.EditProductDescActivity;
import cn.sylarel.xinangou.app.store.activity.EditProductNameActivity;
import cn.sylarel.xinangou.app.store.activity.ProductActivity;
import cn.sylarel.xinangou.app.store.activity.ProductDescActivity;
import cn.sylarel.xinangou.app.store.activity.ProductTypeActivity;
import cn.sylarel.xinangou.app.store.activity.SearchCategoryActivity;
import cn.sylarel.xinangou.app.store.activity.SelectCategoryActivity;
import cn.sylarel.xinangou.app.store.activity.SearchProductActivity;
import cn.sylarel.xinangou.app.store.activity.SelectProductActivity;
import cn.sylarel.xinangou.app.store.activity.SelectProductMeasureActivity;
import cn.sylarel.xinangou.app.store.activity.SelectSizeActivity;
import cn.sylarel.xinangou.app.store.activity.TransportationSettingActivity;
import cn.sylarel.xinangou.app.store.activity.TransportationTemplateListActivity;
import cn.sylarel.xinangou.app.store.activity.TypeDetailActivity;
import cn.sylarel.xinangou.app.store.activity.TypeManageActivity;
import cn.sylarel.xinangou.app.store.activity.TypeSettingActivity;
import cn.sylarel.xinangou.app.store.widgets.ClearEditText;
import cn.sylarel.xinangou.app.store.widgets.RichEditor;
import cn.sylarel.xinangou.lib.base.model.response.Product;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.widgets.refresh.PullToRefreshRecyclerView;
import cn.sylarel.xinangou.lib.share.ShareInfo;
import stubserver.State;

/** The seller's products: the product form and its editors, the status tabs and their actions. */
public class ProductTest extends AppTestBase {
    /**
     * Set by seller(); type() and product() read its id, so they need seller() to run first.
     */
    protected State.Shop shop;

    /** A logged-in seller with a shop. */
    protected void seller() {
        State.User u = user(state, "13900000001", "secret1", "阿明");
        shop = shop(state, u, "阿明百货");
        // pastFirstRun is called before login, and every test here that needs a shop keeps that
        // order.
        pastFirstRun();
        login(u);
    }

    /**
     * Adds a category of this shop. Categories keep their insertion order in state.prodTypes,
     * which the tests read by index after a reorder.
     */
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
        // Only status 1 is on sale. In the tab counts status 1 falls under public and 2 under
        // private, and a status-0 product shows as taken off the shelf.
        p.onSale = status == 1;
        p.main = main;
        // The price is in cents, the unit the form's save also produces: typing 59.9 stores 5990.
        p.price = 1000;
        // The category is stored as the string form of the leaf's id, the same form the form's
        // save is checked against.
        p.categoryId = String.valueOf(leaf("连衣裙").id);
        p.pic = "http://127.0.0.1/p.png";
        p.pics.add(p.pic);
        // Each category given adds its id; with none the product falls under the uncategorized
        // entry.
        for (State.ProdType t : types) p.typeIds.add(t.id);
        state.products.put(p.id, p);
        return p;
    }

    protected State.SysCategory leaf(String name) {
        // A linear scan that returns the first system category with this name, failing the test
        // with the name when the seeded tree lacks it.
        for (State.SysCategory c : state.sysCategories) if (c.name.equals(name)) return c;
        throw new AssertionError(name);
    }

    protected static void idle() {
        // Runs the main-looper tasks that are due now; work delayed into the future needs the
        // clock moved on instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String texts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The window is laid out before reading so that views added since the last pass are
        // measured and their texts included.
        layout(root);
        return texts(root);
    }

    protected static void waitFor(Activity activity, String text) {
        // Polls until the screen contains the text. On a timeout the whole current screen text is
        // appended to the message, so a failing test shows what was there instead.
        try {
            idleUntil(text, () -> texts(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " in " + texts(activity));
        }
    }

    /**
     * Replaces the field's whole text; the other overload of this name creates a category.
     */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The child finished: its result goes back to the parent. */
    protected static void back(Activity parent, Activity child) {
        // Fails if the child is still open. The child's result code and intent go to the parent
        // under the child's own intent, and the looper then runs so the parent's result handling
        // completes before the test goes on.
        assertTrue(child + " still open", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Taps the first item of a MaterialToolBar's menu. */
    protected static void menu(Activity activity, int toolbarId) {
        menu(activity, toolbarId, 0);
    }

    /**
     * Runs the menu action of the item at this index directly, so the screen's menu handler runs
     * as it would on a tap; index 1 is the second item.
     */
    protected static void menu(Activity activity, int toolbarId, int index) {
        Toolbar toolbar = activity.findViewById(toolbarId);
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(index).getItemId(), 0);
        idle();
    }

    /** Taps a RecyclerView row as a finger would (down and up on it). */
    protected static void tapRow(Activity activity, int recyclerId, int position) {
        tapRow(activity, (RecyclerView) activity.findViewById(recyclerId), position);
    }

    protected static void tapRow(Activity activity, RecyclerView rv, int position) {
        // Layout is needed so that findViewByPosition finds the row; a position that has not been
        // laid out gives a null row and this fails.
        layout(activity.getWindow().getDecorView());
        View row = rv.getLayoutManager().findViewByPosition(position);
        // A point 5 px inside the row's top-left corner, in the RecyclerView's coordinates, so the
        // touch lands on that row.
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long t = SystemClock.uptimeMillis();
        // Down and up are sent to the RecyclerView itself, 50 ms apart at the same point, so any
        // touch handling on the list sees a complete tap.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    protected static Dialog dialog() {
        // The latest dialog Robolectric has seen; it may be one already dismissed.
        return ShadowDialog.getLatestDialog();
    }

    /** Picks an item of the latest list dialog. */
    protected static void pick(String item) {
        // Items are matched on their toString(); the first match is clicked, and when none matches
        // the test fails naming the item.
        ListView list = ((AlertDialog) dialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(null, i, 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    /** The message of the latest dialog, once one with a message shows. */
    protected static String message() {
        // Waits for a dialog that is showing and has a non-empty message view, so a dialog still
        // loading or an older dismissed one is not read.
        idleUntil("a message", () -> dialog() != null && dialog().isShowing() && dialog().findViewById(android.R.id.message) != null
                && ((TextView) dialog().findViewById(android.R.id.message)).getText().length() > 0);
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Types a name into the latest dialog's field and confirms. */
    protected static void nameDialog(String name) {
        // Runs the looper first so the dialog opened by the preceding tap exists before its field
        // is looked up.
        idle();
        ((EditText) first(dialog().getWindow().getDecorView(), EditText.class)).setText(name);
        confirm();
    }

    /**
     * A depth-first, pre-order search: the view itself counts if it matches, children are tried in
     * order, and null means no match anywhere.
     */
    protected static View first(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static void confirm() {
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the looper so the confirmed action's request and its reply are handled before the
        // test goes on.
        idle();
    }

    protected static String toast() {
        // The latest toast of the whole run, which can come from an earlier step; tests that race
        // a server reply wait for the exact text first.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void addAProductThenSeeItInItsTabWithTheCounts() throws Exception {
        seller();
        // The category exists before the form opens so that the category picker lists it.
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
        // The surrounding spaces are typed on purpose: the stored name is checked below without
        // them.
        type(name, R.id.et_product_name, " 夏季新款连衣裙 ");
        menu(name, R.id.tool_bar);
        back(form, name);

        // the category from the whole tree: the search screen hands on to it
        click(form, R.id.tv_add_product_category);
        // A category picked from the whole tree goes back through the search screen, so both
        // screens are followed.
        SearchCategoryActivity search = next(form, SearchCategoryActivity.class);
        click(search, R.id.ib_all_category);
        SelectCategoryActivity tree = next(search, SelectCategoryActivity.class);
        String[] path = {"服装", "女装", "连衣裙"};
        for (int column = 0; column < 3; column++) {
            ListView list = column(tree, column);
            // Each column fills only after the previous pick, so it is awaited before searching
            // for the entry that matches this level of the path.
            idleUntil("column " + column, () -> list.getAdapter().getCount() > 0);
            int position = 0;
            while (!path[column].equals(list.getAdapter().getItem(position))) position++;
            list.performItemClick(null, position, 0);
            idle();
        }
        // advance(300) moves the clock on so work delayed after the last pick runs before the
        // tree's result is taken.
        advance(300);
        // The tree answers the search screen, which then answers the form, so the two results are
        // handed back in that order.
        back(search, tree);
        back(form, search);

        click(form, R.id.tv_add_product_type);
        ProductTypeActivity types = next(form, ProductTypeActivity.class);
        waitFor(types, "春装");
        // Row 0 is the only category, the one created at the start.
        tapRow(types, R.id.rv_product_type, 0);
        click(types, R.id.btn_product_type_sure_selected);
        back(form, types);

        click(form, R.id.tv_add_product_size);
        SelectSizeActivity size = next(form, SelectSizeActivity.class);
        type(size, R.id.et_size_v, "0.5");
        type(size, R.id.et_size_weight, "1.2");
        type(size, R.id.et_size_number, "100");
        type(size, R.id.et_size_unit, "件");
        // These four fields come back summarized on the form as volume, weight and count in one
        // line, as the assertion below shows.
        click(size, R.id.btn_select_save);
        back(form, size);

        click(form, R.id.tv_add_product_measure);
        SelectProductMeasureActivity measure = next(form, SelectProductMeasureActivity.class);
        type(measure, R.id.et_product_measure, "每包10件");
        menu(measure, R.id.tool_bar);
        back(form, measure);

        click(form, R.id.tv_add_product_desc);
        EditProductDescActivity desc = next(form, EditProductDescActivity.class);
        // The trailing space is stored trimmed.
        type(desc, R.id.et_product_desc, "纯棉面料 ");
        menu(desc, R.id.tool_bar);
        back(form, desc);

        click(form, R.id.tv_add_product_labels);
        AddLabelActivity labels = next(form, AddLabelActivity.class);
        waitFor(labels, "热卖");
        // An offered label is picked, then one is typed and added; both are stored in that order.
        clickText(labels, "热卖");
        type(labels, R.id.et_add_label, "秋款");
        click(labels, R.id.btn_add_label);
        menu(labels, R.id.tool_bar);
        back(form, labels);

        click(form, R.id.tv_add_product_detail);
        ProductDescActivity detail = next(form, ProductDescActivity.class);
        // The permissions are granted before the insert button, so the picker starts instead of a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        click(detail, R.id.btn_insert);
        pickPicture(detail);
        idleUntil("the picture", () -> ((RichEditor) detail.findViewById(R.id.rich_editor)).getHtml().contains("<img"));
        click(detail, R.id.iv_confirm);
        back(form, detail);

        click(form, R.id.btn_add_product_pic);
        pickPicture(form);
        // One child in the pictures row means the picked picture was uploaded and shown.
        idleUntil("the upload", () -> ((ViewGroup) form.findViewById(R.id.ll_add_product_pics)).getChildCount() == 1);

        type(form, R.id.et_add_product_price, "59.9");
        // Ticking private makes the saved product status 2, as asserted below.
        click(form, R.id.cb_add_product_private);
        assertTrue(texts(form).contains("夏季新款连衣裙|服装 > 女装 > 连衣裙|春装|体积0.5m³ 重量1.2kg 100件|每包10件|"));
        click(form, R.id.btn_add_product_save);
        idleUntil("saved", form::isFinishing);
        back(products, form);
        // Handing the form's result to the list screen makes the list close too.
        assertTrue(products.isFinishing());

        State.Product p = state.products.values().iterator().next();
        assertEquals("夏季新款连衣裙", p.name);
        assertEquals(2, p.status);
        assertEquals(String.valueOf(leaf("连衣裙").id), p.categoryId);
        assertEquals(1, p.typeIds.size());
        assertEquals(Arrays.asList("热卖", "秋款"), p.labels);
        assertEquals("纯棉面料", p.desc);
        assertEquals(5990, p.price);
        assertEquals(Arrays.asList(p.pic), p.pics);
        // The detail picture is stored with the address of the local stub server.
        assertTrue(p.detail.startsWith("<img src=\"http://127.0.0.1:"));

        ProductActivity again = Robolectric.buildActivity(ProductActivity.class).setup().get();
        // A fresh list shows the new product counted only under the private tab, index 1.
        idleUntil("the counts", () -> texts(again.findViewById(R.id.tab_layout)).equals("0|公开上架|1|私密产品|0|下架中|"));
        ((TabLayout) again.findViewById(R.id.tab_layout)).getTabAt(1).select();
        waitFor(again, "夏季新款连衣裙|¥59.9|");
    }

    @Test
    public void statusActionsFiltersAndTheMainProductLimit() {
        seller();
        State.Product first = product("主营产品0", 1, true);
        // Five main products, the limit the server enforces, and one ordinary product created
        // last.
        for (int i = 1; i < 5; i++) product("主营产品" + i, 1, true);
        State.Product other = product("普通产品一号", 1, false);
        ProductActivity products = Robolectric.buildActivity(ProductActivity.class).setup().get();
        waitFor(products, "6|公开上架|");
        idleUntil("the list", () -> texts(products).contains("普通产品一号") && texts(products).contains("主营产品0"));
        String list = texts(products);
        // By default the later-created product is listed first; the sort button reverses that.
        assertTrue(list.indexOf("普通产品一号") < list.indexOf("主营产品0"));
        click(products, R.id.tv_product_sort);
        idleUntil("ascending", () -> texts(products).indexOf("普通产品一号") > texts(products).indexOf("主营产品0"));
        // The main filter is switched on, checked, and switched off again so the full list
        // returns.
        click(products, R.id.cb_product_main);
        idleUntil("main only", () -> !texts(products).contains("普通产品一号"));
        click(products, R.id.cb_product_main);
        waitFor(products, "普通产品一号");

        // the server refuses a sixth main product
        clickText(products, "普通产品一号");
        pick("设为主营");
        // The server refuses a sixth main product with a message, and nothing is stored.
        assertEquals("最多只能设置5个主营产品，请先取消其他主营产品", message());
        assertFalse(other.main);
        dialog().dismiss();
        clickText(products, "主营产品0");
        pick("取消主营");
        // Once one main product is cancelled, the same request succeeds.
        idleUntil("not main", () -> !first.main);
        clickText(products, "普通产品一号");
        pick("设为主营");
        idleUntil("main", () -> other.main);

        clickText(products, "普通产品一号");
        pick("设为私密");
        idleUntil("the counts", () -> texts(products.findViewById(R.id.tab_layout)).equals("5|公开上架|1|私密产品|0|下架中|"));
        // Making a product private takes it off sale and clears its main flag.
        assertFalse(other.main || other.onSale);
        tab(products, 1);
        waitFor(products, "普通产品一号");
        clickText(products, "普通产品一号");
        pick("下架");
        // Taking it off the shelf moves it from the private tab to the third tab.
        waitFor(products, "5|公开上架|0|私密产品|1|下架中|");
        tab(products, 2);
        waitFor(products, "普通产品一号");
        clickText(products, "普通产品一号");
        pick("删除");
        confirm();
        idleUntil("deleted", () -> !state.products.containsKey(other.id));
        idleUntil("the delete's toast", () -> "删除成功".equals(toast()));   // the server deletes before its answer arrives
        assertEquals("删除成功", toast());

        tab(products, 0);
        clickText(products, "主营产品1");
        pick("推广");
        idleUntil("the share dialog", () -> share(products) != null);
        // The share dialog's title is the product's name.
        assertEquals("主营产品1", share(products).getTitle());

        // Item 1 of the toolbar menu opens the product search.
        menu(products, R.id.tool_bar, 1);
        SearchProductActivity search = next(products, SearchProductActivity.class);
        type(search, R.id.et_search_product, "主营产品3");
        click(search, R.id.btn_search_product);
        waitFor(search, "主营产品3");
        assertFalse(texts(search).contains("主营产品4"));
    }

    private static void tab(ProductActivity products, int index) {
        ((TabLayout) products.findViewById(R.id.tab_layout)).getTabAt(index).select();
        idle();
    }

    private static ShareInfo share(ProductActivity products) {
        // The share dialog is a child fragment of whichever tab showed it, so each tab's child
        // manager is searched for the tag share; null until it appears lets the caller poll on it.
        for (Fragment tab : products.getSupportFragmentManager().getFragments()) {
            Fragment dialog = tab.getChildFragmentManager().findFragmentByTag("share");
            if (dialog != null) return (ShareInfo) dialog.getArguments().getSerializable("shareInfo");
        }
        return null;
    }

    @Test
    public void categoriesAreCreatedRenamedOrderedAndDeleted() {
        seller();
        product("夏季新款连衣裙", 1, false);
        ProductActivity products = Robolectric.buildActivity(ProductActivity.class).setup().get();
        click(products, R.id.btn_product_type_setting);
        TypeSettingActivity setting = next(products, TypeSettingActivity.class);
        // The uncategorized entry counts the seeded product, which has no category.
        waitFor(setting, "未分类|1个产品|");
        for (String name : new String[]{"春装", "夏装"}) {
            click(setting, R.id.btn_type_setting_create);
            nameDialog(name);
            waitFor(setting, name + "|0个产品|");
        }
        // New categories are appended in creation order, each with edit, share and move buttons.
        waitFor(setting, "春装|0个产品|编辑|分享|上移|下移|夏装|0个产品|");

        clickText(setting, "下移");
        // Moving the first category down swaps it in the stored order, so index 0 is now the
        // second one created.
        idleUntil("the order", () -> state.prodTypes.get(0).name.equals("夏装"));
        settle(); // the reload that follows the move lands before the next change
        waitFor(setting, "夏装|0个产品|编辑|分享|上移|下移|春装|");
        // The first edit button now belongs to the moved category, so the rename applies to
        // state.prodTypes index 0.
        clickText(setting, "编辑");
        pick("重命名");
        nameDialog("秋装");
        waitFor(setting, "秋装|0个产品|");
        assertEquals("秋装", state.prodTypes.get(0).name);
        clickText(setting, "编辑");
        pick("删除");
        confirm();
        idleUntil("deleted", () -> state.prodTypes.size() == 1);
        // After the delete only the uncategorized entry and the remaining category are left.
        waitFor(setting, "未分类|1个产品|春装|0个产品|");

        click(setting, R.id.btn_type_setting_create);
        nameDialog("春装");
        // A duplicate name is refused with a toast, and the stored count stays at one.
        idleUntil("refused", () -> "分类名称已存在".equals(toast()));
        assertEquals(1, state.prodTypes.size());
    }

    @Test
    public void aCategorysProductsTheirActionsAndMovingThem() {
        seller();
        State.ProdType spring = type("春装"), summer = type("夏装");
        // Both products start in the first category; the second has status 0, so it shows as off
        // the shelf.
        State.Product coat = product("春季风衣外套", 1, false, spring), cardigan = product("春季针织开衫", 0, false, spring);
        TypeSettingActivity setting = Robolectric.buildActivity(TypeSettingActivity.class).setup().get();
        waitFor(setting, "春装|2个产品|");
        clickText(setting, "春装");
        TypeDetailActivity detail = next(setting, TypeDetailActivity.class);
        waitFor(detail, "春季针织开衫|已下架|");
        clickText(detail, "上架");
        // The shelf button puts it on sale, status 1.
        idleUntil("on the shelf", () -> cardigan.status == 1);
        waitFor(detail, "春季针织开衫|公开|");
        clickText(detail, "编辑");
        AddProductActivity edit = next(detail, AddProductActivity.class);
        // Editing opens the form filled with the product's name, its system category path and its
        // category.
        waitFor(edit, "春季针织开衫|服装 > 女装 > 连衣裙|春装|");
        click(detail, R.id.btn_type_create_new);
        AddProductActivity create = next(detail, AddProductActivity.class);
        // A product created from a category's screen starts with that category chosen.
        assertTrue(texts(create).contains("|春装|"));

        click(detail, R.id.btn_type_batch_manager);
        TypeManageActivity manage = next(detail, TypeManageActivity.class);
        waitFor(manage, "春季风衣外套");
        click(manage, R.id.btn_type_remove);
        // Removing with nothing selected is refused by a toast.
        assertEquals("请先选中产品", toast());
        clickText(manage, "春季风衣外套");
        click(manage, R.id.btn_type_move_to_other);
        ProductTypeActivity move = next(manage, ProductTypeActivity.class);
        waitFor(move, "春装|夏装|");
        tapRow(move, R.id.rv_product_type, 0);
        tapRow(move, R.id.rv_product_type, 1);
        click(move, R.id.btn_product_type_sure_selected);
        idleUntil("moved", move::isFinishing);
        // After tapping both rows the moved product holds only the second category's id.
        assertEquals(Arrays.asList(summer.id), coat.typeIds);
        back(manage, move);
        idleUntil("reloaded", () -> !texts(manage).contains("春季风衣外套"));

        clickText(manage, "春季针织开衫");
        click(manage, R.id.btn_type_remove);
        confirm();
        // Removing a product from the category leaves it with no category ids.
        idleUntil("removed", () -> cardigan.typeIds.isEmpty());
        idleUntil("the removal's toast", () -> "移除成功".equals(toast()));   // the server removes before its answer arrives
        assertEquals("移除成功", toast());
        waitFor(manage, "该分类下还没有产品哦~");
    }

    @Test
    public void systemCategoriesAreFoundByAWordOrPickedFromRecentOnes() throws Exception {
        seller();
        product("夏季新款连衣裙", 1, false);
        AddProductActivity form = Robolectric.buildActivity(AddProductActivity.class).setup().get();
        // The private field is read by reflection because nothing on screen tells when the recent
        // categories have loaded.
        Field recent = AddProductActivity.class.getDeclaredField("mRecentCategories");
        recent.setAccessible(true);
        // the form hands its recent categories to the search: they must have arrived before the tap
        idleUntil("the recent categories", () -> {
            try {
                return !((List<?>) recent.get(form)).isEmpty();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        click(form, R.id.tv_add_product_category);
        SearchCategoryActivity search = next(form, SearchCategoryActivity.class);
        // The seeded product's category appears as a recent one, with its full path.
        waitFor(search, "最近使用|连衣裙|服装 > 女装 > 连衣裙|");

        type(search, R.id.et_search_category_edit, "鞋");
        // Typing alone offers matching categories with their paths, before any search is pressed.
        waitFor(search, "高跟鞋|鞋包 > 女鞋 > 高跟鞋|运动鞋|");
        type(search, R.id.et_search_category_edit, "帽子");
        click(search, R.id.btn_search_category_search);
        waitFor(search, "没有找到合适的类目");
        type(search, R.id.et_search_category_edit, "箱包");
        // Matches are offered with a button to report the word as unsuitable.
        waitFor(search, "|双肩包|鞋包 > 箱包 > 双肩包|类目不合适|");
        click(search, R.id.btn_search_category_search);
        waitFor(search, "搜索|搜索结果|双肩包|");
        click(search, R.id.btn_search_category_unsuitable);
        assertEquals("感谢您的反馈，我们会尽快完善类目信息~", message());
        // The reported word is recorded by the stub server.
        assertTrue(state.unsuitableWords.contains("箱包"));
        dialog().dismiss();
        // The list row sits inside the pull-to-refresh view, so its inner RecyclerView is tapped.
        tapRow(search, ((PullToRefreshRecyclerView) search.findViewById(R.id.pull_to_refresh_search_category)).getRefreshView(), 0);
        back(form, search);
        // The picked search result becomes the form's category path.
        assertTrue(texts(form).contains("鞋包 > 箱包 > 双肩包"));

        CategoryManagerActivity top = Robolectric.buildActivity(CategoryManagerActivity.class).setup().get();
        // The top-level screen lists the system tree's first level.
        waitFor(top, "服装|鞋包|家居百货|");
    }

    @Test
    public void productsArePickedForAChatUpToTheMax() {
        seller();
        State.ProdType spring = type("春装");
        product("春季风衣外套", 1, false, spring);
        product("夏季新款连衣裙", 1, false);
        product("秋季卫衣新款", 1, false);
        product("私密的样品款", 2, false);
        // The route carries max=2, the number of products that may be picked.
        Intent route = Routers.resolve("sylarel://selectProducts?max=2", RuntimeEnvironment.getApplication());
        SelectProductActivity select = Robolectric.buildActivity(SelectProductActivity.class, route).setup().get();
        waitFor(select, "秋季卫衣新款|夏季新款连衣裙|春季风衣外套|");
        // The list shows public products, the latest first, and leaves the private one out.
        assertFalse(texts(select).contains("私密的样品款"));
        click(select, R.id.tv_commit);
        assertEquals("您还没有选择产品噢～", toast());
        RecyclerView rows = ((PullToRefreshRecyclerView) select.findViewById(R.id.rv_select)).getRefreshView();
        for (int i = 0; i < 3; i++) tapRow(select, rows, i);
        // The third tap is refused with a toast and the count stays at 2.
        assertEquals("只能选择2个噢～", toast());
        assertEquals("2", ((TextView) select.findViewById(R.id.tv_select_num)).getText().toString());
        tapRow(select, rows, 1);   // at the max a pick is still undone
        assertEquals("1", ((TextView) select.findViewById(R.id.tv_select_num)).getText().toString());
        // Row 1 is picked again, so the picks are the first two rows.
        tapRow(select, rows, 1);

        // a search, then the box cleared: the list is whole again and the filter below has no word
        type(select, R.id.tv_bar, "秋季");
        click(select, R.id.tv_purchaser_doserch);
        // Searching narrows the list before the box is cleared again.
        idleUntil("searched", () -> !texts(select).contains("夏季新款连衣裙"));
        ((ClearEditText) select.findViewById(R.id.tv_bar)).clear();
        waitFor(select, "秋季卫衣新款|夏季新款连衣裙|春季风衣外套|");

        // the category filter keeps the picks
        click(select, R.id.ll_select_category);
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup lists the shop's categories, the only one first.
        assertEquals("春装", menu.getAdapter().getItem(0));
        menu.performItemClick(null, 0, 0);
        idleUntil("filtered", () -> !texts(select).contains("秋季卫衣新款"));
        waitFor(select, "春装|");
        waitFor(select, "春季风衣外套");

        click(select, R.id.tv_commit);
        assertTrue(select.isFinishing());
        // The result lists the picks in the order they were tapped, under the extra SelectProduct.
        List<Product> picked = shadowOf(select).getResultIntent().getParcelableArrayListExtra("SelectProduct");
        assertEquals("秋季卫衣新款", picked.get(0).getTitle());
        assertEquals("夏季新款连衣裙", picked.get(1).getTitle());
        // A picked product's link ends with the product page path and the id of the second stored
        // product.
        assertTrue(picked.get(1).getUrl().endsWith("h5/product.html?id=" + state.products.values().toArray(new State.Product[0])[1].id));

        SelectProductActivity.start(select, 1, 2);   // its own start method
        waitFor(next(select, SelectProductActivity.class), "秋季卫衣新款|");
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() {
        seller();
        // Fifteen products make one full page of 10 and a second page of 5.
        for (int i = 1; i <= 15; i++) product("产品" + i, 1, false);
        ProductActivity products = Robolectric.buildActivity(ProductActivity.class).setup().get();
        PullToRefreshRecyclerView pull = products.findViewById(R.id.pull_to_refresh);
        idleUntil("the first page", () -> pull.getRefreshView().getAdapter().getItemCount() == 10);
        Map<String, State.User> sessions = new HashMap<>(state.sessions);
        // With no sessions the stub server refuses the next page as not logged in; the copy
        // restores them after.
        state.sessions.clear();   // the next page fails
        loadMore(products, pull);
        idleUntil("the failure", () -> "请先登录".equals(toast()));
        state.sessions.putAll(sessions);
        loadMore(products, pull);
        // The failed page is asked for again and the remaining 5 arrive, 15 in all.
        idleUntil("the rest", () -> pull.getRefreshView().getAdapter().getItemCount() == 15);
    }

    private static void loadMore(Activity activity, View pull) {
        layout(activity.getWindow().getDecorView());
        long t = SystemClock.uptimeMillis();
        // A lone ACTION_UP is what this helper sends the pull-to-refresh view; the item counts in
        // the paging test show it leads to the next page.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void aFreightTemplateIsListedChosenAndSaved() throws Exception {
        seller();
        State.Product dress = product("夏季新款连衣裙", 1, false);
        ProductActivity products = Robolectric.buildActivity(ProductActivity.class).setup().get();
        waitFor(products, "夏季新款连衣裙");
        clickText(products, "夏季新款连衣裙");
        pick("编辑");
        AddProductActivity form = next(products, AddProductActivity.class);
        waitFor(form, "夏季新款连衣裙");

        click(form, R.id.tv_add_product_freight);
        TransportationSettingActivity none = next(form, TransportationSettingActivity.class);
        click(none, R.id.btn_comfirm);
        // With no freight type chosen, confirming is refused by a toast.
        assertEquals("请选择运费类型", toast());
        click(none, R.id.tv_transportation_template);
        // The shop has no templates yet, so choosing one shows a message.
        assertEquals("您还没有设置运费模版，请在电脑端设置后再选择", message());
        // That screen is closed without a result, so the form is left as it was.
        none.finish();

        String[] ids = new String[2];
        for (int i = 0; i < 2; i++) {
            State.FreightTemplate t = new State.FreightTemplate();
            // Two templates are stored for the shop; ids keep their ids for the check after
            // saving.
            ids[i] = t.id = state.newId();
            t.shopId = shop.id;
            t.name = i == 0 ? "江浙沪包邮" : "全国统一运费";
            state.freightTemplates.add(t);
        }
        click(form, R.id.tv_add_product_freight);
        TransportationSettingActivity setting = next(form, TransportationSettingActivity.class);
        Field template = TransportationSettingActivity.class.getDeclaredField("transportTemplate");
        template.setAccessible(true);
        // The first template is loaded into a private field with nothing on screen to show it, so
        // the field is polled by reflection.
        idleUntil("the shop's first template", () -> {
            try {
                return template.get(setting) != null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        click(setting, R.id.tv_transportation_template);
        TransportationTemplateListActivity list = next(setting, TransportationTemplateListActivity.class);
        waitFor(list, "江浙沪包邮|详情|全国统一运费|详情|");
        clickText(list, "全国统一运费");
        Toolbar toolbar = list.findViewById(R.id.toolbar);
        // The toolbar's last child is the button that confirms the chosen template.
        toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();
        back(setting, list);
        back(form, setting);
        assertTrue(texts(form).contains("全国统一运费"));
        click(form, R.id.tv_add_product_freight);   // opened again with it, a confirm keeps it
        TransportationSettingActivity again = next(form, TransportationSettingActivity.class);
        // settle() lets the reopened screen load its current template before confirming.
        settle();
        click(again, R.id.btn_comfirm);
        back(form, again);
        assertTrue(texts(form).contains("全国统一运费"));
        click(form, R.id.btn_add_product_save);
        idleUntil("saved", form::isFinishing);
        // Saving stores the second template's id and name on the product.
        assertEquals(ids[1], dress.freightId);
        assertEquals("全国统一运费", dress.freightName);
    }

    @Test
    public void theFormAndTheNameEditorRefuseWhatIsMissing() {
        seller();
        AddProductActivity form = Robolectric.buildActivity(AddProductActivity.class).setup().get();
        click(form, R.id.btn_add_product_save);
        // The form checks the name first, before any other field.
        assertEquals("请填写产品名称", toast());
        click(form, R.id.tv_add_product_name);
        EditProductNameActivity name = next(form, EditProductNameActivity.class);
        menu(name, R.id.tool_bar);
        assertEquals("请输入产品名称", toast());
        type(name, R.id.et_product_name, "连衣裙");
        menu(name, R.id.tool_bar);
        // A three-character name is refused, since a name needs at least five characters.
        assertEquals("产品名称不能少于5个字", toast());
        type(name, R.id.et_product_name, "夏季新款连衣裙");
        menu(name, R.id.tool_bar);
        back(form, name);
        click(form, R.id.btn_add_product_save);
        // With a valid name the next check is the category, and nothing has been stored.
        assertEquals("请选择类目", toast());
        assertTrue(state.products.isEmpty());
    }

    @Test
    public void withoutAShopTheButtonsAskToOpenOne() {
        State.User u = user(state, "13900000002", "secret2", "阿华");
        login(u);
        ProductActivity products = Robolectric.buildActivity(ProductActivity.class).setup().get();
        click(products, R.id.btn_product_add);
        // A user without a shop gets a message instead of the form.
        assertEquals("完善商铺资料后就能管理您的商铺啦～", message());
    }

    /** Answers the system's picker with a picture file. */
    private static void pickPicture(Activity activity) throws Exception {
        // The file picker must have been started with ACTION_GET_CONTENT.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File png = new File(activity.getCacheDir(), "p.png");
        // A three-byte file in the cache directory is enough for the picture to be picked.
        Files.write(png.toPath(), new byte[]{1, 2, 3});
        // The picker is answered as successful with the file's Uri, as the system picker would.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    private static ListView column(Activity activity, int index) {
        // The first child of the category frame holds the columns as ListViews, left to right.
        ViewGroup columns = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.fl_select_category)).getChildAt(0);
        return (ListView) columns.getChildAt(index);
    }
}
