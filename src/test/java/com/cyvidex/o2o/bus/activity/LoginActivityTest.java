/*
 * Checks the login screen as a new user reaches it from the launcher. setUp starts the launch
 * activity, follows it to the main tabs, which finish and open login, and keeps the two input
 * fields. submit fills both fields and presses the login button, so every case runs through the
 * same checks. A failed login leaves the screen open with nothing stored; a good login saves the
 * user, binds the push alias and opens the main tabs.
 */
package com.cyvidex.o2o.bus.activity;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvidex.library.config.SDConfig;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.ServerTestBase;
import com.cyvidex.o2o.bus.TestSupport;
import com.cyvidex.o2o.bus.dao.LocalUserModelDao;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends ServerTestBase {

    private LoginActivity login;
    private EditText name;
    private EditText pwd;

    @Before
    public void setUp() {
        // a new user starts the app: the main tabs find no session and open login
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.cyvidex.o2o.bus");
        PreMainActivity pre = Robolectric.buildActivity(PreMainActivity.class, launch).setup().get();
        MainActivity main = TestSupport.next(pre, MainActivity.class);
        // Main finishes on its own when there is no session, and only then is login the next
        // started activity.
        TestSupport.waitUntil(main::isFinishing);
        login = TestSupport.next(main, LoginActivity.class);
        name = login.findViewById(R.id.et_username);
        pwd = login.findViewById(R.id.et_pwd);
    }

    private void submit(String user, String password) {
        name.setText(user);
        pwd.setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void emptyFieldsAndWrongPasswordStayOnLogin() {
        // The empty-field checks toast at once, without waiting for the server.
        submit("", "123456");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        submit("haowei", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        submit("haowei", "000000");
        // The wrong password is refused only once the server answers, so the test waits for the
        // toast.
        TestSupport.waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.settle();
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // After the failure, login stays open, no activity is started and no local user is stored.
        assertNull(LocalUserModelDao.queryModel());
    }

    @Test
    public void rightPasswordStoresUserBindsAliasAndOpensMain() {
        // the config store and the push agent outlive one test: forget what earlier tests left
        SDConfig.getInstance().setString(R.string.config_user_name, "");
        PushAgent agent = PushAgent.getInstance(RuntimeEnvironment.getApplication());
        // Removing the current alias means the "12" asserted below can only come from this login.
        agent.deleteAlias(agent.getAlias("sender_biz"), "sender_biz");
        submit("dianzhang", "654321");
        TestSupport.waitUntil(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("dianzhang", SDConfig.getInstance().getString(login.getString(R.string.config_user_name), null));
        // The user id is stored as 12 and bound as the alias in its string form.
        assertEquals(12, LocalUserModelDao.queryModel().getUser_id());
        assertEquals("12", agent.getAlias("sender_biz"));
        // Fails unless login started the main tabs.
        TestSupport.next(login, MainActivity.class);
    }

    @Test
    public void eyeShowsAndHidesPasswordAndClearIconsEmptyFields() {
        name.setText("haowei");
        pwd.setText("123456");
        View eye = login.findViewById(R.id.iv_pwd_switch);
        eye.performClick();
        // The eye switches the input between plain text and password text and changes its icon; a
        // second tap hides the password again.
        assertEquals(InputType.TYPE_CLASS_TEXT, pwd.getInputType());
        assertEquals(R.drawable.ic_pwd_can, shadowOf(((ImageView) eye).getDrawable()).getCreatedFromResId());
        eye.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());

        View clearName = login.findViewById(R.id.iv_clear_username);
        View clearPwd = login.findViewById(R.id.iv_clear_pwd);
        clearName.performClick();
        clearPwd.performClick();
        assertEquals("", name.getText().toString());
        assertEquals("", pwd.getText().toString());
        // Once their fields are empty, both clear icons hide themselves.
        assertEquals(View.INVISIBLE, clearName.getVisibility());
        assertEquals(View.INVISIBLE, clearPwd.getVisibility());
    }
}
