package com.solrotec.sml.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solrotec.sml.MainActivity;
import com.solrotec.sml.R;
import com.solrotec.sml.SmlApplication;
import com.solrotec.sml.TestSupport;
import com.solrotec.sml.register.activity.LoginActivity;
import com.solrotec.sml.standin.StandInServer;
import com.solrotec.sml.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.register(server, "13800000001", "abc123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private LoginActivity loginWith(String name, String password, boolean remember) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.user_name_et)).setText(name);
        ((EditText) activity.findViewById(R.id.password_et)).setText(password);
        ((CheckBox) activity.findViewById(R.id.remember_pwd_cb)).setChecked(remember);
        activity.findViewById(R.id.login_btn).performClick();
        return activity;
    }

    @Test
    public void appStartsOnLoginScreenWithLastUserAndVersion() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SmlApplication);
        UserUtils.saveLastUserName("13800000009");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000009", ((TextView) activity.findViewById(R.id.user_name_et)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.version_tv)).getText().toString().contains("1.0"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loginChecksFieldsBeforeAsking() {
        loginWith("13800000001", "", false);
        assertEquals("用户名或者密码不能为空!", ShadowToast.getTextOfLatestToast());
        loginWith("13800000001", "ab_12", false);
        assertEquals("密码只能为6-30位的数字和字母!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        LoginActivity activity = loginWith("13800000001", "abc999", false);
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(UserUtils.getUserNo().isEmpty());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loginOpensMainWithContactsAndRememberedStartSkipsLogin() throws Exception {
        LoginActivity activity = loginWith("13800000001", "abc123", true);
        TestSupport.waitFor(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(UserUtils.getUserNo().isEmpty());
        assertEquals("13800000001", SmlApplication.getInstance().getUserName());
        assertNotNull(SmlApplication.getInstance().getContactList().get("item_groups"));

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
