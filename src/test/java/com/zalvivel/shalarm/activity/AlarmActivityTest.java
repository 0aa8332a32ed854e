/*
 * Robolectric tests for AlarmActivity's long-press alarm flow, run against an AlarmServer started
 * anew for each test. setUp stores a logged-in user, grants location, places a GPS fix with a
 * geocoded address and records every MediaPlayer made. Each test then presses an alarm button and
 * waits for toasts, alerts, tones and started intents. The server's log lines read as a request
 * name, a space and JSON, and tests change its data() to make it refuse or stay silent.
 */
package com.zalvivel.shalarm.activity;

import static com.zalvivel.shalarm.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.zalvivel.shalarm.R;
import com.zalvivel.shalarm.util.Constants;
import com.zalvivel.shalarm.view.HaveCallDialog;
import com.zalvivel.shalarm.view.LoadingDialogWitButton;

import alarmserver.AlarmServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

/**
 * The custom Geocoder shadow is registered for the whole class, so the Geocoder that BaiduMapUtil
 * creates returns the address set in setUp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AlarmActivityTest.CampusGeocoder.class)
public class AlarmActivityTest {
    /** Answers every Geocoder the app makes (the stock shadow answers only the instance a test holds). */
    @Implements(Geocoder.class)
    public static class CampusGeocoder {
        /**
         * Static, since each Geocoder the app makes gets its own shadow instance; setUp sets the
         * list before each test.
         */
        static List<Address> addresses;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private AlarmServer server;

    @Before
    public void setUp() throws Exception {
        // These puts build up on the shared editor and are written together by the commit below;
        // refusedCloudLoginShowsWrongAccount replaces userId "1001" with "1002" and expects a
        // wrong-account toast.
        Constants.sharedProxy.putString("name", "20160001");
        Constants.sharedProxy.putString("personName", "李明");
        Constants.sharedProxy.putString("userId", "1001");
        Constants.sharedProxy.putBoolean("isLogined", true);
        Constants.sharedProxy.commit();
        // Granted so the app's location lookup is allowed under Robolectric.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The first test expects these numbers back unchanged in the alarm line, as "23.0631" and
        // "113.3925".
        locateAt(23.0631, 113.3925);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "大学城图书馆东门");
        CampusGeocoder.addresses = List.of(address);
        // Every media source reports a 3000 ms length with no preparation delay, so
        // MediaPlayer.create can prepare the tones.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Every player shadow is kept, so tests can check both which tones started and in what
        // order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        server = AlarmServer.start();
    }

    @After
    public void tearDown() throws Exception {
        // A test that has already stopped the server sets the field to null, so it is not stopped
        // twice.
        if (server != null) {
            server.stop();
        }
    }

    private void locateAt(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(app.getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private AlarmActivity open() {
        // setup runs create, start and resume; the location text is filled from a background
        // thread through a Message, hence the wait.
        AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        waitFor(() -> text(activity, R.id.edLocation).length() > 0);
        return activity;
    }

    private static String text(AlarmActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets the ring request's reply in before the call request goes out. */
    private void longPress(AlarmActivity activity, int button) throws Exception {
        activity.findViewById(button).performLongClick();
        // The loop only sleeps and does not run the looper, so the reply callbacks wait in the
        // queue until the single idle below.
        do {
            Thread.sleep(10);
        } while (served("isAlarmInfo") == null || AjaxCallback.getActiveCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last request of that name the stand-in served. */
    private JSONObject served(String name) throws Exception {
        // The variable is overwritten on every match, so the last one wins; null means no such
        // request was logged, which the cancel test checks for.
        JSONObject found = null;
        for (String line : server.log()) {
            if (line.startsWith(name + " ")) {
                // Removes the name and the space, so "tcp {...}" becomes "{...}".
                found = new JSONObject(line.substring(name.length() + 1));
            }
        }
        return found;
    }

    private boolean playing(int rawId) {
        // Only a player in the STARTED state counts, so a stopped or released tone does not.
        return players.stream().anyMatch(p -> p.getSourceResId() == rawId
                && p.getState() == ShadowMediaPlayer.State.STARTED);
    }

    private static String alertShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives the text only when the latest dialog is a HaveCallDialog that is still showing;
        // any other latest dialog, or a dismissed one, gives null.
        return dialog instanceof HaveCallDialog && dialog.isShowing()
                ? ((TextView) dialog.findViewById(R.id.tvMsg)).getText().toString() : null;
    }

    /**
     * Connects as a separate client with id "other", sends a type "1" line for the given userId
     * and returns the server's first reply line. refusalsCloseTheCallAndShowTheirMessage makes
     * this call for user "1002" just before expecting the busy-lines alert.
     */
    private static JSONObject call(String userId) throws Exception {
        // The socket closes when the reply has been read.
        try (Socket socket = new Socket("127.0.0.1", AlarmServer.TCP_PORT)) {
            socket.getOutputStream().write(("{\"type\":\"1\",\"id\":\"other\",\"userId\":\"" + userId
                    + "\",\"latitude\":\"23.06\",\"longitude\":\"113.39\"}\n").getBytes(StandardCharsets.UTF_8));
            return new JSONObject(new BufferedReader(new InputStreamReader(socket.getInputStream(),
                    StandardCharsets.UTF_8)).readLine());
        }
    }

    @Test
    public void longPressCallsTheGuardAndOpensTheCallScreen() throws Exception {
        AlarmActivity activity = open();
        assertEquals("大学城图书馆东门", text(activity, R.id.edLocation));
        // This connection acts as a listener on the TCP port, and the test expects the alarm line
        // to arrive on it.
        try (Socket guard = new Socket("127.0.0.1", AlarmServer.TCP_PORT)) {
            longPress(activity, R.id.btnZabj);
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading instanceof LoadingDialogWitButton && loading.isShowing());
            assertEquals("正在为您呼叫，请稍后...",
                    ((TextView) loading.findViewById(R.id.tips_loading_msg)).getText().toString());
            // The connecting tone is expected to be playing while the loading dialog is still up.
            assertTrue(playing(R.raw.avchat_connecting));
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            assertEquals("连接成功", ShadowToast.getTextOfLatestToast());

            JSONObject request = new JSONObject(new BufferedReader(new InputStreamReader(
                    guard.getInputStream(), StandardCharsets.UTF_8)).readLine());
            assertEquals("1", request.getString("type"));
            assertFalse(request.getString("id").isEmpty());
            assertEquals("1001", request.getString("userId"));
            // userName and address arrive as Base64 of UTF-8 text, which decode turns back into
            // the original Chinese.
            assertEquals("李明", decode(request.getString("userName")));
            assertEquals("大学城图书馆东门", decode(request.getString("address")));
            assertEquals("23.0631", request.getString("latitude"));
            assertEquals("113.3925", request.getString("longitude"));
            assertEquals(AlarmActivity.ALARM_ZABJ, request.getString("alarmType"));
        }
        // getNextStartedActivity consumes the intent, while the peek used inside waitFor leaves it
        // in place.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogueCallActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("guard9001", next.getStringExtra("account"));
        assertEquals("王强", next.getStringExtra("personName"));
        assertEquals("http://alarm-files.example/head/9001.png", next.getStringExtra("headPic"));
    }

    private static String decode(String base64) {
        // The standard JDK decoder reads the one-line output of NO_WRAP encoding.
        return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
    }

    @Test
    public void callScreenShowsTheGuardAndHangsUp() throws Exception {
        longPress(open(), R.id.btnZabj);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The flag comes from DialogueCallActivity.start.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        DialogueCallActivity call = Robolectric.buildActivity(DialogueCallActivity.class, intent).setup().get();
        assertEquals("王强", ((TextView) call.findViewById(R.id.tvName)).getText().toString());
        // A status of "通话中" right after setup means the call request's success callback has
        // already run.
        assertEquals("通话中", ((TextView) call.findViewById(R.id.tvDialogueStatus)).getText().toString());
        call.findViewById(R.id.btnHangUp).performClick();
        // Hanging up calls back(), which finishes the activity.
        assertTrue(call.isFinishing());
    }

    @Test
    public void noAnswerCancelsTheCallAndPlaysTheNoResponseTone() throws Exception {
        // Changing data() alters the server's answers for this test only; here the first guard
        // does not answer.
        server.data().getJSONArray("guards").getJSONObject(0).put("answers", false);
        AlarmActivity activity = open();
        longPress(activity, R.id.btnYlbj);
        waitFor(() -> "对方无人接听，请稍后再拨".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly two players, in this order, show that the connecting tone was replaced by the
        // no-response tone and that no busy tone was made.
        assertEquals(List.of(R.raw.avchat_connecting, R.raw.avchat_no_response),
                players.stream().map(ShadowMediaPlayer::getSourceResId).toList());
        assertTrue(playing(R.raw.avchat_no_response));
        assertEquals(AlarmActivity.ALARM_YLBJ, served("tcp").getString("alarmType"));
        // The noAnswerAlarm request must be the last one logged, and its id must match the alarm
        // id sent over TCP.
        waitFor(() -> server.log().get(server.log().size() - 1).startsWith("noAnswerAlarm "));
        assertEquals(served("tcp").getString("id"), served("noAnswerAlarm").getString("id"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void refusalsCloseTheCallAndShowTheirMessage() throws Exception {
        AlarmActivity activity = open();
        JSONObject campus = server.data().getJSONObject("campus");
        // A campus limit of 23.06 is below the 23.0631 fix, so the position counts as outside the
        // campus.
        campus.put("maxLatitude", 23.06);
        longPress(activity, R.id.btnZabj);
        waitFor(() -> "在学校范围内才能报警哦!".equals(alertShown()));

        // Raising the limit to 23.08 puts the fix back inside, so the next refusal comes from the
        // guard going off duty.
        campus.put("maxLatitude", 23.08);
        JSONObject guard = server.data().getJSONArray("guards").getJSONObject(0);
        guard.put("onDuty", false);
        longPress(activity, R.id.btnZabj);
        // The busy tone is expected while the alert is pending and stopped once the alert is
        // showing.
        assertTrue(playing(R.raw.avchat_all_busy));
        waitFor(() -> "没有保安在线哦!".equals(alertShown()));
        assertFalse(playing(R.raw.avchat_all_busy));

        guard.put("onDuty", true);
        // Another user's call is placed first and gets code 0, and the alarm that follows is
        // expected to see every line busy.
        assertEquals(0, call("1002").getInt("code"));
        longPress(activity, R.id.btnZabj);
        waitFor(() -> "所有的APP接警线路均忙，如有紧急事情请直接拨打55501234".equals(alertShown()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void refusedCloudLoginShowsWrongAccount() throws Exception {
        Constants.sharedProxy.putString("userId", "1002");
        Constants.sharedProxy.commit();
        AlarmActivity activity = open();
        longPress(activity, R.id.btnZabj);
        waitFor(() -> "帐号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unparseableReplyOnlyClosesTheLoadingDialog() throws Exception {
        server.stop();
        server = null;
        // The test binds its own ServerSocket on the alarm TCP port in place of the server, so it
        // can send any reply line.
        try (ServerSocket fake = new ServerSocket()) {
            // Reusing the address lets the port that server.stop just released be bound again at
            // once.
            fake.setReuseAddress(true);
            fake.bind(new InetSocketAddress("127.0.0.1", AlarmServer.TCP_PORT));
            AlarmActivity activity = open();
            activity.findViewById(R.id.btnZabj).performLongClick();
            Dialog loading = ShadowDialog.getLatestDialog();
            try (Socket socket = fake.accept()) {
                OutputStream out = socket.getOutputStream();
                // A replacement character followed by broken JSON, which cannot be parsed as a
                // reply.
                out.write("\ufffd{not a reply\n".getBytes(StandardCharsets.UTF_8));
                out.flush();
                // The wait runs while the socket is still open, so the app handles the line and
                // not a disconnect.
                waitFor(() -> !loading.isShowing());
            }
        }
        assertEquals(null, alertShown());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unreachableOrDroppedServerEndsTheCallWithAMessage() throws Exception {
        // With nothing listening the connect attempt fails, and the connection-failure alert is
        // expected once the loading dialog has closed.
        server.stop();
        server = null;
        AlarmActivity activity = open();
        activity.findViewById(R.id.btnZabj).performLongClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> "连接服务器失败，请稍后再拨".equals(alertShown()));
        assertFalse(loading.isShowing());

        try (ServerSocket fake = new ServerSocket()) {
            fake.setReuseAddress(true);
            fake.bind(new InetSocketAddress("127.0.0.1", AlarmServer.TCP_PORT));
            activity.findViewById(R.id.btnZabj).performLongClick();
            // The connection is accepted and then closed at once, so the app's reader sees the
            // stream end and is expected to show the disconnect toast.
            fake.accept().close();
            // Gives the reader thread time to see the end of the stream before the looper is run.
            Thread.sleep(200);
            waitFor(() -> "已断开socket连接".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void alarmIsRefusedWithoutLocationOrNetwork() throws Exception {
        // With no fix, the location lookup returns empty strings and the activity is expected to
        // show "定位失败！", which also satisfies open's wait for non-empty text.
        shadowOf(app.getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        AlarmActivity activity = open();
        assertEquals("定位失败！", text(activity, R.id.edLocation));
        activity.findViewById(R.id.btnZabj).performLongClick();
        assertEquals("必须定位成功才能报警哦!", alertShown());

        // The location is still missing here, so the network message expected below means the
        // network check comes before the location check.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btnYlbj).performLongClick();
        assertEquals("必须连接网络才能报警哦!", alertShown());
    }

    @Test
    public void cancelBeforeTheCallRequestHasNoAlarmIdAndSendsNone() throws Exception {
        AlarmActivity activity = open();
        // A long press with no wait, so cancel is pressed before the ring reply can start the call
        // request.
        activity.findViewById(R.id.btnZabj).performLongClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        loading.findViewById(R.id.btnCancle).performClick();
        // With no alarm id yet, the cancel is expected to fail with this toast and still close the
        // dialog.
        assertEquals("取消失败，报警单号为空", ShadowToast.getTextOfLatestToast());
        assertFalse(loading.isShowing());
        // The sleeps around one looper pass give any stray request time to reach the server; null
        // for "tcp" means no alarm line was sent.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertNull(served("tcp"));
    }

    @Test
    public void losingTheNetworkWhileCallingDropsTheCall() throws Exception {
        AlarmActivity activity = open();
        longPress(activity, R.id.btnZabj);
        Dialog loading = ShadowDialog.getLatestDialog();
        // Dropping the active network alone does nothing until the connectivity broadcast is sent
        // and the looper runs its receiver.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The call is expected to end completely: the dialog is closed, the connecting tone is
        // stopped and a network toast is shown.
        assertFalse(loading.isShowing());
        assertFalse(playing(R.raw.avchat_connecting));
        assertEquals("网络断开，请稍后再拨", ShadowToast.getTextOfLatestToast());
    }
}
