/*
 * Robolectric tests of the home tab in MainActivity: its advert pager after login, its grid of
 * tool cells, and deleting and re-adding cells. The grid's items are LightApp records, looked up
 * here by name; a click is judged by the class of the next activity Robolectric recorded. One test
 * clicks every cell logged out and again logged in, expecting four tools to ask for login first.
 * Another deletes a cell, restarts the screen to see it stay gone, and adds it back from
 * AppListActivity.
 */
package com.solrotec.sml.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.solrotec.sml.MainActivity;
import com.solrotec.sml.R;
import com.solrotec.sml.TestSupport;
import com.solrotec.sml.calculator.activity.MainCalculatorActivity;
import com.solrotec.sml.cloudoffice.activity.BidsListActivity;
import com.solrotec.sml.cloudoffice.activity.CaseManListActivity;
import com.solrotec.sml.cloudoffice.activity.CaseProcessListActivity;
import com.solrotec.sml.cloudoffice.activity.CourtMainActivity;
import com.solrotec.sml.cloudoffice.activity.CourtNoticeListActivity;
import com.solrotec.sml.cloudoffice.activity.LawNewsListActivity;
import com.solrotec.sml.cloudoffice.activity.RemindListActivity;
import com.solrotec.sml.cloudoffice.activity.TaskListActivity;
import com.solrotec.sml.homepage.activity.AppListActivity;
import com.solrotec.sml.model.database.LightApp;
import com.solrotec.sml.register.activity.LoginActivity;
import com.solrotec.sml.widget.AutoScrollViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    /**
     * The cells may arrive after setup, so this waits until the adapter holds at least one.
     */
    private static GridView grid(Activity main) throws Exception {
        GridView grid = main.findViewById(R.id.function_gv);
        TestSupport.waitFor(() -> grid.getAdapter().getCount() > 0);
        return grid;
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((LightApp) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static int indexOf(GridView grid, String name) {
        return names(grid).indexOf(name);
    }

    /**
     * getNextStartedActivity takes the recorded start off the queue, so each click is judged only
     * by the activity it started; the result is null when none started.
     */
    private static String opened(Activity main, GridView grid, String name) {
        grid.performItemClick(null, indexOf(grid, name), 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void afterLoginHomeShowsTheAdverts() throws Exception {
        // The account is made on the server, then logged in.
        TestSupport.register(standIn.server, "13800000061", "abc123");
        TestSupport.login("13800000061");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AutoScrollViewPager pager = main.findViewById(R.id.viewPager);
        TestSupport.waitFor(() -> pager.getAdapter() != null);
        // The pager shows one page per advert in the server's data.
        assertEquals(standIn.server.data().getAsJsonArray("adverts").size(), pager.getAdapter().getCount());
        assertTrue(main.mTabs[0].isSelected());
    }

    @Test
    public void toolsOpenTheirScreensAndAskForLoginWhenLoggedOut() throws Exception {
        Map<String, Class<?>> tools = new LinkedHashMap<>(); // the seeded grid, in order
        tools.put("律师学院", LawNewsListActivity.class);
        tools.put("裁判文书", CaseProcessListActivity.class);
        tools.put("诉讼费计算器", MainCalculatorActivity.class);
        tools.put("法院信息", CourtMainActivity.class);
        tools.put("招标信息", BidsListActivity.class);
        tools.put("案件管理", CaseManListActivity.class);
        tools.put("通知TA", CourtNoticeListActivity.class);
        tools.put("提醒我", RemindListActivity.class);
        tools.put("备忘录", TaskListActivity.class);
        // The cell with an empty name is the last one and opens the full app list.
        tools.put("", AppListActivity.class);
        List<String> needLogin = Arrays.asList("案件管理", "通知TA", "提醒我", "备忘录");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = grid(main);
        assertEquals(new ArrayList<>(tools.keySet()), names(grid));
        // The same screen serves both passes, so the login state is read at each click, not when
        // the screen starts.
        for (boolean in : new boolean[] {false, true}) {
            if (in) {
                TestSupport.register(standIn.server, "13800000062", "abc123");
                TestSupport.login("13800000062");
            }
            for (Map.Entry<String, Class<?>> tool : tools.entrySet()) {
                // For example 案件管理 expects LoginActivity on the logged-out pass and
                // CaseManListActivity on the logged-in pass; tools outside needLogin expect their
                // own screen both times.
                Class<?> want = !in && needLogin.contains(tool.getKey()) ? LoginActivity.class : tool.getValue();
                assertEquals(tool.getKey(), want.getName(), opened(main, grid, tool.getKey()));
            }
        }
    }

    @Test
    public void deletedToolStaysGoneAndComesBackFromTheAppList() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        GridView grid = grid(controller.get());
        int pos = indexOf(grid, "律师学院");
        View cell = grid.getAdapter().getView(pos, null, grid);
        // A long click shows the cell's delete icon; the listener is called directly with a
        // freshly made cell view.
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell, pos, 0);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.func_del_iv).getVisibility());
        cell.findViewById(R.id.func_del_iv).performClick();
        // The screen is torn down so the next one builds its grid from what was stored.
        controller.pause().stop().destroy();

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView after = grid(again);
        assertFalse(names(after).contains("律师学院"));

        // Lower bound for the time check below; the upper bound adds 1 ms so rows stamped at the
        // moment of the check still count.
        String before = String.valueOf(System.currentTimeMillis());
        for (int app : new int[] {3, 6}) { // 律师学院, 办案协作
            AppListActivity apps = Robolectric.buildActivity(AppListActivity.class).setup().get();
            ((ListView) apps.findViewById(R.id.listview)).performItemClick(null, app, 0);
            // Picking an app ends the list screen at once.
            assertTrue(apps.isFinishing());
        }
        // stamped with the wall clock, so the grid keeps the order they were added in across restarts
        assertEquals(2, DataSupport.where("time >= ? and time < ?", before, String.valueOf(System.currentTimeMillis() + 1))
                .find(LightApp.class).size());
        MainActivity last = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView added = grid(last);
        assertTrue(names(added).contains("律师学院"));
        // The 办案协作 cell switches the main screen to its second tab.
        added.performItemClick(null, indexOf(added, "办案协作"), 0);
        TestSupport.waitFor(() -> last.mTabs[1].isSelected());
    }
}
