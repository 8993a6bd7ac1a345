/*
 * Robolectric tests drive the judgment document list as a user would, through the Screens helpers,
 * and check each step by the row titles the list shows from the rule's server data. The first page
 * holds 20 rows, a sent search narrows them, scrolling to the end appends the next page and a pull
 * goes back to page 1. Opening a row starts a CommWebView whose loaded address is fetched over
 * HTTP to confirm the page shows the chosen document.
 */
package com.solrotec.sml.court;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.solrotec.sml.R;
import com.solrotec.sml.TestSupport;
import com.solrotec.sml.base.CommWebView;
import com.solrotec.sml.cloudoffice.activity.CaseProcessListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JudgmentDocumentsTest {
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    /**
     * Rebuilds the title list from the adapter on each call, so the polling lambdas below always
     * see the current rows.
     */
    private List<String> titles(CaseProcessListActivity a) {
        return Screens.rows(a, R.id.listview, R.id.case_process_title_tv);
    }

    @Test
    public void searchAndOpenOneInItsPage() throws Exception {
        CaseProcessListActivity a = Screens.open(CaseProcessListActivity.class, new Intent());
        TestSupport.waitFor(() -> titles(a).size() == 20);
        Screens.search(a, R.id.search_et, "盗窃");
        TestSupport.waitFor(() -> titles(a).size() == 2);
        assertEquals(Arrays.asList("孙某盗窃罪一审刑事判决书", "周某盗窃罪一审刑事判决书"), titles(a));

        // Row 1 is 周某盗窃罪一审刑事判决书; clickRow adds the header count before clicking.
        Screens.clickRow(a, R.id.listview, 1);
        CommWebView page = TestSupport.next(a);
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(standIn.server.url() + "?eventType=sapp.caseprocess.query&entity="));
        // A real GET of the same address, so the check covers the page the server renders for that
        // entity.
        assertTrue(Screens.fetch(url).contains("周某盗窃罪一审刑事判决书"));
    }

    @Test
    public void scrollingLoadsThePageAfterTheFirst20AndPullingGoesBackToPage1() throws Exception {
        CaseProcessListActivity a = Screens.open(CaseProcessListActivity.class, new Intent());
        TestSupport.waitFor(() -> titles(a).size() == 20);
        Screens.scrollToEnd(a, R.id.listview);
        // 23 = the 20 of page 1 plus 3 from page 2, and index 22 is the last of them.
        TestSupport.waitFor(() -> titles(a).size() == 23);
        assertEquals("徐某与赵某机动车交通事故责任纠纷一审民事判决书", titles(a).get(22));

        // The pull replaces the rows with page 1 instead of appending, so the count drops from 23
        // back to 20.
        TestSupport.pull(a.findViewById(R.id.listview));
        TestSupport.waitFor(() -> titles(a).size() == 20);
    }

    @Test
    public void aTypedWordIsNoSearchUntilSentAndAFailedPageIsAskedForAgain() throws Exception {
        CaseProcessListActivity a = Screens.open(CaseProcessListActivity.class, new Intent());
        TestSupport.waitFor(() -> titles(a).size() == 20);
        ((EditText) a.findViewById(R.id.search_et)).setText("盗窃"); // typed, not searched
        // The word is in the box but not sent, so the page asked for after the refused one is
        // still the unfiltered list and ends at 23 rows, not a search result.
        Screens.loadMoreAfterAFailedPage(a, R.id.listview, standIn.server, "sapp.caseprocess.list");
        TestSupport.waitFor(() -> titles(a).size() == 23);
        assertEquals("徐某与赵某机动车交通事故责任纠纷一审民事判决书", titles(a).get(22));
    }
}
