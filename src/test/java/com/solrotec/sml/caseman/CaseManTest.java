/*
 * Tests the case list, add/edit and details screens against the server held by the standIn rule.
 * Each test logs a user in during setUp and, where needed, seeds cases through the same JSON event
 * API the app calls. It then drives the screens and reads the stored case back through that API to
 * check what was saved. Screens load and save asynchronously, so the tests poll with
 * TestSupport.waitFor rather than asserting at once. Covered are chained nature, process and role
 * spinners, gallery and camera photos, search filtering and reload on return, edits that keep
 * stored codes, image deletion on the server, and the profile check that redirects a new user.
 */
package com.solrotec.sml.caseman;

import static com.solrotec.sml.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrotec.sml.R;
import com.solrotec.sml.TestSupport;
import com.solrotec.sml.cloudoffice.activity.CaseManAddActivity;
import com.solrotec.sml.cloudoffice.activity.CaseManDetailsActivity;
import com.solrotec.sml.cloudoffice.activity.CaseManListActivity;
import com.solrotec.sml.mine.activity.MineInfoActivity;
import com.solrotec.sml.model.response.CaseManDetailsResponse;
import com.solrotec.sml.model.response.CommMap;
import com.solrotec.sml.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CaseManTest {
    /**
     * JUnit applies the rule around setUp, so its server is already available there.
     */
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();
    /**
     * User number returned by the server login, sent as userNo in every direct API request.
     */
    private String userNo;

    @Before
    public void setUp() throws Exception {
        // Spinners report a selection once, on layout, as on a device (Robolectric's default
        // also reports setSelection at once, so the chained lists would load twice).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Logs in through the server, so every screen starts as a signed-in user.
        userNo = TestSupport.loginByServer(standIn.server, "13800000008");
    }

    @After
    public void tearDown() {
        // Cleared so the spinner setting does not carry over to other test classes run in the same
        // JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * Sends one event with its JSON entity to the server and parses the whole reply as an object.
     */
    private JsonObject post(String event, String entity) throws Exception {
        return JsonParser.parseString(TestSupport.post(standIn.server, event, entity)).getAsJsonObject();
    }

    /**
     * Fails unless the user has exactly one case, then returns that case. It is used to read back
     * what a screen saved.
     */
    private JsonObject onlyCase() throws Exception {
        JsonObject list = post("sapp.caseman.list", "{\"userNo\":\"" + userNo + "\"}").getAsJsonObject("data");
        assertEquals(1, list.getAsJsonArray("list").size());
        return list.getAsJsonArray("list").get(0).getAsJsonObject();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views are ready to use.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Spinner items are CommMap objects carrying the key and text the tests compare.
     */
    private static CommMap selected(Activity a, int id) {
        return (CommMap) ((Spinner) a.findViewById(id)).getSelectedItem();
    }

    @Test
    public void addCaseWithGalleryPhotoThenListAndSearch() throws Exception {
        CaseManListActivity list = start(CaseManListActivity.class, null);
        ListView lv = list.findViewById(R.id.case_man_lv);
        TestSupport.waitFor(() -> lv.getEmptyView() != null);
        list.findViewById(R.id.title_right_btn).performClick();
        CaseManAddActivity add = TestSupport.next(list);

        Spinner nature = add.findViewById(R.id.case_add_property_spn);
        Spinner role = add.findViewById(R.id.case_add_role_spn);
        // Both spinners are filled from server lists; 3 items each is their state before any
        // selection changes.
        TestSupport.waitFor(() -> nature.getCount() == 3 && role.getCount() == 3);
        nature.setSelection(1); // 刑事: its processes, then the roles of the first one
        // Changing the nature reloads the processes and then the roles of the first process. The
        // role count and the first role therefore settle together, and that is what the wait
        // checks.
        TestSupport.waitFor(() -> role.getCount() == 2 && "犯罪嫌疑人".equals(selected(add, R.id.case_add_role_spn).getText()));
        assertEquals("侦查", selected(add, R.id.case_add_program_spn).getText());
        ((EditText) add.findViewById(R.id.case_add_title_et)).setText("张三盗窃案");
        ((EditText) add.findViewById(R.id.case_add_no_et)).setText("(2024)刑初1号");
        ((EditText) add.findViewById(R.id.case_add_owner_et)).setText("张三");
        ((EditText) add.findViewById(R.id.case_add_reason_et)).setText("缓刑");

        TestSupport.pickWithoutFileFromGallery(add, R.id.case_add_bt); // no crash
        TestSupport.pickFromGallery(add, R.id.case_add_bt);
        add.findViewById(R.id.title_right_btn).performClick();
        // Saving is asynchronous, and the screen finishes only after the server has replied.
        TestSupport.waitFor(add::isFinishing);
        assertEquals("操作成功!", ShadowToast.getTextOfLatestToast());

        JsonObject saved = onlyCase();
        assertEquals("(2024)刑初1号", saved.get("caseNum").getAsString());
        // The role is stored as an object with a numeric key; 211 is the key of the role chosen
        // above.
        assertEquals(211, saved.getAsJsonObject("trialRole").get("key").getAsInt());
        // The uploaded image is served from the images path, found by replacing "outside" in the
        // server url.
        assertTrue(saved.get("imgUrls").getAsString().startsWith(standIn.server.url().replace("outside", "images/")));

        CaseManListActivity again = start(CaseManListActivity.class, null);
        ListView lv2 = again.findViewById(R.id.case_man_lv);
        TestSupport.waitFor(() -> lv2.getCount() == 1);
        // The list row shows the nature text in its court_adapter_loc view.
        assertEquals("刑事", text(lv2.getAdapter().getView(0, null, lv2), R.id.court_adapter_loc));
        ((EditText) again.findViewById(R.id.court_search_et)).setText("李四");
        TestSupport.waitFor(() -> lv2.getCount() == 0);
        ((EditText) again.findViewById(R.id.court_search_et)).setText("盗窃");
        TestSupport.waitFor(() -> lv2.getCount() == 1);
    }

    @Test
    public void backFromDetailsReloadsTheListStillFilteredByTheSearchField() throws Exception {
        // Seeded directly through the server, so only the list screen is under test.
        for (String title : new String[] {"张三盗窃案", "李四合同纠纷"}) {
            post("sapp.caseman.addoredit", "{\"userNo\":\"" + userNo + "\",\"caseMan\":{\"title\":\"" + title
                    + "\",\"caseNature\":\"{\\\"key\\\":2}\",\"entrust\":\"张三\",\"caseResult\":\"未结\"}}");
        }
        ActivityController<CaseManListActivity> list = Robolectric.buildActivity(CaseManListActivity.class).setup();
        ListView lv = list.get().findViewById(R.id.case_man_lv);
        TestSupport.waitFor(() -> lv.getCount() == 2);
        ((EditText) list.get().findViewById(R.id.court_search_et)).setText("盗窃");
        TestSupport.waitFor(() -> lv.getCount() == 1);
        // Opening a row leaves the list underneath. Pausing and stopping it reproduces the details
        // screen taking over.
        shadowOf(lv).performItemClick(0);
        list.pause().stop();
        // Added while the list is stopped, so only a reload on return can show it.
        post("sapp.caseman.addoredit", "{\"userNo\":\"" + userNo + "\",\"caseMan\":{\"title\":\"王五盗窃案\","
                + "\"caseNature\":\"{\\\"key\\\":2}\",\"entrust\":\"王五\",\"caseResult\":\"未结\"}}");
        list.restart().resume();
        // After restart the list reloads with the search text still applied. The unmatched seeded
        // case stays hidden, and the two matching cases appear in the order they were added.
        TestSupport.waitFor(() -> lv.getCount() == 2);
        assertEquals("张三盗窃案", text(lv.getAdapter().getView(0, null, lv), R.id.court_adapter_name));
        assertEquals("王五盗窃案", text(lv.getAdapter().getView(1, null, lv), R.id.court_adapter_name));
    }

    @Test
    public void detailsEditKeepsCodesSavesNewNumberThenDelete() throws Exception {
        // Codes are stored as JSON text inside the case fields: nature 1, process 12 and role 122,
        // each with its display text.
        post("sapp.caseman.addoredit", "{\"userNo\":\"" + userNo + "\",\"caseMan\":{\"title\":\"王五合同纠纷\","
                + "\"caseNature\":\"{\\\"key\\\":1,\\\"text\\\":\\\"民事\\\"}\",\"trialProcess\":\"{\\\"key\\\":12,\\\"text\\\":\\\"二审\\\"}\","
                + "\"trialRole\":\"{\\\"key\\\":122,\\\"text\\\":\\\"被上诉人\\\"}\",\"entrust\":\"王五\",\"caseResult\":\"胜诉\",\"caseNum\":\"A1\"}}");
        CaseManListActivity list = start(CaseManListActivity.class, null);
        ListView lv = list.findViewById(R.id.case_man_lv);
        TestSupport.waitFor(() -> lv.getCount() == 1);
        shadowOf(lv).performItemClick(0);
        CaseManDetailsActivity details = TestSupport.next(list);
        // Details load asynchronously; the role text appearing marks the load as done.
        TestSupport.waitFor(() -> text(details, R.id.case_add_role_et).equals("被上诉人"));
        assertEquals("二审", text(details, R.id.case_add_program_et));
        assertEquals("A1", text(details, R.id.case_add_no_et));

        // Choosing edit from the popup finishes the details screen and opens the add screen in
        // edit mode.
        TestSupport.menu(details, R.id.popup_case_edit_tv);
        assertTrue(details.isFinishing());
        CaseManAddActivity edit = TestSupport.next(details);
        assertEquals("编辑案件", text(edit, R.id.title_center_text));
        // Once the role list has loaded, the edit screen preselects the stored process at position
        // 1 and the stored role key 122.
        TestSupport.waitFor(() -> ((Spinner) edit.findViewById(R.id.case_add_role_spn)).getCount() == 2);
        assertEquals(1, ((Spinner) edit.findViewById(R.id.case_add_program_spn)).getSelectedItemPosition());
        assertEquals(122, selected(edit, R.id.case_add_role_spn).getKey());

        ((EditText) edit.findViewById(R.id.case_add_reason_et)).setText("");
        // An empty result field blocks saving with a toast, and the screen stays open.
        edit.findViewById(R.id.title_right_btn).performClick();
        assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        ((EditText) edit.findViewById(R.id.case_add_reason_et)).setText("调解");
        ((EditText) edit.findViewById(R.id.case_add_no_et)).setText("A2");
        edit.findViewById(R.id.title_right_btn).performClick();
        TestSupport.waitFor(edit::isFinishing);
        // The stored role key is unchanged, so editing other fields does not reset the codes held
        // by the chained spinners.
        JsonObject saved = onlyCase();
        assertEquals("A2", saved.get("caseNum").getAsString());
        assertEquals("调解", saved.get("caseResult").getAsString());
        assertEquals(122, saved.getAsJsonObject("trialRole").get("key").getAsInt());

        // Reopened with the first details intent; the screen reloads from the server, so the new
        // number shows.
        CaseManDetailsActivity again = start(CaseManDetailsActivity.class, details.getIntent());
        TestSupport.waitFor(() -> text(again, R.id.case_add_no_et).equals("A2"));
        TestSupport.menu(again, R.id.popup_case_delete_tv);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(again::isFinishing);
        // After the delete is confirmed, the user has no cases left.
        assertEquals(0, post("sapp.caseman.list", "{\"userNo\":\"" + userNo + "\"}")
                .getAsJsonObject("data").getAsJsonArray("list").size());
    }

    /**
     * Returns the HTTP status of a GET on the url. IOException is wrapped as unchecked so the
     * method can be called from a waitFor lambda.
     */
    private static int status(String url) {
        try {
            return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void editDeletesStoredImageOnServerOnlyWhenSavedWithoutIt() throws Exception {
        // imgNames makes the stored case carry an image, whose url onlyCase then reports.
        post("sapp.caseman.addoredit", "{\"userNo\":\"" + userNo + "\",\"caseMan\":{\"title\":\"赵六\","
                + "\"caseNature\":\"{\\\"key\\\":3}\",\"entrust\":\"赵六\",\"caseResult\":\"未结\",\"imgNames\":\"doc.png\"}}");
        String reply = TestSupport.post(standIn.server, "sapp.caseman.query",
                "{\"userNo\":\"" + userNo + "\",\"casemanNo\":" + onlyCase().get("casemanNo").getAsInt() + "}");
        Intent intent = new Intent().putExtra("data", new Gson().fromJson(reply, CaseManDetailsResponse.class).getData());
        String img = onlyCase().get("imgUrls").getAsString();
        // The unsaved run goes first, so the image still exists when the saved run deletes it.
        for (boolean save : new boolean[] {false, true}) {
            CaseManAddActivity edit = start(CaseManAddActivity.class, intent);
            View imgLayout = edit.findViewById(R.id.img_layout);
            assertEquals(View.VISIBLE, imgLayout.getVisibility());
            // Deleting hides the image on screen at once; whether the server file goes depends on
            // how the screen is left.
            edit.findViewById(R.id.img_delete_bt).performClick();
            TestSupport.waitFor(() -> imgLayout.getVisibility() == View.GONE);
            if (save) {
                edit.findViewById(R.id.title_right_btn).performClick();
            } else { // leaves without saving: the case still shows its image
                edit.onBackPressed();
                ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exit).performClick();
            }
            TestSupport.waitFor(edit::isFinishing);
            assertEquals(save ? "" : img, onlyCase().get("imgUrls").getAsString());
            // Server deletion may complete after the screen closes, so the status is polled: 404
            // after a save, still 200 after leaving without saving.
            TestSupport.waitFor(() -> status(img) == (save ? 404 : 200));
        }
    }

    @Test
    public void cameraPhotoSurvivesRecreationAndIsNamedOnA24HourClock() throws Exception {
        // zoneAtThreePm returns the previous default zone, which the finally block restores for
        // later tests.
        TimeZone zone = TestSupport.zoneAtThreePm(); // a 12-hour clock would name 03
        try {
            ActivityController<CaseManAddActivity> add = Robolectric.buildActivity(CaseManAddActivity.class).setup();
            Intent capture = TestSupport.startCamera(add.get(), R.id.case_add_bt);
            String name = ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment();
            // The name holds the capture date, an underscore and the hour, minute and second. An
            // hour of 15 or 16 allows the clock to pass the hour during the run.
            assertTrue(name, name.matches("\\d{8}_1[56]\\d{4}\\.jpg"));

            // The system destroys the screen while the camera is in front, then recreates it for the result.
            Bundle state = new Bundle();
            add.pause().stop().saveInstanceState(state).destroy();
            // setup(state) restores the saved state, so the new screen still knows the file the
            // camera was told to write.
            CaseManAddActivity again = Robolectric.buildActivity(CaseManAddActivity.class).setup(state).get();
            // The camera result arrives at the recreated screen, which then shows the image
            // layout.
            shadowOf(again).receiveResult(capture, Activity.RESULT_OK, new Intent());
            assertEquals(View.VISIBLE, again.findViewById(R.id.img_layout).getVisibility());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void searchIconNeedsKeywordAndBackDialogExitsAdd() {
        CaseManListActivity list = start(CaseManListActivity.class, null);
        // With an empty field, the search icon only shows a toast.
        list.findViewById(R.id.court_search_iv).performClick();
        assertEquals("请输入关键字.", ShadowToast.getTextOfLatestToast());
        CaseManAddActivity add = start(CaseManAddActivity.class, null);
        // Back opens an exit confirmation instead of finishing; only its exit button closes the
        // screen.
        add.onBackPressed();
        assertFalse(add.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exit).performClick();
        assertTrue(add.isFinishing());
    }

    @Test
    public void anUnfinishedProfileIsSentToFillItIn() throws Exception {
        // A freshly registered user has not filled in a profile yet.
        TestSupport.register(standIn.server, "13800000018", "abc123");
        UserUtils.saveUserNo(TestSupport.userNo(standIn.server, "13800000018", "abc123"));
        CaseManListActivity list = Robolectric.buildActivity(CaseManListActivity.class).setup().get();
        // A progress dialog is also an AlertDialog, so it is excluded to wait for the real prompt.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请先完善个人资料", shadowOf(dialog).getMessage().toString());
        // Confirming closes the list and opens the profile screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(list::isFinishing);
        assertEquals(MineInfoActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
