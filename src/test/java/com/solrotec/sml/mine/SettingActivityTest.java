/*
 * A single Robolectric scenario for the settings screen, run after an account is registered on the
 * StandIn rule's server and logged in through the login screen. It checks the shown version, the
 * About screen, the update-check toast, the feedback dialog that hands its text to a send chooser,
 * and logout. Logout comes last because it ends the session the earlier steps rely on, and the
 * test then checks that the chat client is logged out and that a fresh login screen stays open.
 */
package com.solrotec.sml.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.solrotec.sml.R;
import com.solrotec.sml.TestSupport;
import com.solrotec.sml.mine.activity.AboutActivity;
import com.solrotec.sml.mine.activity.SettingActivity;
import com.solrotec.sml.register.activity.LoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    @Before
    public void setUp() throws Exception {
        // Registration runs in setUp, so the test's login has an account to use.
        TestSupport.register(standIn.server, "13800000003", "abc123");
    }

    @Test
    public void aboutUpdateFeedbackAndLogout() throws Exception {
        // tapLogin returns the login screen; its finishing marks a successful login.
        TestSupport.waitFor(TestSupport.tapLogin("13800000003", "abc123", true)::isFinishing);

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The screen shows the app's version name, expected to be "1.0".
        assertEquals("1.0", TestSupport.text(setting, R.id.check_update_version));
        setting.findViewById(R.id.about_tv).performClick();
        // TestSupport.next builds the activity the click started, here the About screen.
        AboutActivity about = TestSupport.next(setting);
        assertEquals("关于", TestSupport.text(about, R.id.title_center_text));

        setting.findViewById(R.id.check_update_tv).performClick();
        // Running the main looper lets the update check post its toast before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        setting.findViewById(R.id.feedback_tv).performClick();
        AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(feedback).getView()).setText("很好用");
        feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The feedback button starts a chooser whose EXTRA_INTENT wraps the actual send intent.
        Intent chooser = shadowOf(setting).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("很好用", send.getStringExtra(Intent.EXTRA_TEXT));

        setting.findViewById(R.id.logout_bt).performClick();
        // Logout finishes the settings screen only once it is done, so waiting on that orders the
        // checks below after it.
        TestSupport.waitFor(setting::isFinishing);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertFalse(EMChatManager.getInstance().isLoggedIn());
        // A login screen built after logout must not close itself at start-up, so any logged-in
        // state it reads must already be cleared.
        assertFalse(Robolectric.buildActivity(LoginActivity.class).setup().get().isFinishing());
    }
}
