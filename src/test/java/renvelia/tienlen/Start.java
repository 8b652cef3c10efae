/*
 * Runs as a JUnit test with no assertions, so it only shows the app and never checks it. start()
 * picks the activity class by name, creates the manifest's content providers and drives the
 * activity until it is resumed and focused. It then advances the main looper in 100 ms steps,
 * paints every window the window manager holds into one bitmap, and prints each window's visible
 * texts. TablePeer also calls startProviders(), so tables opened there see the same providers.
 */
package renvelia.tienlen;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the launcher activity named by -Dactivity (SingleMainActivity or lobbyActivity)
 * in Robolectric, lets the main looper run for -Dseconds, writes target/screen.png and prints the
 * texts on screen. For lobbyActivity the login extras come from -DloginName and -DloginPassword.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "SingleMainActivity");
        // An unknown name throws ClassNotFoundException, and a class that is not an Activity
        // throws ClassCastException, so the run ends before anything starts.
        Class<? extends Activity> cls = Class.forName("renvelia.tienlen." + name).asSubclass(Activity.class);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName("renvelia.tienlen", cls.getName());
        if (name.equals("lobbyActivity")) {
            intent.putExtra("mobileLoginName", System.getProperty("loginName", "player1"));
            intent.putExtra("mobileLoginPassword", System.getProperty("loginPassword", "secret1"));
        }
        // Providers are set up before the activity is built, so its onCreate can already reach
        // them.
        startProviders();
        Activity activity = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
        // The seconds value may be fractional, and the loop runs in whole 100 ms steps: 1.5 gives
        // 1500 ms and 15 steps, while 0.05 still gives one step.
        long millis = (long) (1000 * Double.parseDouble(System.getProperty("seconds", "3")));
        for (long t = 0; t < millis; t += 100) {
            // The real sleep gives background threads wall-clock time to progress. idleFor then
            // moves the looper's clock and runs the messages and timers due in that span.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View decor = activity.getWindow().getDecorView();
        // createBitmap throws on a zero size, so a decor view that has not been laid out still
        // gets a 1 by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // Popups and dialogs have their own root views, so each root is drawn at its on-screen
        // position over what came before. save() and restore() keep one window's translation from
        // shifting the next.
        for (String root : windows.getViewRootNames()) {
            View view = windows.getRootView(root);
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            view.draw(canvas);
            canvas.restore();
            System.out.println("== window " + root);
            printTexts(view);
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** As Android does at the application's start, creates the content providers the manifest declares. */
    static void startProviders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            // Each provider is created from its class name and registered under the authority the
            // manifest gives it.
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
    }

    private static void printTexts(View view) {
        // A view that is gone or invisible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses print their labels too, and empty texts are left
        // out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
