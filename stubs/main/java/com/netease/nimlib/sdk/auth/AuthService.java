/*
 * Plain sign-in stand-in for the NIM SDK's AuthService (see NIMClient): a login with a token
 * succeeds at once, an empty token is refused with 302 (wrong account or password).
 */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

public class AuthService {
    private LoginInfo loginInfo;

    public AbortableFuture<LoginInfo> login(final LoginInfo info) {
        return new AbortableFuture<LoginInfo>() {
            @Override
            public void setCallback(RequestCallback<LoginInfo> callback) {
                if (info.getToken() == null || info.getToken().isEmpty()) {
                    callback.onFailed(302);
                } else {
                    loginInfo = info;
                    callback.onSuccess(info);
                }
            }
        };
    }

    public void logout() {
        loginInfo = null;
    }

    /** The signed-in account, or null. */
    public LoginInfo getLoginInfo() {
        return loginInfo;
    }
}
