/*
 * Robolectric tests for a guard's background work: UpdateTimeService, ForceService and
 * AVChatNotification. guard stores a cloud account and digest as logged in. refresh then creates
 * and starts UpdateTimeService, which posts the update to the local AlarmServer and schedules its
 * next run with AlarmManager. Tests read the shadowed alarm queue and the server log. ForceService
 * tests bind a main-looper handler that records each message as text, and wait on those strings.
 * The notification test posts and cancels the calling and missed-call notifications.
 */
package com.zalvivel.shalarm.service;

import static com.zalvivel.shalarm.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.zalvivel.shalarm.activity.LoginActivity;
import com.zalvivel.shalarm.nim.AVChatNotification;
import com.zalvivel.shalarm.util.Constants;

import alarmserver.AlarmServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** A guard's background work: the login-time refresh, the socket service and call notifications. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * The call a student socket pushes. The guard's handler should receive it unchanged as the
     * object of a message with what 1.
     */
    private static final String CALL = "{\"type\":\"1\",\"id\":\"c9\",\"userId\":\"1001\"}";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    /**
     * A list that can be read safely while entries are being added.
     */
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Records "what", plus a space and obj when obj is present: what 2 with no obj gives
            // "2", and what 1 with CALL gives "1 " followed by CALL.
            messages.add(msg.what + (msg.obj == null ? "" : " " + msg.obj));
        }
    };
    private AlarmServer server;

    @Before
    public void setUp() throws Exception {
        server = AlarmServer.start();
    }

    @After
    public void tearDown() throws Exception {
        // Two tests stop the server early and null the field, so there is nothing left to stop.
        if (server != null) {
            server.stop();
        }
    }

    private void guard(String cloudLetter, String digest) {
        Constants.sharedProxy.putString("cloudLetter", cloudLetter);
        Constants.sharedProxy.putString("digest", digest);
        Constants.sharedProxy.putBoolean("isLogined", true);
        Constants.sharedProxy.commit();
    }

    private ServiceController<UpdateTimeService> refresh() {
        // Creates the service and delivers one start with flags 0 and start id 1.
        return Robolectric.buildService(UpdateTimeService.class).create().startCommand(0, 1);
    }

    @Test
    public void refreshPostsTheLoginTimeAndRunsAgainInTwoMinutes() throws Exception {
        guard("guard9001", "g-bw001");
        // Robolectric's clock does not advance on its own, so the reading taken before refresh
        // gives the exact trigger time: now + 120000 ms.
        long now = SystemClock.elapsedRealtime();
        refresh();
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, next.getType());
        assertEquals(now + 2 * 60 * 1000, next.getTriggerAtMs());
        waitFor(() -> server.log().size() == 1);
        // Drops the "updateTime " log prefix to parse the JSON body; the cloud account is sent as
        // integralTotal.
        JSONObject sent = new JSONObject(server.log().get(0).substring("updateTime ".length()));
        assertEquals("guard9001", sent.getString("integralTotal"));
        assertEquals("g-bw001", sent.getString("digest"));

        // Firing the alarm and idling the main looper delivers its intent, which starts
        // UpdateTimeService again while the login stays.
        alarms.fireAlarm(next);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UpdateTimeService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(Constants.isLogined());
    }

    @Test
    public void endedSessionLogsOutClearsTheLoginAndStops() throws Exception {
        guard("guard9001", "stale");
        // A NIM login is made first so the test can check that the ended session clears it; the
        // callbacks ignore the result.
        NIMClient.getService(AuthService.class).login(new LoginInfo("guard9001", "9b3e51"))
                .setCallback(new RequestCallback<LoginInfo>() {
                    public void onSuccess(LoginInfo param) {
                    }

                    public void onFailed(int code) {
                    }

                    public void onException(Throwable exception) {
                    }
                });
        ServiceController<UpdateTimeService> controller = refresh();
        // With the stale digest the refresh ends the session. It clears the cloud account and the
        // NIM login, broadcasts the security logout action and stops the service itself.
        waitFor(() -> !Constants.isLogined());
        assertEquals("", Constants.sharedProxy.getString("cloudLetter", ""));
        assertNull(NIMClient.getService(AuthService.class).getLoginInfo());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(
                i -> "com.zalvivel.shalarm.action.security.logout".equals(i.getAction())));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        // Once destroyed, no next run remains scheduled.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void withoutACloudAccountNothingIsSentButTheNextRunIsSet() throws Exception {
        // No cloud account is stored here. The sleep and idle give any request time to arrive, yet
        // none does, while the next run is still scheduled.
        refresh();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.log().isEmpty());
        assertNotNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void noAnswerFromTheServerIsShown() throws Exception {
        // Stopped before the refresh so the request gets no answer. Nulling the field keeps
        // tearDown from stopping it a second time.
        server.stop();
        server = null;
        guard("guard9001", "g-bw001");
        refresh();
        waitFor(() -> "网络加载速度慢，请检查网络运行状态".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void socketServiceRunsInTheForegroundReportsConnectingAndClosesOnDestroy() {
        // Built without create, so the handler is bound before onCreate runs and sees the
        // connecting report.
        ServiceController<ForceService> controller = Robolectric.buildService(ForceService.class);
        ((ForceService.ForceServiceBinder) controller.get().onBind(new Intent()))
                .getServiceWithIndexHandler(handler);
        controller.create();
        // Message 2 is reported while the service is connecting.
        waitFor(() -> messages.contains("2"));
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals("校园报警", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        controller.destroy();
        // Destroying the service closes its client socket.
        assertTrue(!controller.get().getClient().isConnected());
    }

    @Test
    public void socketServiceBoundAfterConnectingGetsPushedCallsSendsAndReportsALostServer()
            throws Exception {
        // The handler is bound only after the connection is up, and still receives pushed calls.
        ForceService service = Robolectric.buildService(ForceService.class).create().get();
        waitFor(() -> service.getClient().isConnected());
        ((ForceService.ForceServiceBinder) service.onBind(new Intent())).getServiceWithIndexHandler(handler);

        // A second socket acts as a student and sends the call as one newline-ended line, which
        // reaches the guard's handler as message 1.
        try (Socket student = new Socket("127.0.0.1", AlarmServer.TCP_PORT)) {
            student.getOutputStream().write((CALL + "\n").getBytes(StandardCharsets.UTF_8));
            waitFor(() -> messages.contains("1 " + CALL));
        }
        // The map goes out over the socket and shows up in the server log under the "tcp " prefix.
        service.sendMessage(Map.of("type", "2", "state", "空闲"));
        waitFor(() -> server.log().stream().anyMatch(line -> line.startsWith("tcp ") && line.contains("空闲")));

        // Losing the server is reported as message 3.
        server.stop();
        server = null;
        waitFor(() -> messages.contains("3"));
    }

    @Test
    public void callNotificationsArePostedAndCancelled() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        AVChatNotification notification = new AVChatNotification(app);
        notification.init("guard9001");
        // Notification ids 111 (calling) and 112 (missed call) are both posted, and each opens
        // LoginActivity.
        notification.activeCallingNotification(true);
        notification.activeMissCallNotification(true);
        assertEquals("报警提醒", shadowOf(manager).getNotification(111).extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(shadowOf(manager).getNotification(112));
        for (int id : new int[] {111, 112}) {
            assertEquals(LoginActivity.class.getName(), shadowOf(shadowOf(manager).getNotification(id).contentIntent)
                    .getSavedIntent().getComponent().getClassName());
        }
        // Passing false cancels each notification, leaving none.
        notification.activeCallingNotification(false);
        notification.activeMissCallNotification(false);
        assertEquals(0, shadowOf(manager).size());
    }
}
