/*
 * Robolectric tests for AlarmDetailActivity and AlarmDetailUncallActivity. Each screen is opened
 * with an "id" extra and loads that record from a local AlarmServer. setUp makes every
 * ShadowMediaPlayer report a 4500 ms duration with no preparation delay, emulate device behaviour
 * for calls in the wrong state, and record itself in creation order. open builds the screen
 * through a shared controller and, given an id, waits until the user name is filled or a toast
 * appears. The helpers read a view's text, the resource a drawable came from, the map WebView's
 * last URL and the result of tapping the phone row.
 */
package com.zalvivel.shalarm.activity.security;

import static com.zalvivel.shalarm.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivel.shalarm.R;
import com.zalvivel.shalarm.util.StringUtil;

import alarmserver.AlarmServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The alarm detail and missed-call detail screens of a guard. */
@RunWith(RobolectricTestRunner.class)
public class AlarmDetailTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Players in the order they were created, so in the recordings test index 0 belongs to the
     * first recording and index 1 to the second.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private AlarmServer server;
    /**
     * Kept so a test can drive the lifecycle of the screen it opened last.
     */
    private ActivityController<?> controller;

    @Before
    public void setUp() throws Exception {
        server = AlarmServer.start();
        // Duration 4500 ms and preparation delay 0 ms. The screen shows this as "4s", so lengths
        // are cut to whole seconds rather than rounded.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // A call made in the wrong player state is then handled as on a device.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(shadow);
        });
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private <T extends Activity> T open(Class<T> screen, String id) {
        // The id travels as the "id" extra; a null id is put as a null extra.
        controller = Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("id", id)).setup();
        T activity = screen.cast(controller.get());
        if (id != null) {
            // Success fills the user name and failure shows a toast, so either one ends the wait.
            // With no id neither happens, so there is no wait.
            waitFor(() -> text(activity, R.id.tvUserName).length() > 0 || ShadowToast.shownToastCount() > 0);
        }
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the drawable was created from, or 0 when there is none, so a missing
     * icon compares equal to 0.
     */
    private static int drawn(Drawable drawable) {
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * Null when the map never loaded a URL.
     */
    private static String mapUrl(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.wb)).getLastLoadedUrl();
    }

    /**
     * Returns "action data" when the tap started an activity, otherwise the latest toast. This
     * lets one string cover both the call and the refusal.
     */
    private String tapPhone(Activity activity) {
        activity.findViewById(R.id.llContractPhone).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        return call == null ? ShadowToast.getTextOfLatestToast() : call.getAction() + " " + call.getData();
    }

    @Test
    public void alarmDetailShowsEveryField() {
        Activity detail = open(AlarmDetailActivity.class, "a1");
        assertEquals("李明", text(detail, R.id.tvUserName));
        assertEquals("2016-05-12 21:30:05", text(detail, R.id.tvTime));
        assertEquals("计算机学院", text(detail, R.id.tvWorkplace));
        assertEquals("20160001", text(detail, R.id.tvStudentId));
        assertEquals("大学城图书馆东门", text(detail, R.id.tvAddress));
        assertEquals("王强", text(detail, R.id.tvHandleUser));
        assertEquals("2016-05-12 21:45:00", text(detail, R.id.tvHandleTime));
        assertEquals("已到场处理", text(detail, R.id.tvHandleResult));
        // A handled alarm shows the done icon.
        assertEquals(R.drawable.ic_done, drawn(((ImageView) detail.findViewById(R.id.ivStatus)).getDrawable()));
        assertEquals("4s", text(detail, R.id.tvRecordLength1));
        assertEquals("4s", text(detail, R.id.tvRecordLength2));
        // The map URL carries the alarm's coordinates as a marker.
        assertTrue(mapUrl(detail).contains("markers=113.3925,23.0631&"));
        assertFalse(((WebView) detail.findViewById(R.id.wb)).getSettings().getBlockNetworkImage());
        // A valid mobile number starts ACTION_CALL with a tel: URI.
        assertEquals(Intent.ACTION_CALL + " tel:13812345678", tapPhone(detail));
    }

    @Test
    public void recordingsPrepareInTheBackgroundAndPlayOneAtATimeAgainAfterAPause() {
        // A 5000 ms preparation delay overrides the default, so lengths stay as their placeholder
        // until the main looper's clock passes it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4500, 5000));
        Activity detail = open(AlarmDetailActivity.class, "a1");
        assertEquals("录音", text(detail, R.id.tvRecordLength1));
        // Advancing the main looper 5 s completes preparation, and 4500 ms then shows as "4s".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("4s", text(detail, R.id.tvRecordLength1));
        detail.findViewById(R.id.rlRecord1).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(R.drawable.icon_luyin_on, drawn(detail.findViewById(R.id.rlRecord1).getBackground()));
        // Starting the second recording pauses the first, and the pressed background moves with
        // it: only one recording plays at a time.
        detail.findViewById(R.id.rlRecord2).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
        assertEquals(R.drawable.icon_luyin, drawn(detail.findViewById(R.id.rlRecord1).getBackground()));
        assertEquals(R.drawable.icon_luyin_on, drawn(detail.findViewById(R.id.rlRecord2).getBackground()));
        // Tapping the first recording again resumes the same player 0 rather than creating a new
        // one.
        detail.findViewById(R.id.rlRecord1).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // After a pause and resume of the screen, the second recording still starts.
        controller.pause().resume();
        detail.findViewById(R.id.rlRecord2).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
    }

    @Test
    public void emptyAlarmShowsPlaceholdersAndRefusesPhoneAndPlayback() {
        // Record a2 has empty fields, so each one shows its placeholder.
        Activity detail = open(AlarmDetailActivity.class, "a2");
        assertEquals("匿名", text(detail, R.id.tvUserName));
        assertEquals("无", text(detail, R.id.tvTime));
        assertEquals("无", text(detail, R.id.tvWorkplace));
        assertEquals("无", text(detail, R.id.tvHandleResult));
        assertEquals("无联系方式", text(detail, R.id.tvContractInfo));
        // With no location, no map URL is loaded.
        assertNull(mapUrl(detail));
        assertEquals("电话号码不正确", tapPhone(detail));
        // With no recording source, a tap only shows a toast and creates no player.
        detail.findViewById(R.id.rlRecord1).performClick();
        assertEquals("暂无播放音源", ShadowToast.getTextOfLatestToast());
        assertTrue(players.isEmpty());
    }

    @Test
    public void unknownIdFailsAndNoIdSendsNothing() {
        // An unknown id fails and shows the network error toast.
        open(AlarmDetailUncallActivity.class, "nope");
        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        open(AlarmDetailActivity.class, null);
        // The only logged request is the one for "nope", so opening with a null id sent nothing.
        assertEquals(1, server.log().size());
    }

    @Test
    public void missedCallShowsReasonLengthMapAndPhone() {
        Activity detail = open(AlarmDetailUncallActivity.class, "m1");
        assertEquals("张华", text(detail, R.id.tvUserName));
        assertEquals("无人接听", text(detail, R.id.tvStatus));
        assertEquals("35s", text(detail, R.id.tvCallTimeLength));
        assertTrue(mapUrl(detail).contains("markers=113.3990,23.0602&"));
        assertEquals(Intent.ACTION_CALL + " tel:13900001111", tapPhone(detail));
    }

    @Test
    public void reasonsHaveTheirIconsAndNoLengthShowsZero() throws Exception {
        // The fourth record changes reason on each pass. The server's data is edited in place, so
        // each later open of m1 returns the change. With collTime removed, the call length falls
        // back to "0s".
        JSONObject missed = server.data().getJSONArray("alarms").getJSONObject(2);
        missed.remove("collTime");
        String[] reasons = {"无人接听", "保安均忙", "网络异常", "挂断"};
        // Parallel to reasons; the last reason has no icon, which drawn reports as 0.
        int[] icons = {R.drawable.icon_nobody, R.drawable.icon_busy, R.drawable.icon_network_error, 0};
        for (int i = 0; i < reasons.length; i++) {
            missed.put("reasonDesc", reasons[i]);
            Activity detail = open(AlarmDetailUncallActivity.class, "m1");
            assertEquals(reasons[i], text(detail, R.id.tvStatus));
            // Index 1 of getCompoundDrawables is the top drawable (the order is left, top, right,
            // bottom).
            assertEquals(icons[i], drawn(((TextView) detail.findViewById(R.id.tvStatus)).getCompoundDrawables()[1]));
            assertEquals("0s", text(detail, R.id.tvCallTimeLength));
        }
    }

    @Test
    public void mobileNumbersAreElevenDigitsStartingWithOne() {
        // Accepted: exactly 11 digits beginning with 1. Rejected: another first digit, 10 or 12
        // digits, or text that is not a number.
        assertTrue(StringUtil.isMobile("13812345678"));
        assertFalse(StringUtil.isMobile("23812345678"));
        assertFalse(StringUtil.isMobile("1381234567"));
        assertFalse(StringUtil.isMobile("138123456789"));
        assertFalse(StringUtil.isMobile("无联系方式"));
    }
}
