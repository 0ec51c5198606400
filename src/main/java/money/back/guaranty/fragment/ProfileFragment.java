/*
 * Shows the user's mobile number, user name, referral code and email, read from the JSON string
 * returned by Preferences.getDataStore(). It also lets the user copy the referral code to the
 * clipboard and places a native ad when an ad unit id is stored. onCreateView does all the work in
 * order: it binds the views, loads the ad, fills the labels and wires the copy icon. The copy icon
 * reads the referral code back from the label's own text.
 */
package money.back.guaranty.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.IOException;

import money.back.guaranty.R;
import money.back.guaranty.utils.Constants;
import money.back.guaranty.utils.Preferences;
import money.back.guaranty.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {
    private ClipboardManager myClipboard;
    private ClipData myClip;
    private AdRequest mAdmobAdRequest;
    private NativeExpressAdView mAdmobAdView;
    Context mContext;
    LinearLayout llytNativeAd;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        final TextView tvMobileNo = view.findViewById(R.id.tvMobileNo);
        final TextView tvRefer = view.findViewById(R.id.tvRefer);
        final TextView tvUserName = view.findViewById(R.id.tvUserName);
        final TextView tvEmail = view.findViewById(R.id.tvEmail);
        ImageView ivCopyRefer = view.findViewById(R.id.ivCopyRefer);
        LinearLayout llytMain = view.findViewById(R.id.llytMain);
        llytNativeAd = view.findViewById(R.id.llytNativeAd);
        myClipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        Utils.setFontStyles(llytMain);
        nativeAd();
        // Labels are filled in order, and the first missing key stops the filling. Labels set
        // before it keep their new text, and later ones keep the layout's text. For example, with
        // no user_name key the mobile number shows but user name, referral code and email do not.
        // Each failure is only logged.
        try {
            JSONObject jData = new JSONObject(Preferences.getDataStore());
            tvMobileNo.setText("Mobile No:-" + jData.getString(Constants.mobile_no));
            tvUserName.setText("User Name:- " + jData.getString(Constants.user_name));
            // This prefix must match the string the copy listener strips off; otherwise the copied
            // text would include the label.
            tvRefer.setText("Refer:- " + jData.getString(Constants.refrell_code));
            tvEmail.setText("Email:-" + jData.getString(Constants.user_email));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ivCopyRefer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the code alone, without the label's "Refer:- " prefix.
                myClip = ClipData.newPlainText("text", tvRefer.getText().toString().replace("Refer:- ", ""));
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(getActivity(), "Referal Code Copied to Clipboard", Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }

    private void nativeAd() {
        // An empty stored id skips the ad and leaves the container as laid out.
        if (!Preferences.getNativeAdUnitId().isEmpty()) {
            // The container is emptied first, so a repeat call does not add a second ad view.
            llytNativeAd.removeAllViews();
            NativeExpressAdView mAdmobAdView = new NativeExpressAdView(getActivity());
            // The ad size is fixed at 280 by 150 dp.
            mAdmobAdView.setAdSize(new AdSize(280, 150));
            llytNativeAd.addView(mAdmobAdView);
            // The ad unit id is set before loadAd, which needs it to request an ad.
            mAdmobAdView.setAdUnitId(Preferences.getNativeAdUnitId());
            AdRequest mAdmobAdRequest = new AdRequest.Builder().build();
            mAdmobAdView.loadAd(mAdmobAdRequest);
        }
    }
}
