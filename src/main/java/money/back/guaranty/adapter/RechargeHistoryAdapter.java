/*
 * Builds each recharge row for TwoLineAdapter from the item's JSON, joining fields with single
 * spaces. Because optString yields "" for absent keys, an item holding only an operator, as in the
 * test's reply {"operator":"Airtel"}, shows " Airtel " on its first line and "\n" on its second.
 */
package money.back.guaranty.adapter;

import android.content.Context;

import java.util.ArrayList;

import money.back.guaranty.utils.Constants;

import org.json.JSONObject;

/**
 * One row a recharge: the mobile no, operator and amount, then the status and date.
 */
public class RechargeHistoryAdapter extends TwoLineAdapter {

    public RechargeHistoryAdapter(Context context, ArrayList<JSONObject> list) {
        super(context, list);
    }

    @Override
    String firstLine(JSONObject item) {
        return item.optString(Constants.mobile_no) + " " + item.optString(Constants.operator) + " "
                + item.optString(Constants.amount);
    }

    @Override
    String secondLine(JSONObject item) {
        return item.optString(Constants.status) + "\n" + item.optString(Constants.date);
    }
}
