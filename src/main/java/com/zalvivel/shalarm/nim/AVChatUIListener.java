package com.zalvivel.shalarm.nim;

/**
 * 底部操作按钮回调接口
 */

public interface AVChatUIListener {
    /**
     * 接听电话
     */
    void onReceive();

    /**
     * 结束通话
     */
    void onHangUp();

    /**
     * 拒绝接听
     */
    void onRefuse();

    /**
     * 设置免提
     */
    void toggleSpeaker();

    /**
     * 音频转视频
     */
    void audioSwitchVideo();

    /**
     * 视频转音频
     */
    void videoSwitchAudio();

    /**
     * 静音
     */
    void toggleMute();

    /**
     * 切换摄像头
     */
    void switchCamera();

    /**
     * 关闭摄像头
     */
    void closeCamera();

    /**
     * 录制
     */
    void toggleRecord();
}
