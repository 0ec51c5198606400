/*
 * Lets ArrayAdapter recycle or inflate the platform simple_list_item_2 rows, then overwrites both
 * of their text views with strings that the subclasses derive from each JSONObject. Passing text1
 * as the field id makes ArrayAdapter first write the item's toString there, and getView then
 * replaces it.
 */
package money.back.guaranty.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Shows each JSON item of a list in a platform two-line row; subclasses pick the two lines.
 */
abstract class TwoLineAdapter extends ArrayAdapter<JSONObject> {

    TwoLineAdapter(Context context, ArrayList<JSONObject> list) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, list);
    }

    abstract String firstLine(JSONObject item);

    abstract String secondLine(JSONObject item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Going through super keeps row recycling: convertView is reused when it is given, and
        // otherwise the platform layout is inflated.
        View row = super.getView(position, convertView, parent);
        JSONObject item = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(firstLine(item));
        ((TextView) row.findViewById(android.R.id.text2)).setText(secondLine(item));
        return row;
    }
}
