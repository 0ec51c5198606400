/*
 * Keeps a single fragment slot, R.id.container, filled: with the profile on a first launch, and
 * afterwards with whichever screen the options menu picks. Every menu pick builds a new fragment
 * instance and replaces the current one, pushing the previous one onto the back stack, so Back
 * walks back through the screens in the order the user visited them.
 */
package money.back.guaranty;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import money.back.guaranty.fragment.NotificationFragment;
import money.back.guaranty.fragment.PaytmRequestFragment;
import money.back.guaranty.fragment.PaytmTransactionFragment;
import money.back.guaranty.fragment.ProfileFragment;
import money.back.guaranty.fragment.ReceiveHistoryFragment;

/**
 * Hosts the screens in one container. The profile opens first; the options menu opens each screen.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on a fresh start: after recreation the fragment manager restores the container's
        // fragment itself, so adding here again would put a second profile on top of it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new ProfileFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_profile:
                return show(new ProfileFragment());
            case R.id.menu_notification:
                return show(new NotificationFragment());
            case R.id.menu_withdraw:
                return show(new PaytmRequestFragment());
            case R.id.menu_withdrawal_history:
                return show(new PaytmTransactionFragment());
            case R.id.menu_recharge_history:
                return show(new ReceiveHistoryFragment());
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returning true marks the pick as handled. The transaction is committed asynchronously, so
     * the new fragment is in the container only after pending transactions run, which is why the
     * test calls executePendingTransactions before it looks.
     */
    private boolean show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment).addToBackStack(null).commit();
        return true;
    }
}
