// Stand-in for the Youzan SDK: a user's session, and the cookie that carries it to the shop's pages.
package com.youzan.androidsdk;

public class YouzanToken {
    private String mAccessToken;
    private String mCookieKey;
    private String mCookieValue;

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public String getCookieKey() {
        return mCookieKey;
    }

    public void setCookieKey(String cookieKey) {
        mCookieKey = cookieKey;
    }

    public String getCookieValue() {
        return mCookieValue;
    }

    public void setCookieValue(String cookieValue) {
        mCookieValue = cookieValue;
    }
}
