/*
 * Loads the notification list from the server into a ListView and reloads it when the user pulls
 * down. onCreate starts the first NotificationOperation before onCreateView has run, and each
 * swipe starts another one. Every task posts to Constants.userNotification off the UI thread, then
 * onPostExecute parses the JSON reply and, on success, gives the ListView a new adapter. Whether
 * the swipe layout is still null decides whether a load shows a progress dialog or relies on the
 * pull-down spinner. The static Utils.checkFullscreen flag is set on resume and cleared on
 * destroy.
 */
package money.back.guaranty.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import money.back.guaranty.R;
import money.back.guaranty.adapter.NotificationAdapter;
import money.back.guaranty.utils.Constants;
import money.back.guaranty.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The adapter holds the list instance it was given, so each reply gets a fresh list and
     * entries from two replies never mix.
     */
    private ArrayList<JSONObject> notificationList;

    private ListView lvNotification;

    public NotificationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container,
                false);
        findViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so this first task sees a null swipe layout in
        // onPreExecute and shows the progress dialog.
        if (Utils.isNetworkAvailable(getActivity(), true)) {
            new NotificationOperation().execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set on every resume but cleared only in onDestroy, so it stays true while
        // the fragment is paused.
        Utils.checkFullscreen = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }

    private void findViews(View rootView) {
        // This is reset because onCreateView, and with it this method, runs again whenever the
        // view is recreated.
        notificationList = new ArrayList<>();
        lvNotification = rootView
                .findViewById(R.id.lvNotification);
        mSwipeRefreshLayout = rootView
                .findViewById(R.id.swipe_refresh_layout);
        // Each pull starts a separate task, so loads can overlap, and the last task to finish
        // decides which adapter is shown.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utils.isNetworkAvailable(getActivity(), true)) {
                    new NotificationOperation().execute();
                }
            }
        });
    }

    private class NotificationOperation extends
            AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The layout is null only for the load started in onCreate. Swipe loads already show
            // the layout's own spinner, so they skip the dialog.
            if (mSwipeRefreshLayout == null)
                Utils.pdialog(getActivity());

        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> KeyParams = new HashMap<>();
            KeyParams.put("", "");
            return Utils.ResponsePostMethod(Constants.userNotification, KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The spinner is stopped and the dialog dismissed before parsing, so both clear
                // even when the reply is an error.
                if (mSwipeRefreshLayout.isRefreshing())
                    mSwipeRefreshLayout.setRefreshing(false);
                Utils.pdialog_dismiss();
                try {
                    notificationList = new ArrayList<>();
                    JSONObject Response = new JSONObject(result);
                    // Only the exact string "true" counts as success. A missing flag or message
                    // key throws JSONException, which shows a message, and the list keeps its old
                    // adapter.
                    if (Response.getString(Constants.flag).equals("true")) {
                        JSONArray jNotiArr = Response.getJSONArray(Constants.data);
                        for (int i = 0; i < jNotiArr.length(); i++) {
                            notificationList.add(jNotiArr.getJSONObject(i));
                        }
                        // A new adapter is built for each successful load, and the ListView drops
                        // its previous rows. For example, a data array of 3 objects gives 3 rows.
                        NotificationAdapter adapter = new NotificationAdapter(getActivity(), notificationList);
                        lvNotification.setAdapter(adapter);
                    } else {
                        Toast.makeText(getActivity(), Response.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Exceptions other than JSONException are only logged, and the user sees no
                // message.
                e.printStackTrace();
            }
        }

    }
}
