/*
 * Robolectric tests for the login screen, run against a local AlarmServer that is started before
 * and stopped after every test. launch resolves the launcher activity from the package manager and
 * builds it with that intent, so each test enters the way the device launcher would. logIn fills
 * both fields and taps the login button. The request completes asynchronously, so tests wait until
 * the screen finishes or a toast appears. A student login and a guard login store different
 * fields, and only the guard starts UpdateTimeService.
 */
package com.zalvivel.shalarm.activity;

import static com.zalvivel.shalarm.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.zalvivel.shalarm.R;
import com.zalvivel.shalarm.service.UpdateTimeService;
import com.zalvivel.shalarm.util.Constants;
import com.zalvivel.shalarm.util.SecurityDes3Util;

import alarmserver.AlarmServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * A fresh server for each test, assigned in the setup hook.
     */
    private AlarmServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = AlarmServer.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Starts the app as the launcher does: the manifest's launcher activity. */
    private Activity launch() throws Exception {
        // The intent's component names the activity marked as launcher in the manifest.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if that component is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Fills the name and password fields, then taps login; the outcome arrives later.
     */
    private void logIn(Activity login, String name, String password) {
        ((EditText) login.findViewById(R.id.edName)).setText(name);
        ((EditText) login.findViewById(R.id.edPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    private String nextStartedActivity() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void studentLogsInFromTheLauncherAndIsLoggedInOnTheNextStart() throws Exception {
        // The launcher activity is LoginActivity itself.
        Activity login = launch();
        assertTrue(login instanceof LoginActivity);
        logIn(login, "20160001", "123456");
        // The screen finishes only after the server has answered.
        waitFor(() -> login.isFinishing());
        assertEquals(AlarmActivity.class.getName(), nextStartedActivity());
        // The profile from the server's reply is stored, and isSecurity is false for this student
        // account.
        assertEquals("李明", Constants.sharedProxy.getString("personName", ""));
        assertEquals("1001", Constants.sharedProxy.getString("userId", ""));
        assertEquals("s-20160001", Constants.sharedProxy.getString("digest", ""));
        assertTrue(Constants.isLogined());
        assertFalse(Constants.sharedProxy.getBoolean("isSecurity", true));
        // The password is stored encoded rather than as typed, and SecurityDes3Util.decode turns
        // it back into the original.
        String stored = Constants.sharedProxy.getString("password", "");
        assertNotEquals("123456", stored);
        assertEquals("123456", SecurityDes3Util.decode(stored));
        // A student login starts no service.
        assertNull(shadowOf(app).getNextStartedService());

        // On the second launch the saved login goes straight to AlarmActivity. The form is also
        // prefilled with the saved name and the original password.
        Activity again = launch();
        assertEquals(AlarmActivity.class.getName(), nextStartedActivity());
        assertEquals("20160001", ((EditText) again.findViewById(R.id.edName)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.edPassword)).getText().toString());
    }

    @Test
    public void guardLoginSavesTheCloudAccountAndStartsTheRefresh() throws Exception {
        Activity login = launch();
        logIn(login, "bw001", "654321");
        waitFor(() -> login.isFinishing());
        // The guard account sets isSecurity, stores the cloud account and token, and starts
        // UpdateTimeService.
        assertTrue(Constants.sharedProxy.getBoolean("isSecurity", false));
        assertEquals("guard9001", Constants.sharedProxy.getString("cloudLetter", ""));
        assertEquals("9b3e51", Constants.sharedProxy.getString("token", ""));
        assertEquals(UpdateTimeService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheReplyAndStays() throws Exception {
        Activity login = launch();
        logIn(login, "20160001", "wrong");
        // The server's error reply is shown as a toast, the screen stays open and nothing is
        // stored as logged in.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(Constants.isLogined());
    }

    @Test
    public void emptyFieldsAreRefusedWithoutARequest() throws Exception {
        Activity login = launch();
        logIn(login, "20160001", "");
        // No wait is needed because the refusal is shown at once. The absence of any dialog shows
        // that nothing was opened.
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
