package com.galbevel.channel.demo;

import com.quadania.mobileappsdk.common.IZTLibBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the demo app in its host, Robolectric, and uses it as a player would: login, pay, quit.
 * Run with `mvn -q test -Dtest=DemoStart`; the app's log goes to standard output.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DemoStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        final MainActivity activity = AppHost.launch();

        AppHost.click(activity, "quadania_test_btn_login");
        AppHost.waitFor("login", () -> IZTLibBase.getInstance().isLogined());

        AppHost.click(activity, "quadania_test_btn_pay");
        AppHost.waitFor("pay result", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("支付"));
        System.out.println("[demo] last toast: " + ShadowToast.getTextOfLatestToast());

        AppHost.click(activity, "quadania_test_btn_quit");
        AppHost.waitFor("quit", () -> ShadowProcess.wasKilled(AppHost.PID));
        System.out.println("[demo] process ended by quit");
    }
}
