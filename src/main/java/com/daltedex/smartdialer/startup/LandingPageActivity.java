/*
 * Shows a two-step consent dialog at startup and, once the user agrees, asks for the phone-state
 * permission and then opens either the login screen or the main tab screen. A first launch is
 * known by the absence of the FIRST_REQEUSTED preference and shows the step-one dialog; later
 * launches show the step-two dialog. Refusing step two falls back to step one, and refusing step
 * one finishes the activity. Both agree buttons lead to permission(), whose completion callback
 * picks the next activity and finishes this one. Each click is routed through the tracer aspect by
 * building a join point from a static part prepared at class load and wrapping the real handler in
 * an AroundClosure.
 */
package com.daltedex.smartdialer.startup;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.account.IAccountListener;
import com.daltedex.dialer.base.account.LoginActivity;
import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.metis.R;
import com.daltedex.permission.checker.PermissionListener;
import com.daltedex.permission.checker.PermissionUtil;
import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.daltedex.smartdialer.v6.TPDTabActivity;

import java.util.HashMap;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * Owns both dialog instances so onDestroy can dismiss whichever is showing. The dialogs and their
 * listeners are inner classes that call back into this activity's permission(), finish() and
 * getClickableSpan().
 */
public class LandingPageActivity extends TPBaseActivity implements View.OnClickListener
{
    private static final String TAG = "LandingPageActivity NEW_LOGIN";
    public static final String EXTRA_SHOW_ADS = "extra_show_ads";
    public static final String EXTRA_SHOW_APP_GUIDE = "extra_show_app_guide";
    private IAccountListener mLoginListener;
    /**
     * Set once by handleClick and never reset in this class.
     */
    private boolean mIsClicked;
    /**
     * Package-private and reassigned by the step-two refuse listener, so it refers to the newest
     * step-one dialog, which is the one onDestroy checks.
     */
    PrivacyStep1Dialog step1Dialog;
    /**
     * Only the key's presence is tested, so its stored value does not matter; removing the key
     * brings back the first-launch dialog.
     */
    private static final String FIRST_REQEUSTED = "FIRST_REQEUSTED";
    private PrivacyStep2Dialog step2Dialog;
    /**
     * Opened by the links that getClickableSpan builds, through BrowserActivity's
     * target_forward_url extra.
     */
    public static final String PRIVACY_POLICY_URL = "http://www.legal-pages.example/pixelpaint/privacy_policy.html";
    public static final String USER_AGREEMENT_URL = "http://www.legal-pages.example/pixelpaint/user_agreement.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TLog.i("PerformanceMonitor" , "LandingPageActivity.onCreate.begin");
        super.onCreate(savedInstanceState);
        initPrivacyDialog();
    }

    /**
     * Records start-use stats, opens the main tab screen and finishes this activity, so going back
     * from the tab screen does not return here. It is reached only from the permission completion
     * callback.
     */
    private void gotoMainTab()
    {
        // A failure while building or recording the custom event is logged and swallowed, so
        // navigation still happens.
        try {
            HashMap<String, Object> eventInfo = new HashMap<String, Object>();
            eventInfo.put("login_start_use", 1);
            eventInfo.put("event_name", "event_android_login");
            StatRecorder.record("path_custom_event", eventInfo);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }

        // Outside the try, so it is recorded whether or not the custom event succeeded.
        StatRecorder.record("path_register_optimize", "start_use", 1);

        Intent intent = new Intent(LandingPageActivity.this, TPDTabActivity.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        startActivity(intent);

        StatRecorder.record("path_matrix_caller_show", "key_greeting_click", "1");

        finish();

    }

    /**
     * Clears need_show_landing_page before the request, so the flag is cleared whether the
     * permission is later granted or denied. The per-permission callbacks only log and record
     * stats; the completion callback alone decides where to go.
     */
    final void permission() {
        TLog.i(LandingPageActivity.class, "request permission");
        PrefEssentialUtil.setKey("need_show_landing_page", false);
        PermissionUtil.requestPermission(new String[]{Manifest.permission.READ_PHONE_STATE},
                new PermissionListener() {
                    @Override
                    public void onPermissionGranted(String permission) {
                        TLog.i(TAG, permission + " : granted.");
                        StatRecorder.record("start_permission_confirm", "start_permission_confirm", "1");
                    }

                    @Override
                    public void onPermissionDenied(String permission) {
                        TLog.i(TAG, permission + " : denied.");
                        StatRecorder.record("start_permission_deny", "start_permission_deny", "1");
                    }

                    @Override
                    public void onRequestComplete(List<String> grantedPermissions, List<String> deniedPermissions) {
                        TLog.i(TAG, "permission onRequestComplete");

                        StatRecorder.record("start_permission_show", "start_permission_show", "1");

                        // Login opens only when no account is logged in and LoginActivity.sOnPause
                        // is true. Every other case, including a denied permission, goes to the
                        // main tab; for example, logged out with sOnPause false still ends in
                        // gotoMainTab.
                        if (!AccountUtil.isLogged() && LoginActivity.sOnPause) {
                            TLog.i("NEW_LOGIN TPDStartupActivity", "force to login");
                            Intent intent = new Intent(LandingPageActivity.this, LoginActivity.class);

                            intent.putExtra("login_from", "start_guide");
                            intent.putExtra("login_title_type", 2);
                            // REORDER_TO_FRONT brings an existing LoginActivity in the task to the
                            // front instead of stacking a second instance.
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);


                            // Finishing and returning here keeps gotoMainTab from also running and
                            // starting a second screen.
                            finish();
                            return;
                        }
                        gotoMainTab();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Set on every destroy, whichever path led here.
        PrefUtil.setKey("guess_phone_account", true);
        AccountUtil.unregisterListener(mLoginListener);
        StatRecorder.record("path_usage_sequence", "usage_id", "009");

        // Dismissing a still-showing dialog before its activity goes away avoids a leaked window.
        // The null checks cover a dialog that was never created, such as step two on a first
        // launch.
        if (step1Dialog != null && step1Dialog.isShowing())
            step1Dialog.dismiss();

        if (step2Dialog != null && step2Dialog.isShowing())
            step2Dialog.dismiss();
    }

    /**
     * An exception from the platform call is logged and reported as false, the same value returned
     * when the task was not moved.
     */
    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        try {
            return super.moveTaskToBack(nonRoot);
        } catch (Exception e) {
            TLog.e(TAG,
                "moveTaskToBack fail with exception=[%s]",
                e.getMessage()
            );
        }

        return false;
    }

    // Click handling is dispatched through the autotrack tracer aspect, which runs handleClick.
    @Override
    public void onClick(View v)
    {
        // Pairs the static part from initJoinPoints with this activity as both this and target,
        // and the clicked view as the argument.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        // The state order, activity then view then join point, must match the casts in
        // OnClickClosure.run. handleClick runs only if the aspect proceeds with the closure.
        ClickTraceAspect.aspectOf().aroundClick(new OnClickClosure(new Object[] {this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static, so the activity arrives as a parameter. Only the content view is handled: its first
     * click sets mIsClicked and later clicks return at once. Clicks on any other view do nothing
     * here.
     */
    static final void handleClick(LandingPageActivity activity, View v, JoinPoint joinPoint)
    {
        if (v.getId() == R.id.content) {
            if (activity.mIsClicked) {
                return;
            }
            activity.mIsClicked = true;
        }
    }

    private void initPrivacyDialog(){
        // The key is written right after the first dialog is shown, so the next launch shows step
        // two even if the user left step one without choosing.
        if (!PrefUtil.containsKey(FIRST_REQEUSTED)) {
            step1Dialog = new PrivacyStep1Dialog(this);
            step1Dialog.show();
            PrefUtil.setKey(FIRST_REQEUSTED, true);
        } else {
            step2Dialog = new PrivacyStep2Dialog(this);
            step2Dialog.show();
        }

    }

    /**
     * Colors and links two ranges of content: the first opens the user agreement and the second
     * the privacy policy. Ranges start inclusive and end exclusive, so 8 and 12 cover indices 8
     * through 11. An end past the text length makes setSpan throw IndexOutOfBoundsException.
     */
    private SpannableString getClickableSpan(String content, int agreementStart, int agreementEnd,
        int policyStart, int policyEnd) {
        SpannableString spannableString = new SpannableString(content);

        int color = Color.parseColor("#00D1A1");
        spannableString.setSpan(new ForegroundColorSpan(color), agreementStart, agreementEnd,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // A ClickableSpan reacts to taps only when its TextView uses LinkMovementMethod, which
        // both initDialog methods set before setText.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                TLog.i(LandingPageActivity.class, "click USER_AGREEMENT_URL");
                Intent intent = new Intent(LandingPageActivity.this, BrowserActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("target_forward_url", USER_AGREEMENT_URL);
                startActivity(intent);
            }
        }, agreementStart, agreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(color), policyStart, policyEnd,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                TLog.i(LandingPageActivity.class, "click PRIVACY_POLICY_URL");
                Intent intent = new Intent(LandingPageActivity.this, BrowserActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("target_forward_url", PRIVACY_POLICY_URL);
                startActivity(intent);
            }
        }, policyStart, policyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Inner rather than static so it can reach the activity; its listeners call finish() and
     * permission() on the enclosing instance.
     */
    class PrivacyStep1Dialog extends Dialog {

        private TextView tvContent;
        private TextView tvRefuse;
        private TextView tvAgree;

        public PrivacyStep1Dialog(Context context) {
            this(context, -1);
        }

        public PrivacyStep1Dialog(final Context context, int themeResId) {
            // Both constructors end here, so every instance takes the dialog_privacy style.
            super(context, com.game.matrix_pixelpaint.R.style.dialog_privacy);
        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(com.game.matrix_pixelpaint.R.layout.dialog_privacy_01);
            getWindow().setGravity(Gravity.CENTER);
            // Width is 80% of the display width in pixels, so a 1080 px display gives 864 after
            // the int cast drops any fraction. Height is a fixed 190 dp converted to pixels.
            Display d = getWindow().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = getWindow().getAttributes();
            p.height = DimentionUtil.dp2px(190);
            p.width = (int)(d.getWidth() * 0.8);
            getWindow().setAttributes(p);

            // With both cancel paths off, back presses and outside taps leave the dialog up, so
            // the user leaves it only through one of its two buttons.
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            initDialog();
        }

        private void initDialog (){
            tvContent = findViewById(com.game.matrix_pixelpaint.R.id.tv_content);
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            // Offsets 8–12 and 13–17 are indices into this exact string and must be recounted if
            // the text changes.
            tvContent.setText(getClickableSpan("\u8bf7\u5145\u5206\u9605\u8bfb\u5e76\u7406\u89e3\u7528\u6237\u534f\u8bae\u548c\u9690\u79c1\u653f\u7b56,\u5982\u60a8\u540c\u610f\u4ee5\u4e0a\u534f\u8bae\u7684\u5168\u90e8\u5185\u5bb9\uff0c\u8bf7\u70b9\u51fb\u201c\u540c\u610f\u5e76\u7ee7\u7eed\u201d\uff0c\u5f00\u59cb\u4f7f\u7528\u5f00\u5fc3\u56fe\u56fe\u4e50\u3002", 8, 12, 13, 17));

            tvRefuse = findViewById(com.game.matrix_pixelpaint.R.id.tv_refuse_01);
            tvAgree = findViewById(com.game.matrix_pixelpaint.R.id.tv_agree_01);

            tvRefuse.setOnClickListener(new Step1RefuseListener());

            tvAgree.setOnClickListener(new Step1AgreeListener());
        }

        class Step1RefuseListener implements View.OnClickListener {

            @Override public void onClick(View view) {
                // Same routing as the activity's onClick, with the listener itself as both this
                // and target.
                JoinPoint joinPoint = Factory.makeJP(step1RefuseJoinPoint, this, this, view);
                ClickTraceAspect.aspectOf().aroundClick(new Step1RefuseClosure(new Object[] {this, view, joinPoint}).linkClosureAndJoinPoint(69648));

            }

            /**
             * Declining the first consent closes the dialog and finishes the activity without
             * requesting any permission.
             */
            final void handleClick(View v, JoinPoint joinPoint) {

                TLog.i(LandingPageActivity.class, "tv_refuse_01 clicked");
                if (isShowing()) {
                    dismiss();
                }
                finish();
            }

        }

        class Step1AgreeListener implements View.OnClickListener {

            @Override public void onClick(View view) {
                JoinPoint joinPoint = Factory.makeJP(step1AgreeJoinPoint, this, this, view);
                ClickTraceAspect.aspectOf().aroundClick(new Step1AgreeClosure(new Object[] {this, view, joinPoint}).linkClosureAndJoinPoint(69648));

            }

            /**
             * Agreeing closes the dialog and starts the permission request, whose completion later
             * picks login or the main tab.
             */
            final void handleClick(View v, JoinPoint joinPoint) {

                TLog.i(LandingPageActivity.class, "tv_agree_01 clicked");
                if (isShowing()) {
                    dismiss();
                }
                permission();
            }

        }

    }

    /**
     * Same sizing and non-cancelable setup as step one, but with its own layout, shorter text and
     * its own button ids.
     */
    class PrivacyStep2Dialog extends Dialog {

        private TextView tvContent;
        private TextView tvRefuse;
        private TextView tvAgree;

        public PrivacyStep2Dialog(Context context) {
            this(context, -1);
        }

        public PrivacyStep2Dialog(final Context context, int themeResId) {
            super(context, com.game.matrix_pixelpaint.R.style.dialog_privacy);
        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(com.game.matrix_pixelpaint.R.layout.dialog_privacy_02);
            getWindow().setGravity(Gravity.CENTER);
            Display d = getWindow().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = getWindow().getAttributes();
            p.height = DimentionUtil.dp2px(190);
            p.width = (int)(d.getWidth() * 0.8);
            getWindow().setAttributes(p);

            setCanceledOnTouchOutside(false);
            setCancelable(false);
            initDialog();
        }

        private void initDialog (){
            tvContent = findViewById(com.game.matrix_pixelpaint.R.id.tv_content);
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            // Offsets 5–9 and 10–14 are indices into this string and must be recounted if it
            // changes.
            tvContent.setText(getClickableSpan("\u60a8\u9700\u8981\u540c\u610f\u7528\u6237\u534f\u8bae\u548c\u9690\u79c1\u653f\u7b56\uff0c\u624d\u80fd\u5f00\u59cb\u4f7f\u7528\u5f00\u5fc3\u56fe\u56fe\u4e50\u3002", 5, 9, 10, 14));

            tvRefuse = findViewById(com.game.matrix_pixelpaint.R.id.tv_refuse_02);
            tvAgree = findViewById(com.game.matrix_pixelpaint.R.id.tv_agree_02);

            tvRefuse.setOnClickListener(new Step2RefuseListener());

            tvAgree.setOnClickListener(new Step2AgreeListener());
        }

        class Step2RefuseListener implements View.OnClickListener {

            @Override public void onClick(View view) {
                JoinPoint joinPoint = Factory.makeJP(step2RefuseJoinPoint, this, this, view);
                ClickTraceAspect.aspectOf().aroundClick(new Step2RefuseClosure(new Object[] {this, view, joinPoint}).linkClosureAndJoinPoint(69648));

            }

            /**
             * Refusing here does not exit. It replaces step1Dialog with a fresh step-one dialog,
             * so the user sees the full consent text again, and that dialog's refuse button is the
             * one that finishes the activity.
             */
            final void handleClick(View v, JoinPoint joinPoint) {

                TLog.i(LandingPageActivity.class, "tv_refuse_02 clicked");
                if (isShowing()) {
                    dismiss();
                }
                step1Dialog = new PrivacyStep1Dialog(LandingPageActivity.this);
                step1Dialog.show();
            }

        }

        class Step2AgreeListener implements View.OnClickListener {

            @Override public void onClick(View view) {
                JoinPoint joinPoint = Factory.makeJP(step2AgreeJoinPoint, this, this, view);
                ClickTraceAspect.aspectOf().aroundClick(new Step2AgreeClosure(new Object[] {this, view, joinPoint}).linkClosureAndJoinPoint(69648));

            }

            /**
             * Follows the same path as the step-one agree button.
             */
            final void handleClick(View v, JoinPoint joinPoint) {
                TLog.i(LandingPageActivity.class, "tv_agree_02 clicked");
                if (isShowing()) {
                    dismiss();
                }
                permission();
            }

        }

    }

    // Closures run by the tracer aspect; each forwards to its handleClick.
    public static class OnClickClosure extends AroundClosure {
        public OnClickClosure(Object[] state) {
            super(state);
        }

        /**
         * Ignores args and reads everything from the state array filled in by onClick. It returns
         * null because the handler is void.
         */
        @Override public Object run(Object[] args) {
            LandingPageActivity.handleClick((LandingPageActivity) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }

    public static class Step1RefuseClosure extends AroundClosure {
        public Step1RefuseClosure(Object[] state) {
            super(state);
        }

        /**
         * state[0] must be the Step1RefuseListener passed by its own onClick; any other object
         * fails the cast with ClassCastException.
         */
        @Override public Object run(Object[] args) {
            ((PrivacyStep1Dialog.Step1RefuseListener) state[0]).handleClick((View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }

    public static class Step1AgreeClosure extends AroundClosure {
        public Step1AgreeClosure(Object[] state) {
            super(state);
        }

        @Override public Object run(Object[] args) {
            ((PrivacyStep1Dialog.Step1AgreeListener) state[0]).handleClick((View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }

    public static class Step2RefuseClosure extends AroundClosure {
        public Step2RefuseClosure(Object[] state) {
            super(state);
        }

        @Override public Object run(Object[] args) {
            ((PrivacyStep2Dialog.Step2RefuseListener) state[0]).handleClick((View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }

    public static class Step2AgreeClosure extends AroundClosure {
        public Step2AgreeClosure(Object[] state) {
            super(state);
        }

        @Override public Object run(Object[] args) {
            ((PrivacyStep2Dialog.Step2AgreeListener) state[0]).handleClick((View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }

    static {
        // Runs when the class loads, before any click can build a join point from these static
        // parts.
        initJoinPoints();
    }


    /**
     * Declared after the static block but without initializers, so the values assigned by
     * initJoinPoints survive. Adding "= null" here would reset them once the static block has run,
     * and makeJP would then receive null.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;
    private static JoinPoint.StaticPart step1RefuseJoinPoint;
    private static JoinPoint.StaticPart step1AgreeJoinPoint;
    private static JoinPoint.StaticPart step2RefuseJoinPoint;
    private static JoinPoint.StaticPart step2AgreeJoinPoint;

    /**
     * Each static part describes the public void onClick(View) execution of one handler class. The
     * declaring-type strings use binary names with '$' for the nested classes, so renaming or
     * moving a class means updating its string.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("LandingPageActivity.java", LandingPageActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.startup.LandingPageActivity", "android.view.View", "v", "", "void"), 165);

        Factory step1RefuseFactory = new Factory("LandingPageActivity.java", PrivacyStep1Dialog.Step1RefuseListener.class);
        step1RefuseJoinPoint = step1RefuseFactory.makeSJP("method-execution", step1RefuseFactory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.startup.LandingPageActivity$PrivacyStep1Dialog$Step1RefuseListener", "android.view.View", "view", "", "void"), 229);

        Factory step1AgreeFactory = new Factory("LandingPageActivity.java", PrivacyStep1Dialog.Step1AgreeListener.class);
        step1AgreeJoinPoint = step1AgreeFactory.makeSJP("method-execution", step1AgreeFactory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.startup.LandingPageActivity$PrivacyStep1Dialog$Step1AgreeListener", "android.view.View", "view", "", "void"), 239);

        Factory step2RefuseFactory = new Factory("LandingPageActivity.java", PrivacyStep2Dialog.Step2RefuseListener.class);
        step2RefuseJoinPoint = step2RefuseFactory.makeSJP("method-execution", step2RefuseFactory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.startup.LandingPageActivity$PrivacyStep2Dialog$Step2RefuseListener", "android.view.View", "view", "", "void"), 290);

        Factory step2AgreeFactory = new Factory("LandingPageActivity.java", PrivacyStep2Dialog.Step2AgreeListener.class);
        step2AgreeJoinPoint = step2AgreeFactory.makeSJP("method-execution", step2AgreeFactory.makeMethodSig("1", "onClick", "com.daltedex.smartdialer.startup.LandingPageActivity$PrivacyStep2Dialog$Step2AgreeListener", "android.view.View", "view", "", "void"), 302);
    }


}
