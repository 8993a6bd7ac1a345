package com.solrotec.sml.court;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrotec.sml.MainActivity;
import com.solrotec.sml.TestSupport;
import com.solrotec.sml.model.database.City;
import com.solrotec.sml.standin.ReferenceEvents;
import com.solrotec.sml.standin.StandInServer;

import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Drives the court part's screens: lists and the search box, as a user would. */
final class Screens {

    private Screens() {
    }

    /** Fills the City table: the home tab imports the citylist asset when it first starts. */
    static void fillCities() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitFor(() -> !DataSupport.findAll(City.class).isEmpty());
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
    }

    /** The texts of view `id` in every row of a pull-to-refresh list. */
    static List<String> rows(Activity a, int listId, int id) {
        ListView list = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            texts.add(TestSupport.text(adapter.getView(i, null, list), id));
        }
        return texts;
    }

    static void clickRow(Activity a, int listId, int row) {
        ListView list = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
        list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
    }

    static void search(Activity a, int editId, String word) {
        EditText et = (EditText) a.findViewById(editId);
        et.setText(word);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Scrolls the list to its last row, where the scroll listener asks for the next page. */
    static void scrollToEnd(Activity a, int listId) {
        TestSupport.scrollToEnd(((PullToRefreshListView) a.findViewById(listId)).getRefreshableView());
    }

    /**
     * Loads more while the back end refuses `event`, waits for the refusal's toast, then lets it
     * answer again and loads more once more, as a user who scrolls back up and down does.
     */
    static void loadMoreAfterAFailedPage(Activity a, int listId, StandInServer server, String event) throws Exception {
        server.on(event, r -> StandInServer.fail("系统繁忙"));
        scrollToEnd(a, listId);
        TestSupport.waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
        ReferenceEvents.register(server); // the back end answers again
        ListView list = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
        list.scrollListBy(-list.getHeight() / 2);
        scrollToEnd(a, listId);
    }

    /** The page that a GET of `url` answers, as the WebView would load it. */
    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
