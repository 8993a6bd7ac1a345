/*
 * Robolectric tests of reminders: the list, the add and edit form, details, swipe-to-delete,
 * paging, and the alarms and notifications they schedule. setUp logs in and keeps the list's
 * controller, so listView() can take the list through a pause-to-resume cycle that reloads it,
 * plus the shadow alarm manager for checking alarms. save() fills and submits the form, titles()
 * flattens the rows into one "a;b;" string that waits compare against, and swipe() sends raw touch
 * events to open a row's menu. Time values are parsed with at() in the device's time zone, so an
 * alarm's trigger time can be compared with the expected wall-clock minute.
 */
package com.solrotec.sml.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.solrotec.sml.TestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.solrotec.sml.R;
import com.solrotec.sml.TestSupport;
import com.solrotec.sml.utils.UserUtils;
import com.solrotec.sml.cloudoffice.activity.RemindAddEditActicity;
import com.solrotec.sml.cloudoffice.activity.RemindDetailsActivity;
import com.solrotec.sml.cloudoffice.activity.RemindListActivity;
import com.solrotec.sml.model.response.RemindListResponse;
import com.solrotec.sml.widget.swipListview.SwipeListView;
import com.solrotec.sml.widget.swipListview.SwipeMenuListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemindTest {
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();
    /**
     * Kept so listView() can drive the lifecycle of the list that setUp created.
     */
    private ActivityController<RemindListActivity> controller;
    private RemindListActivity list;
    /**
     * Shadow of the application's alarm manager, checked after saves and deletes.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        TestSupport.loginByServer(standIn.server, "13800000052");
        controller = Robolectric.buildActivity(RemindListActivity.class).setup();
        list = controller.get();
        alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    private static long at(String time) throws Exception {
        // Converts "yyyy-MM-dd HH:mm" in the default time zone to epoch milliseconds, the unit of
        // an alarm's trigger time.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
    }

    /** Fills the form (a null date keeps the one shown) and saves it; `early` and `type` are spinner rows. */
    private RemindAddEditActicity save(RemindAddEditActicity form, int[] date, String title, int early, int type)
            throws Exception {
        Spinner earlySpn = (Spinner) form.findViewById(R.id.early_spn), typeSpn = (Spinner) form.findViewById(R.id.type_spn);
        // Both spinners load asynchronously: 5 lead times and 4 types mean they are ready.
        TestSupport.waitFor(() -> earlySpn.getCount() == 5 && typeSpn.getCount() == 4);
        if (date != null) {
            form.findViewById(R.id.choose_date_tv).performClick();
            DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // date holds year, zero-based month, day, hour and minute, so {2030, 4, 20, 9, 30} is
            // 2030-05-20 09:30.
            dp.updateDate(date[0], date[1], date[2]);
            dp.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
            form.findViewById(R.id.choose_time_tv).performClick();
            TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
            tp.updateTime(date[3], date[4]);
            tp.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        }
        earlySpn.setSelection(early);
        typeSpn.setSelection(type);
        // Lets the spinner selection callbacks run before the text fields are filled and the form
        // is saved.
        settle();
        ((EditText) form.findViewById(R.id.title_ev)).setText(title);
        ((EditText) form.findViewById(R.id.content_et)).setText(title.isEmpty() ? "" : "带上委托书");
        form.findViewById(R.id.title_right_btn).performClick();
        return form;
    }

    private void add(String title) throws Exception {
        list.findViewById(R.id.title_right_btn).performClick();
        RemindAddEditActicity form = TestSupport.next(list);
        // Adds through the UI with lead row 2 and type row 1, and waits until the save finishes
        // the form.
        TestSupport.waitFor(save(form, new int[] {2030, 4, 20, 9, 30}, title, 2, 1)::isFinishing);
    }

    /** Comes back to the list, which reloads, and waits until its rows carry these titles. */
    private SwipeMenuListView listView(String titles) throws Exception {
        // The full pause-to-resume cycle stands for leaving the list and coming back, which makes
        // it reload.
        controller.pause().stop().restart().start().resume();
        SwipeMenuListView lv = (SwipeMenuListView) ((SwipeListView) list.findViewById(R.id.alert_swipelv)).getRefreshableView();
        // Waits until the flattened titles match exactly, so an extra or missing row keeps
        // waiting.
        TestSupport.waitFor(() -> titles.equals(titles(lv)));
        settle();
        return lv;
    }

    private static String titles(SwipeMenuListView lv) {
        StringBuilder titles = new StringBuilder();
        // Rows that are not RemindModel, such as a header or footer, are skipped; rows titled A
        // and B give "A;B;".
        for (int i = 0; lv.getAdapter() != null && i < lv.getCount(); i++) {
            if (lv.getItemAtPosition(i) instanceof RemindListResponse.RemindModel) {
                titles.append(((RemindListResponse.RemindModel) lv.getItemAtPosition(i)).getTitle()).append(';');
            }
        }
        return titles.toString();
    }

    /** Lets layout and posted work run. */
    private static void settle() {
        // Advances the main looper's clock by 100 ms, so delayed posts inside that window run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private RemindDetailsActivity details(SwipeMenuListView lv) throws Exception {
        // Position 0 holds no reminder, so the first reminder is at position 1, and so is its
        // child view.
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        RemindDetailsActivity details = TestSupport.next(list);
        TestSupport.waitFor(() -> text(details, R.id.reminder_details_title_tv).length() > 0);
        return details;
    }

    private void swipe(View target, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        // Four points: down at fromX, a move halfway, a move to toX, and up at toX, each event 10
        // ms after the one before.
        float[] xs = {fromX, (fromX + toX) / 2, toX, toX};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            target.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], xs[i], y, 0));
        }
    }

    @Test
    public void addListEditAndDeleteReminders() throws Exception {
        list.findViewById(R.id.title_right_btn).performClick();
        RemindAddEditActicity form = TestSupport.next(list);
        // An empty title, with an empty content to match, is refused with a toast and the form
        // stays open.
        save(form, new int[] {2030, 4, 20, 9, 30}, "", 2, 1);
        assertEquals("请将提醒信息填写完整", ShadowToast.getTextOfLatestToast());
        // The same form is saved again; a null date keeps the date and time already chosen.
        TestSupport.waitFor(save(form, null, "会见当事人", 2, 1)::isFinishing);

        SwipeMenuListView lv = listView("会见当事人;");
        View row = lv.getChildAt(1);
        // Type row 1 shows as 会见; the date matches the one picked, with the month shifted by one.
        assertEquals("会见|2030-05-20 09:30|会见当事人",
                text(row, R.id.alert_type_tv) + "|" + text(row, R.id.alert_date) + "|" + text(row, R.id.alert_title_tv));
        RemindDetailsActivity details = details(lv);
        assertEquals("2030-05-20|09:30|15分钟前|会见", text(details, R.id.reminder_details_date_tv) + "|"
                + text(details, R.id.reminder_details_time_tv) + "|" + text(details, R.id.reminder_details_early_tv)
                + "|" + text(details, R.id.reminder_details_type_tv));

        // An edit that keeps the date still rings at the saved time less the new lead.
        TestSupport.menu(details, R.id.popup_edit_tv);
        // Lead row 3 moves the alarm from 09:30 to 09:00, a 30-minute lead, while lead row 2 gives
        // 15 minutes.
        TestSupport.waitFor(save(TestSupport.next(details), null, "会见证人", 3, 1)::isFinishing);
        assertEquals(at("2030-05-20 09:00"), alarms.getNextScheduledAlarm().triggerAtTime);

        lv = listView("会见证人;");
        row = lv.getChildAt(1);
        // A right-to-left drag across the row's vertical middle opens its menu, which is the row's
        // first child.
        swipe(lv, lv.getWidth() - 10, 10, row.getTop() + row.getHeight() / 2f);
        View menu = ((ViewGroup) row).getChildAt(0);
        assertEquals(View.VISIBLE, menu.getVisibility());
        ((ViewGroup) menu).getChildAt(0).performClick();
        // Confirms the delete asked for by the menu's first button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
        listView("");
        // Deleting the reminder also cancelled its alarm.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void pullUpAtTheEndShowsTheNextPage() throws Exception {
        String page = "";
        // Puts 21 reminders on the server, dated May 1 to May 21; page collects the titles of 2 to
        // 21, newest first.
        for (int i = 1; i <= 21; i++) {
            TestSupport.post(standIn.server, "sapp.remind.edit", String.format("{\"userNo\":\"%s\",\"remind\":"
                    + "{\"title\":\"提醒%d\",\"remindTime\":\"2030-05-%02d 09:00\",\"type\":1}}", UserUtils.getUserNo(), i, i));
            page = i > 1 ? "提醒" + i + ";" + page : page;
        }
        // The first page is expected to hold those 20 rows, leaving 提醒1 for the second page.
        String firstPage = page;
        SwipeMenuListView lv = listView(firstPage);
        SwipeListView ptr = (SwipeListView) list.findViewById(R.id.alert_swipelv);
        // Points the app at a path that fails, so the first pull-up cannot load the next page.
        System.setProperty("sml.server", standIn.server.url().replace("/outside", "/gone"));
        TestSupport.pullUp(ptr);
        View footer = lv.getAdapter().getView(lv.getCount() - 1, null, lv);
        // The first child of the footer is hidden once the failed load ends.
        TestSupport.waitFor(() -> ((ViewGroup) footer).getChildAt(0).getVisibility() == View.GONE); // it failed
        System.setProperty("sml.server", standIn.server.url());
        TestSupport.pullUp(ptr);
        // With the server back, the next pull-up appends the one remaining reminder to the end of
        // the list.
        TestSupport.waitFor(() -> (firstPage + "提醒1;").equals(titles(lv)));
        listView(firstPage); // coming back starts again at the first page
    }

    @Test
    public void refusedDeleteInTheListIsNotReportedAsDone() throws Exception {
        add("已删提醒");
        SwipeMenuListView lv = listView("已删提醒;");
        RemindListResponse.RemindModel model = (RemindListResponse.RemindModel) lv.getItemAtPosition(1);
        // Deletes the reminder on the server first, so the list's own delete is refused.
        TestSupport.post(standIn.server, "sapp.remind.del", "{\"userNo\":\"" + UserUtils.getUserNo()
                + "\",\"remindNo\":\"" + model.getRemindNo() + "\"}");
        View row = lv.getChildAt(1);
        swipe(lv, lv.getWidth() - 10, 10, row.getTop() + row.getHeight() / 2f);
        ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(0).performClick();
        // Clearing old toasts makes the wait below see only the toast from this delete.
        ShadowToast.reset();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Some toast came, but it is not the success message.
        assertFalse("删除成功!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deleteFromDetailsCancelsItsAlarm() throws Exception {
        add("阅卷");
        // Adding a reminder schedules exactly one alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());
        RemindDetailsActivity details = details(listView("阅卷;"));
        TestSupport.menu(details, R.id.popup_delete_tv);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(details::isFinishing);
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        listView("");
    }

    @Test
    public void menuOfAReminderThatDidNotLoadNeitherEditsNorDeletes() throws Exception {
        RemindDetailsActivity details = Robolectric.buildActivity(RemindDetailsActivity.class,
                new Intent().putExtra("reminderno", "99")).setup().get();
        TestSupport.waitFor(() -> "记录不存在或已删除".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.menu(details, R.id.popup_edit_tv);
        TestSupport.menu(details, R.id.popup_delete_tv);
        assertEquals(null, shadowOf(details).getNextStartedActivity());
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertFalse(details.isFinishing());
    }

    @Test
    public void alarmRingsAtTheLeadAndEachNotificationOpensItsReminder() throws Exception {
        add("开庭准备");
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        // Dividing by 1000 and multiplying back drops the milliseconds; 09:30 with a 15-minute
        // lead gives 09:15.
        assertEquals(at("2030-05-20 09:15"), scheduled.get(0).triggerAtTime / 1000 * 1000);
        add("阅卷");

        // Firing every scheduled alarm should post one notification per reminder, two in all.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarms.fireAlarm(alarm);
        }
        settle();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            String title = shadowOf(n).getContentTitle().toString();
            Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
            // The content intent carries a stack of intents; the last one opens the reminder's
            // details.
            Intent open = stack[stack.length - 1];
            RemindDetailsActivity details = Robolectric.buildActivity(RemindDetailsActivity.class, open).setup().get();
            // Each notification must open the details of the reminder whose title it shows.
            TestSupport.waitFor(() -> title.equals(text(details, R.id.reminder_details_title_tv)));
        }
    }
}
