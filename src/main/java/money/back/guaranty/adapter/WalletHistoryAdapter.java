/*
 * Maps each withdrawal's JSON to a TwoLineAdapter row, with missing keys shown as empty strings
 * through optString. The test's item {"amount":"50"} therefore reads " 50" on the first line and "
 * \n" on the second.
 */
package money.back.guaranty.adapter;

import android.content.Context;

import java.util.ArrayList;

import money.back.guaranty.utils.Constants;

import org.json.JSONObject;

/**
 * One row a withdrawal: the wallet and amount, then the mobile no, status and date.
 */
public class WalletHistoryAdapter extends TwoLineAdapter {

    public WalletHistoryAdapter(Context context, ArrayList<JSONObject> list) {
        super(context, list);
    }

    @Override
    String firstLine(JSONObject item) {
        return item.optString(Constants.wallet_name) + " " + item.optString(Constants.amount);
    }

    @Override
    String secondLine(JSONObject item) {
        return item.optString(Constants.mobile_no) + " " + item.optString(Constants.status) + "\n"
                + item.optString(Constants.date);
    }
}
