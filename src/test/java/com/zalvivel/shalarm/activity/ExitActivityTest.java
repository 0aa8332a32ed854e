/*
 * Robolectric tests for two flows: the alarm screen's top-bar menu and logging out from the exit
 * screen, both driven by the login state kept in Constants.sharedProxy. Every test starts from a
 * student stored as logged in. The menu test then clears that state to reach the other branch. The
 * confirmed-logout test runs a local AlarmServer, confirms the WarnDialog, and waits until the
 * server has logged the outLogin request. It then checks the stopped service, the cleared
 * preferences, the finished screens and an empty login form. The cancel test checks that the
 * negative button leaves everything as it was.
 */
package com.zalvivel.shalarm.activity;

import static com.zalvivel.shalarm.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.zalvivel.shalarm.R;
import com.zalvivel.shalarm.service.UpdateTimeService;
import com.zalvivel.shalarm.util.Constants;
import com.zalvivel.shalarm.view.WarnDialog;

import alarmserver.AlarmServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The top-bar menu of the alarm screen, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {
    /**
     * Its shadow holds the queues of started activities and services, which the helper and the
     * tests read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test so ExitActivity has a name to show and the menu takes the logged-in
     * branch. The values are committed before any activity is built.
     */
    @Before
    public void logIn() {
        Constants.sharedProxy.putString("name", "20160001");
        Constants.sharedProxy.putBoolean("isLogined", true);
        Constants.sharedProxy.commit();
    }

    /**
     * Each call consumes one entry from the started-activity queue, so two calls in a row see two
     * successive starts. It returns null once nothing more was started.
     */
    private String nextStartedActivity() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void menuOpensTheExitScreenWhenLoggedInElseTheLogin() {
        // The stored login from the setup hook sends the menu button to ExitActivity.
        Activity alarm = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        alarm.findViewById(R.id.btn_topbar_menu).performClick();
        assertEquals(ExitActivity.class.getName(), nextStartedActivity());

        // Only the stored state changes between the two clicks: the same alarm screen is reused,
        // and the cleared login now routes the same button to LoginActivity.
        Constants.sharedProxy.clear().commit();
        alarm.findViewById(R.id.btn_topbar_menu).performClick();
        assertEquals(LoginActivity.class.getName(), nextStartedActivity());
    }

    @Test
    public void confirmedLogOutTellsTheServerStopsTheRefreshAndOpensAnEmptyLogin() throws Exception {
        // The server is started before the screens are built so that their requests reach it.
        AlarmServer server = AlarmServer.start();
        Activity alarm = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        Activity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // Shows the name seeded by the setup hook.
        assertEquals("20160001", ((TextView) exit.findViewById(R.id.tvName)).getText().toString());
        exit.findViewById(R.id.btnExit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The instanceof check runs first, so isShowing is only asked of a WarnDialog.
        assertTrue(dialog instanceof WarnDialog && dialog.isShowing());
        assertEquals("是否退出登录？", text(dialog, R.id.title));
        assertEquals("确定", text(dialog, R.id.positiveButton));
        assertEquals("取消", text(dialog, R.id.negativeButton));

        dialog.findViewById(R.id.positiveButton).performClick();
        // Polls until the server has logged the outLogin body with this username and no
        // AjaxCallback is still active. Checking both keeps the assertions below from running
        // while the request is still open.
        waitFor(() -> server.log().contains("outLogin {\"username\":\"20160001\"}") && AjaxCallback.getActiveCount() == 0);
        server.stop();
        // Logging out stops UpdateTimeService.
        assertEquals(UpdateTimeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(dialog.isShowing());
        assertFalse(Constants.isLogined());
        assertEquals("", Constants.sharedProxy.getString("name", ""));
        // Both the alarm screen and the exit screen finish, so neither stays behind the new login
        // screen.
        assertTrue(alarm.isFinishing());
        assertTrue(exit.isFinishing());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // The login screen is built with the intent the logout started. Both fields come up empty
        // even though a name was stored before.
        Activity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals("", ((TextView) loginScreen.findViewById(R.id.edName)).getText().toString());
        assertEquals("", ((TextView) loginScreen.findViewById(R.id.edPassword)).getText().toString());
        // The logout started exactly one activity, so the queue is now empty.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cancelledLogOutKeepsTheLoginAndBackCloses() {
        Activity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.findViewById(R.id.btnExit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling closes the dialog but keeps the login, keeps the exit screen open and starts
        // nothing.
        dialog.findViewById(R.id.negativeButton).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(Constants.isLogined());
        assertFalse(exit.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The top-bar back button alone closes the exit screen.
        exit.findViewById(R.id.btn_topbar_back).performClick();
        assertTrue(exit.isFinishing());
    }
}
