/*
 * Robolectric test of the "mine" tab in MainActivity: after logging in, it selects the third tab,
 * checks that the name and mobile come from the profile, and checks which screen each of the three
 * entries starts. It then pauses MainActivity, changes the name through the profile screen and its
 * editor with the same start-for-result round trip as the profile tests, and resumes MainActivity
 * to check that the tab picked up the new name.
 */
package com.solrotec.sml.mine;

import static com.solrotec.sml.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.solrotec.sml.MainActivity;
import com.solrotec.sml.R;
import com.solrotec.sml.TestSupport;
import com.solrotec.sml.mine.activity.MineInfoActivity;
import com.solrotec.sml.mine.activity.UserUpdateActivity;
import com.solrotec.sml.utils.UserUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TabMineFragmentTest {
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    @Test
    public void mineTabShowsTheUserAndOpensProfileCooperationAndSettings() throws Exception {
        // Logs in through the server and then locally, and waits until the stored mobile matches,
        // so the tab has a user to show.
        TestSupport.loginByServer(standIn.server, "13800000031");
        TestSupport.login("13800000031");
        TestSupport.waitFor(() -> "13800000031".equals(UserUtils.getMobile()));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Index 2 of mTabs is the tab under test; clicking it and running the looper lays out its
        // views.
        main.mTabs[2].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("律师0031", text(main, R.id.mine_name_tv));
        assertEquals("13800000031", text(main, R.id.mine_mobile_tv));

        // entries and screens are parallel arrays: the click on entries[i] must start the class
        // named screens[i] in the mine.activity package.
        int[] entries = {R.id.mine_info_tv, R.id.mine_cooper_tv, R.id.mine_setting_tv};
        String[] screens = {"MineInfoActivity", "MyCooperActivity", "SettingActivity"};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals("com.solrotec.sml.mine.activity." + screens[i],
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // A name changed in 我的资料 shows on the tab on return.
        controller.pause();
        // MainActivity was paused just before this, so its resume at the end is the point where
        // the tab can re-read the user.
        main.findViewById(R.id.mine_info_tv).performClick();
        MineInfoActivity info = TestSupport.next(main);
        TestSupport.waitFor(() -> text(info, R.id.mineinfo_details_name_tv).equals("律师0031"));
        info.findViewById(R.id.mineinfo_details_name_ll).performClick();
        // The profile starts the name editor for a result, so the intent comes from the for-result
        // queue.
        Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
        UserUpdateActivity update = Robolectric.buildActivity(UserUpdateActivity.class, edit).setup().get();
        ((EditText) update.findViewById(R.id.user_edit_value_et)).setText("张三");
        update.findViewById(R.id.title_right_btn).performClick();
        TestSupport.waitFor(update::isFinishing);
        // Returning the editor's result code makes the profile reload; the wait below shows the
        // server kept "张三".
        shadowOf(info).receiveResult(edit, shadowOf(update).getResultCode(), null);
        TestSupport.waitFor(() -> text(info, R.id.mineinfo_details_name_tv).equals("张三"));
        controller.resume();
        // The tab shows the new name right after resume, without another wait, so it refreshes
        // synchronously there.
        assertEquals("张三", text(main, R.id.mine_name_tv));
    }
}
