package com.solrotec.sml.office;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.solrotec.sml.R;
import com.solrotec.sml.TestSupport;
import com.solrotec.sml.standin.StandInServer;
import com.solrotec.sml.utils.UserUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Moves between the office screens as a user would. */
final class Screens {

    private Screens() {
    }

    static void login(StandInServer server, String mobile) throws Exception {
        TestSupport.register(server, mobile, "abc123");
        UserUtils.saveUserNo(TestSupport.userNo(server, mobile, "abc123"));
    }

    /** Creates and shows the activity that `from` started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets layout and posted work run. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps the title's right button, then the item of the popup menu it opens. */
    static void menu(Activity activity, int itemId) {
        activity.findViewById(R.id.title_right_btn).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(itemId).performClick();
    }
}
