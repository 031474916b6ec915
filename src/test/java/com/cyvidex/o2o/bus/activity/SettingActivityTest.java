package com.cyvidex.o2o.bus.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.TestSupport;
import com.cyvidex.o2o.bus.dao.LocalUserModelDao;
import com.cyvidex.o2o.bus.dao.LocationModelDao;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private SettingActivity setting;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        MainActivity main = TestSupport.login("haowei", "123456");
        main.findViewById(R.id.linear_me).performClick();
        TestSupport.settle();
        main.findViewById(R.id.iv_setting).performClick();
        setting = TestSupport.next(main, SettingActivity.class);
        TextView hotline = setting.findViewById(R.id.tv_consumer_hotline);
        TestSupport.waitUntil(() -> hotline.length() > 0);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private void confirmLogout() {
        setting.findViewById(R.id.tv_quit_login).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private String alias() {
        return PushAgent.getInstance(RuntimeEnvironment.getApplication()).getAlias("sender_biz");
    }

    @Test
    public void logoutEndsSessionClearsUserAndOpensLoginAlone() {
        assertNotNull(LocationModelDao.queryModel());
        confirmLogout();
        TestSupport.waitUntil(setting::isFinishing);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, next.getFlags() & flags);
        assertNull(LocalUserModelDao.queryModel());
        assertNull(LocationModelDao.queryModel());
        assertNull(alias());
        // the server has ended the session: the settings screen is refused now
        Robolectric.buildActivity(SettingActivity.class).setup();
        TestSupport.waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refusedLogoutKeepsUserAndShowsMessage() throws Exception {
        // the server restarts and forgets the session, so it refuses the logout
        TestSupport.stopServer();
        TestSupport.startServer();
        confirmLogout();
        TestSupport.waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.settle();
        assertFalse(setting.isFinishing());
        assertNull(shadowOf(setting).getNextStartedActivity());
        assertEquals(11, LocalUserModelDao.queryModel().getUser_id());
        assertEquals("11", alias());
    }
}
