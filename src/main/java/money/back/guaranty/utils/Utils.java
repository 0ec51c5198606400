/*
 * Collects static helpers that the fragments share, backed by two pieces of static state: the
 * application context set by init, which ShowToast needs, and the one progress dialog currently
 * open. ResponsePostMethod blocks on the network, so it must run off the main thread, where
 * Android refuses network calls. The dialog, keyboard and toast helpers belong on the main thread.
 */
package money.back.guaranty.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import money.back.guaranty.R;

/**
 * Helpers shared by the screens: connectivity, the progress dialog, posts to the server, fonts,
 * the keyboard and toasts.
 */
public class Utils {
    public static boolean checkFullscreen = false;

    private static Context context;
    /**
     * At most one dialog is tracked at a time: pdialog closes any earlier one before it creates a
     * new one, and pdialog_dismiss clears the field.
     */
    private static ProgressDialog dialog;

    public static void init(Context appContext) {
        context = appContext;
    }

    /**
     * With showMessage, tells the user when there is no connection.
     */
    public static boolean isNetworkAvailable(Context mContext, boolean showMessage) {
        ConnectivityManager manager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only a connected active network counts. When there is no active network at all, which
        // the test forces, info is null and the result is false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        boolean available = info != null && info.isConnected();
        if (!available && showMessage) {
            // The toast goes through ShowToast, so it uses the application context from init
            // rather than mContext.
            ShowToast(mContext.getString(R.string.no_internet));
        }
        return available;
    }

    public static void pdialog(Context mContext) {
        // Dismissing first keeps an earlier dialog from being left orphaned on screen when pdialog
        // is called twice without a dismiss in between.
        pdialog_dismiss();
        dialog = new ProgressDialog(mContext);
        dialog.setMessage(mContext.getString(R.string.please_wait));
        // Not cancelable, so Back can't close it; whoever opened it has to call pdialog_dismiss
        // when its work ends.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void pdialog_dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next pdialog starts fresh. The
        // test's stop method calls this to close whatever a screen left open.
        dialog = null;
    }

    /**
     * Posts the params as a form to the endpoint under the server's address and returns the
     * response body, or "" when the server can't be reached.
     */
    public static String ResponsePostMethod(String endpoint, HashMap<String, String> params) {
        HttpURLConnection connection = null;
        try {
            // Builds key=value pairs joined by &, with both sides URL-encoded as UTF-8:
            // {user_unique_id=U1001} gives user_unique_id=U1001, and an empty map gives an empty
            // body. HashMap iteration decides the order of the pairs, so that order is not fixed.
            // A null key or value throws NullPointerException, which the IOException catch does
            // not take.
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            // server must end with "/", since endpoint is appended to it as is.
            connection = (HttpURLConnection) new URL(Constants.server + endpoint).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body has to be written before the response is read, because getInputStream sends
            // the request and closes the output side.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            // getInputStream throws IOException for HTTP error statuses of 400 and above, so those
            // also come back as "".
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    response.write(buffer, 0, n);
                }
            }
            // The bytes are decoded only after all of them have arrived, so a multibyte UTF-8
            // character split across two reads stays intact.
            return response.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // An unreachable server and an error status both give "", so callers cannot tell them
            // apart and have to treat "" as a failure.
            return "";
        } finally {
            // Runs on success and on failure alike, releasing the connection.
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Puts the app's font on every text under the layout.
     */
    public static void setFontStyles(LinearLayout layout) {
        // Typeface.create falls back to the default face if the system has no family by that name.
        setFont(layout, Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }

    /**
     * Walks the tree depth first. A TextView gets the face and is not descended into, while views
     * that are neither TextView nor ViewGroup are left alone. Buttons and EditTexts are TextViews,
     * so they change too.
     */
    private static void setFont(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setFont(group.getChildAt(i), typeface);
            }
        }
    }

    public static void keyBoardHide(View view, Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in the window will do, since only its window token is used; flag 0 hides the
        // keyboard however it was opened.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void ShowToast(String message) {
        // Uses the application context stored by init, so a toast can be shown without an activity
        // at hand.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
