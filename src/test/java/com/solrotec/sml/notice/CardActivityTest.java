/*
 * Robolectric tests of the card screen, a WebView page for the logged-in lawyer. The first stores
 * a name and firm on the server, waits for the page URL and the locally cached name, then checks
 * the text and subject the share button hands to a chooser. The second calls the WebView client
 * directly: an ordinary link is loaded by the client and reported as handled, and a mailto link
 * with no app to open it is still reported as handled without throwing.
 */
package com.solrotec.sml.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrotec.sml.R;
import com.solrotec.sml.TestSupport;
import com.solrotec.sml.cloudoffice.activity.CardActivity;
import com.solrotec.sml.utils.UserUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardActivityTest {
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    @Test
    public void cardPageLoadsAndShareHandsTextAndLinkToChooser() throws Exception {
        String no = TestSupport.loginByServer(standIn.server, "13800000003");
        // The lawyer object sets several fields at once through matching keys and values arrays.
        TestSupport.post(standIn.server, "sapp.personal.edit",
                "{\"userNo\":\"" + no + "\",\"lawyer\":{\"keys\":[\"lawyerName\",\"firmName\"],\"values\":[\"张律师\",\"明理律所\"]}}");

        CardActivity card = Robolectric.buildActivity(CardActivity.class).setup().get();
        WebView web = card.findViewById(R.id.webView);
        // Both must hold: the page has loaded and the name from the edit above has reached
        // UserUtils, since the share text uses that name.
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null && "张律师".equals(UserUtils.getLawyerName()));
        String url = shadowOf(web).getLastLoadedUrl();

        card.findViewById(R.id.title_right_btn).performClick();
        Intent chooser = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text embeds the loaded URL between full-width braces, so the URL is read from
        // the WebView rather than rebuilt.
        assertEquals("这是来自“张律师”云名片，地址：｛" + url + "｝,请惠存.", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("搜名律名片分享", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aLinkLoadsOnceAndAMailLinkWithNoMailAppIsIgnored() throws Exception {
        TestSupport.loginByServer(standIn.server, "13800000003");
        CardActivity card = Robolectric.buildActivity(CardActivity.class).setup().get();
        WebView web = card.findViewById(R.id.webView);
        TestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The client is taken from the shadow so its URL handling can be called without a real
        // page navigation.
        WebViewClient client = shadowOf(web).getWebViewClient();

        // true: the client has loaded the link itself, so the WebView does not load it again.
        assertTrue(client.shouldOverrideUrlLoading(web, standIn.server.url() + "?page=2"));
        assertEquals(standIn.server.url() + "?page=2", shadowOf(web).getLastLoadedUrl());
        // With activity checking on, startActivity throws when nothing can handle an intent, so
        // the next call exercises the no-app path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app for mailto:
        // Still true, and no exception escapes the client.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:lawyer@example.cn"));
    }
}
