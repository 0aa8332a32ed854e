/*
 * A process-wide singleton that plays one of three call tones from raw resources. play always
 * stops and releases the previous player first, so no more than one tone sounds. Both methods lock
 * on the instance, so a play and a stop from different threads cannot overlap.
 */
package com.zalvivel.shalarm.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.zalvivel.shalarm.R;

/**
 * 呼叫提示音，同一时间只播放一种
 */
public class SoundPlayer {
    public enum RingerTypeEnum {
        CONNECTING, NO_RESPONSE, ALL_BUSY
    }

    private static SoundPlayer instance;
    private final Context context;
    private MediaPlayer player;

    private SoundPlayer(Context context) {
        this.context = context;
    }

    public static synchronized SoundPlayer instance(Context context) {
        if (instance == null) {
            // Keeping the application context means the singleton never holds an Activity alive.
            instance = new SoundPlayer(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void play(RingerTypeEnum type) {
        stop();
        int resId;
        switch (type) {
            case CONNECTING:
                resId = R.raw.avchat_connecting;
                break;
            case NO_RESPONSE:
                resId = R.raw.avchat_no_response;
                break;
            // Covers ALL_BUSY, and any constant added later would also get the busy tone; a null
            // type throws at the switch.
            default:
                resId = R.raw.avchat_all_busy;
                break;
        }
        // MediaPlayer.create returns null when the resource cannot be prepared; then no tone plays
        // and player stays null.
        player = MediaPlayer.create(context, resId);
        if (player != null) {
            // 正在接通的提示音循环播放，直到停止
            player.setLooping(type == RingerTypeEnum.CONNECTING);
            player.start();
        }
    }

    public synchronized void stop() {
        if (player != null) {
            player.stop();
            // Releasing frees the native player, and setting it to null afterwards makes a
            // repeated stop do nothing.
            player.release();
            player = null;
        }
    }
}
