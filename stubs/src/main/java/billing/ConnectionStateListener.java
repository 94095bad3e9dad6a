// Stand-in for the Play billing library's connection listener, named as the code calls it.
package billing;

import com.android.billingclient.api.BillingResult;

public interface ConnectionStateListener {
    void onSetupFinished(BillingResult billingResult);

    void onServiceDisconnected();
}
