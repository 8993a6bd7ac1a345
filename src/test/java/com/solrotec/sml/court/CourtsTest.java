/*
 * Drives the court screens under Robolectric against the StandIn server: the supreme court's
 * details with its halls and call and map actions, rank lists with province, city and county
 * filters and search, paging after a failed load, and a remembered province. setUp fills the city
 * data through Screens.fillCities before any screen opens. Screens opens activities and reads list
 * rows, while TestSupport picks filter entries and waits on conditions. One test grows the
 * server's courts array in place before opening a list, so that a second page exists.
 */
package com.solrotec.sml.court;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrotec.sml.R;
import com.solrotec.sml.TestSupport;
import com.solrotec.sml.cloudoffice.activity.BaiduMapActivity;
import com.solrotec.sml.cloudoffice.activity.CourtDetailsActivity;
import com.solrotec.sml.cloudoffice.activity.CourtListActivity;
import com.solrotec.sml.cloudoffice.activity.CourtMainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CourtsTest {
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    @Before
    public void setUp() throws Exception {
        Screens.fillCities();
    }

    private static String text(Dialog d, int id) {
        // A Dialog is not a View, so lookups go through its window's decor view.
        return TestSupport.text(d.getWindow().getDecorView(), id);
    }

    private List<String> names(CourtListActivity a) {
        return Screens.rows(a, R.id.court_lv, R.id.court_adapter_name);
    }

    private CourtListActivity list(int rank) {
        // courtrank picks the rank being listed. Rank 3 is titled 基层法院信息 and rank 4 hides the
        // location filter row.
        return Screens.open(CourtListActivity.class, new Intent().putExtra("courtrank", rank));
    }

    /** Opens the mobile dialog of one hall of the court's details. */
    private Dialog showHallMobile(CourtDetailsActivity d, int hall) throws Exception {
        ListView halls = (ListView) d.findViewById(R.id.listview);
        // The previous latest dialog is remembered, so the wait ends only once the click has shown
        // a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        // The hall row is built fresh and its button clicked directly, which does not depend on
        // the row being on screen.
        halls.getAdapter().getView(hall, null, halls).findViewById(R.id.adapter_show_mobile).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void supremeCourtShowsHallsWhoseMobileIsMarkedAndCalledAndItsAddressOnTheMap() throws Exception {
        CourtMainActivity main = Screens.open(CourtMainActivity.class, new Intent());
        main.findViewById(R.id.court_super).performClick();
        // The details screen is started asynchronously after the click, so the test waits for its
        // intent.
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        CourtDetailsActivity d = TestSupport.next(main);
        TestSupport.waitFor(() -> TestSupport.text(d, R.id.court_details_name).equals("最高人民法院"));
        assertEquals("东城区", TestSupport.text(d, R.id.court_details_county));
        assertEquals(3, ((ListView) d.findViewById(R.id.listview)).getAdapter().getCount());

        Dialog mobile = showHallMobile(d, 1);
        assertEquals("民事审判第一庭", text(mobile, R.id.dialog_name));
        assertEquals("13900000002", text(mobile, R.id.dialog_mobile));
        // Choosing the hall_wuxiao_rb option and confirming stores the mark; the server's reply
        // leads to the 操作成功! toast.
        mobile.findViewById(R.id.hall_wuxiao_rb).performClick();
        mobile.findViewById(R.id.dialog_confirm).performClick();
        TestSupport.waitFor(() -> "操作成功!".equals(ShadowToast.getTextOfLatestToast()));

        // Tapping the number inside a freshly opened mobile dialog opens a second dialog that asks
        // before calling.
        showHallMobile(d, 1).findViewById(R.id.dialog_mobile).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("您将要拨打13900000002", text(call, R.id.dialog_call_desc));
        call.findViewById(R.id.dialog_confirm).performClick();
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13900000002", dial.getDataString());

        // The address opens the map screen, which shows the court's full address text.
        d.findViewById(R.id.court_details_address).performClick();
        BaiduMapActivity map = TestSupport.next(d);
        assertEquals("北京市东城区法院路1号", TestSupport.text(map, R.id.map_address));
    }

    @Test
    public void rankListFiltersByProvinceCityAndCountySearchesAndOpensACourt() throws Exception {
        CourtListActivity a = list(3);
        assertEquals("基层法院信息", TestSupport.text(a, R.id.title_center_text));
        // Sixteen rank-3 courts are listed unfiltered. Province index 2 narrows them to 6, city
        // index 2 to 3, and county index 3 to one court in 姑苏区.
        TestSupport.waitFor(() -> names(a).size() == 16);
        TestSupport.pick(a.findViewById(R.id.court_province), 2);
        TestSupport.waitFor(() -> names(a).size() == 6);
        TestSupport.pick(a.findViewById(R.id.court_city), 2);
        TestSupport.waitFor(() -> names(a).size() == 3);
        TestSupport.pick(a.findViewById(R.id.court_county), 3);
        TestSupport.waitFor(() -> names(a).size() == 1);
        assertEquals("姑苏区", Screens.rows(a, R.id.court_lv, R.id.court_adapter_loc).get(0));
        TestSupport.pick(a.findViewById(R.id.court_province), 3); // a new province closes the county picker
        TestSupport.waitFor(() -> names(a).contains("深圳市南山区人民法院"));
        // The new province left the city unset, so the county picker refuses with the toast.
        a.findViewById(R.id.court_county).performClick();
        assertEquals("您还没有选择上一级信息!", ShadowToast.getTextOfLatestToast());

        Screens.search(a, R.id.court_search_et, "海淀");
        TestSupport.waitFor(() -> names(a).equals(Arrays.asList("北京市海淀区人民法院")));
        Screens.clickRow(a, R.id.court_lv, 0);
        // The single search hit passes court_no 14 to the details screen.
        assertEquals(14, shadowOf(a).getNextStartedActivity().getIntExtra("court_no", -1));

        CourtListActivity pro = list(4);
        assertEquals(View.GONE, pro.findViewById(R.id.choose_loc_ll).getVisibility());
        TestSupport.waitFor(() -> names(pro).size() == 3);
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        JsonArray courts = standIn.server.data().getAsJsonArray("courts");
        // The fourth court from the end is checked to be rank 3. Six copies with courtNo 100 to
        // 105 raise the rank-3 total from 16 to 22, so a second page of two exists.
        JsonObject court = courts.get(courts.size() - 4).getAsJsonObject();
        assertEquals(3, court.get("rank").getAsInt());
        for (int i = 0; i < 6; i++) {
            JsonObject more = court.deepCopy();
            more.addProperty("courtNo", 100 + i);
            courts.add(more);
        }
        CourtListActivity a = list(3);
        TestSupport.waitFor(() -> names(a).size() == 20);
        // Page 2 is requested while the server path is broken. The list is then scrolled back and
        // down again, and reaching 22 shows the retry asked for that same page.
        System.setProperty("sml.server", standIn.server.url().replace("/outside", "/gone"));
        Screens.scrollToEnd(a, R.id.court_lv);
        TestSupport.waitFor(() -> "请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("sml.server", standIn.server.url());
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.court_lv)).getRefreshableView();
        lv.scrollListBy(-lv.getHeight() / 2);
        Screens.scrollToEnd(a, R.id.court_lv);
        TestSupport.waitFor(() -> names(a).size() == 22);
    }

    @Test
    public void theRememberedProvinceIsChosenOnOpen() throws Exception {
        // With 江苏省 stored, the rank-2 list opens with that province chosen and shows only its two
        // intermediate courts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("location_province", "江苏省").commit();
        CourtListActivity a = list(2);
        assertEquals("江苏省", TestSupport.text(a, R.id.court_province));
        TestSupport.waitFor(() -> names(a).equals(Arrays.asList("南京市中级人民法院", "苏州市中级人民法院")));
    }
}
