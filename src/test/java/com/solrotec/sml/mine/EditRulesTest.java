/*
 * Robolectric tests of the profile editing screens: UserUpdateActivity opened for different
 * fields, and AddressUpdateActivity with the City_cnActivity place picker. They check the toasts
 * that refuse empty input, that a work number may be saved empty, that the sex spinner starts on
 * the stored value and that a place with no rows below it is returned at once.
 */
package com.solrotec.sml.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import com.solrotec.sml.R;
import com.solrotec.sml.TestSupport;
import com.solrotec.sml.city.City_cnActivity;
import com.solrotec.sml.mine.activity.AddressUpdateActivity;
import com.solrotec.sml.mine.activity.UserUpdateActivity;
import com.solrotec.sml.model.database.City;
import com.solrotec.sml.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditRulesTest {

    /**
     * The key extra picks the field edited, name is its label and name_value its current value.
     */
    private UserUpdateActivity open(String key, String name, String value) {
        Intent intent = new Intent().putExtra("key", key).putExtra("name", name).putExtra("name_value", value);
        return Robolectric.buildActivity(UserUpdateActivity.class, intent).setup().get();
    }

    @Test
    public void emptyValueIsRefusedButAnEmptyWorkNoIsSaved() throws Exception {
        UserUpdateActivity email = open("email", "邮箱", "");
        email.findViewById(R.id.title_right_btn).performClick();
        // The prompt uses the field's label, and the screen stays open.
        assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());
        assertFalse(email.isFinishing());

        // This class has no rule, so the save that needs a server starts one here and stops it in
        // finally, even when a check fails.
        StandInServer server = TestSupport.startServer();
        try {
            TestSupport.loginByServer(server, "13800000004");
            UserUpdateActivity workNo = open("workNo", "执业号", "请选择");
            // The value 请选择 is shown as an empty box.
            assertEquals("", TestSupport.text(workNo, R.id.user_edit_value_et));
            workNo.findViewById(R.id.title_right_btn).performClick();
            TestSupport.waitFor(workNo::isFinishing);
            // The empty work number is saved and the screen ends with RESULT_OK.
            assertEquals(Activity.RESULT_OK, shadowOf(workNo).getResultCode());
        } finally {
            TestSupport.stopServer(server);
        }
    }

    @Test
    public void sexScreenPreselectsTheStoredSex() {
        UserUpdateActivity sex = open("sex", "性别", "1");
        // The preselection runs after setup, so the looper is idled first; the stored value 1
        // becomes spinner position 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((Spinner) sex.findViewById(R.id.user_sex_spn)).getSelectedItemPosition());
    }

    @Test
    public void addressNeedsAnAreaAndAPlaceWithNothingBelowEndsThePick() {
        AddressUpdateActivity address = Robolectric.buildActivity(AddressUpdateActivity.class).setup().get();
        address.findViewById(R.id.title_right_btn).performClick();
        // Saving with no area picked is refused.
        assertEquals("请选择所在区域", ShadowToast.getTextOfLatestToast());

        // The only place stored: a province with no rows below it, so tapping it ends the pick.
        new City("province", 110000, "北京市", 0, 0).save();
        City_cnActivity city = Robolectric.buildActivity(City_cnActivity.class).setup().get();
        ((ListView) city.findViewById(R.id.city_listview)).performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
        // The picked name comes back under the area extra.
        assertEquals("北京市", shadowOf(city).getResultIntent().getStringExtra("area"));
    }
}
