/*
 * Starts the app the way a launcher would and reports where it lands. main starts the server and
 * runs the single test through JUnitCore, so Robolectric's runner prepares the Android
 * environment; it then prints any failure traces, stops the server and exits with 0 or 1. launch
 * starts SplashScreen and follows up to five started activities. Once the chain settles, it prints
 * the visible texts and renders the window into a 480 × 800 PNG.
 */
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldalia.activity.SplashScreen;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * Starts the app as its host would: the stand-in server runs, Robolectric launches the activity
 * the manifest marks MAIN/LAUNCHER and follows where it goes; the screen it lands on is printed
 * (activity and visible texts) and saved as a PNG (system property start.png).
 * Run with: mvn -B test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) throws Exception {
        // The server must be running before the test starts, because the activities call it during
        // launch.
        StandInServer.start();
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        StandInServer.stop();
        // System.exit ends the JVM even if threads from the app or the server are still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Activity activity = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // At most five hops: a longer chain of redirects stops at whatever activity the fifth hop
        // built.
        for (int hop = 0; hop < 5; hop++) {
            // The pause gives background work time to finish. Idling the main looper then runs its
            // posted tasks, so any startActivity they make is recorded before the check.
            Thread.sleep(200);
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            // The class comes from the intent's component; asSubclass throws ClassCastException if
            // it is not an Activity.
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("Screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // No real window lays out the views, so measure and layout are forced to exactly 480 ×
        // 800. Without them, draw would paint a zero-sized tree.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The start.png system property sets the output path; without it the file lands in the
        // working directory.
        String png = System.getProperty("start.png", "start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png);
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE hides its whole subtree, so the recursion stops here for it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Empty text with a hint prints the hint in brackets; empty text without a hint prints
            // nothing. EditText is a TextView, so empty input fields show their hints this way.
            if (text.length() > 0 || hint != null) {
                System.out.println("  " + (text.length() > 0 ? text : "[" + hint + "]"));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
