/*
 * Runs Facebook login for the Cocos2d-x game and passes the user's id, name, picture URL and
 * access token to JavaScript. init must be called first to store the activity and create the
 * callback manager. The activity must also forward onActivityResult, so that a dialog login
 * reaches the registered callback. Login either reuses a valid current token or asks for
 * public_profile. Both paths end in getUserInfo, which clears the cached fields and starts two
 * asynchronous Graph requests: one for id and name, one for the picture URL. FacebookLoginCB fires
 * when the later response finds all three fields set, and any failure calls FacebookLoginFailCB.
 */
package org.cocos2dx.javascript.fbapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class FBApiManager {
    //用户ID
    private static String id;
    private static String name;
    private static String url;
    private static String token;
    private static CallbackManager callbackManager;
    /**
     * Cast to Cocos2dxActivity wherever it is used, so init must receive that kind of context.
     */
    private static Context mainActive;
    private static String TAG = "FBApiManager";

    public static void init(Context context) {
        mainActive = context;
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * 登入
     */
    public static void Login() {

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A token that is present but expired goes through the login dialog again.
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (isLoggedIn) { // 如果已经登录过,直接获取用户信息
            getUserInfo(accessToken);
        } else {

            // This callback only fires after onActivityResult hands the dialog result to
            // callbackManager.
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {

                            getUserInfo(loginResult.getAccessToken());
                        }

                        @Override
                        public void onCancel() {
                            Log.e(TAG, "on Login onCancel:");
                            loginFail();
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            Log.e(TAG, "on Login Error:" + exception);
                            loginFail();
                        }
                    });

            LoginManager.getInstance().logInWithReadPermissions(((Cocos2dxActivity) mainActive), Arrays.asList(
                    "public_profile"));
        }
    }

    private static void checkBaseInfo() {
        // The token is not checked here because getUserInfo sets it before either request starts.
        // The first response to arrive finds a null field and does nothing.
        if (id != null && name != null && url != null) {
            ((Cocos2dxActivity) mainActive).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(String.format("window.GameRoot.FacebookLoginCB(\"%s\", \"%s\", \"%s\", \"%s\");",   escapeJs(id),   escapeJs(name), escapeJs(url), escapeJs(token)));
                }
            });

        }
    }

    // Escapes a value so it can be placed inside a double-quoted JS string literal
    private static String escapeJs(String value) {
        // A null value stays null, and String.format then prints it as the text null inside the
        // quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added for quotes are not doubled
        // again. For example, a"b becomes a\"b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }


    /**
     * 获取用户信息
     */
    private static void getUserInfo(AccessToken accessToken) {
        // Clearing the fields stops values from an earlier login from passing checkBaseInfo before
        // both new responses arrive.
        id = null;
        name = null;
        url = null;
        token = accessToken.getToken();
        requestBaseInfo(accessToken);
        requestUserPicture(accessToken);
    }


    private static void requestBaseInfo(AccessToken accessToken) {
        // 请求用户数据
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {

                        // If there is no error but object is null, neither callback reaches JS.
                        if (response.getError() != null) {
                            loginFail();
                        } else if (object != null) {
                            try {
                                Log.w(TAG, "requestBaseInfo:" + object.toString());
                                // id
                                id = object.getString("id");
                                // name 名字
                                name = object.getString("name");

                                checkBaseInfo();
                            } catch (Exception ex) {
                                loginFail();
                                ex.printStackTrace();
                            }
                        }
                    }
                });

        Bundle parameters = new Bundle();
        // Only id and name are requested, which match the two getString reads below.
        parameters.putString("fields", "id,name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private static void requestUserPicture(AccessToken accessToken) {
        Bundle params = new Bundle();
        // With redirect set to false, the Graph API returns JSON whose data object holds the
        // picture url instead of the image bytes.
        params.putBoolean("redirect", false);
        params.putInt("height", 200);
        params.putInt("width", 200);
        params.putString("type", "normal");
        // This request takes the token from AccessToken.getCurrentAccessToken(), not from the
        // accessToken argument.
        new GraphRequest(AccessToken.getCurrentAccessToken(),
                "/me/picture", params,
                HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {

                if (response.getError() != null) {
                    loginFail();

                } else {
                    try {
                        // getJSONObject throws when "data" is missing; the catch below turns that
                        // into loginFail.
                        JSONObject data = response.getJSONObject().getJSONObject("data");
                        if (data != null) {
                            Log.w(TAG, "requestUserPicture:" + data.toString());
                            // 图片Url
                            url = data.getString("url");
                            checkBaseInfo();
                        }

                    } catch (Exception ex) {
                        loginFail();
                        ex.printStackTrace();
                    }

                }
            }
        }).executeAsync();
    }

    public static void LoginOut() {
        // This only ends the SDK session; the cached id, name, url and token are kept until the
        // next getUserInfo.
        LoginManager.getInstance().logOut();
    }

    private static void loginFail() {
        ((Cocos2dxActivity) mainActive).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format("window.GameRoot.FacebookLoginFailCB();"));
            }
        });
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Throws if init was never called, since callbackManager is created there.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

}
