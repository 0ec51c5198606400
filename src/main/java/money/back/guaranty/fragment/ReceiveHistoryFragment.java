/*
 * Fetches the user's recharge history from "Android/RechargeHistoryData" and shows it in a
 * ListView through RechargeHistoryAdapter. The load starts in onCreateView right after the views
 * are bound. Each view creation starts one load, and this class has no pull-to-refresh. A progress
 * dialog covers every load. Utils.checkFullscreen is set on resume and cleared on destroy.
 */
package money.back.guaranty.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import money.back.guaranty.R;
import money.back.guaranty.adapter.RechargeHistoryAdapter;
import money.back.guaranty.utils.Constants;
import money.back.guaranty.utils.Preferences;
import money.back.guaranty.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveHistoryFragment extends Fragment {

    ListView lv_rechargehistory;
    View v;
    LinearLayout llytMain;
    private ArrayList<JSONObject> rechargeHistoryList;

    public ReceiveHistoryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_recharge_history, container, false);
        findViews(v);
        // The task starts after findViews, so lv_rechargehistory is already bound when
        // onPostExecute sets its adapter.
        if (Utils.isNetworkAvailable(getActivity(), true)) {
            new RechargeHistoryOperation().execute();
        }
        return v;
    }

    private void findViews(View v) {
        lv_rechargehistory = v.findViewById(R.id.lv_rechargehistory);

        llytMain = v.findViewById(R.id.llytMain);
        Utils.setFontStyles(llytMain);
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

    private class RechargeHistoryOperation extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is always shown because this screen has no pull-down spinner.
            Utils.pdialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> KeyParams = new HashMap<String, String>();
            // Only the stored user id is sent.
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            return Utils.ResponsePostMethod("Android/RechargeHistoryData", KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The dialog is dismissed before parsing, so it closes on every reply, including
                // errors.
                Utils.pdialog_dismiss();
                try {
                    // The list is rebuilt for each response. On failure the message is shown and
                    // the list keeps its previous adapter. Parse errors show a message.
                    rechargeHistoryList = new ArrayList<>();
                    JSONObject jObj = new JSONObject(result);
                    // For example, a "true" flag with a data array of 2 objects gives 2 rows.
                    // "false", or any other flag string, goes to the message branch instead.
                    if (jObj.getString(Constants.flag).equals("true")) {
                        JSONArray jObjArray = jObj.getJSONArray(Constants.data);
                        for (int i = 0; i < jObjArray.length(); i++) {
                            rechargeHistoryList.add(jObjArray.getJSONObject(i));
                        }
                        RechargeHistoryAdapter adapter = new RechargeHistoryAdapter(getActivity(), rechargeHistoryList);
                        lv_rechargehistory.setAdapter(adapter);
                    } else {
                        Toast.makeText(getActivity(), jObj.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), R.string.server_error, Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Exceptions other than JSONException are only logged.
                e.printStackTrace();
            }
        }
    }
}
