/*
 * Fills TwoLineAdapter's rows from a notification's JSON, with the title on one line and the
 * message and date below it. optString turns a missing key into an empty string, so a notification
 * holding only a title still renders, with "\n" as its second line.
 */
package money.back.guaranty.adapter;

import android.content.Context;

import java.util.ArrayList;

import money.back.guaranty.utils.Constants;

import org.json.JSONObject;

/**
 * One row a notification: its title, then its message and date.
 */
public class NotificationAdapter extends TwoLineAdapter {

    public NotificationAdapter(Context context, ArrayList<JSONObject> list) {
        super(context, list);
    }

    @Override
    String firstLine(JSONObject item) {
        return item.optString(Constants.title);
    }

    @Override
    String secondLine(JSONObject item) {
        return item.optString(Constants.message) + "\n" + item.optString(Constants.date);
    }
}
