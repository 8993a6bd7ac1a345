package com.solrotec.sml.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.solrotec.sml.MainActivity;
import com.solrotec.sml.R;
import com.solrotec.sml.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabMineFragmentTest {
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    @Test
    public void mineTabOpensProfileCooperationAndSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mTabs[2].performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int[] entries = {R.id.mine_info_tv, R.id.mine_cooper_tv, R.id.mine_setting_tv};
        String[] screens = {"MineInfoActivity", "MyCooperActivity", "SettingActivity"};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals("com.solrotec.sml.mine.activity." + screens[i],
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
