/*
 * Robolectric tests of court notices, backed by the StandIn rule's server: the add screen, the
 * list, the detail screen with its edit and delete menu, and validation. setUp logs in and stores
 * a profile address, which the add screen fills in when the office-address type is chosen. Helpers
 * wait for the asynchronous loads: openAdd for both code lists, openList for rows or the empty
 * view, and openFirstDetail for the first row's details, while ok() presses a dialog's positive
 * button and runs the looper. The main test is one long flow, so a later step depends on the
 * notice the earlier steps saved.
 */
package com.solrotec.sml.notice;

import static com.solrotec.sml.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.solrotec.sml.R;
import com.solrotec.sml.TestSupport;
import com.solrotec.sml.cloudoffice.activity.CourtNoticeAddActivity;
import com.solrotec.sml.cloudoffice.activity.CourtNoticeDetailActivity;
import com.solrotec.sml.cloudoffice.activity.CourtNoticeListActivity;
import com.solrotec.sml.model.response.CommMap;
import com.solrotec.sml.utils.UserUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CourtNoticeTest {
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    @Before
    public void setUp() throws Exception {
        String no = TestSupport.loginByServer(standIn.server, "13800000002");
        // This profile address is what choosing 办公地址 copies into the notice, and what the
        // stored-address test must not get.
        TestSupport.post(standIn.server, "sapp.personal.edit",
                "{\"userNo\":\"" + no + "\",\"lawyer\":{\"key\":\"address\",\"value\":\"中山路1号\"}}");
    }

    private static void set(android.app.Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** Opens the add screen and waits for both code lists. */
    private CourtNoticeAddActivity openAdd(Intent intent) throws Exception {
        // Both spinners are filled by server calls: 3 place types and 4 events mark both lists as
        // loaded.
        CourtNoticeAddActivity a = Robolectric.buildActivity(CourtNoticeAddActivity.class, intent).setup().get();
        Spinner type = a.findViewById(R.id.court_notice_add_type_spn);
        Spinner event = a.findViewById(R.id.court_notice_action_spn);
        TestSupport.waitFor(() -> type.getCount() == 3 && event.getCount() == 4);
        return a;
    }

    private CourtNoticeListActivity openList() throws Exception {
        CourtNoticeListActivity list = Robolectric.buildActivity(CourtNoticeListActivity.class).setup().get();
        ListView lv = list.findViewById(R.id.court_notice_lv);
        // Either condition means the load is done: rows arrived, or the screen set its empty view.
        TestSupport.waitFor(() -> lv.getAdapter().getCount() > 0 || lv.getEmptyView() != null);
        return list;
    }

    private CourtNoticeDetailActivity openFirstDetail() throws Exception {
        CourtNoticeListActivity list = openList();
        ListView lv = list.findViewById(R.id.court_notice_lv);
        shadowOf(lv).performItemClick(0);
        CourtNoticeDetailActivity d = TestSupport.next(list);
        // The detail screen loads from the server, so a non-empty title marks it as filled.
        TestSupport.waitFor(() -> !text(d, R.id.court_notice_details_title_tv).isEmpty());
        return d;
    }

    /** Presses a dialog's positive button; the dialog hands the click on through the main looper. */
    private static void ok(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button only queues its callback, so the looper must run before the date or time
        // shows on the form.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addShareListEditAndDeleteNotice() throws Exception {
        // An intent with no extras opens the screen for a new notice.
        CourtNoticeAddActivity add = openAdd(new Intent());
        // choosing 办公地址 fills the address from the profile
        ((Spinner) add.findViewById(R.id.court_notice_add_type_spn)).setSelection(1);
        TestSupport.waitFor(() -> text(add, R.id.court_notice_address).equals("中山路1号"));
        ((Spinner) add.findViewById(R.id.court_notice_action_spn)).setSelection(2);
        add.findViewById(R.id.court_notice_date_tv).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 4 becomes May and the form shows "2030-05-06".
        date.updateDate(2030, 4, 6);
        ok(date);
        add.findViewById(R.id.court_notice_time_tv).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The form adds seconds: 9:30 shows as "09:30:00".
        time.updateTime(9, 30);
        ok(time);
        assertEquals("2030-05-06", text(add, R.id.court_notice_date_tv));
        assertEquals("09:30:00", text(add, R.id.court_notice_time_tv));
        set(add, R.id.court_notice_title, "开庭通知");
        set(add, R.id.court_notice_receiver, "王五");
        set(add, R.id.court_notice_sender, "李律师");
        set(add, R.id.court_notice_other, "带齐材料");
        add.findViewById(R.id.title_right_btn).performClick();
        // Waits for a showing dialog that has the confirm button, which tells it apart from the
        // date and time pickers opened earlier.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm) != null);
        Dialog send = ShadowDialog.getLatestDialog();
        // Confirming shares the notice through a chooser whose EXTRA_INTENT carries the text.
        send.findViewById(R.id.dialog_confirm).performClick();
        Intent chooser = shadowOf(add).getNextStartedActivity();
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The prefix stops before the seconds, so the test does not depend on how seconds are
        // shown in the shared text.
        assertTrue(shared, shared.startsWith("收件人:王五,时间:2030-05-06 09:30:"));
        // Event row 2 appears as 宣判, and the address is the one copied from the profile.
        assertTrue(shared, shared.contains("事件:宣判,地点:中山路1号,备注:带齐材料,发件人:李律师。"));
        assertTrue(add.isFinishing());
        ListView rows = openList().findViewById(R.id.court_notice_lv);
        // getView builds the first row directly, without waiting for the ListView to lay it out.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("王五", text(row, R.id.court_notice_item_addressee_tv));
        assertTrue(text(row, R.id.court_notice_item_time_tv).startsWith("2030-05-06 09:30"));

        CourtNoticeDetailActivity d = openFirstDetail();
        assertEquals("开庭通知", text(d, R.id.court_notice_details_title_tv));
        assertEquals("宣判", text(d, R.id.court_notice_details_type_tv));
        assertEquals("办公地址", text(d, R.id.court_notice_details_place_type));
        assertEquals("王五", text(d, R.id.court_notice_details_receiver_tv));

        TestSupport.menu(d, R.id.popup_edit_tv);
        // The edit intent from the menu opens the same add screen, filled from the saved notice.
        CourtNoticeAddActivity edit = openAdd(shadowOf(d).getNextStartedActivity());
        assertEquals("2030-05-06", text(edit, R.id.court_notice_date_tv));
        set(edit, R.id.court_notice_title, "调解通知");
        // Pressing back with a change brings up a dialog; its save button stores the edit and
        // finishes the screen.
        edit.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save).performClick();
        TestSupport.waitFor(edit::isFinishing);
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());

        d = openFirstDetail();
        assertEquals("调解通知", text(d, R.id.court_notice_details_title_tv));
        // The event is unchanged, so the edit kept the fields it did not touch.
        assertEquals("宣判", text(d, R.id.court_notice_details_type_tv));
        TestSupport.menu(d, R.id.popup_delete_tv);
        // ok() confirms the delete dialog.
        ok(ShadowDialog.getLatestDialog());
        TestSupport.waitFor(d::isFinishing);
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        CourtNoticeListActivity list = openList();
        ListView lv = list.findViewById(R.id.court_notice_lv);
        assertEquals(0, lv.getAdapter().getCount());
        // With no rows left, the list uses the shared empty layout as its empty view.
        assertEquals(list.findViewById(R.id.comm_empty_layout), lv.getEmptyView());
    }

    @Test
    public void editingAnOfficeAddressNoticeKeepsItsStoredAddress() throws Exception {
        // Created straight on the server with type 2 and its own location, unlike the profile
        // address set in setUp.
        TestSupport.post(standIn.server, "sapp.courtnotice.addoredit", "{\"userNo\":\"" + UserUtils.getUserNo()
                + "\",\"courtNotice\":{\"title\":\"开庭通知\",\"location\":\"法院路9号\",\"remark\":\"无\","
                + "\"sender\":\"李律师\",\"addressee\":\"王五\",\"noticeTime\":\"2030-05-06 09:30:00\",\"event\":1,\"type\":2}}");
        CourtNoticeDetailActivity d = openFirstDetail();
        TestSupport.menu(d, R.id.popup_edit_tv);
        CourtNoticeAddActivity edit = openAdd(shadowOf(d).getNextStartedActivity());
        for (int i = 0; i < 50; i++) { // the while the user takes to read the form
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Type 2 comes up as 办公地址, and the address stays the stored one even though the profile
        // holds a different office address.
        assertEquals("办公地址", ((CommMap) ((Spinner) edit.findViewById(R.id.court_notice_add_type_spn)).getSelectedItem()).getText());
        assertEquals("法院路9号", text(edit, R.id.court_notice_address));
    }

    @Test
    public void menuOfANoticeThatDidNotLoadNeitherEditsNorDeletes() throws Exception {
        // Notice number 99 does not exist, so loading fails with the toast waited for below.
        CourtNoticeDetailActivity d = Robolectric.buildActivity(CourtNoticeDetailActivity.class,
                new Intent().putExtra(CourtNoticeDetailActivity.NOTICE_NO, 99)).setup().get();
        TestSupport.waitFor(() -> "记录不存在或已删除".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.menu(d, R.id.popup_edit_tv);
        TestSupport.menu(d, R.id.popup_delete_tv);
        // Neither menu item started a screen or showed a confirmation dialog.
        assertEquals(null, shadowOf(d).getNextStartedActivity());
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertFalse(d.isFinishing());
    }

    @Test
    public void missingFieldIsRefusedWithItsToast() throws Exception {
        CourtNoticeAddActivity add = openAdd(new Intent());
        add.findViewById(R.id.title_right_btn).performClick();
        // With an empty form, the date is checked first.
        assertEquals("日期不能为空", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.court_notice_date_tv).performClick();
        // Accepting the pickers as shown fills in today's date and time.
        ok(ShadowDialog.getLatestDialog());
        add.findViewById(R.id.court_notice_time_tv).performClick();
        ok(ShadowDialog.getLatestDialog());
        set(add, R.id.court_notice_address, "法院");
        set(add, R.id.court_notice_other, "无");
        set(add, R.id.court_notice_receiver, "王五");
        set(add, R.id.court_notice_sender, "李律师");
        add.findViewById(R.id.title_right_btn).performClick();
        // With the other fields filled, the empty title is refused next and nothing is shared.
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(add).getNextStartedActivity());
    }
}
