// Stand-in for Facebook sign-in: login opens the login dialog for result; logout clears the current token.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 1001;
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerLoginCallback(callback);
    }

    /**
     * Only starts an activity for the login action, unlike the SDK, which picks the Facebook app
     * or a web dialog; with no handler installed this throws.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent dialog = new Intent("com.facebook.login.LOGIN_DIALOG")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(dialog, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
