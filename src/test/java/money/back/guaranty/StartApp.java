/*
 * Also serves MainActivityTest, whose tests call the package-private signIn, settle and open, so
 * the sample user, the settling of looper and executor, and the opening of menu items are the same
 * in both. The start test needs the target folder to exist already, since FileOutputStream does
 * not create it.
 */
package money.back.guaranty;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

import money.back.guaranty.utils.Constants;
import money.back.guaranty.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app with Robolectric as its host; its name keeps it out of the default test run.
 * It stores a sample signed-in user (standing in for the sign-in, which is not part of this
 * code), points the server setting at -Dserver (default: the stand-in server), launches
 * MainActivity, opens the menu item titled -Dscreen if one is given, lets the screen settle,
 * prints its visible text and latest toast and writes its picture to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Goes through Preferences, so Preferences.init must already have run; Robolectric creates the
     * App, and so runs its onCreate, before each test.
     */
    static void signIn() throws IOException {
        Preferences.setUserId("U1001");
        // The keys match Constants mobile_no, user_name, refrell_code and user_email, and the
        // profile test expects these values on screen.
        Preferences.setDataStore("{\"mobile_no\":\"9876543210\",\"user_name\":\"Asha\","
                + "\"refrell_code\":\"ASHA42\",\"user_email\":\"asha@example.com\"}");
        Preferences.setNativeAdUnitId("ca-app-pub-0000000000000000/0000000000");
    }

    /**
     * Idles the main looper, then runs the queued background tasks, until neither has work left.
     */
    static void settle(PausedExecutorService background) {
        // Loops because each side can feed the other: a background task posts its result to the
        // main looper, and main-thread code can queue new background work. Each round advances the
        // main looper by 500 ms of fake time, then runs every queued task, and runAll returning 0
        // ends the loop. Main-looper work delayed further than that, with no background task
        // queued, is left pending.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        } while (background.runAll() > 0);
    }

    static void open(MainActivity activity, int menuItemId, PausedExecutorService background) {
        // Goes through the options menu, so MainActivity.onOptionsItemSelected picks the screen
        // just as a user's tap would.
        shadowOf(activity).getOptionsMenu().performIdentifierAction(menuItemId, 0);
        settle(background);
    }

    @Test
    public void start() throws IOException {
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        signIn();
        // Without -Dserver the value stays at the Constants default.
        Constants.server = System.getProperty("server", Constants.server);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        settle(background);
        Menu menu = shadowOf(activity).getOptionsMenu();
        String screen = System.getProperty("screen");
        // Prints every title so that a mistyped -Dscreen can be spotted. A title that matches
        // nothing opens nothing and leaves the profile shown; if several titles match, each is
        // opened and the last one stays.
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("menu: " + menu.getItem(i).getTitle());
            if (menu.getItem(i).getTitle().toString().equals(screen)) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
            }
        }
        settle(background);
        View screenView = activity.getWindow().getDecorView();
        printText(screenView);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        // Sized to the decor view as Robolectric laid it out. The quality of 100 has no effect for
        // PNG, which is lossless.
        Bitmap picture = Bitmap.createBitmap(screenView.getWidth(), screenView.getHeight(),
                Bitmap.Config.ARGB_8888);
        screenView.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printText(View view) {
        // Skips hidden views along with their children. Empty TextViews print nothing, and the
        // walk only descends into ViewGroups.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
