/*
 * A line-based TCP client that reports events to a subclass through its abstract callbacks.
 * connect opens the socket on a new thread with a timeout, and that same thread then blocks
 * reading newline-ended UTF-8 lines and hands each one to onReceive, so the connect, receive and
 * break callbacks all run off the main thread. The volatile socket field is the shared state:
 * connect publishes it, disConnected clears it, and Transceiver.sendMSG writes to whatever socket
 * it holds at that moment. Clearing the field before closing lets read tell a deliberate
 * disconnect from a dropped link.
 */
package com.zalvivel.shalarm.socket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Tcp客户端：每条消息为一行UTF-8文本
 */
public abstract class TcpClient {
    /**
     * In milliseconds, so a connect attempt gives up after 10 seconds.
     */
    private static final int CONNECT_TIMEOUT = 10000;

    private volatile Socket socket;
    private final Transceiver transceiver = new Transceiver();

    public abstract void onSendSuccess(String msg);

    public abstract void onReceive(String msg);

    public abstract void onConnectFalied();

    public abstract void onConnectBreak();

    public abstract void onConnectSuccess();

    /**
     * 在新线程中连接，连接成功后该线程继续读取服务器下发的每一行
     */
    public void connect(final String host, final int port) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket s = new Socket();
                try {
                    s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
                } catch (IOException e) {
                    close(s);
                    onConnectFalied();
                    return;
                }
                // The socket is published before onConnectSuccess, so a callback that sends at
                // once finds a connected socket.
                socket = s;
                onConnectSuccess();
                // This thread stays in read until the peer closes the stream or the socket is
                // closed locally.
                read(s);
            }
        }).start();
    }

    private void read(Socket s) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            String line;
            // readLine returns null when the peer closes its end, which ends the loop like an
            // error does.
            while ((line = in.readLine()) != null) {
                onReceive(line);
            }
        } catch (IOException e) {
            // 连接被关闭或中断
        }
        // disConnected已清空socket时不算中断
        if (socket == s) {
            socket = null;
            close(s);
            onConnectBreak();
        }
    }

    public boolean isConnected() {
        Socket s = socket;
        // Socket.isConnected stays true even after close, so isClosed must also be checked.
        return s != null && s.isConnected() && !s.isClosed();
    }

    /**
     * 主动断开，不回调onConnectBreak
     */
    public void disConnected() {
        Socket s = socket;
        // The field is cleared before the close, so the reader thread woken by the close sees a
        // different socket and skips onConnectBreak.
        socket = null;
        close(s);
    }

    public Transceiver getTransceiver() {
        return transceiver;
    }

    private static void close(Socket s) {
        try {
            if (s != null) {
                s.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * An inner class, so each Transceiver reads the current socket of the client that made it.
     */
    public class Transceiver {
        /**
         * 发送一行消息，未连接时不发送
         */
        public void sendMSG(String msg) {
            Socket s = socket;
            if (s == null) {
                return;
            }
            try {
                OutputStream out = s.getOutputStream();
                // Locking on the Transceiver keeps lines written by different threads from mixing
                // inside the stream.
                synchronized (this) {
                    // Each message is ended with a newline; a message that already holds a
                    // newline, such as "a\nb", arrives as two lines, "a" and "b".
                    out.write((msg + "\n").getBytes("UTF-8"));
                    out.flush();
                }
                // Runs on the sender's thread after the flush; an I/O error only prints a stack
                // trace and skips this callback.
                onSendSuccess(msg);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
