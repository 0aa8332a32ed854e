/*
 * A single no-argument callback; the implementer decides what gets sent and how.
 */
package com.zalvivel.shalarm.fragment;

/**
 * 发送消息的监听器
 */
public interface SendMessageListener {
    void sendMessage();
}
