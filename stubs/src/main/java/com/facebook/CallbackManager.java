// Stand-in for Facebook sign-in's callback manager: it turns the login dialog's answer into the login callback.
// The answer carries token, id, name, picture and expires_in (seconds, 60 days when absent) as extras.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {
    private FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    /**
     * Reads the token and user from plain intent extras, unlike the SDK, which reads its own login
     * result; any request code but the login one returns false.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || loginCallback == null) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra("token");
        if (resultCode == Activity.RESULT_CANCELED) {
            loginCallback.onCancel();
        } else if (resultCode == Activity.RESULT_OK && token != null) {
            String expiresIn = data.getStringExtra("expires_in");
            long expiresAt = System.currentTimeMillis() + 1000 * Long.parseLong(expiresIn != null ? expiresIn : "5184000");
            AccessToken accessToken = new AccessToken(token, data.getStringExtra("id"), data.getStringExtra("name"),
                    data.getStringExtra("picture"), expiresAt);
            AccessToken.setCurrentAccessToken(accessToken);
            loginCallback.onSuccess(new LoginResult(accessToken));
        } else {
            loginCallback.onError(new FacebookException("The login dialog answered without a token."));
        }
        return true;
    }
}
