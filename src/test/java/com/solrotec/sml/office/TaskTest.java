/*
 * Drives the task screens end to end against the server held by the standIn rule, logged in as one
 * user before each test. Each test starts from the task list, opens the add, edit and detail
 * screens from it, and takes each new screen with TestSupport.next. The helpers fill and save the
 * form, reopen the list to force a reload, and compare its rows as one joined title string. Waits
 * poll through TestSupport.waitFor, because saves and loads finish off the main thread.
 */
package com.solrotec.sml.office;

import static com.solrotec.sml.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.solrotec.sml.R;
import com.solrotec.sml.TestSupport;
import com.solrotec.sml.cloudoffice.activity.TaskAddEditActivity;
import com.solrotec.sml.cloudoffice.activity.TaskDetailActivity;
import com.solrotec.sml.cloudoffice.activity.TaskListActivity;
import com.solrotec.sml.model.response.TaskListResponse;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();
    private ActivityController<TaskListActivity> controller;
    private TaskListActivity list;

    @Before
    public void setUp() throws Exception {
        // The login has to come before the list is built, or the list's first load would run with
        // no user.
        TestSupport.loginByServer(standIn.server, "13800000051");
        controller = Robolectric.buildActivity(TaskListActivity.class).setup();
        list = controller.get();
    }

    private void save(TaskAddEditActivity form, String title, String content) {
        ((EditText) form.findViewById(R.id.task_title)).setText(title);
        ((EditText) form.findViewById(R.id.task_content)).setText(content);
        form.findViewById(R.id.title_right_btn).performClick();
    }

    /** Comes back to the list, which reloads, and waits until its rows carry these titles. */
    private void rows(String titles) throws Exception {
        // Pausing and resuming the same controller makes the list run its resume path again
        // without building a new activity.
        controller.pause().resume();
        // The titles must match exactly, order included; for example, two rows give "起草合同;整理卷宗;"
        // and an empty list gives "".
        TestSupport.waitFor(() -> titles.equals(titles((ListView) list.findViewById(R.id.task_lv))));
    }

    private static String titles(ListView lv) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Every adapter item is cast to a Task, and each title gets a trailing ';', so an
            // empty title still adds a separator.
            titles.append(((TaskListResponse.Data.Task) lv.getAdapter().getItem(i)).getTitle()).append(';');
        }
        return titles.toString();
    }

    private TaskDetailActivity open(int row) throws Exception {
        ((ListView) list.findViewById(R.id.task_lv)).performItemClick(null, row, row);
        TaskDetailActivity detail = TestSupport.next(list);
        // A non-empty title shows that the detail screen has loaded its task, so later reads of
        // the content are not empty.
        TestSupport.waitFor(() -> !text(detail, R.id.task_detail_title).isEmpty());
        return detail;
    }

    @Test
    public void aFailedSaveKeepsTheBackButton() throws Exception {
        list.findViewById(R.id.title_right_btn).performClick();
        TaskAddEditActivity add = TestSupport.next(list);
        View progress = add.findViewById(R.id.task_add_progress);
        // Swapping "/outside" for "/gone" in the sml.server property sends the save to a path the
        // server does not serve, so the save fails.
        System.setProperty("sml.server", standIn.server.url().replace("/outside", "/gone"));
        save(add, "起草合同", "内容");
        TestSupport.waitFor(() -> progress.getVisibility() == View.VISIBLE);
        TestSupport.waitFor(() -> {
            // Each poll moves the main looper clock on by 600 ms so that delayed main-thread work
            // runs; without this, the progress view could stay visible and the wait would never
            // end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            return progress.getVisibility() == View.GONE;
        });
        assertEquals(View.VISIBLE, add.findViewById(R.id.title_left_btn).getVisibility());
        assertFalse(add.isFinishing());
    }

    @Test
    public void addListEditCompleteAndDeleteTasks() throws Exception {
        for (String title : new String[] {"起草合同", "整理卷宗"}) {
            list.findViewById(R.id.title_right_btn).performClick();
            TaskAddEditActivity add = TestSupport.next(list);
            // A save with an empty title must be refused with a toast and leave the form open, so
            // the valid save on the next line reuses the same form.
            save(add, "", "内容");
            assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
            save(add, title, title + "的内容");
            TestSupport.waitFor(add::isFinishing);
        }
        // The rows come out in the order the tasks were added.
        rows("起草合同;整理卷宗;");

        TaskDetailActivity detail = open(0);
        assertEquals("起草合同的内容", text(detail, R.id.task_detail_content));
        TestSupport.menu(detail, R.id.popup_task_edit_tv);
        TaskAddEditActivity edit = TestSupport.next(detail);
        assertEquals("起草合同", text(edit, R.id.task_title));
        save(edit, "起草合同二稿", "改过的内容");
        TestSupport.waitFor(edit::isFinishing);
        rows("起草合同二稿;整理卷宗;");

        // After a task is completed, it leaves this view of the list, so only the other title
        // remains.
        TestSupport.menu(open(0), R.id.popup_task_complete_tv);
        TestSupport.waitFor(() -> "操作成功!".equals(ShadowToast.getTextOfLatestToast()));
        rows("整理卷宗;");

        // This button switches the list to completed tasks, where the edited title now shows on
        // its own.
        list.findViewById(R.id.comm_complete_bt).performClick();
        rows("起草合同二稿;");
        detail = open(0);
        Button delete = (Button) detail.findViewById(R.id.title_right_btn);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        // The delete only goes ahead once the confirmation dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(detail::isFinishing);
        // With its only completed task deleted, the completed view has no rows.
        rows("");
    }
}
