/*
 * Robolectric tests of shared pieces on screens built here: the base screen's progress spinner on
 * TaskAddEditActivity, BaseOnScrollListener on a plain ListView placed below a title bar, and
 * ListViewCompat closing a slid SlideView row. Time on the main looper is advanced by hand, so
 * delayed and posted work runs at a known point.
 */
package com.solrotec.sml.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrotec.sml.BaseOnScrollListener;
import com.solrotec.sml.R;
import com.solrotec.sml.TestSupport;
import com.solrotec.sml.cloudoffice.activity.TaskAddEditActivity;
import com.solrotec.sml.widget.ListViewCompat;
import com.solrotec.sml.widget.SlideView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** The base screen's spinner and the shared list pieces, on the screens and lists that use them. */
@RunWith(RobolectricTestRunner.class)
public class SharedPiecesTest {

    @Test
    public void aRequestStartedJustAfterAnotherKeepsItsSpinner() {
        TaskAddEditActivity task = Robolectric.buildActivity(TaskAddEditActivity.class).setup().get();
        View spinner = task.findViewById(R.id.task_add_progress);
        task.showProgressBar(); // a save starts
        task.hideProgressBar(); // its answer hides the spinner 500 ms later
        task.showProgressBar(); // a second save starts within that time
        // 600 ms passes the 500 ms delay of the first hide, yet the spinner stays up because a
        // show came after that hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, spinner.getVisibility());
        task.hideProgressBar();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // With no later show, the last hide takes effect once its delay has passed.
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    public void aListBelowATitleBarLoadsMoreAtItsEnd() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout page = new LinearLayout(a);
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(new View(a), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100)); // title bar
        ListView list = new ListView(a);
        page.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200));
        // 30 text rows in a list 200 px high, scrolled to the end below.
        list.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, Collections.nCopies(30, "案件")));
        // A one-element array so the listener's lambda can count its calls.
        int[] loads = {0};
        list.setOnScrollListener(new BaseOnScrollListener(() -> loads[0]++));
        a.setContentView(page);
        // Lets layout run so the list has rows and a height before it is scrolled.
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.scrollToEnd(list);
        // Reaching the end asks for the next page exactly once.
        assertEquals(1, loads[0]);
    }

    @Test
    public void shrinkClosesTheSlidRowAtAVisiblePosition() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ListViewCompat list = new ListViewCompat(a);
        list.setAdapter(new ArrayAdapter<String>(a, 0, Arrays.asList("甲", "乙")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each row is a new SlideView wrapping a TextView; convertView is never reused.
                SlideView row = new SlideView(a);
                row.setContentView(new TextView(a));
                return row;
            }
        });
        a.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        SlideView row = (SlideView) list.getRefreshableView().getChildAt(1); // after the pull header
        row.scrollTo(80, 0); // slid open
        // Position 1 counts the pull header, matching the child index above; closing puts the
        // row's horizontal scroll back at 0.
        list.shrinkListItem(1);
        assertEquals(0, row.getScrollX());
    }
}
