/*
 * Drives LandingPageActivity under Robolectric through its consent dialogs. Step 1 appears on the
 * first start and step 2 on any later start; refusing, agreeing and the READ_PHONE_STATE answer
 * then decide whether the main tab, the login screen or nothing is started. The tests observe
 * state through shared channels: the latest dialog, the started-activity queue, log lines from
 * StatRecorder and ClickTraceAspect, the preference files, and LoginActivity's static flag.
 */
package com.daltedex.smartdialer.startup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.daltedex.dialer.base.account.LoginActivity;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.game.matrix_pixelpaint.R;

@RunWith(RobolectricTestRunner.class)
public class LandingPageActivityTest {

    @After
    public void resumeLoginScreen() {
        // pausedLoginScreenIsBroughtBackUnlessLoggedIn pauses a LoginActivity, which sets this
        // static field to true. Clearing it afterwards stops other tests from routing to the login
        // screen.
        LoginActivity.sOnPause = false;
    }

    private static ActivityController<LandingPageActivity> start() {
        // setup() runs the full create, start and resume sequence, so TPBaseActivity.onResume
        // makes each new landing page the activity PermissionUtil asks through.
        return Robolectric.buildActivity(LandingPageActivity.class).setup();
    }

    private static Dialog dialog() {
        // This is the most recently shown dialog. After refusing in step 2 it is the step 1 dialog
        // shown again, not the dismissed one.
        return ShadowDialog.getLatestDialog();
    }

    private static void click(int id) {
        dialog().findViewById(id).performClick();
    }

    private static boolean recorded(String path) {
        // StatRecorder logs the path, a space, then the values. Matching path plus a space
        // therefore accepts only that exact path, not a longer path that begins with it.
        return ShadowLog.getLogsForTag("StatRecorder").stream().anyMatch(log -> log.msg.startsWith(path + " "));
    }

    private static void answer(LandingPageActivity activity, int result) {
        // Also checks that READ_PHONE_STATE was the only permission asked. This lets the single
        // result below line up with that one permission.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        // The call goes through TPBaseActivity to PermissionUtil with the code the activity
        // actually used, so PermissionUtil's code check passes.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {result});
    }

    private static void assertMainTabStarted(LandingPageActivity activity) {
        // Takes the newest started activity: it must be the main tab with the launcher category,
        // and the landing page must be finishing.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TPDTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(activity.isFinishing());
    }

    /** Started activities come back newest first; the permission request is the oldest. */
    private static void assertOnlyPermissionRequestLeft(LandingPageActivity activity) {
        // After the newer starts are taken, the only entry left must be the intent Robolectric
        // records for requestPermissions. The following null shows nothing else was started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void firstStartShowsStep1DialogWithLinksAndButtons() {
        LandingPageActivity activity = start().get();
        Dialog dialog = dialog();
        assertTrue(dialog.isShowing());

        TextView content = dialog.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        assertTrue(text.toString().startsWith("\u8bf7\u5145\u5206\u9605\u8bfb"));
        assertTrue(content.getMovementMethod() instanceof LinkMovementMethod);
        // The two link spans cover characters 8–12 and 13–17. The loop takes the i-th span
        // returned as the i-th range.
        int[][] ranges = {{8, 12}, {13, 17}};
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        ForegroundColorSpan[] colours = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        for (int i = 0; i < 2; i++) {
            assertEquals(ranges[i][0], text.getSpanStart(links[i]));
            assertEquals(ranges[i][1], text.getSpanEnd(links[i]));
            assertEquals(ranges[i][0], text.getSpanStart(colours[i]));
            // Each link also has a colour span that starts at the same character and carries this
            // fixed ARGB value.
            assertEquals(0xFF00D1A1, colours[i].getForegroundColor());
        }
        assertEquals("\u4e0d\u540c\u610f", ((TextView) dialog.findViewById(R.id.tv_refuse_01)).getText().toString());
        assertEquals("\u540c\u610f\u5e76\u7ee7\u7eed", ((TextView) dialog.findViewById(R.id.tv_agree_01)).getText().toString());

        // The dialog must survive a back press and a touch outside it, so the user can only leave
        // it through its buttons.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        float density = activity.getResources().getDisplayMetrics().density;
        // Checks the height is 190 dp converted with rounding, for example 190 px at density 1 or
        // 285 at density 1.5.
        assertEquals(Math.round(190 * density), params.height);
        // Checks the width is 80% of the display width, truncated: a 320 px display gives 256.
        assertEquals((int) (activity.getWindowManager().getDefaultDisplay().getWidth() * 0.8), params.width);
    }

    @Test
    public void contentClickGoesThroughTracerAndSetsFlag() throws Exception {
        LandingPageActivity activity = start().get();
        // mIsClicked is private, so the test reads it through reflection.
        Field clicked = LandingPageActivity.class.getDeclaredField("mIsClicked");
        clicked.setAccessible(true);
        View view = new View(activity);

        // A view without the expected id must leave the flag unset.
        activity.onClick(view);
        assertFalse(clicked.getBoolean(activity));

        view.setId(com.daltedex.metis.R.id.content);
        activity.onClick(view);
        assertTrue(clicked.getBoolean(activity));
        // This line is written by ClickTraceAspect.aroundClick. Finding it shows the click passed
        // through that aspect before reaching onClick.
        assertTrue(ShadowLog.getLogsForTag("AutoTrack").stream()
                .anyMatch(log -> log.msg.contains("LandingPageActivity.onClick(android.view.View)")));
    }

    @Test
    public void laterStartShowsStep2() {
        start();
        // Only the second landing page of this test, started after the first, should show step 2.
        start();
        assertTrue(dialog().isShowing());
        assertTrue(dialog().findViewById(R.id.tv_agree_02) != null);
    }

    @Test
    public void refuseInStep1FinishesLandingPage() {
        LandingPageActivity activity = start().get();
        Dialog step1 = dialog();
        click(R.id.tv_refuse_01);
        assertFalse(step1.isShowing());
        assertTrue(activity.isFinishing());
        // Shows that the refuse button's listener was also reached through the click aspect.
        assertTrue(ShadowLog.getLogsForTag("AutoTrack").stream().anyMatch(log -> log.msg.contains("PrivacyStep1Dialog.Step1RefuseListener.onClick(android.view.View)")));
    }

    @Test
    public void refuseInStep2ShowsStep1Again() {
        start();
        LandingPageActivity activity = start().get();
        Dialog step2 = dialog();
        click(R.id.tv_refuse_02);
        assertFalse(step2.isShowing());
        assertTrue(dialog().isShowing());
        assertTrue(dialog().findViewById(R.id.tv_agree_01) != null);
        // Refusing in step 2 goes back to step 1 rather than closing the landing page.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void agreeInStep1RequestsPermissionThenGrantedOpensMainTab() {
        LandingPageActivity activity = start().get();
        Dialog step1 = dialog();
        click(R.id.tv_agree_01);
        assertFalse(step1.isShowing());
        // The default of true makes a missing key fail, so this proves agreeing stored false in
        // the pref_essential file.
        assertFalse(activity.getSharedPreferences("pref_essential", Context.MODE_PRIVATE)
                .getBoolean("need_show_landing_page", true));

        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertTrue(recorded("start_permission_confirm"));
        assertFalse(recorded("start_permission_deny"));
        assertTrue(recorded("start_permission_show"));
        assertTrue(recorded("path_custom_event"));
        assertTrue(recorded("path_register_optimize"));
        assertTrue(recorded("path_matrix_caller_show"));
        assertMainTabStarted(activity);
    }

    @Test
    public void agreeInStep2ThenDeniedStillMovesOn() {
        start();
        LandingPageActivity activity = start().get();
        Dialog step2 = dialog();
        click(R.id.tv_agree_02);
        assertFalse(step2.isShowing());

        // A denied permission still leads to the main tab, but it is recorded as a denial instead
        // of a confirmation.
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertTrue(recorded("start_permission_deny"));
        assertFalse(recorded("start_permission_confirm"));
        assertTrue(recorded("start_permission_show"));
        assertMainTabStarted(activity);
    }

    @Test
    public void pausedLoginScreenIsBroughtBackUnlessLoggedIn() {
        // Pausing a LoginActivity sets LoginActivity.sOnPause to true before the landing page
        // starts.
        Robolectric.buildActivity(LoginActivity.class).setup().pause();
        LandingPageActivity activity = start().get();
        click(R.id.tv_agree_01);
        answer(activity, PackageManager.PERMISSION_GRANTED);

        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("start_guide", login.getStringExtra("login_from"));
        assertEquals(2, login.getIntExtra("login_title_type", 0));
        // The flags must be exactly reorder-to-front with nothing else set.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, login.getFlags());
        assertTrue(activity.isFinishing());
        assertOnlyPermissionRequestLeft(activity);

        // This is the same key AccountUtil.isLogged reads. Once the user is logged in, the paused
        // login screen no longer wins, even though sOnPause is still true.
        PrefUtil.setKey("account_logged", true);
        activity = start().get();
        // This is the second landing page in the test, so it shows step 2.
        click(R.id.tv_agree_02);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertMainTabStarted(activity);
    }

    @Test
    public void linksOpenBrowserOnTheirPages() {
        LandingPageActivity activity = start().get();
        TextView content = dialog().findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        String[] urls = {LandingPageActivity.USER_AGREEMENT_URL, LandingPageActivity.PRIVACY_POLICY_URL};
        for (int i = 0; i < 2; i++) {
            // Clicking each link must start BrowserActivity with that link's URL.
            links[i].onClick(content);
            Intent browser = shadowOf(activity).getNextStartedActivity();
            assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
            assertEquals(urls[i], browser.getStringExtra("target_forward_url"));

            BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, browser).setup().get();
            // setContentView placed the WebView as the first child of the content frame.
            WebView webView = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(urls[i], shadowOf(webView).getLastLoadedUrl());
        }
    }

    @Test
    public void destroyStoresPrefsRecordsAndDismissesDialog() {
        ActivityController<LandingPageActivity> controller = start();
        Dialog step1 = dialog();
        // Destroying the activity before any answer must still store the preference, record the
        // event and dismiss step 1.
        controller.pause().stop().destroy();
        assertTrue(PrefUtil.getKeyBoolean("guess_phone_account", false));
        assertTrue(recorded("path_usage_sequence"));
        assertFalse(step1.isShowing());
    }

    @Test
    public void answerWithoutPendingRequestIsIgnored() {
        LandingPageActivity activity = start().get();
        click(R.id.tv_agree_01);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        // Removes the main tab intent started by the first answer.
        shadowOf(activity).getNextStartedActivity();
        // The first answer cleared PermissionUtil's listener, so this repeated answer with the
        // same code must start nothing.
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertOnlyPermissionRequestLeft(activity);
    }
}
