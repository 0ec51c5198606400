/*
 * Shows the user's wallet withdrawal history in a ListView and reloads it when the user pulls
 * down. The list comes from Constants.withdrawalData and is requested with the stored user id. The
 * first WalletHistory task starts in onCreate, before the view exists, and later tasks come from
 * the swipe listener. Each task posts off the UI thread. On a "true" flag it then fills a fresh
 * list, sets a new WalletHistoryAdapter and plays the list animation on the ListView.
 * Utils.checkFullscreen is set on resume and cleared on destroy.
 */
package money.back.guaranty.fragment;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import money.back.guaranty.R;
import money.back.guaranty.adapter.WalletHistoryAdapter;
import money.back.guaranty.utils.Constants;
import money.back.guaranty.utils.Preferences;
import money.back.guaranty.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaytmTransactionFragment extends Fragment {

    /**
     * The animator is loaded again from resources after each successful load, so every refresh
     * plays a new instance from the start.
     */
    private AnimatorSet set;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ArrayList<JSONObject> walletHistoryList;

    private ListView lvWalletHistory;

    public PaytmTransactionFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_paytm_transaction, container, false);
        findViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before onCreateView, so the swipe layout is still null and onPreExecute shows
        // a progress dialog for this first load.
        if (Utils.isNetworkAvailable(getActivity(), true)) {
            new WalletHistory().execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.checkFullscreen = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }

    private void findViews(View rootView) {
        // The list is reset whenever the view is recreated, and onPostExecute replaces it again
        // for each reply.
        walletHistoryList = new ArrayList<>();
        lvWalletHistory = rootView.findViewById(R.id.lvWalletHistory);
        mSwipeRefreshLayout = rootView
                .findViewById(R.id.main_swipe);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utils.isNetworkAvailable(getActivity(), true)) {
                    new WalletHistory().execute();
                }
            }
        });
    }

    private class WalletHistory extends
            AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The layout is null only for the load started in onCreate. Swipe loads rely on the
            // layout's spinner instead of the dialog.
            if (mSwipeRefreshLayout == null)
                Utils.pdialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> KeyParams = new HashMap<>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            return Utils.ResponsePostMethod(Constants.withdrawalData, KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // setRefreshing(false) is called whether or not a refresh is showing. The dialog
                // is also dismissed before parsing, so both clear on any reply.
                mSwipeRefreshLayout.setRefreshing(false);
                Utils.pdialog_dismiss();
                try {
                    // The list is rebuilt on every load, so it shows only the latest response. On
                    // a failed or unparseable response the view keeps its old adapter and a
                    // message is shown.
                    walletHistoryList = new ArrayList<>();
                    JSONObject Response = new JSONObject(result);
                    if (Response.getString(Constants.flag).equals("true")) {
                        JSONArray jHistoryArr = Response.getJSONArray(Constants.data);
                        for (int i = 0; i < jHistoryArr.length(); i++) {
                            walletHistoryList.add(jHistoryArr.getJSONObject(i));
                        }
                        WalletHistoryAdapter adapter = new WalletHistoryAdapter(getActivity(), walletHistoryList);
                        lvWalletHistory.setAdapter(adapter);
                        // The animation starts after the adapter is set, so it runs over the list
                        // with its new rows. For example, a data array of 5 objects gives 5 rows,
                        // then one animation over the whole ListView.
                        set = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(),
                                R.animator.listanimator);
                        set.setTarget(lvWalletHistory);
                        set.start();
                    } else {
                        Utils.ShowToast(Response.getString(Constants.message));
                    }
                } catch (JSONException e) {
                    Utils.ShowToast(getString(R.string.server_error));
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Exceptions other than JSONException are only logged.
                e.printStackTrace();
            }
        }

    }
}
