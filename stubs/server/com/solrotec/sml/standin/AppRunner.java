/*
 * Stand-in for the Android device that hosts the app: starts the stand-in back end on 127.0.0.1,
 * then runs the app under Robolectric as Android would (the application, then the manifest's
 * launcher activity, following the screen it forwards to), prints the visible texts of the screen
 * it shows and saves a screenshot to target/screenshots/start.png.
 * Run: mvn -B test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.solrotec.sml.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Runs as a JUnit test and publishes the server URL in the sml.server system property. Each
 * activity is built in turn while the previous one is finishing and has started another, and the
 * server is stopped even if a step throws.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(Integer.getInteger("sml.port", 0));
        System.setProperty("sml.server", server.url());
        System.out.println("stand-in server at " + server.url());
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(intent, 0).get(0);
            Activity activity = show(Class.forName(launcher.activityInfo.name), intent);
            Intent next;
            while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null) {
                activity = show(Class.forName(next.getComponent().getClassName()), next);
            }
            System.out.println("screen: " + activity.getClass().getName());
            printTexts(activity.getWindow().getDecorView());
            screenshot(activity.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity show(Class<?> type, Intent intent) {
        Activity activity = Robolectric.buildActivity((Class<Activity>) type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0) {
                System.out.println("  " + text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println("  [" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void screenshot(View root) throws Exception {
        // A device draws at its own screen size, but this stub always lays the screen out at 480
        // by 800 pixels.
        int w = 480, h = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshots/start.png");
    }
}
