/*
 * Each test logs in, switches to the Me tab, opens settings through the gear, and waits until the
 * hotline has loaded. The tests cover three cases: the contact details with the dial and about
 * actions, a confirmed logout, and a logout the server refuses. A confirmed logout must clear the
 * stored user, the store and the push alias, then start login in a new task. A refused logout must
 * leave all of them in place.
 */
package com.cyvidex.o2o.bus.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.ServerTestBase;
import com.cyvidex.o2o.bus.TestSupport;
import com.cyvidex.o2o.bus.dao.LocalUserModelDao;
import com.cyvidex.o2o.bus.dao.LocationModelDao;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.cyvidex.o2o.bus.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Settings: reached from the Me tab's gear. */
public class SettingActivityTest extends ServerTestBase {

    private SettingActivity setting;

    @Before
    public void setUp() {
        MainActivity main = TestSupport.login("haowei", "123456");
        TestSupport.clickAndSettle(main, R.id.linear_me);
        setting = TestSupport.clickAndOpen(main, R.id.iv_setting, SettingActivity.class);
        // An empty hotline means the settings data has not arrived yet. Every test reads screen
        // state only after this wait.
        TestSupport.waitUntil(() -> text(setting, R.id.tv_consumer_hotline).length() > 0);
    }

    /**
     * Taps quit and then the positive button of the most recent dialog. Nothing else may open a
     * dialog between these two steps.
     */
    private void confirmLogout() {
        setting.findViewById(R.id.tv_quit_login).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Returns the push alias registered under sender_biz. While logged in it holds the user id as
     * text, and logout must remove it.
     */
    private String alias() {
        return PushAgent.getInstance(RuntimeEnvironment.getApplication()).getAlias("sender_biz");
    }

    @Test
    public void showsHotlineEmailVersionAndOpensDialer() {
        assertEquals("400-820-1234", text(setting, R.id.tv_consumer_hotline));
        assertEquals("service@mall.example", text(setting, R.id.tv_customer_email));
        assertEquals("1.0.8", text(setting, R.id.tv_version));

        setting.findViewById(R.id.rela_consumer_hotline).performClick();
        Intent dial = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL with a tel: URI only fills in the dialer and places no call.
        assertEquals("tel:400-820-1234", dial.getDataString());

        setting.findViewById(R.id.rela_about_us).performClick();
        assertEquals("商户端，接单、核销、管理门店。", text(ShadowDialog.getLatestDialog(), android.R.id.message));
    }

    @Test
    public void logoutEndsSessionClearsUserAndOpensLoginAlone() {
        // Login must have stored a current store first; otherwise its absence after logout would
        // prove nothing.
        assertNotNull(LocationModelDao.queryModel());
        confirmLogout();
        TestSupport.waitUntil(setting::isFinishing);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        Intent next = TestSupport.assertIntentFor(LoginActivity.class, shadowOf(setting).getNextStartedActivity());
        // Both flags must be set so login starts a fresh task with nothing beneath it. Masking
        // ignores any other flags the intent carries.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, next.getFlags() & flags);
        assertNull(LocalUserModelDao.queryModel());
        assertNull(LocationModelDao.queryModel());
        assertNull(alias());
    }

    @Test
    public void refusedLogoutKeepsUserAndShowsMessage() throws Exception {
        // the server restarts and forgets the session, so it refuses the logout
        TestSupport.startServer();
        confirmLogout();
        // This toast is the server's refusal of the stale session.
        TestSupport.waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // Lets any remaining work run, so a late finish or a late start would still be caught
        // below.
        TestSupport.settle();
        assertFalse(setting.isFinishing());
        assertNull(shadowOf(setting).getNextStartedActivity());
        // The stored user id 11 and its alias "11" both survive the refused logout.
        assertEquals(11, LocalUserModelDao.queryModel().getUser_id());
        assertEquals("11", alias());
    }
}
