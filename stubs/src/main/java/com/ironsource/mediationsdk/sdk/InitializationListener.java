// Stand-in for the IronSource ad SDK's initialization listener.
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
