/*
 * Robolectric tests of the lawyer-article list and its details screen, run against the rule's
 * server. One walks a search, a pull refresh that keeps the search, opening an article in a
 * CommWebView and sharing it. Another grows the server's article data so a second page exists and
 * checks that load-more ignores an unsent search word and retries a refused page. The last opens
 * the details screen by article number and checks its shared address; shared addresses are fetched
 * over HTTP to confirm they render the article.
 */
package com.solrotec.sml.court;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrotec.sml.R;
import com.solrotec.sml.TestSupport;
import com.solrotec.sml.base.CommWebView;
import com.solrotec.sml.cloudoffice.activity.LawNewsDetailsActivity;
import com.solrotec.sml.cloudoffice.activity.LawNewsListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LawNewsTest {
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    private List<String> titles(LawNewsListActivity a) {
        return Screens.rows(a, R.id.law_news_list_lv, R.id.law_news_title_tv);
    }

    @Test
    public void searchRefreshOpenAndShareAnArticle() throws Exception {
        LawNewsListActivity a = Screens.open(LawNewsListActivity.class, new Intent());
        // With the unchanged data the whole list is 6 articles, so it fits on a single page.
        TestSupport.waitFor(() -> titles(a).size() == 6);
        Screens.search(a, R.id.search_et, "成长");
        TestSupport.waitFor(() -> titles(a).size() == 2);
        assertEquals(Arrays.asList("青年律师如何开拓案源", "法律文书写作的基本规范"), titles(a));
        // The tag column of the first match shows the searched word.
        assertEquals("成长", Screens.rows(a, R.id.law_news_list_lv, R.id.law_news_tag).get(0));

        // The pull shows the header's "refreshing" line until the search's page 1 comes back.
        PullToRefreshListView ptr = a.findViewById(R.id.law_news_list_lv);
        TestSupport.pull(ptr);
        ListView list = ptr.getRefreshableView();
        // Position 0 of the list's adapter is the pull header; its first child is the status line
        // checked next.
        View header = ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
        assertEquals("正在刷新…", ((TextView) header).getText().toString());
        // The header hides once the refresh's answer arrives, and the count staying at 2 shows the
        // refresh asked for the search's page 1, not the full list.
        TestSupport.waitFor(() -> header.getVisibility() == View.GONE);
        assertEquals(2, titles(a).size());

        Screens.clickRow(a, R.id.law_news_list_lv, 0);
        CommWebView page = TestSupport.next(a);
        assertEquals("文章详情", TestSupport.text(page, R.id.title_center_text));
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(Screens.fetch(url).contains("青年律师如何开拓案源"));
        // The title bar's right button shares; the started activity is awaited, since it may
        // appear only after the click returns.
        page.findViewById(R.id.title_right_btn).performClick();
        TestSupport.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        // The started intent carries the send intent under EXTRA_INTENT, as a chooser does.
        Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is the title, one space, then the article's address on the server.
        assertTrue(text, text.startsWith("青年律师如何开拓案源 " + standIn.server.url() + "?eventType=sapp.news.query&entity="));
    }

    @Test
    public void aTypedWordIsNoSearchUntilSentAndAFailedPageIsAskedForAgain() throws Exception {
        JsonArray news = standIn.server.data().getAsJsonArray("news");
        for (int i = 1; i <= 21; i++) { // 27 articles, 21 of them 案例
            JsonObject n = news.get(0).getAsJsonObject().deepCopy();
            // Each copy gets its own newsNo, 101 to 121, and deepCopy leaves the source article
            // unchanged.
            n.addProperty("newsNo", 100 + i);
            n.addProperty("title", "律师案例分析第" + i + "讲");
            news.add(n);
        }
        LawNewsListActivity a = Screens.open(LawNewsListActivity.class, new Intent());
        TestSupport.waitFor(() -> titles(a).size() == 20);
        ((EditText) a.findViewById(R.id.search_et)).setText("案例"); // typed, not searched
        Screens.loadMoreAfterAFailedPage(a, R.id.law_news_list_lv, standIn.server, "sapp.news.queryList");
        // 27 = 20 + the 7 left of the unfiltered list; had the typed word been sent, page 2 would
        // hold only 案例 articles.
        TestSupport.waitFor(() -> titles(a).size() == 27);
        assertEquals("律师案例分析第21讲", titles(a).get(26));
    }

    @Test
    public void detailsScreenSharesTheArticlesAddress() throws Exception {
        // Article number 4 is opened directly, without going through the list.
        LawNewsDetailsActivity details = Screens.open(LawNewsDetailsActivity.class,
                new Intent().putExtra(LawNewsDetailsActivity.NEWS_NO, 4));
        details.findViewById(R.id.title_right_btn).performClick();
        Intent send = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The regex keeps what lies between the full-width braces ｛ and ｝; text without them comes
        // back whole and fails the prefix check.
        String url = text.replaceAll(".*｛(.*)｝.*", "$1");
        assertTrue(text, url.startsWith(standIn.server.url() + "?eventType=sapp.news.query&entity="));
        assertTrue(Screens.fetch(url).contains("青年律师如何开拓案源"));
    }
}
