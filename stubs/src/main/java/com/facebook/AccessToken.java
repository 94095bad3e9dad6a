// Stand-in for Facebook sign-in's access token: the token and the user it signs in, until it expires.
package com.facebook;

public class AccessToken {
    /**
     * Kept in memory only, so it is lost when the process ends; the SDK caches the current token
     * across launches.
     */
    private static AccessToken current;
    private final String token;
    final String userId;
    final String userName;
    final String pictureUrl;
    private final long expiresAt;

    public AccessToken(String token, String userId, String userName, String pictureUrl, long expiresAt) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
        this.pictureUrl = pictureUrl;
        this.expiresAt = expiresAt;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }

    public String getToken() {
        return token;
    }
}
