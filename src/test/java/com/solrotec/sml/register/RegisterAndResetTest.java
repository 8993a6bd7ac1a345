/*
 * Tests registration, the SMS code, and the password reset screens against the server held by the
 * standIn rule. The server's smsCode is used to read the code that was last sent to a number, so a
 * test can enter either the right code or one it knows is wrong. Every failed validation is
 * checked through its toast, and successful flows are followed through their final dialog to the
 * login screen. At the end, the server is asked for a user number with the given password to
 * confirm that the account exists.
 */
package com.solrotec.sml.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solrotec.sml.R;
import com.solrotec.sml.TestSupport;
import com.solrotec.sml.register.activity.ForgetPwdActivity;
import com.solrotec.sml.register.activity.LoginActivity;
import com.solrotec.sml.register.activity.RegisterForLawerActivity;
import com.solrotec.sml.register.activity.ResetPwdActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RegisterAndResetTest {
    /**
     * Every test uses this number, except the second screen in the countdown test.
     */
    private static final String MOBILE = "13900000002";
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void clickAndWaitForToast(Activity activity, int id) throws Exception {
        // The toasts are reset first so that a toast from an earlier step cannot end the wait at
        // once; the wait then ends only on a toast shown after this click.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void registerCreatesAnAccountThatLogsIn() throws Exception {
        RegisterForLawerActivity activity = Robolectric.buildActivity(RegisterForLawerActivity.class).setup().get();
        clickAndWaitForToast(activity, R.id.register_bt);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        // The count confirms that the empty-number click showed just this one toast.
        assertEquals(1, ShadowToast.shownToastCount());
        clickAndWaitForToast(activity, R.id.receive_code_bt);
        assertEquals("手机号码不能为空或者格式不正确!", ShadowToast.getTextOfLatestToast());
        // A five-digit number is refused with the same message as an empty one.
        type(activity, R.id.mobile_et, "12345");
        clickAndWaitForToast(activity, R.id.receive_code_bt);
        assertEquals("手机号码不能为空或者格式不正确!", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.mobile_et, MOBILE);
        clickAndWaitForToast(activity, R.id.receive_code_bt);
        assertEquals(activity.getString(R.string.send_code_success), ShadowToast.getTextOfLatestToast());
        // The button text changes to a countdown once the code has been sent.
        assertTrue(((Button) activity.findViewById(R.id.receive_code_bt)).getText().toString().contains("秒"));

        type(activity, R.id.psw_et, "pass123");
        type(activity, R.id.confirm_psw_et, "pass124");
        // The correct code is entered here, so the register failures that follow come only from
        // the passwords and from the terms checkbox.
        type(activity, R.id.code_et, standIn.server.smsCode(MOBILE));
        clickAndWaitForToast(activity, R.id.register_bt);
        assertEquals("两次密码输入不一致!", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.confirm_psw_et, "pass123");
        clickAndWaitForToast(activity, R.id.register_bt);
        assertEquals("需要同意《用户使用条款和隐私政策》内容!", ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.agree_cb)).setChecked(true);
        activity.findViewById(R.id.register_bt).performClick();
        // ProgressDialog is a subclass of AlertDialog, so the first check keeps the wait from
        // ending on the progress dialog itself.
        TestSupport.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A non-empty user number for this password shows that the server created the account.
        assertFalse(TestSupport.userNo(standIn.server, MOBILE, "pass123").isEmpty());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        // The code is sent straight through the server, so the server holds a code for this number
        // without tapping the button.
        TestSupport.post(standIn.server, "sapp.sms.validateNO.regSend", "{\"mobile\":\"" + MOBILE + "\"}");
        RegisterForLawerActivity activity = Robolectric.buildActivity(RegisterForLawerActivity.class).setup().get();
        type(activity, R.id.mobile_et, MOBILE);
        type(activity, R.id.psw_et, "pass123");
        type(activity, R.id.confirm_psw_et, "pass123");
        // This picks a code that is sure to differ from the real one: "111111" when the real code
        // is "000000", and "000000" otherwise.
        type(activity, R.id.code_et, standIn.server.smsCode(MOBILE).equals("000000") ? "111111" : "000000");
        ((CheckBox) activity.findViewById(R.id.agree_cb)).setChecked(true);
        clickAndWaitForToast(activity, R.id.register_bt);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("验证码"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        TestSupport.register(standIn.server, MOBILE, "pass123");
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        clickAndWaitForToast(forget, R.id.send_code_btn);
        // Pressing send with an empty number is refused before any request is made.
        assertEquals(forget.getString(R.string.err_mobile), ShadowToast.getTextOfLatestToast());
        type(forget, R.id.mobile_et, MOBILE);
        clickAndWaitForToast(forget, R.id.send_code_btn);
        assertEquals(forget.getString(R.string.send_code_success), ShadowToast.getTextOfLatestToast());

        String code = standIn.server.smsCode(MOBILE);
        type(forget, R.id.code_et, code.equals("000000") ? "111111" : "000000");
        // A wrong code must keep the user on this screen and start no next screen.
        clickAndWaitForToast(forget, R.id.next_btn);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("验证码"));
        type(forget, R.id.code_et, code);
        forget.findViewById(R.id.next_btn).performClick();
        TestSupport.waitFor(() -> shadowOf(forget).peekNextStartedActivity() != null);
        Intent next = shadowOf(forget).getNextStartedActivity();
        // The checked code is passed on to the reset screen in the "verify" extra.
        assertEquals(code, next.getStringExtra("verify"));

        // The reset screen is built with that intent, so it receives the same extra.
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, next).setup().get();
        clickAndWaitForToast(reset, R.id.complete_btn);
        assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.pwd_et, "newpass1");
        type(reset, R.id.pwd_confirm_et, "newpass2");
        clickAndWaitForToast(reset, R.id.complete_btn);
        assertEquals("俩次密码不一致，请确认密码!", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.pwd_confirm_et, "newpass1");
        reset.findViewById(R.id.complete_btn).performClick();
        TestSupport.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs whatever the dialog click posted before the finishing check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reset.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(reset).getNextStartedActivity().getComponent().getClassName());

        assertFalse(TestSupport.userNo(standIn.server, MOBILE, "newpass1").isEmpty());
        // An empty user number for the old password shows that it no longer works.
        assertEquals("", TestSupport.userNo(standIn.server, MOBILE, "pass123"));
    }

    @Test
    public void aCodeCheckThatCannotReachTheServerSaysSo() throws Exception {
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(forget, R.id.mobile_et, MOBILE);
        type(forget, R.id.code_et, "123456");
        // The server is stopped before the click, so the code check fails as a request error
        // rather than as a wrong code.
        standIn.server.stop();
        clickAndWaitForToast(forget, R.id.next_btn);
        assertEquals(forget.getString(R.string.err_request), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codeCountdownsStopWhenTheirScreenCloses() throws Exception {
        TestSupport.register(standIn.server, MOBILE, "pass123");
        ActivityController<ForgetPwdActivity> forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup();
        type(forget.get(), R.id.mobile_et, MOBILE);
        clickAndWaitForToast(forget.get(), R.id.send_code_btn);
        ActivityController<RegisterForLawerActivity> register = Robolectric.buildActivity(RegisterForLawerActivity.class).setup();
        // The register screen asks for a code for a second number, different from the one
        // registered at the start of this test.
        type(register.get(), R.id.mobile_et, "13900000003");
        clickAndWaitForToast(register.get(), R.id.receive_code_bt);
        String forgetShown = TestSupport.text(forget.get(), R.id.send_code_btn);
        String registerShown = TestSupport.text(register.get(), R.id.receive_code_bt);
        // The message joins both texts, so a failure shows what each button displayed.
        assertTrue(forgetShown + registerShown, forgetShown.contains("秒") && registerShown.contains("秒"));
        forget.pause().stop().destroy();
        register.pause().stop().destroy();
        // Five seconds of main-looper time would have changed a running countdown's text;
        // unchanged text shows that both timers stopped when their screens were destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(forgetShown, TestSupport.text(forget.get(), R.id.send_code_btn));
        assertEquals(registerShown, TestSupport.text(register.get(), R.id.receive_code_bt));
    }
}
