/*
 * Robolectric tests for the balance screen and the screens it opens. Each runs against a fresh
 * server from ServerTestBase, and some restart it on edited seed data first. balance() logs in,
 * opens the me tab and builds BalanceActivity from the intent main started. row() and rows() read
 * a list as TextView texts joined by "|" in tree order, and as a count without the footer. Tests
 * that return to balance keep its controller: they pause and stop it while a child screen works,
 * then restart and resume it to see the screen reload from the server.
 */
package com.cyvidex.o2o.bus.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.ServerTestBase;
import com.cyvidex.o2o.bus.TestSupport;
import com.cyvidex.o2o.bus.fragment.LazyFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.cyvidex.o2o.bus.TestSupport.list;
import static com.cyvidex.o2o.bus.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Balance and the screens it opens: funding details, withdraw, bank card, withdraw records. */
public class BalanceActivityTest extends ServerTestBase {

    /**
     * Sets the EditText's text directly, without key events.
     */
    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** The texts of row i of the list, joined by "|". */
    private static String row(View root, int i) {
        // The walk is depth-first, so the texts follow the layout tree. A row holding "a" then "b"
        // yields "a|b|", with a trailing separator.
        StringBuilder sb = new StringBuilder();
        collect(list(root, R.id.recyclerview).getChildAt(i), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // EditText is a TextView, so its text is captured too. Other leaf views add nothing.
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Rows of the list's own data, without the load-more footer. */
    private static int rows(View root) {
        // One is subtracted on the assumption that the adapter counts a single footer item, so an
        // empty list gives 0.
        return list(root, R.id.recyclerview).getAdapter().getItemCount() - 1;
    }

    /** The content of the funding details tab i. */
    private static View tab(FundingDetailsActivity f, int i) {
        ViewPager pager = f.findViewById(R.id.view_pager);
        // The view belongs to the fragment the pager's adapter gives for i, and is read after that
        // tab has loaded.
        return ((LazyFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i)).getView();
    }

    /** Logs in, opens the me tab and its balance row. */
    private static ActivityController<BalanceActivity> balance() {
        MainActivity main = TestSupport.login("haowei", "123456");
        TestSupport.clickAndSettle(main, R.id.linear_me);
        main.findViewById(R.id.rela_balance).performClick();
        // The screen is built from the exact intent main started, once it is checked to target
        // BalanceActivity. The controller is returned so tests can drive its lifecycle.
        ActivityController<BalanceActivity> c = Robolectric.buildActivity(BalanceActivity.class,
                TestSupport.assertIntentFor(BalanceActivity.class, shadowOf(main).getNextStartedActivity())).setup();
        // Lets the balance request answer before the caller reads the screen.
        TestSupport.settle();
        return c;
    }

    private static <T extends Activity> T click(Activity from, int row, Class<T> type) {
        T next = TestSupport.clickAndOpen(from, row, type);
        // clickAndOpen does not settle, so the new screen's loading requests are waited for here.
        TestSupport.settle();
        return next;
    }

    @Test
    public void balanceShowsMoneyAndCardAndOpensItsRows() {
        BalanceActivity b = balance().get();
        // The bound state follows from the supplier's bank fields in the seed data.
        // bankCardNeedsEveryFieldAndTheSmsCode blanks those fields to get the unbound state.
        assertEquals("1520.50", text(b, R.id.tv_money));
        assertEquals("已绑定", text(b, R.id.tv_bank_card_state));
        BankCardActivity card = click(b, R.id.rela_my_bank_card, BankCardActivity.class);
        assertEquals("6225880112345678|招商银行|张三", text(card, R.id.et_card_num) + "|" + text(card, R.id.et_bank_name)
                + "|" + text(card, R.id.et_bank_user));
    }

    @Test
    public void fundingDetailsShowEachTypeInItsTab() {
        FundingDetailsActivity f = click(balance().get(), R.id.rela_funding_details, FundingDetailsActivity.class);
        View mall = tab(f, 0);
        assertEquals(2, rows(mall));
        assertTrue(row(mall, 0), row(mall, 0).startsWith("商城订单结算|"));
        // The withdrawal row ends with its negative amount and the trailing separator added by
        // row().
        assertTrue(row(mall, 1), row(mall, 1).startsWith("余额提现|") && row(mall, 1).endsWith("|-500.00|"));

        ViewGroup tabs = TestSupport.tabTitleViews(f);
        assertEquals("外卖/预定", ((TextView) tabs.getChildAt(1)).getText().toString());
        // Tapping the second title switches the pager, and settle waits for that tab's data.
        tabs.getChildAt(1).performClick();
        TestSupport.settle();
        View takeaway = tab(f, 1);
        assertEquals(2, rows(takeaway));
        assertTrue(row(takeaway, 0), row(takeaway, 0).startsWith("外卖订单结算|") && row(takeaway, 0).endsWith("|88.00|"));
        // The empty text stays hidden while the tab has rows.
        assertEquals(View.GONE, takeaway.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void withdrawRefusesEmptyAndBadInputsAndKeepsThem() {
        WithdrawActivity w = click(balance().get(), R.id.rela_withdraw, WithdrawActivity.class);
        // The checks run in order: amount, then password, then the server's answer. Each click's
        // toast names the first input still missing.
        w.findViewById(R.id.btn_confrim).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        type(w, R.id.et_money, "100");
        w.findViewById(R.id.btn_confrim).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(w, R.id.et_pwd, "654321");
        w.findViewById(R.id.btn_confrim).performClick();
        // The refusal comes from the server asynchronously, so it is awaited rather than asserted
        // at once.
        TestSupport.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Both inputs survive the refusal unchanged.
        assertEquals("100|654321", text(w, R.id.et_money) + "|" + text(w, R.id.et_pwd));
    }

    @Test
    public void withdrawLowersTheBalanceAndAddsARecord() {
        ActivityController<BalanceActivity> c = balance();
        BalanceActivity b = c.get();
        WithdrawActivity w = click(b, R.id.rela_withdraw, WithdrawActivity.class);
        // This puts balance into the background beneath the withdraw screen. restart and resume
        // bring it back further down.
        c.pause().stop();
        assertEquals("招商银行|6225880112345678|张三|可提现余额1520.50元", text(w, R.id.tv_bank_name) + "|"
                + text(w, R.id.tv_bank_info) + "|" + text(w, R.id.tv_user_name) + "|" + text(w, R.id.tv_can_withdraw));
        // Withdrawing 100.5 from 1520.50 leaves 1420.00, which is checked below on both screens.
        type(w, R.id.et_money, "100.5");
        type(w, R.id.et_pwd, "123456");
        w.findViewById(R.id.btn_confrim).performClick();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("提现申请已提交，请等待审核", text(dialog, android.R.id.message));
        // Both inputs are emptied after the request succeeds, so joined they give just "|".
        assertEquals("|", text(w, R.id.et_money) + "|" + text(w, R.id.et_pwd));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new available amount is awaited after the dialog's positive button is pressed.
        TestSupport.waitUntil(() -> text(w, R.id.tv_can_withdraw).equals("可提现余额1420.00元"));

        w.finish();
        c.restart().resume();
        TestSupport.waitUntil(() -> text(b, R.id.tv_money).equals("1420.00"));
        DrawDetailsActivity d = click(b, R.id.rela_draw_details, DrawDetailsActivity.class);
        View root = d.getWindow().getDecorView();
        // The new record comes first among the three rows.
        assertEquals(3, rows(root));
        // The pattern pins the description, status, bank, holder, card and amount, and lets the
        // time and the other fields vary.
        assertTrue(row(root, 0), row(root, 0).matches("余额提现,提现100.50元\\|审核中\\|\\d{4}-.*\\|招商银行\\|.*\\|张三\\|.*\\|6225880112345678\\|.*\\|100.50\\|"));
    }

    @Test
    public void bankCardNeedsEveryFieldAndTheSmsCode() throws Exception {
        // The server restarts on seed data with the supplier's three bank fields blanked,
        // replacing the one ServerTestBase started.
        TestSupport.startServer(d -> {
            for (String key : new String[]{"bank_name", "bank_num", "bank_user"}) {
                d.getJSONObject("supplier").put(key, "");
            }
        });
        ActivityController<BalanceActivity> c = balance();
        BalanceActivity b = c.get();
        assertEquals("未绑定", text(b, R.id.tv_bank_card_state));
        BankCardActivity k = click(b, R.id.rela_my_bank_card, BankCardActivity.class);
        c.pause().stop();
        int[] fields = {R.id.et_card_num, R.id.et_bank_name, R.id.et_bank_user};
        String[] values = {"6222020200112233445", "工商银行", "李四"};
        String[] toasts = {"请输入卡号", "请输入开户行", "请输入持卡人", "请输入验证码"};
        // Each pass clicks confirm with one more field filled. The first three toasts ask for the
        // field typed right after them, and the fourth asks for the SMS code, which this loop
        // never types.
        for (int i = 0; i < toasts.length; i++) {
            k.findViewById(R.id.btn_confirm).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            if (i < fields.length) {
                type(k, fields[i], values[i]);
            }
        }

        k.findViewById(R.id.rela_send_vf_code).performClick();
        TestSupport.waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code the server generated for this send.
        String code = TestSupport.server.lastSmsCode();
        // The countdown shows 30 s, or 29 if a second has already passed before the check.
        assertTrue(text(k, R.id.tv_send_vf_code).matches("(30|29)s"));
        int shown = ShadowToast.shownToastCount();
        // A second tap during the countdown sends nothing, so no new toast appears.
        k.findViewById(R.id.rela_send_vf_code).performClick();
        TestSupport.settle();
        assertEquals(shown, ShadowToast.shownToastCount());
        // Moving the main looper's clock on 30 s runs the countdown out without waiting in real
        // time.
        ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("重新发送", text(k, R.id.tv_send_vf_code));
        // The ignored second tap did not make the server issue a new code.
        assertEquals(code, TestSupport.server.lastSmsCode());

        // Appending a digit gives a code that cannot match the real one.
        type(k, R.id.et_vf_code, code + "0");
        k.findViewById(R.id.btn_confirm).performClick();
        TestSupport.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(k.isFinishing());
        type(k, R.id.et_vf_code, code);
        k.findViewById(R.id.btn_confirm).performClick();
        TestSupport.waitUntil(k::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        // Bringing balance back reloads it, and it now shows the card as bound.
        c.restart().resume();
        TestSupport.waitUntil(() -> text(b, R.id.tv_bank_card_state).equals("已绑定"));
    }

    @Test
    public void listsPageOnScrollAndShowTheirEmptyText() throws Exception {
        TestSupport.startServer(d -> {
            JSONArray logs = new JSONArray();
            // Eleven entries, one more than the ten the first page shows, so a second page has to
            // load.
            for (int i = 0; i < 11; i++) {
                logs.add(JSON.parseObject("{\"type\":0,\"log_info\":\"结算" + i + "\",\"money\":\"1.00\",\"day\":-" + i
                        + ",\"time\":\"10:00\"}"));
            }
            d.put("money_logs", logs);
            // With no withdraw records, the draw details list shows its empty text.
            d.put("withdraws", new JSONArray());
        });
        BalanceActivity b = balance().get();
        FundingDetailsActivity f = click(b, R.id.rela_funding_details, FundingDetailsActivity.class);
        View mall = tab(f, 0);
        RecyclerView mallList = list(mall, R.id.recyclerview);
        assertEquals(10, rows(mall));
        // Scrolling far past the end triggers the next page; the wait is for the eleventh row to
        // arrive.
        mallList.scrollBy(0, 10000);
        TestSupport.waitUntil(() -> rows(mall) == 11);
        mallList.scrollBy(0, 10000);
        TestSupport.settle();
        // With everything loaded, the last bound child is the footer, and the one before it holds
        // the entry built with index 10.
        assertTrue(row(mall, mallList.getChildCount() - 2).startsWith("结算10|"));
        assertTrue(row(mall, mallList.getChildCount() - 1).contains("已加载全部"));
        ((ViewPager) f.findViewById(R.id.view_pager)).setCurrentItem(1);
        TestSupport.settle();
        View takeaway = tab(f, 1);
        // All eleven entries have type 0 and land in the first tab, so this tab has no rows.
        assertEquals(0, rows(takeaway));
        assertEquals(View.VISIBLE, takeaway.findViewById(R.id.tv_empty).getVisibility());
        assertEquals("暂无订单", text(takeaway, R.id.tv_empty));

        DrawDetailsActivity d = click(b, R.id.rela_draw_details, DrawDetailsActivity.class);
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_empty).getVisibility());
        assertEquals("暂无提现记录", text(d, R.id.tv_empty));
    }
}
