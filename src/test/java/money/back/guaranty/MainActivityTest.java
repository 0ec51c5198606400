/*
 * Drives the real MainActivity under Robolectric while a com.sun HttpServer on a free local port
 * answers as the backend. Each test stores canned JSON replies per path in replies, and the
 * handler logs every request as path?body in requests, so tests can check both order and content.
 * AsyncTask work goes to a PausedExecutorService and runs only when a test settles it, which lets
 * a test check that nothing was queued and decide when replies land. start signs in the sample
 * user before launching, because the profile screen shows the stored user as soon as it opens.
 */
package money.back.guaranty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import money.back.guaranty.fragment.NotificationFragment;
import money.back.guaranty.fragment.PaytmRequestFragment;
import money.back.guaranty.fragment.PaytmTransactionFragment;
import money.back.guaranty.fragment.ProfileFragment;
import money.back.guaranty.fragment.ReceiveHistoryFragment;
import money.back.guaranty.utils.Constants;
import money.back.guaranty.utils.Preferences;
import money.back.guaranty.utils.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

/**
 * Each screen as a user reaches it from MainActivity, against a server run in-process that answers
 * each path with the reply a test gives and records what the app sent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Holds the AsyncTask work that the screens queue until runAll is called, so background work
     * runs only at points the test chooses.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    /**
     * Keyed by the request path with its leading slash; a path with no entry gets an empty 200
     * reply.
     */
    private final Map<String, String> replies = new HashMap<>();
    /**
     * Filled on the server's own thread, so it should be read only after settle has carried the
     * request to completion.
     */
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, read back below; a backlog of 0 takes the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Recorded before the reply is sent, so by the time the app holds the response the
            // request is already listed, as for example
            // "/Android/WithdrawalData?user_unique_id=U1001".
            requests.add(path + "?" + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            // Paths without an entry get an empty body, which ResponsePostMethod hands back to the
            // app as "".
            byte[] reply = replies.getOrDefault(path, "").getBytes("UTF-8");
            // The length comes from the encoded bytes rather than the string, so a reply with
            // non-ASCII text is not cut short.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // Constants.server is static and read on every post, so each test points it at its own new
        // port before launching.
        Constants.server = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // From here on, AsyncTask work waits in background instead of running straight away.
        ShadowPausedAsyncTask.overrideExecutor(background);
        StartApp.signIn();
        activity = Robolectric.setupActivity(MainActivity.class);
        // Lets the launch ProfileFragment finish its startup, including any background work,
        // before a test begins.
        StartApp.settle(background);
    }

    @After
    public void stop() {
        // Closes any progress dialog a screen left open, since Utils keeps it in a static field
        // that would otherwise carry over into the next test.
        Utils.pdialog_dismiss();
        server.stop(0);
    }

    /**
     * Writes the reply in the server's wrapper form, where flag is the string "true" or "false",
     * not a JSON boolean. reply(p, true, "Hi", "{\"a\":1}") stores
     * {"flag":"true","message":"Hi","data":[{"a":1}]}. message is inserted without escaping, so it
     * must hold no quotes or backslashes.
     */
    private void reply(String path, boolean ok, String message, String... items) {
        replies.put(path, "{\"flag\":\"" + ok + "\",\"message\":\"" + message + "\",\"data\":["
                + String.join(",", items) + "]}");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the adapter's data rather than the drawn row, so it works even when the row is off
     * screen or not yet laid out.
     */
    private static String item(ListView list, int position, String key) {
        return ((JSONObject) list.getAdapter().getItem(position)).optString(key);
    }

    @Test
    public void opensOnProfileAndTheMenuOpensEachScreen() {
        // Listed in the order of the menu items, which the loop relies on. The first entry is the
        // profile already shown at launch, so index 0 is checked without a click.
        Class<?>[] screens = {ProfileFragment.class, NotificationFragment.class,
                PaytmRequestFragment.class, PaytmTransactionFragment.class, ReceiveHistoryFragment.class};
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals(screens.length, menu.size());
        for (int i = 0; i < screens.length; i++) {
            if (i > 0) menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
            // commit is asynchronous; this applies the replacement before the container is read.
            activity.getSupportFragmentManager().executePendingTransactions();
            assertEquals(screens[i], activity.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        }
    }

    @Test
    public void profileShowsStoredUserCopiesReferralAndShowsAdOnlyWithUnitId() {
        assertEquals("Mobile No:-9876543210", text(R.id.tvMobileNo));
        assertEquals("User Name:- Asha", text(R.id.tvUserName));
        assertEquals("Email:-asha@example.com", text(R.id.tvEmail));
        // Copying has to put the stored profile's referral code on the clipboard and confirm it
        // with a toast.
        activity.findViewById(R.id.ivCopyRefer).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ASHA42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Referal Code Copied to Clipboard", ShadowToast.getTextOfLatestToast());
        // With the unit id stored by signIn, the profile adds a NativeExpressAdView as the slot's
        // first child.
        LinearLayout ad = activity.findViewById(R.id.llytNativeAd);
        assertTrue(ad.getChildAt(0) instanceof NativeExpressAdView);

        // An empty unit id must leave the ad slot empty. Reopening the profile creates a new
        // fragment that reads the new value.
        Preferences.setNativeAdUnitId("");
        StartApp.open(activity, R.id.menu_profile, background);
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.llytNativeAd)).getChildCount());
    }

    @Test
    public void withdrawalFormChecksMobileNoThenAmountThenSendsAndClearsOnlyOnSuccess() {
        StartApp.open(activity, R.id.menu_withdraw, background);
        EditText mobileNo = activity.findViewById(R.id.etMobileNo);
        EditText amount = activity.findViewById(R.id.etAmount);
        View button = activity.findViewById(R.id.btnPaytmRequest);
        // Focus starts on amount so the test can see validation move it: with both fields empty,
        // the mobile number is checked and focused first.
        amount.requestFocus();
        button.performClick();
        assertEquals(activity.getString(R.string.enter_mobileno), ShadowToast.getTextOfLatestToast());
        assertTrue(mobileNo.hasFocus());
        mobileNo.setText("9876543210");
        button.performClick();
        assertEquals(activity.getString(R.string.enter_amount), ShadowToast.getTextOfLatestToast());
        assertTrue(amount.hasFocus());
        // Failed validation sends nothing, so no task was queued for the server.
        assertFalse(background.hasQueuedTasks());

        // A false flag shows the server's message and leaves the form as it was.
        amount.setText("0");
        reply("/Android/WalletWithdrawal", false, "Amount must be a positive number");
        button.performClick();
        StartApp.settle(background);
        assertEquals("Amount must be a positive number", ShadowToast.getTextOfLatestToast());
        assertEquals("0", amount.getText().toString());

        amount.setText("50");
        // Picks the Freecharge wallet before sending, so the request must carry
        // wallet_name=Freecharge.
        activity.findViewById(R.id.ivFreecharge).performClick();
        reply("/Android/WalletWithdrawal", true, "Request sent");
        button.performClick();
        StartApp.settle(background);
        assertEquals("Request sent", ShadowToast.getTextOfLatestToast());
        // Concatenating both fields checks that both were cleared after the success.
        assertEquals("", mobileNo.getText().toString() + amount.getText());
        // requests.get(1) is the successful post, because the zero-amount post was
        // requests.get(0). The first argument is the failure message, so a failure prints the
        // whole body.
        for (String field : new String[]{"user_unique_id=U1001", "wallet_name=Freecharge", "mobile_no=9876543210", "amount=50"}) {
            assertTrue(requests.get(1), requests.get(1).contains(field));
        }
    }

    @Test
    public void notificationsLoadOnOpenAndASwipeReplacesThem() {
        // The reply is set before opening, because the screen loads on open.
        reply("/Android/UserNotification", true, "", "{\"title\":\"Welcome\"}", "{\"title\":\"Cashback\"}");
        StartApp.open(activity, R.id.menu_notification, background);
        ListView list = activity.findViewById(R.id.lvNotification);
        assertEquals("Cashback", item(list, 1, Constants.title));
        // The body "=" is one parameter with an empty name and an empty value, so the path alone
        // identifies this request.
        assertEquals("/Android/UserNotification?=", requests.get(0));

        // A new reply before the pull; the refresh must replace the list rather than append to it,
        // leaving one item.
        reply("/Android/UserNotification", true, "", "{\"title\":\"Bonus\"}");
        // Real draw traversals give the layout sizes, so the swipe layout can take the drag.
        ShadowView.setUseRealDrawTraversals(true);
        View swipe = activity.findViewById(R.id.swipe_refresh_layout);
        // Sends a down at y=10, a move every 50 px, and an up at y=660, a 650 px pull. The update
        // step computes the next action from the new y, so the event at 660 is ACTION_UP. Event
        // time equals y, so the pull spans 650 ms.
        for (int y = 10, action = MotionEvent.ACTION_DOWN; y <= 660; y += 50, action = y < 660 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(0, y, action, 100, y, 0));
        }
        StartApp.settle(background);
        assertEquals(1, list.getCount());
        assertEquals("Bonus", item(list, 0, Constants.title));
    }

    @Test
    public void withdrawalHistoryAnimatesInAndRechargeHistoryFills() {
        reply("/Android/WithdrawalData", true, "", "{\"amount\":\"50\"}", "{\"amount\":\"20\"}");
        // Opened by hand rather than through StartApp.open, so that the list can be caught before
        // its animation advances.
        shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.menu_withdrawal_history, 0);
        shadowOf(Looper.getMainLooper()).idle();
        background.runAll();
        ListView withdrawals = activity.findViewById(R.id.lvWalletHistory);
        // Runs main-looper tasks one at a time and stops as soon as the adapter is set.
        while (withdrawals.getAdapter() == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The list is expected at translationY 100 at the moment its adapter arrives, with no
        // animation time let pass.
        assertEquals(100f, withdrawals.getTranslationY(), 0f);
        assertEquals("20", item(withdrawals, 1, Constants.amount));

        reply("/Android/RechargeHistoryData", true, "", "{\"operator\":\"Airtel\"}");
        StartApp.open(activity, R.id.menu_recharge_history, background);
        assertEquals("Airtel", item(activity.findViewById(R.id.lv_rechargehistory), 0, Constants.operator));
        // Exactly two requests across both screens, each posting only the signed-in user id, which
        // also shows the withdrawal screen fetched once.
        assertEquals("[/Android/WithdrawalData?user_unique_id=U1001, "
                + "/Android/RechargeHistoryData?user_unique_id=U1001]", requests.toString());
    }

    @Test
    public void listScreensToastAFalseReplyAndSendNothingWithoutAConnection() {
        // Parallel arrays: the screen at screens[i] posts to paths[i].
        int[] screens = {R.id.menu_notification, R.id.menu_withdrawal_history, R.id.menu_recharge_history};
        String[] paths = {"/Android/UserNotification", "/Android/WithdrawalData", "/Android/RechargeHistoryData"};
        for (int i = 0; i < screens.length; i++) {
            reply(paths[i], false, "Nothing for " + paths[i]);
            StartApp.open(activity, screens[i], background);
            assertEquals("Nothing for " + paths[i], ShadowToast.getTextOfLatestToast());
        }
        // With no active network, isNetworkAvailable returns false.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        StartApp.open(activity, R.id.menu_notification, background);
        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        // Still three: only the three earlier opens reached the server, and the offline open sent
        // nothing.
        assertEquals(3, requests.size());
    }
}
