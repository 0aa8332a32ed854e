/*
 * Plain stand-in for the NIM SDK's audio and video calls (see NIMClient): no media flows; a call
 * is placed when a cloud account is signed in and the callee's account is given.
 */
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;

public class AVChatService {
    private long lastChatId;
    private long activeChatId;

    /** Places a call; the callback gets the chat id, or 403 when not signed in, 404 with no callee. */
    public void call(String account, int callType, RequestCallback<Long> callback) {
        if (NIMClient.getService(AuthService.class).getLoginInfo() == null) {
            callback.onFailed(403);
        } else if (account == null || account.isEmpty()) {
            callback.onFailed(404);
        } else {
            activeChatId = ++lastChatId;
            callback.onSuccess(activeChatId);
        }
    }

    public void hangUp(long chatId) {
        if (chatId == activeChatId) {
            activeChatId = 0;
        }
    }
}
