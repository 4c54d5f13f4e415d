package com.galbevel.channel.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galbevel.channel.demo.AppHost;
import com.galbevel.channel.demo.MainActivity;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BaseUtilTest {

    @Test
    public void readsTheConfigOrANamedAssetAndItsValues() {
        MainActivity activity = AppHost.launch();
        String adapter = "com.galbevel.channel.xiaomi.ZTLibXiaomi";
        assertEquals(adapter, BaseUtil.getProperties(activity).getProperty("config.adapter_class"));
        assertEquals(adapter, BaseUtil.getProperties(activity, "ztsdk_config.properties").getProperty("config.adapter_class"));
        assertTrue(BaseUtil.getProperties(activity, "missing.properties").isEmpty());
        assertNull(BaseUtil.getProperties(activity, ""));
        assertEquals(adapter, BaseUtil.proValue(activity, "config.adapter_class"));
        assertNull(BaseUtil.proValue(activity, "config.missing"));
        assertNull(BaseUtil.proValue(activity, ""));
    }

    @Test
    public void clientErrorIsSentAsEventPt2001() throws Exception {
        AppHost.launch();
        final List<String> events = new ArrayList<String>();
        new IGADCBase() {
            @Override
            public void onGAEvent(String eventId, String eventData) {
                events.add(eventId + " " + eventData);
            }
        };
        BaseUtil.clientErrorBuriedPoint2001("5151", "500", "boom");
        AppHost.drainData();
        assertEquals("[pt.2001 {\"msg\":\"boom\",\"code\":\"500\"}]", events.toString());
    }
}
