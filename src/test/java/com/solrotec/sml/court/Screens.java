package com.solrotec.sml.court;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrotec.sml.model.database.City;
import com.solrotec.sml.utils.FileUtils;

import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Drives the court part's screens: lists, popups, search box and pulls, as a user would. */
final class Screens {

    private Screens() {
    }

    /** Fills the City table from the citylist asset, as the home tab does on first start. */
    static void fillCities() {
        List<City> cities = new ArrayList<>();
        for (String line : FileUtils.readFileToList(RuntimeEnvironment.getApplication(), "citylist")) {
            if (!TextUtils.isEmpty(line)) {
                String[] f = line.split(",");
                int id = Integer.parseInt(f[1]);
                cities.add(new City(f[0], id, f[2], f[0].equals("province") ? 0 : id / 10000 * 10000,
                        f[0].equals("county") ? id / 100 * 100 : 0));
            }
        }
        DataSupport.saveAll(cities);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
    }

    static <T extends Activity> T openNext(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (!next.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("started " + next.getComponent().getClassName());
        }
        return open(screen, next);
    }

    /** The texts of view `id` in every row of a pull-to-refresh list. */
    static List<String> rows(Activity a, int listId, int id) {
        ListView list = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    static void clickRow(Activity a, int listId, int row) {
        ListView list = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
        list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
    }

    /** Picks an entry of the popup that the last button click opened. */
    static void pick(int pos) {
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, pos, pos);
    }

    static void search(Activity a, int editId, String word) {
        EditText et = (EditText) a.findViewById(editId);
        et.setText(word);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Scrolls the list back to its top and pulls it down far enough to refresh it. */
    static void pull(Activity a, int listId) {
        PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(listId);
        ListView list = ptr.getRefreshableView();
        for (int i = 0; i < 50 && (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0); i++) {
            list.scrollListBy(-list.getHeight() / 2);
        }
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 500, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 500, 0));
    }

    /** Scrolls the list to its last row, where the scroll listener asks for the next page. */
    static void scrollToEnd(Activity a, int listId) {
        ListView list = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
        for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
    }

    /** GETs a page as the web view would, quoting what a URL may not hold raw. */
    static String fetch(String url) throws Exception {
        URL u = new URL(url);
        String quoted;
        try {
            quoted = new URI(url).toASCIIString();
        } catch (URISyntaxException raw) {
            quoted = new URI(u.getProtocol(), u.getAuthority(), u.getPath(), u.getQuery(), null).toASCIIString();
        }
        try (InputStream in = new URL(quoted).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
