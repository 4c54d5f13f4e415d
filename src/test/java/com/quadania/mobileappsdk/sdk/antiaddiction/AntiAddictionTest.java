package com.quadania.mobileappsdk.sdk.antiaddiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galbevel.channel.demo.AppHost;
import com.galbevel.channel.demo.MainActivity;
import com.quadania.mobileappsdk.common.IZTLibBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Anti-addiction: login and pay replies, the heartbeat, the dialogs and the real-name form.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AntiAddictionTest {

    private static JSONObject reply(int reject, int intval) throws Exception {
        return new JSONObject("{\"realname\":{\"reject\":" + reject + ",\"intval\":" + intval + ",\"duration\":0}}");
    }

    private static int typeOf(Dialog dialog) throws Exception {
        Field type = dialog.getClass().getDeclaredField("type");
        type.setAccessible(true);
        return type.getInt(dialog);
    }

    private static View view(Dialog dialog, String name) {
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(name, "id", dialog.getContext().getPackageName()));
    }

    private static String text(Dialog dialog, String name) {
        return ((TextView) view(dialog, name)).getText().toString();
    }

    private static String string(String name) {
        MainActivity activity = (MainActivity) IZTLibBase.getInstance().getActivity();
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }

    private static Dialog open(int type) {
        GAAntiAddictionApi.getInstance().gotoAntiAddictionView(IZTLibBase.getInstance().getContext(), type);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void loginAndPayRepliesOpenTheMappedDialogAndSetTheHeartbeat() throws Exception {
        AppHost.launch();
        GAAntiAddictionApi api = GAAntiAddictionApi.getInstance();
        api.loginAntiAddictionResponse(reply(2, 3));
        assertTrue(ShadowDialog.getLatestDialog() instanceof GARealNameDialog);
        assertEquals(3, GAAntiAddictionApi.intval);
        assertTrue(heartbeatPending());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(heartbeatPending());

        api.payAntiAddictionResponse(reply(0, 0));
        assertFalse(GAAntiAddictionApi.isShowing);
        api.loginAntiAddictionResponse(new JSONObject("{\"realname\":{\"reject\":0,\"intval\":0}}"));
        assertEquals(0, GAAntiAddictionApi.intval);
        assertFalse(heartbeatPending());
    }

    private static boolean heartbeatPending() throws Exception {
        GAAntiAddictionApi api = GAAntiAddictionApi.getInstance();
        Field handler = GAAntiAddictionApi.class.getDeclaredField("mGAAAMainHandler");
        Field runnable = GAAntiAddictionApi.class.getDeclaredField("activeRunnable");
        handler.setAccessible(true);
        runnable.setAccessible(true);
        return ((Handler) handler.get(api)).hasCallbacks((Runnable) runnable.get(api));
    }

    @Test
    public void rejectCodesMapToTheirDialogs() throws Exception {
        AppHost.launch();
        int[][] mapping = {{1, 4}, {2, 6}, {3, 5}, {4, 7}, {5, 3}, {6, 1}, {7, 2}, {12, 9}, {13, 5}, {14, 8}};
        for (int[] pair : mapping) {
            Dialog before = ShadowDialog.getLatestDialog();
            GAAntiAddictionApi.getInstance().payAntiAddictionResponse(reply(pair[0], 0));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue("reject " + pair[0], dialog != before && dialog.isShowing());
            assertEquals("reject " + pair[0], pair[1], typeOf(dialog));
            GAAntiAddictionApi.getInstance().payAntiAddictionResponse(reply(0, 0));
            assertFalse("reject 0 closes " + pair[0], dialog.isShowing());
        }
        Dialog last = ShadowDialog.getLatestDialog();
        GAAntiAddictionApi.getInstance().payAntiAddictionResponse(reply(99, 0));
        GAAntiAddictionApi.getInstance().payAntiAddictionResponse(new JSONObject("{}"));
        assertTrue(ShadowDialog.getLatestDialog() == last);
        assertFalse(GAAntiAddictionApi.isShowing);
    }

    @Test
    public void heartbeatPostsPlayTimeAndTheReplyOpensTheRealNameDialog() throws Exception {
        AppHost.loggedIn();
        Dialog atLogin = ShadowDialog.getLatestDialog();
        assertTrue(atLogin instanceof GARealNameDialog);
        atLogin.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        AppHost.waitFor("heartbeat reply", () -> ShadowDialog.getLatestDialog() != atLogin && GAAntiAddictionApi.isShowing);
        assertTrue(ShadowDialog.getLatestDialog() instanceof GARealNameDialog);
    }

    @Test
    public void heartbeatStopsWhenTheServerSaysStop() throws Exception {
        AppHost.launch();
        IZTLibBase.getUserInfo().set("accid", "1-never-converted");
        GAAntiAddictionApi.getInstance().loginAntiAddictionResponse(reply(0, 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(heartbeatPending());
        AppHost.waitFor("stop reply", () -> logContains("\"stop\":1"));
        assertFalse(heartbeatPending());
    }

    private static boolean logContains(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(IZTLibBase.TAG)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void dialogsShowTheirTextsAndTheirButtonsCloseSwitchOrOpenTheRealNameForm() throws Exception {
        AppHost.launch();
        Dialog play = open(3);
        assertTrue(text(play, "evvenia_base_id_antiaddiction_tv_prompt").startsWith(string("evvenia_base_string_antiaddiction_policy")));
        assertTrue(text(play, "evvenia_base_id_antiaddiction_tv_prompt").endsWith(string("evvenia_base_string_antiaddiction_policy_minorrecharge1")));
        view(play, "evvenia_base_id_antiaddiction_btn_ok").performClick();
        assertFalse(play.isShowing() || GAAntiAddictionApi.isShowing);

        GAAntiAddictionApi.duration = 30;
        Dialog jump = open(4);
        assertTrue(text(jump, "evvenia_base_id_antiaddiction_tv_prompt").endsWith("30分钟。"));
        assertEquals(string("evvenia_base_string_antiaddiction_registration_prompt"), text(jump, "evvenia_base_id_antiaddiction_tv_prompt_realname"));
        view(jump, "evvenia_base_id_antiaddiction_btn_registration").performClick();
        Dialog realName = ShadowDialog.getLatestDialog();
        assertEquals(7, typeOf(realName));
        assertEquals(View.VISIBLE, view(realName, "evvenia_base_id_antiaddiction_img_close").getVisibility());
        view(realName, "evvenia_base_id_antiaddiction_img_close").performClick();
        assertFalse(realName.isShowing() || GAAntiAddictionApi.isShowing);

        Dialog channel = open(8);
        assertTrue(text(channel, "evvenia_base_id_antiaddiction_tv_prompt").endsWith(string("evvenia_base_string_antiaddiction_policy_minorrecharge4")));
        view(channel, "evvenia_base_id_antiaddiction_btn_confirm").performClick();

        IZTLibBase.getUserInfo().set("accid", "1-5");
        Dialog force = open(9);
        assertEquals(View.GONE, view(force, "evvenia_base_id_antiaddiction_rl_ga").getVisibility());
        assertTrue(text(force, "evvenia_base_id_antiaddiction_tv_channel_prompt").endsWith("1小时"));
        view(force, "evvenia_base_id_antiaddiction_btn_switch").performClick();
        assertFalse(force.isShowing() || IZTLibBase.getInstance().isLogined());

        Dialog forceGa = open(5);
        assertTrue(text(forceGa, "evvenia_base_id_antiaddiction_tv_prompt").contains("3小时"));
        assertTrue(open(6) == forceGa && forceGa.isShowing());
        forceGa.dismiss();
        IZTLibBase.getUserInfo().set("accid", "1-6");
        Dialog form = open(6);
        assertEquals(View.GONE, view(form, "evvenia_base_id_antiaddiction_img_close").getVisibility());
        view(form, "evvenia_base_id_antiaddiction_btn_switch").performClick();
        assertFalse(form.isShowing() || IZTLibBase.getInstance().isLogined());
    }

    @Test
    public void realNameFormChecksItsFieldsInOrderThenBindsTheIdCard() throws Exception {
        AppHost.loggedIn();
        Dialog form = ShadowDialog.getLatestDialog();
        View submit = view(form, "evvenia_base_id_antiaddiction_btn_next");
        submit.performClick();
        assertEquals(string("evvenia_base_string_antiaddiction_hint_name"), ShadowToast.getTextOfLatestToast());
        ((TextView) view(form, "evvenia_base_id_realname_et_name")).setText("张三");
        submit.performClick();
        assertEquals(string("evvenia_base_string_antiaddiction_hint_id"), ShadowToast.getTextOfLatestToast());
        ((TextView) view(form, "evvenia_base_id_realname_et_id")).setText("1101");
        submit.performClick();
        assertEquals(string("evvenia_base_string_antiaddiction_hint_contact_information"), ShadowToast.getTextOfLatestToast());
        ((TextView) view(form, "evvenia_base_id_realname_et_contact")).setText("13800000000");

        submit.performClick();
        AppHost.waitFor("server error", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("idcard"));
        assertTrue(form.isShowing());

        ((TextView) view(form, "evvenia_base_id_realname_et_id")).setText("110101199001011234");
        submit.performClick();
        AppHost.waitFor("bound", () -> !form.isShowing());
        assertTrue(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()
                .startsWith(string("evvenia_base_string_antiaddiction_toast_certification_succ")));
        assertTrue(logContains("channelRealNameCallBack"));
        assertFalse(GAAntiAddictionApi.isShowing);
    }

    @Test
    public void realNameFormWithoutLoginOnlyToastsAndCloses() throws Exception {
        AppHost.launch();
        Dialog form = open(7);
        ((TextView) view(form, "evvenia_base_id_realname_et_name")).setText("张三");
        ((TextView) view(form, "evvenia_base_id_realname_et_id")).setText("110101199001011234");
        ((TextView) view(form, "evvenia_base_id_realname_et_contact")).setText("13800000000");
        view(form, "evvenia_base_id_antiaddiction_btn_next1").performClick();
        assertEquals("please log in first!", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isShowing());
        assertNull(IZTLibBase.getUserInfo().get("accid"));
    }
}
