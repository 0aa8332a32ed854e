/*
 * Checks TcpClient against a real socket on the loopback interface. Each test records the client's
 * callbacks as short strings in a blocking queue and awaits them in order with next(). The tests
 * cover newline-framed messages in both directions with non-ASCII UTF-8 text, a break reported
 * when the peer closes, a quiet close after disConnected(), and a failed connect to a port with no
 * listener.
 */
package com.zalvivel.shalarm.socket;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class TcpClientTest {
    /**
     * LinkedBlockingQueue is thread-safe, so callbacks can be added from whichever thread the
     * client runs them on while the test thread waits.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final TcpClient client = new TcpClient() {
        @Override
        public void onSendSuccess(String msg) {
            events.add("sent " + msg);
        }

        @Override
        public void onReceive(String msg) {
            events.add("received " + msg);
        }

        @Override
        public void onConnectFalied() {
            events.add("failed");
        }

        @Override
        public void onConnectBreak() {
            events.add("break");
        }

        @Override
        public void onConnectSuccess() {
            events.add("connected");
        }
    };

    /**
     * Returns null after 5 seconds with no event, so a missing callback fails the next
     * assertEquals instead of hanging the test.
     */
    private String next() throws InterruptedException {
        return events.poll(5, SECONDS);
    }

    @Test
    public void framesOneMessagePerLineAndReportsABreakByThePeer() throws Exception {
        // Port 0 lets the system pick a free port, and binding to loopback keeps the test off
        // other interfaces; the backlog of 1 holds the client's connection until accept runs.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            client.connect("127.0.0.1", server.getLocalPort());
            try (Socket peer = server.accept()) {
                assertEquals("connected", next());
                // Both messages go out in one write, so the two separate receive events show the
                // client splits its input on newlines, not on read boundaries.
                peer.getOutputStream().write("{\"code\":0}\n{\"desc\":\"忙\"}\n".getBytes(UTF_8));
                assertEquals("received {\"code\":0}", next());
                assertEquals("received {\"desc\":\"忙\"}", next());
                client.getTransceiver().sendMSG("{\"type\":\"1\",\"name\":\"李明\"}");
                assertEquals("sent {\"type\":\"1\",\"name\":\"李明\"}", next());
                // The peer reads the sent message back as one UTF-8 line, the same framing the
                // client uses for what it receives.
                assertEquals("{\"type\":\"1\",\"name\":\"李明\"}", new BufferedReader(
                        new InputStreamReader(peer.getInputStream(), UTF_8)).readLine());
            }
            // The peer socket was closed when its try block ended, so the client sees the stream
            // end and should report a break.
            assertEquals("break", next());
            assertFalse(client.isConnected());
        }
    }

    @Test
    public void disconnectingClosesTheLinkWithoutABreak() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            client.connect("127.0.0.1", server.getLocalPort());
            try (Socket peer = server.accept()) {
                assertEquals("connected", next());
                client.disConnected();
                // A read of -1 means end of stream, which shows the client closed its side of the
                // link.
                assertEquals(-1, peer.getInputStream().read());
            }
            assertFalse(client.isConnected());
            // No event may arrive within 300 ms, so a disconnect the client starts itself must not
            // be reported as a break.
            assertNull(events.poll(300, MILLISECONDS));
        }
    }

    @Test
    public void unreachableServerReportsAFailedConnect() throws Exception {
        int port;
        // The port is taken from a server that is closed at once, so nothing listens there when
        // connect runs.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        client.connect("127.0.0.1", port);
        assertEquals("failed", next());
        assertFalse(client.isConnected());
    }
}
