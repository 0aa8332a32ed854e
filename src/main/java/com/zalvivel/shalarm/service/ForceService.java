/*
 * Foreground service that keeps a TCP connection open and passes its events to a Handler supplied
 * by whoever binds. onCreate posts an ongoing notification and connects, a dropped connection
 * reconnects from onConnectBreak, and onDestroy disconnects. A client binds and then calls
 * getServiceWithIndexHandler to register its Handler and get the service. From then on, received
 * text arrives as message 1, connection success as 2 and connection failure as 3. Events that
 * occur before a Handler is registered are dropped. sendMessage turns a map into JSON text and
 * hands it to the client's transceiver.
 */
package com.zalvivel.shalarm.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zalvivel.shalarm.R;
import com.zalvivel.shalarm.socket.TcpClient;

import java.util.Map;

import org.json.JSONObject;

public class ForceService extends Service {
    /**
     * Shared by the binder and the TCP callbacks; it stays null until a client registers one, and
     * only the most recently registered Handler gets events.
     */
    private Handler handler;
    private final ForceServiceBinder binder = new ForceServiceBinder();
    public TcpClient getClient() {
        return client;
    }

    /**
     * A client set here replaces the one whose callbacks feed the Handler, and onCreate,
     * sendMessage and onDestroy act on whichever client is current.
     */
    public void setClient(TcpClient client) {
        this.client = client;
    }

    // handler消息: 1 收到数据, 2 连接成功, 3 连接失败
    private TcpClient client = new TcpClient() {
        @Override
        public void onSendSuccess(String msg) {}

        @Override
        public void onReceive(String msg) {
            if (handler == null) return;
            // Posting through the Handler means the text is handled on the Handler's own thread
            // instead of inside this callback.
            Message recieveMsg = handler.obtainMessage(1);
            recieveMsg.obj = msg;
            recieveMsg.sendToTarget();
        }

        @Override
        public void onConnectFalied() {
            if (handler != null) handler.obtainMessage(3).sendToTarget();
        }

        @Override
        public void onConnectBreak() {
            // Reconnects to the same host and port as onCreate, with no delay in between.
            client.connect("alarm-server.example", 8158);
        }
        @Override
        public void onConnectSuccess() {
            if (handler != null) handler.obtainMessage(2).sendToTarget();
            Log.i("hemiy", "socket建立成功");
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Notification notification = new NotificationCompat.Builder(this)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setTicker("程序正在运行").setContentText("正在后台运行，请勿关闭")
                .setSmallIcon(R.drawable.app_logo).setContentIntent(null)
                .setOngoing(true).build();
        // 9999 is the notification ID, and the ongoing notification is what marks the service as
        // foreground.
        startForeground(9999, notification);
        client.connect("alarm-server.example", 8158);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the ongoing notification.
        stopForeground(true);
        // Closing it here does not call onConnectBreak, so the socket is not opened again.
        client.disConnected();
    }

    public class ForceServiceBinder extends Binder{
        /**
         * Registers the caller's Handler as a side effect, so it must be called before any events
         * are expected.
         */
        public ForceService getServiceWithIndexHandler(Handler mHandler){
            handler = mHandler;
            return ForceService.this;
        }
    }

    public void sendMessage(Map param) {
        // This is null only if setClient(null) was called.
        if(client != null){
            client.getTransceiver().sendMSG(toJsonString(param));
        }
    }

    public String toJsonString(Map<String, Object> map) {
        // The result is the JSONObject's text form.
        return new JSONObject(map).toString();
    }
}
