// Stand-in for the Facebook login SDK (sign-in service, not rebuilt): the token and profile of the signed-in user.
package com.facebook;

public class AccessToken {
    private static AccessToken current;
    private final String token;
    final String userId;
    final String name;
    final String email;
    final String pictureUrl;

    public AccessToken(String token, String userId, String name, String email, String pictureUrl) {
        this.token = token;
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.pictureUrl = pictureUrl;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    /**
     * Always false here; the SDK checks expiry.
     */
    public boolean isExpired() {
        return false;
    }
}
