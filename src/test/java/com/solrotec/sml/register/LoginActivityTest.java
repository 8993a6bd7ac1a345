/*
 * Checks the login screen: how it starts up, how it validates the fields, how it handles the
 * server's refusals, and how a successful login opens MainActivity with the contacts loaded.
 * Before each test, an account is registered on the rule's server, and TestSupport.tapLogin fills
 * in the fields and presses the button. Some server replies are replaced through server.on to
 * produce the failure cases.
 */
package com.solrotec.sml.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solrotec.sml.MainActivity;
import com.solrotec.sml.R;
import com.solrotec.sml.SmlApplication;
import com.solrotec.sml.TestSupport;
import com.solrotec.sml.register.activity.LoginActivity;
import com.solrotec.sml.standin.StandInServer;
import com.solrotec.sml.utils.UserUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    @Before
    public void setUp() throws Exception {
        TestSupport.register(standIn.server, "13800000001", "abc123");
    }

    @Test
    public void appStartsOnLoginScreenWithLastUserAndVersion() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SmlApplication);
        // The saved last user name has to be in place before the activity is built, because the
        // name field is filled in during setup.
        UserUtils.saveLastUserName("13800000009");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000009", TestSupport.text(activity, R.id.user_name_et));
        assertTrue(TestSupport.text(activity, R.id.version_tv).contains("1.0"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void badFieldsAreRefusedAndAWrongPasswordShowsTheServersError() throws Exception {
        TestSupport.tapLogin("13800000001", "", false);
        assertEquals("用户名或者密码不能为空!", ShadowToast.getTextOfLatestToast());
        // "ab_12" breaks the format rule twice: it has only five characters and it contains an
        // underscore.
        TestSupport.tapLogin("13800000001", "ab_12", false);
        assertEquals("密码只能为6-30位的数字和字母!", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts lets the next wait react only to the toast the server's reply
        // causes, not to the format toast already shown.
        ShadowToast.reset();
        LoginActivity activity = TestSupport.tapLogin("13800000001", "abc999", false);
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login must leave no user number stored.
        assertTrue(UserUtils.getUserNo().isEmpty());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loginOpensMainWithContactsAndRememberedStartSkipsLogin() throws Exception {
        // Only this test passes true as the third argument, and the restart check below depends on
        // it.
        LoginActivity activity = TestSupport.tapLogin("13800000001", "abc123", true);
        TestSupport.waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(UserUtils.getUserNo().isEmpty());
        assertEquals("13800000001", SmlApplication.getInstance().getUserName());
        // The contacts loaded after login are kept by the application under the key "item_groups".
        assertNotNull(SmlApplication.getInstance().getContactList().get("item_groups"));

        // Because the session is still stored, a new login screen finishes during setup and goes
        // straight to MainActivity.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedContactListOrALoginWithoutUserNoLeavesTheScreenUsable() throws Exception {
        // Only the contact list event fails, so the login itself succeeds and the failure comes
        // from the contact load.
        standIn.server.on("sapp.hx.hy.user.list", r -> StandInServer.fail("联系人加载失败"));
        LoginActivity activity = TestSupport.tapLogin("13800000001", "abc123", false);
        TestSupport.waitFor(() -> "联系人加载失败".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog must be dismissed on this failure path too, or the screen would stay
        // blocked.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        // An ok reply with no fields gives the app no user number, which it must report as an
        // error.
        standIn.server.on("sapp.user.login", r -> StandInServer.ok());
        TestSupport.tapLogin("13800000001", "abc123", false);
        TestSupport.waitFor(() -> "获取用户信息失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
