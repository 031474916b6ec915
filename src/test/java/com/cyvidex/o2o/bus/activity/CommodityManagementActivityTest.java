/*
 * Checks the goods screen opened from the workbench tile. Its category list sits beside a product
 * list made of section headers and goods. The page is laid out at a chosen height and read back
 * with shown() as one string: the category names with their badges, then the rows in order.
 * Off-shelf goods appear in their own section and also in the off-shelf section. Drop-off and
 * shelf ask first, and after the server answers, the lists are rebuilt.
 */
package com.cyvidex.o2o.bus.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.ServerTestBase;
import com.cyvidex.o2o.bus.TestSupport;
import com.cyvidex.o2o.bus.dao.LocationModelDao;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.cyvidex.o2o.bus.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Goods, reached from the workbench's goods tile. */
public class CommodityManagementActivityTest extends ServerTestBase {

    /**
     * Set by setUp and shared by every test in the class.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        main = TestSupport.login("haowei", "123456");
        // Waits until a location model is stored before any test opens goods.
        TestSupport.waitUntil(() -> LocationModelDao.queryModel() != null);
    }

    /**
     * Waits until the main content is visible, which marks the data as loaded, and then lays out
     * the window. At a height of 4000 every row is a child view, so shown() and row() see the
     * whole list; at 400 only part of it is.
     */
    private CommodityManagementActivity openGoods(int height) {
        CommodityManagementActivity goods = TestSupport.clickAndOpen(main, R.id.rela_commodity_management,
                CommodityManagementActivity.class);
        TestSupport.waitUntil(() -> goods.findViewById(R.id.linear_main) != null
                && goods.findViewById(R.id.linear_main).getVisibility() == View.VISIBLE);
        layout(goods, height);
        return goods;
    }

    private static void layout(Activity activity, int height) {
        TestSupport.layOut(activity.getWindow().getDecorView(), height);
    }

    /** The categories with their badge, then the product list: "#header" or the good's name. */
    private static String shown(Activity goods) {
        ListView cates = goods.findViewById(R.id.lv_product_category);
        ListView list = goods.findViewById(R.id.lv_product_list);
        StringBuilder s = new StringBuilder();
        // A badge is appended only when visible, so a category with badge 2 reads as its name
        // followed by 2, and the others read as their bare names.
        for (int i = 0; i < cates.getChildCount(); i++) {
            TextView badge = cates.getChildAt(i).findViewById(R.id.tv_hbr_num);
            s.append(((TextView) cates.getChildAt(i).findViewById(R.id.tv_category_name)).getText())
                    .append(badge.getVisibility() == View.VISIBLE ? badge.getText() : "").append(' ');
        }
        s.append('|');
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Header rows are those with a category header view; goods rows get "(off)" when their
            // removed marker is visible.
            TextView header = row.findViewById(R.id.tv_category_item_name);
            s.append(' ').append(header != null ? "#" + header.getText()
                    : ((TextView) row.findViewById(R.id.tv_good_name)).getText()
                    + (row.findViewById(R.id.tv_has_been_removed).getVisibility() == View.VISIBLE ? "(off)" : ""));
        }
        return s.toString();
    }

    /**
     * Position is a child index, so it matches the adapter position only while the list is
     * scrolled to the top, as after a layout at 4000.
     */
    private static View row(Activity goods, int position) {
        return ((ListView) goods.findViewById(R.id.lv_product_list)).getChildAt(position);
    }

    @Test
    public void takeawayTabShowsSectionsBesideCategories() {
        CommodityManagementActivity goods = openGoods(4000);
        assertEquals("外卖商品 商城商品", TestSupport.tabTitles(goods));
        assertEquals("热销 主食 饮品 已下架2 | #热销 宫保鸡丁饭 鱼香肉丝饭 #主食 扬州炒饭 牛肉面(off)"
                + " #饮品 酸梅汤 鲜榨橙汁(off) #已下架 牛肉面(off) 鲜榨橙汁(off)", shown(goods));

        // The row of 宫保鸡丁饭, its picture shown, reused for 扬州炒饭 (no picture) shows none.
        ListAdapter adapter = ((ListView) goods.findViewById(R.id.lv_product_list)).getAdapter();
        View pictured = adapter.getView(1, null, null);
        ((ImageView) pictured.findViewById(R.id.iv_good)).setImageDrawable(new ColorDrawable(Color.RED));
        // A null drawable shows that the adapter clears the picture when it reuses a row for a
        // good without one.
        assertNull(((ImageView) adapter.getView(4, pictured, null).findViewById(R.id.iv_good)).getDrawable());

        row(goods, 1).findViewById(R.id.btn_edit).performClick();
        ProductDetailsActivity details = TestSupport.next(goods, ProductDetailsActivity.class);
        // Edit on row 1 opens the product details, which list 10 norms.
        assertEquals(10, ((RecyclerView) details.findViewById(R.id.rv_norm)).getAdapter().getItemCount());

        // A tap on a category brings its section to the top; scrolling checks the category on top.
        layout(goods, 400);
        ListView cates = goods.findViewById(R.id.lv_product_category);
        ListView list = goods.findViewById(R.id.lv_product_list);
        // Category 2 is the third section; its header comes after two headers and four goods, at
        // position 6.
        cates.performItemClick(cates.getChildAt(2), 2, 2);
        layout(goods, 400);
        assertEquals(6, list.getFirstVisiblePosition());
        // Position 4 is inside the second section, so category 1 becomes checked.
        list.setSelection(4);
        layout(goods, 400);
        assertEquals(1, cates.getCheckedItemPosition());

        TestSupport.tabTitleViews(goods).getChildAt(1).performClick();
        TestSupport.settle();
        View mall = goods.getSupportFragmentManager().getFragments().get(1).getView();
        // The second tab's page holds only a placeholder text.
        assertEquals("暂未开放", ((TextView) ((ViewGroup) mall).getChildAt(0)).getText().toString());
    }

    /**
     * Taps the button, checks the question in the dialog that appears, then presses the right
     * action to confirm.
     */
    private static void confirm(Activity goods, View button, String question) {
        button.performClick();
        TestSupport.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, text(dialog, R.id.tv_info));
        dialog.findViewById(R.id.rl_action_right).performClick();
    }

    @Test
    public void dropOffAndShelfAskThenServerFlipsTheGood() {
        CommodityManagementActivity goods = openGoods(4000);
        String before = shown(goods);
        // Row 7 is the first good of the third section; the left action cancels, and the lists
        // must come back unchanged after a fresh layout.
        row(goods, 7).findViewById(R.id.btn_drop_off).performClick();
        TestSupport.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_action_left).performClick();
        TestSupport.settle();
        layout(goods, 4000);
        assertEquals(before, shown(goods));

        confirm(goods, row(goods, 7).findViewById(R.id.btn_drop_off), "你确定要下架此商品吗？");
        // The toast arrives only after the server answers, and the new layout reads the rebuilt
        // lists. The good now shows as off and is added to the off-shelf section, whose badge goes
        // from 2 to 3.
        TestSupport.waitUntil(() -> "下架成功".equals(ShadowToast.getTextOfLatestToast()));
        layout(goods, 4000);
        assertEquals("热销 主食 饮品 已下架3 | #热销 宫保鸡丁饭 鱼香肉丝饭 #主食 扬州炒饭 牛肉面(off)"
                + " #饮品 酸梅汤(off) 鲜榨橙汁(off) #已下架 牛肉面(off) 鲜榨橙汁(off) 酸梅汤(off)", shown(goods));

        // After the drop-off, row 10 is the first good of the off-shelf section; shelving it
        // removes it from that section and brings the badge back to 2.
        confirm(goods, row(goods, 10).findViewById(R.id.btn_shelf), "你确定要上架此商品吗？");
        TestSupport.waitUntil(() -> "上架成功".equals(ShadowToast.getTextOfLatestToast()));
        layout(goods, 4000);
        assertEquals("热销 主食 饮品 已下架2 | #热销 宫保鸡丁饭 鱼香肉丝饭 #主食 扬州炒饭 牛肉面"
                + " #饮品 酸梅汤(off) 鲜榨橙汁(off) #已下架 鲜榨橙汁(off) 酸梅汤(off)", shown(goods));
    }
}
