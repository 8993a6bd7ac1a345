/*
 * Robolectric tests that drive the profile screen against the server held by the StandIn rule,
 * waiting on each asynchronous load with TestSupport.waitFor. An edit is a start-for-result round
 * trip: open() clicks a row, captures the started intent and builds the editor from it; save()
 * presses the editor's title button, waits for it to finish, and returns its result code to the
 * profile, which then reloads and shows the server's value. Because open() stores the intent in a
 * shared field that save() replays, each save() has to follow the open() for the same editor.
 * Other tests cover avatar upload from the gallery, from the camera across a recreate, a gallery
 * pick with no file, and rows clicked after the profile failed to load.
 */
package com.solrotec.sml.mine;

import static com.solrotec.sml.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.solrotec.sml.R;
import com.solrotec.sml.TestSupport;
import com.solrotec.sml.city.City_cnActivity;
import com.solrotec.sml.mine.activity.AddressUpdateActivity;
import com.solrotec.sml.mine.activity.MineInfoActivity;
import com.solrotec.sml.mine.activity.UserUpdateActivity;
import com.solrotec.sml.model.database.City;
import com.solrotec.sml.utils.UserUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MineInfoActivityTest {
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();
    /**
     * The profile screen built in setUp; open() and save() use it as both the starter of each
     * editor and the receiver of its result.
     */
    private MineInfoActivity mine;
    /**
     * Set by open() and read by save(): receiveResult pairs a result with the request that started
     * it through this intent.
     */
    private Intent opened;

    @Before
    public void setUp() throws Exception {
        // setUp waits until the phone row shows the login number, so every test begins with the
        // profile loaded.
        TestSupport.loginByServer(standIn.server, "13800000002");
        mine = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        TestSupport.waitFor(() -> text(mine, R.id.mineinfo_details_phone_tv).equals("13800000002"));
    }

    /** Clicks a row, runs the screen it opens to its end and hands its result back. */
    private <T extends Activity> T open(int row, Class<T> screen) {
        mine.findViewById(row).performClick();
        // Reading the next started activity also removes it from the shadow's queue, so each
        // click's intent can be read only once.
        opened = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        // The editor is built from the captured intent so that it sees whatever extras the profile
        // put there for this row.
        return Robolectric.buildActivity(screen, opened).setup().get();
    }

    /** Saves, hands the result back and waits until the profile, reloaded, shows `value` in `shown`. */
    private void save(Activity edit, int shown, String value) throws Exception {
        edit.findViewById(R.id.title_right_btn).performClick();
        // Saving goes through the server, and the editor finishes only when that call returns, so
        // its finishing marks the save as done.
        TestSupport.waitFor(edit::isFinishing);
        // No data intent is passed back: the profile gets only the result code, so the value it
        // then shows must come from its reload.
        shadowOf(mine).receiveResult(opened, shadowOf(edit).getResultCode(), null);
        TestSupport.waitFor(() -> text(mine, shown).equals(value));
    }

    private void edit(int row, int shown, String value) throws Exception {
        UserUpdateActivity edit = open(row, UserUpdateActivity.class);
        ((EditText) edit.findViewById(R.id.user_edit_value_et)).setText(value);
        save(edit, shown, value);
    }

    @Test
    public void editsEachFieldAndShowsItAfterSaving() throws Exception {
        edit(R.id.mineinfo_details_name_ll, R.id.mineinfo_details_name_tv, "张三");
        edit(R.id.mineinfo_details_office_phone_ll, R.id.mineinfo_details_office_phone_tv, "025-1234567");
        edit(R.id.mineinfo_details_workno_ll, R.id.mineinfo_details_workno_tv, "A1001");
        edit(R.id.mineinfo_details_office_ll, R.id.mineinfo_details_office_tv, "明理律所");
        edit(R.id.mineinfo_details_email_ll, R.id.mineinfo_details_email_tv, "z@example.com");
        // The phone row is edited like the other text rows, and after it the profile shows the new
        // number.
        edit(R.id.mineinfo_details_phone_ll, R.id.mineinfo_details_phone_tv, "13900000002");

        UserUpdateActivity sex = open(R.id.mineinfo_details_sex_ll, UserUpdateActivity.class);
        ((Spinner) sex.findViewById(R.id.user_sex_spn)).setSelection(1);
        // Running the main looper delivers the spinner's selection callback before saving; row 1
        // is expected to show as "女".
        shadowOf(android.os.Looper.getMainLooper()).idle();
        save(sex, R.id.mineinfo_details_sex_tv, "女");

        // Seeds one row per level; the county row carries both its province code and its city
        // code.
        new City("province", 320000, "江苏省", 0, 0).save();
        new City("city", 320100, "南京市", 320000, 0).save();
        new City("county", 320102, "玄武区", 320000, 320100).save();
        AddressUpdateActivity address = open(R.id.mineinfo_details_address_ll, AddressUpdateActivity.class);
        address.findViewById(R.id.address_edit_location_tv).performClick();
        Intent pick = shadowOf(address).getNextStartedActivityForResult().intent;
        City_cnActivity city = Robolectric.buildActivity(City_cnActivity.class, pick).setup().get();
        ListView list = (ListView) city.findViewById(R.id.city_listview);
        // Each level has exactly one row, so three clicks at position 0 step from province to city
        // to county, after which the picker finishes.
        for (int i = 0; i < 3; i++) {
            list.performItemClick(null, 0, 0);
        }
        assertTrue(city.isFinishing());
        // The picker's own result intent goes back to the address editor, just as the system would
        // deliver it.
        shadowOf(address).receiveResult(pick, Activity.RESULT_OK, shadowOf(city).getResultIntent());
        ((EditText) address.findViewById(R.id.address_edit_address_et)).setText("中山路1号");
        // The expected text joins the three place names with spaces and puts the street right
        // after the county.
        save(address, R.id.mineinfo_details_address_tv, "江苏省 南京市 玄武区中山路1号");
    }

    @Test
    public void avatarFromTheGalleryIsUploadedAndKept() throws Exception {
        TestSupport.pickFromGallery(mine, R.id.mineinfo_details_headview_ll);
        TestSupport.waitFor(() -> "图片上传成功!".equals(ShadowToast.getTextOfLatestToast()));
        // Queries the server directly, so the check sees the stored profile and not what the
        // screen cached.
        String profile = TestSupport.post(standIn.server, "sapp.personal.query", "{\"userNo\":\"" + UserUtils.getUserNo() + "\"}");
        // The pattern requires headImg to be an http URL whose path holds /images/img followed by
        // at least one more character.
        assertTrue(profile, profile.matches(".*\"headImg\":\"http://[^\"]*/images/img[^\"]+\".*"));
        // The first column of the gallery row is a file path; decoding that file after the upload
        // shows the picked image itself was not resized.
        Cursor picked = mine.getContentResolver().query(Uri.parse("content://gallery/images/7"), null, null, null, null);
        picked.moveToFirst();
        assertEquals(300, BitmapFactory.decodeFile(picked.getString(0)).getWidth()); // the user's photo keeps its size
    }

    @Test
    public void cameraPhotoIsUploadedAfterTheScreenWasRecreatedMeanwhile() throws Exception {
        // A separate controller is built here because recreate() needs the controller and not just
        // the activity.
        ActivityController<MineInfoActivity> screen = Robolectric.buildActivity(MineInfoActivity.class).setup();
        // The camera intent names the output file in EXTRA_OUTPUT; the test writes to that file
        // itself.
        Uri photo = TestSupport.startCamera(screen.get(), R.id.mineinfo_details_headview_ll).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            // A 300 by 200 JPEG plays the part of the captured photo.
            Bitmap.createBitmap(300, 200, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The screen is destroyed and rebuilt between launching the camera and getting its result,
        // so the upload can succeed only if the photo's location outlives the first instance.
        screen.recreate();
        // Null data, as a camera writing to EXTRA_OUTPUT returns none; the result goes to the
        // rebuilt instance.
        shadowOf(screen.get()).callOnActivityResult(MineInfoActivity.REQ_CODE_CAMERA, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> "图片上传成功!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aGalleryPickWithoutAFileIsRefused() throws Exception {
        TestSupport.pickWithoutFileFromGallery(mine, R.id.mineinfo_details_headview_ll);
        TestSupport.waitFor(() -> "图片上传失败!".equals(ShadowToast.getTextOfLatestToast())); // no row for it
    }

    @Test
    public void addressAndSexRowsOpenWhenTheProfileFailedToLoad() throws Exception {
        // An unknown user number makes the profile query fail, which brings up the toast waited
        // for below.
        UserUtils.saveUserNo("99999");
        MineInfoActivity failed = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        TestSupport.waitFor(() -> "用户不存在，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // Each row still starts its editor even though the profile never loaded.
        failed.findViewById(R.id.mineinfo_details_address_ll).performClick();
        assertEquals(AddressUpdateActivity.class.getName(),
                shadowOf(failed).getNextStartedActivityForResult().intent.getComponent().getClassName());
        failed.findViewById(R.id.mineinfo_details_sex_ll).performClick();
        assertEquals(UserUpdateActivity.class.getName(),
                shadowOf(failed).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
