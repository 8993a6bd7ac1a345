/*
 * Exercises the cooperation board on the second main tab, the post editor, the post detail screen
 * and the user's own post list under Robolectric, against the StandIn server. setUp registers two
 * phones and saves a City table of two provinces and three cities, which the board filters and the
 * wheel dialog read. seed creates posts straight through the server for whoever UserUtils reports
 * as logged in, so login must come before seeding. The board list is wrapped with a header and a
 * footer row: rows counts only data, titles starts at position 1, and footer reads the last
 * position.
 */
package com.solrotec.sml.cooperation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrotec.sml.MainActivity;
import com.solrotec.sml.R;
import com.solrotec.sml.TestSupport;
import com.solrotec.sml.chat.activity.ChatActivity;
import com.solrotec.sml.cooperation.activity.AddCooperationActivity;
import com.solrotec.sml.cooperation.activity.CooperDetailsActivity;
import com.solrotec.sml.mine.activity.MyCooperActivity;
import com.solrotec.sml.model.database.City;
import com.solrotec.sml.model.response.CooperListResponse;
import com.solrotec.sml.utils.UserUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import kankan.wheel.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class CooperationTest {
    static final String A = "13800000001", B = "13800000002";
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    @Before
    public void setUp() throws Exception {
        // Both users share the password abc123. A publishes in most tests, and B is the other
        // party in the friending test.
        TestSupport.register(standIn.server, A, "abc123");
        TestSupport.register(standIn.server, B, "abc123");
        // the City table as the home tab seeds it from the citylist asset
        DataSupport.saveAll(Arrays.asList(new City("province", 110000, "北京市", 0, 0),
                new City("city", 110100, "北京市", 110000, 0), new City("province", 320000, "江苏省", 0, 0),
                new City("city", 320100, "南京市", 320000, 0), new City("city", 320500, "苏州市", 320000, 0)));
    }

    /**
     * Produces a quoted JSON string whose content is an escaped object. For example, map(0, "当事人")
     * yields a string literal holding {"key":0,"text":"当事人"} with its inner quotes
     * backslash-escaped. type, role, province, city and status therefore travel as nested JSON
     * text.
     */
    static String map(int key, String text) {
        return "\"{\\\"key\\\":" + key + ",\\\"text\\\":\\\"" + text + "\\\"}\"";
    }

    /** Publishes a post of the logged-in user (phone A) through the server; returns its number. */
    int seed(int type, int province, int city, String title) throws Exception {
        // The province and city texts are always 省 and 市, which is why an edited post whose city
        // dialog was cancelled shows the address 省市. If the reply holds no squareNo, replaceAll
        // returns it unchanged and parseInt throws NumberFormatException.
        String reply = TestSupport.post(standIn.server, "sapp.square.addoredit.v0", "{\"userNo\":\"" + UserUtils.getUserNo()
                + "\",\"square\":{\"type\":" + map(type, "") + ",\"role\":" + map(0, "当事人") + ",\"province\":"
                + map(province, "省") + ",\"city\":" + map(city, "市") + ",\"title\":\"" + title
                + "\",\"content\":\"内容\",\"phone\":\"" + A + "\"}}");
        return Integer.parseInt(reply.replaceAll(".*\"squareNo\":(\\d+).*", "$1"));
    }

    static int rows(ListView list) {
        // The list's own adapter is a HeaderViewListAdapter, whose count would also include the
        // pull-to-refresh header and the load-more footer.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    static View tab(MainActivity main) {
        // Index 1 of mTabs is the board tab. Idling the main looper runs the work the click posted
        // before the board's views are looked up.
        main.mTabs[1].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Climbing two parents from court_lv gives the tab's root, so later id lookups stay inside
        // this tab. This depends on court_lv sitting exactly two levels deep.
        return (View) main.findViewById(R.id.court_lv).getParent().getParent();
    }

    @Test
    public void boardListsOpenPostsByFilterSearchRefreshAndPage() throws Exception {
        TestSupport.login(A);
        for (int i = 1; i <= 21; i++) {
            seed(1, 110000, 110100, "北京合同纠纷" + i);
        }
        seed(2, 320000, 320500, "苏州刑事辩护");
        int closed = seed(2, 320000, 320100, "南京协作");
        // Status key 0 closes the Nanjing post, so 22 of the 23 seeded posts stay open on the
        // board.
        TestSupport.post(standIn.server, "sapp.square.status.change", "{\"userNo\":\"" + UserUtils.getUserNo() + "\",\"squareNo\":" + closed
                + ",\"status\":" + map(0, "") + "}");

        View tab = tab(Robolectric.buildActivity(MainActivity.class).setup().get());
        PullToRefreshListView ptr = tab.findViewById(R.id.court_lv);
        ListView list = ptr.getRefreshableView();
        // Twenty rows is one full page; the 21st Beijing post and the Suzhou post belong to page
        // 2.
        TestSupport.waitFor(() -> rows(list) == 20);
        // Pointing sml.server at an unanswered path makes the page-2 request fail. The property is
        // restored right after the toast, before the retry.
        System.setProperty("sml.server", standIn.server.url().replace("/outside", "/gone")); // page 2 fails
        TestSupport.scrollToEnd(list);
        TestSupport.waitFor(() -> "请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("sml.server", standIn.server.url());
        // Scrolling back half a screen and then down again triggers load-more a second time.
        // Reaching 22 rows shows that the same page 2 is requested again.
        list.scrollListBy(-list.getHeight() / 2);
        EditText search = tab.findViewById(R.id.court_search_et);
        search.setText("合同纠纷2"); // typed, not yet searched: the board's next page still comes
        for (int i = 0; i < 40; i++) {
            list.scrollListBy(100);
        }
        TestSupport.waitFor(() -> rows(list) == 22);

        tab.findViewById(R.id.court_city).performClick();
        // The city picker needs a province first; without one it only shows this toast.
        assertEquals("您还没有选择上一级信息!", ShadowToast.getTextOfLatestToast());
        TestSupport.pick(tab.findViewById(R.id.court_province), 2); // 江苏省
        // Jiangsu holds two posts, but the Nanjing one is closed, so one row remains.
        TestSupport.waitFor(() -> rows(list) == 1);
        TestSupport.pick(tab.findViewById(R.id.court_city), 1); // 南京市: only the closed post
        TestSupport.waitFor(() -> rows(list) == 0);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.comm_empty_layout).getVisibility());
        // Index 0 of the province picker removes the province filter, as the return to 20 rows
        // shows.
        TestSupport.pick(tab.findViewById(R.id.court_province), 0);
        TestSupport.waitFor(() -> rows(list) == 20);
        // court_county acts as the type filter on this board. Type 2 leaves only the open Suzhou
        // post.
        TestSupport.pick(tab.findViewById(R.id.court_county), 2); // 刑事
        TestSupport.waitFor(() -> rows(list) == 1);

        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitFor(() -> rows(list) == 3); // 2, 20, 21: a search ignores the filters

        seed(1, 110000, 110100, "北京合同纠纷22");
        // The new post 22 matches the search, and the pull brings it in as a fourth row. This
        // shows that a refresh reruns the search.
        TestSupport.pull(ptr);
        TestSupport.waitFor(() -> rows(list) == 4);
        // Clearing the text, without pressing search, returns to the filtered board. The type
        // filter is still selected there, so one row shows.
        search.setText("");
        TestSupport.waitFor(() -> rows(list) == 1);
        assertTrue(tab.findViewById(R.id.court_county).isSelected());
    }

    @Test
    public void aRecycledFilterRowShowsAnEmptyName() throws Exception {
        // This nameless province is saved last. Its row is drawn into row 1's recycled view, so
        // the adapter must overwrite the old name with an empty one.
        new City("province", 990000, "", 0, 0).save();
        tab(Robolectric.buildActivity(MainActivity.class).setup().get()).findViewById(R.id.court_province).performClick();
        // The province filter opens as a PopupWindow, and its content view holds the list.
        ListView popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        View row = popup.getAdapter().getView(1, null, popup); // 北京市
        assertEquals("", TestSupport.text(popup.getAdapter().getView(popup.getCount() - 1, row, popup), R.id.hot_tv));
    }

    @Test
    public void searchPagesAndStaysASearchOnReturnWithStoredProvince() throws Exception {
        // A stored location_province preselects Beijing, which holds all 21 seeded posts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("location_province", "北京市").commit();
        TestSupport.login(A);
        for (int i = 1; i <= 20; i++) {
            seed(1, 110000, 110100, "北京合同纠纷" + i);
        }
        seed(2, 110000, 110100, "北京刑事辩护");
        ActivityController<MainActivity> ctrl = Robolectric.buildActivity(MainActivity.class).setup();
        View tab = tab(ctrl.get());
        ListView list = ((PullToRefreshListView) tab.findViewById(R.id.court_lv)).getRefreshableView();
        TestSupport.waitFor(() -> rows(list) == 20);
        EditText search = tab.findViewById(R.id.court_search_et);
        search.setText("合同纠纷");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Search results come newest first, so the 20th seeded match heads the list.
        TestSupport.waitFor(() -> titles(list).get(0).equals("北京合同纠纷20"));
        TestSupport.scrollToEnd(list); // a full first page: the second one is empty
        // The wait ends on either a row change or the no-more footer. The count is then asserted
        // to still be 20, so an unwanted extra page fails here instead of timing out.
        TestSupport.waitFor(() -> rows(list) != 20 || "没有更多了".equals(footer(list)));
        assertEquals(20, rows(list));

        seed(1, 110000, 110100, "北京合同纠纷21");
        ctrl.pause().stop().start().resume(); // back from a detail page
        // After the lifecycle cycle, the list reloads as the same search: the newly seeded 21 is
        // first, and every title still contains 合同纠纷.
        TestSupport.waitFor(() -> titles(list).get(0).equals("北京合同纠纷21"));
        assertTrue(titles(list).stream().allMatch(t -> t.contains("合同纠纷")));
        TestSupport.scrollToEnd(list);
        // Paging the search again must bring the 21st match in without dropping the search term.
        TestSupport.waitFor(() -> rows(list) == 21);
        assertTrue(titles(list).stream().allMatch(t -> t.contains("合同纠纷")));
    }

    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 1; i <= rows(list); i++) {
            // Position 0 is the pull-to-refresh header, so data items sit at positions 1 to
            // rows(list).
            titles.add(((CooperListResponse.Cooper) list.getItemAtPosition(i)).getTitle());
        }
        return titles;
    }

    /** The text of the load-more footer row, null while it is hidden. */
    static String footer(ListView list) {
        // The footer is the last adapter position, and its first child must be the TextView for
        // this cast to succeed.
        TextView text = (TextView) ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    @Test
    public void cameraShotComesBackAfterRecreationAndNoCameraIsToldApart() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<AddCooperationActivity> ctrl = Robolectric.buildActivity(AddCooperationActivity.class).setup();
        // With activity checking on, Robolectric's startActivity throws ActivityNotFoundException
        // for an intent that no activity resolves. The screen turns this into the no-camera toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no camera app
        ctrl.get().findViewById(R.id.cooper_add_img_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_img_camera).performClick();
        assertEquals("没有发现相机!", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // Moving the default zone to about 3 pm fixes the hour in the photo file name. finally
        // restores the zone even if the camera start throws.
        TimeZone zone = TestSupport.zoneAtThreePm();
        Intent camera;
        try {
            camera = TestSupport.startCamera(ctrl.get(), R.id.cooper_add_img_bt);
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        String name = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment();
        // The name is eight date digits, an underscore, an hour of 15 or 16 and four more digits,
        // then .jpg.
        assertTrue(name, name.matches("\\d{8}_1[56]\\d{4}\\.jpg"));
        ctrl.recreate(); // the system ends the screen while the camera app is open
        // The result reaches the recreated activity, so the output file chosen before recreation
        // must still be known for the image area to appear.
        shadowOf(ctrl.get()).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, ctrl.get().findViewById(R.id.img_layout).getVisibility());
    }

    @Test
    public void publishWithWheelsAndPhotoShowsOnBoard() throws Exception {
        TestSupport.login(A);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = tab(main);
        tab.findViewById(R.id.title_right_btn).performClick();
        AddCooperationActivity add = TestSupport.next(main);
        Spinner type = add.findViewById(R.id.cooper_type_spn);
        // The spinner entries load asynchronously; five entries must be present before
        // setSelection(1) can pick 刑事.
        TestSupport.waitFor(() -> type.getCount() == 5);
        // Validation runs in order: an empty title is reported first, then, once title, content
        // and contact are filled, the missing location.
        add.findViewById(R.id.title_right_btn).performClick();
        assertEquals("标题不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.cooper_title_et)).setText("求苏州刑事合作");
        ((EditText) add.findViewById(R.id.cooper_content_et)).setText("需要当地律师会见");
        ((EditText) add.findViewById(R.id.cooper_contact_et)).setText(A);
        add.findViewById(R.id.title_right_btn).performClick();
        assertEquals("位置不能为空!", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.cooper_select_city_tv).performClick();
        // Here AlertDialog is android.app.AlertDialog. The city chooser is a dialog with two
        // WheelViews, whose item 1 matches the second province saved in setUp and its second city.
        AlertDialog wheels = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((WheelView) wheels.findViewById(R.id.dialog_select_province)).setCurrentItem(1); // 江苏省
        ((WheelView) wheels.findViewById(R.id.dialog_select_citys)).setCurrentItem(1); // 苏州市
        // The positive button commits the wheel positions. Idling the looper lets the label show
        // the joined text 江苏省苏州市.
        wheels.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("江苏省苏州市", TestSupport.text(add, R.id.cooper_select_city_tv));
        type.setSelection(1); // 刑事
        ((Spinner) add.findViewById(R.id.cooper_role_spn)).setSelection(1); // 当事人

        // A gallery result that carries no file keeps the image area hidden; a real file shows it.
        TestSupport.pickWithoutFileFromGallery(add, R.id.cooper_add_img_bt);
        assertEquals(View.GONE, add.findViewById(R.id.img_layout).getVisibility());
        TestSupport.pickFromGallery(add, R.id.cooper_add_img_bt);
        assertEquals(View.VISIBLE, add.findViewById(R.id.img_layout).getVisibility());
        add.findViewById(R.id.title_right_btn).performClick();
        TestSupport.waitFor(add::isFinishing);

        PullToRefreshListView ptr = tab.findViewById(R.id.court_lv);
        ListView list = ptr.getRefreshableView();
        // The tab loaded before this post existed, so a pull is needed to show it.
        TestSupport.pull(ptr);
        TestSupport.waitFor(() -> rows(list) == 1);
        CooperListResponse.Cooper c = (CooperListResponse.Cooper) list.getItemAtPosition(1);
        assertEquals("求苏州刑事合作", c.getTitle());
        assertEquals("当事人", c.getRole().getText());
        // The board returns image URLs built from the server URL with outside replaced by images/.
        assertTrue(c.getImgUrls().startsWith(standIn.server.url().replace("outside", "images/")));
    }

    static CooperDetailsActivity open(Activity from, String expectFrom) throws Exception {
        // The from extra tells the detail screen how it was entered. A detail intent without it
        // finishes at once, as ownPostFromBoard shows.
        CooperDetailsActivity d = TestSupport.next(from);
        assertEquals(expectFrom, d.getIntent().getStringExtra("from"));
        // The wait on a non-empty title ensures the post has loaded before callers read its
        // fields.
        TestSupport.waitFor(() -> !TestSupport.text(d, R.id.cooper_detail_title).isEmpty());
        return d;
    }

    @Test
    public void otherUserOpensPostAddsPosterThenChatsAndCalls() throws Exception {
        TestSupport.login(A);
        seed(2, 320000, 320500, "苏州刑事辩护");
        TestSupport.login(B);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) tab(main).findViewById(R.id.court_lv)).getRefreshableView();
        TestSupport.waitFor(() -> rows(list) == 1);
        // Position 1 is the first data row, because of the header at 0.
        list.performItemClick(null, 1, 0);
        CooperDetailsActivity d = open(main, "FROM_COOPERLIST");
        assertEquals(A, TestSupport.text(d, R.id.cooper_detail_mobile));
        assertEquals("当事人", TestSupport.text(d, R.id.cooper_detail_role));
        Button add = d.findViewById(R.id.title_right_btn);
        assertEquals("加为好友", add.getText().toString());
        // Before friendship, only adding is offered and the chat button is hidden.
        assertEquals(View.GONE, d.findViewById(R.id.start_chat_bt).getVisibility());
        add.performClick();
        TestSupport.waitFor(() -> "发送请求成功,等待对方验证".equals(ShadowToast.getTextOfLatestToast()));

        TestSupport.login(B); // the contacts come with the login
        list.performItemClick(null, 1, 0);
        d = open(main, "FROM_COOPERLIST");
        // Now friends, B sees no add button, and chat opens ChatActivity with the poster's phone
        // as userId.
        assertEquals(View.GONE, d.findViewById(R.id.title_right_btn).getVisibility());
        d.findViewById(R.id.start_chat_bt).performClick();
        Intent chat = shadowOf(d).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(A, chat.getStringExtra("userId"));

        d.findViewById(R.id.cooper_detail_mobile).performClick();
        // Tapping the phone first asks for confirmation; ACTION_CALL starts only after the
        // positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + A, call.getDataString());
    }

    @Test
    public void ownPostFromBoardOffersNoFriendingAndAddingRefusesOneself() throws Exception {
        TestSupport.login(A);
        seed(1, 110000, 110100, "北京合同纠纷");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) tab(main).findViewById(R.id.court_lv)).getRefreshableView();
        TestSupport.waitFor(() -> rows(list) == 1);
        list.performItemClick(null, 1, 0);
        CooperDetailsActivity d = open(main, "FROM_COOPERLIST");
        // Both buttons are hidden on one's own post. Clicking the hidden add button still runs its
        // handler, which opens the app's chat AlertDialog activity with the refusal text.
        assertEquals(View.GONE, d.findViewById(R.id.title_right_btn).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.start_chat_bt).getVisibility());
        d.findViewById(R.id.title_right_btn).performClick();
        Intent refused = shadowOf(d).getNextStartedActivity();
        assertEquals(com.solrotec.sml.chat.activity.AlertDialog.class.getName(), refused.getComponent().getClassName());
        assertEquals("不能添加自己", refused.getStringExtra("msg"));

        Intent noFrom = new Intent(main, CooperDetailsActivity.class).putExtra("squareNo", 1);
        // Without a from extra, the detail screen finishes during setup and shows the
        // request-failure toast.
        assertTrue(Robolectric.buildActivity(CooperDetailsActivity.class, noFrom).setup().get().isFinishing());
        assertEquals("请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myPostsCloseReopenEditAndDelete() throws Exception {
        TestSupport.login(A);
        seed(1, 110000, 110100, "北京合同纠纷");
        ActivityController<MyCooperActivity> ctrl = Robolectric.buildActivity(MyCooperActivity.class).setup();
        MyCooperActivity my = ctrl.get();
        ListView list = my.findViewById(R.id.listview);
        String[] status = {"已关闭", "进行中"};
        // The first pass closes the post from the detail menu and the second reopens it. Each pass
        // checks the row status, which reads 已关闭 and then 进行中.
        for (int entry : new int[] {R.id.popup_cooper_close, R.id.popup_cooper_open}) {
            TestSupport.waitFor(() -> list.getCount() == 1);
            list.performItemClick(null, 0, 0);
            CooperDetailsActivity d = open(my, "FROM_MYCOOPER");
            TestSupport.menu(d, entry);
            TestSupport.waitFor(d::isFinishing);
            String want = status[entry == R.id.popup_cooper_close ? 0 : 1];
            // Cycling pause through resume makes the list reload, as returning from the detail
            // screen would.
            ctrl.pause().stop().start().resume();
            TestSupport.waitFor(() -> want.equals(TestSupport.text(list.getChildAt(0), R.id.adapter_mycooper_status)));
        }

        list.performItemClick(null, 0, 0);
        CooperDetailsActivity d = open(my, "FROM_MYCOOPER");
        TestSupport.menu(d, R.id.popup_cooper_edit);
        AddCooperationActivity edit = TestSupport.next(d);
        // The editor loads its type entries before the stored post is shown in the fields, so the
        // title is read only after five entries exist.
        TestSupport.waitFor(() -> ((Spinner) edit.findViewById(R.id.cooper_type_spn)).getCount() == 5);
        EditText title = edit.findViewById(R.id.cooper_title_et);
        assertEquals("北京合同纠纷", title.getText().toString());
        title.setText("北京合同纠纷二审");
        edit.findViewById(R.id.cooper_select_city_tv).performClick();
        // The negative button leaves the location untouched, so saving must keep the seeded 省 and
        // 市.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.title_right_btn).performClick();
        TestSupport.waitFor(edit::isFinishing);
        ctrl.pause().stop().start().resume();
        list.performItemClick(null, 0, 0);
        d = open(my, "FROM_MYCOOPER");
        assertEquals("北京合同纠纷二审", TestSupport.text(d, R.id.cooper_detail_title));
        assertEquals("当事人", TestSupport.text(d, R.id.cooper_detail_role));
        assertEquals("省市", TestSupport.text(d, R.id.address_tv)); // the city dialog was cancelled

        TestSupport.menu(d, R.id.popup_cooper_del);
        // Deleting needs the confirm button. After it, the detail screen finishes and the reloaded
        // list is empty.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(d::isFinishing);
        ctrl.pause().stop().start().resume();
        TestSupport.waitFor(() -> list.getCount() == 0);
    }
}
