package money.back.guaranty.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import money.back.guaranty.utils.Constants;

import org.json.JSONObject;

/**
 * One row a withdrawal: the wallet and amount, then the mobile no, status and date.
 */
public class WalletHistoryAdapter extends ArrayAdapter<JSONObject> {

    public WalletHistoryAdapter(Context context, ArrayList<JSONObject> list) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        JSONObject item = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(item.optString(Constants.wallet_name)
                + " " + item.optString(Constants.amount));
        ((TextView) row.findViewById(android.R.id.text2)).setText(item.optString(Constants.mobile_no)
                + " " + item.optString(Constants.status) + "\n" + item.optString(Constants.date));
        return row;
    }
}
