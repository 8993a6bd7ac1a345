/*
 * Robolectric tests of the tender list with its province, city and county pickers, a search box
 * and paged loading from the rule's server. The City table is filled before each test so the
 * pickers have places to offer. One test narrows by place, then searches and opens a tender in a
 * CommWebView. The other adds 21 copied tenders to the server data so a second page exists, and
 * checks that each load-more follows what was last sent, a search or a place filter, and that a
 * refused page is asked for again without duplicate rows.
 */
package com.solrotec.sml.court;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solrotec.sml.R;
import com.solrotec.sml.TestSupport;
import com.solrotec.sml.base.CommWebView;
import com.solrotec.sml.cloudoffice.activity.BidsListActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TendersTest {
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    @Before
    public void setUp() throws Exception {
        // The pickers list places from the City table, which MainActivity fills on its first
        // start.
        Screens.fillCities();
    }

    private List<String> titles(BidsListActivity a) {
        return Screens.rows(a, R.id.court_lv, R.id.cooper_title);
    }

    @Test
    public void filterByPlaceAndIndustrySearchAndOpenOne() throws Exception {
        BidsListActivity a = Screens.open(BidsListActivity.class, new Intent());
        TestSupport.waitFor(() -> titles(a).size() == 8);
        a.findViewById(R.id.court_city).performClick();
        // The city picker refuses to open before a province is picked.
        assertEquals("您还没有选择上一级信息!", ShadowToast.getTextOfLatestToast());

        // Each level narrows the rows: 8, then 4, 2 and 1.
        TestSupport.pick(a.findViewById(R.id.court_province), 3);
        TestSupport.waitFor(() -> titles(a).size() == 4);
        TestSupport.pick(a.findViewById(R.id.court_city), 1);
        TestSupport.waitFor(() -> titles(a).size() == 2);
        assertEquals(Arrays.asList("深圳市某区法律顾问服务采购", "深圳市某中学教学楼建设工程"), titles(a));
        TestSupport.pick(a.findViewById(R.id.court_county), 2);
        TestSupport.waitFor(() -> titles(a).size() == 1);
        assertEquals("截止日期：2015-07-10", Screens.rows(a, R.id.court_lv, R.id.cooper_name).get(0));

        // The search replaces the place filter: it finds 4 rows across all places, a 北京 one among
        // them, even with a 深圳 county picked.
        Screens.search(a, R.id.court_search_et, "采购");
        TestSupport.waitFor(() -> titles(a).size() == 4);
        assertEquals("北京市某医院医疗设备采购项目", titles(a).get(1));
        Screens.clickRow(a, R.id.court_lv, 1);
        CommWebView page = TestSupport.next(a);
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(standIn.server.url() + "?eventType=sapp.tender.query&entity="));
        assertTrue(Screens.fetch(url).contains("北京市某医院医疗设备采购项目"));
    }

    @Test
    public void loadMoreKeepsToTheSearchOrFilterShownAndRetriesAFailedPage() throws Exception {
        JsonArray tenders = standIn.server.data().getAsJsonArray("tenders");
        for (int i = 1; i <= 21; i++) { // 29 tenders, 25 of them in 广东省, 21 of them 物业
            // Copies of tender 4 with tenderNo 101 to 121, titles numbered 1 to 21 and one
            // creation date.
            JsonObject t = tenders.get(4).getAsJsonObject().deepCopy();
            t.addProperty("tenderNo", 100 + i);
            t.addProperty("title", "广州市某小区物业服务采购" + i);
            t.addProperty("createTime", "2015-05-01");
            tenders.add(t);
        }
        BidsListActivity a = Screens.open(BidsListActivity.class, new Intent());
        TestSupport.waitFor(() -> titles(a).size() == 20);
        Screens.scrollToEnd(a, R.id.court_lv);
        // 29 = 20 + the 9 left of the unfiltered list.
        TestSupport.waitFor(() -> titles(a).size() == 29);
        ((EditText) a.findViewById(R.id.court_search_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH); // empty box
        // Sending an empty box goes back to the first page of all tenders.
        TestSupport.waitFor(() -> titles(a).size() == 20);
        ((EditText) a.findViewById(R.id.court_search_et)).setText("物业"); // typed, not searched
        Screens.scrollToEnd(a, R.id.court_lv);
        // The typed but unsent word leaves load-more on the full list, so the count is 29 again,
        // not 21.
        TestSupport.waitFor(() -> titles(a).size() == 29);

        Screens.search(a, R.id.court_search_et, "物业");
        TestSupport.waitFor(() -> titles(a).size() == 20);
        Screens.scrollToEnd(a, R.id.court_lv);
        // 21 物业 hits: 20 on page 1 and 1 on page 2; the set size shows no row repeats.
        TestSupport.waitFor(() -> titles(a).size() == 21);
        assertEquals(21, new HashSet<>(titles(a)).size());

        TestSupport.pick(a.findViewById(R.id.court_province), 3);
        TestSupport.waitFor(() -> titles(a).size() == 20);
        Screens.loadMoreAfterAFailedPage(a, R.id.court_lv, standIn.server, "sapp.tender.list");
        // 25 rather than 21 shows that picking the province dropped the 物业 search, and the set
        // size shows the refused attempt added no row twice.
        TestSupport.waitFor(() -> titles(a).size() == 25);
        assertEquals(25, new HashSet<>(titles(a)).size());
        assertEquals("广州市某小区物业服务采购21", titles(a).get(24));
    }
}
