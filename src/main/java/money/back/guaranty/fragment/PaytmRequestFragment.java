/*
 * Collects a mobile number and an amount, lets the user pick Paytm or Freecharge by tapping its
 * image, and sends a withdrawal request to Constants.WalletWithdrawal. onClick is the one listener
 * for the button and both images. It checks the mobile number first, then the amount, and only
 * then starts a WalletOperation. The fields Amount, MobileNo and WalletName are written on the UI
 * thread in onClick and read by the background task, so they carry the request from the form to
 * doInBackground. A "true" flag clears the form, and the server's message is shown whenever the
 * reply parses.
 */
package money.back.guaranty.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.HashMap;

import money.back.guaranty.R;
import money.back.guaranty.utils.Constants;
import money.back.guaranty.utils.Preferences;
import money.back.guaranty.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class PaytmRequestFragment extends Fragment implements View.OnClickListener{
    private String[] OperatorList;

    private LinearLayout llytMain;
    private EditText etAmount, etMobileNo;
    private Button btnPaytmRequest;
    private ImageView ivPaytm, ivFreecharge;

    /**
     * These hold the form's text as it was when the button was tapped. Only non-empty values reach
     * the task, and they are sent as typed, with no numeric check.
     */
    private String Amount = "";
    private String MobileNo = "";

    private int GALLERY = 1, CAMERA = 2;
    private Bitmap bitmap = null;

    /**
     * Sent as the wallet name with every request; tapping a wallet image selects that wallet.
     */
    private String WalletName = "Paytm";

    public PaytmRequestFragment() {

    }

    boolean clicked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_paytm_request, container, false);
        findViews(view);
        return view;
    }

    private void findViews(View rootView) {
        llytMain = rootView.findViewById(R.id.llytMain);
        etAmount = rootView.findViewById(R.id.etAmount);
        etMobileNo = rootView.findViewById(R.id.etMobileNo);
        btnPaytmRequest = rootView.findViewById(R.id.btnPaytmRequest);
        ivPaytm = rootView.findViewById(R.id.ivPaytm);
        ivFreecharge = rootView.findViewById(R.id.ivFreecharge);
        btnPaytmRequest.setOnClickListener(this);
        ivPaytm.setOnClickListener(this);
        ivFreecharge.setOnClickListener(this);
        Utils.setFontStyles(llytMain);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onClick(View v) {
        // The keyboard is hidden for any registered view. A wallet image selects its wallet, and
        // the request button sends the form.
        Utils.keyBoardHide(btnPaytmRequest, getActivity());
        if (v == ivPaytm) {
            WalletName = "Paytm";
        } else if (v == ivFreecharge) {
            WalletName = "Freecharge";
        } else if (v == btnPaytmRequest) {
            Amount = etAmount.getText().toString();
            MobileNo = etMobileNo.getText().toString();
            // The mobile number is checked before the amount. When both are empty, only the mobile
            // number prompt appears and that field gets focus.
            if (MobileNo.isEmpty()) {
                Utils.ShowToast(getString(R.string.enter_mobileno));
                requestFocus(etMobileNo);
            } else if (Amount.isEmpty()) {
                Utils.ShowToast(getString(R.string.enter_amount));
                requestFocus(etAmount);
            } else {
                Utils.keyBoardHide(btnPaytmRequest, getActivity());
                if (Utils.isNetworkAvailable(getActivity(), true)) {
                    new WalletOperation().execute();
                }
            }
        }
    }


    /**
     * Asks the view for focus and, only if the view takes it, sets the window's soft input mode to
     * always-visible so the keyboard opens on the field that still needs input. The mode stays on
     * the window after this call.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private class WalletOperation extends
            AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
                // The dialog is always shown here, because this screen has no pull-down spinner.
                Utils.pdialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> KeyParams = new HashMap<>();
            // The wallet sent is whichever image was tapped last, or Paytm if neither has been
            // tapped.
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            KeyParams.put(Constants.wallet_name, WalletName);
            KeyParams.put(Constants.mobile_no, MobileNo);
            KeyParams.put(Constants.amount, Amount);
            return Utils.ResponsePostMethod(Constants.WalletWithdrawal, KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Utils.pdialog_dismiss();
                try {
                    JSONObject Response = new JSONObject(result);
                    // Only the exact string "true" clears the inputs. The message is read in
                    // either case, so a reply without a message key falls into the JSONException
                    // branch and shows the generic server error, even after the inputs were
                    // cleared.
                    if (Response.getString(Constants.flag).equals("true")) {
                        etMobileNo.setText("");
                        etAmount.setText("");
                    }
                    Utils.ShowToast(Response.getString(Constants.message));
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
