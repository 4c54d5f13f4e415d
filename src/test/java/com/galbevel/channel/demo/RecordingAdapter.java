package com.galbevel.channel.demo;

import android.content.Intent;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An adapter without channel features that records the calls it gets; installed in place of the
 * configured one, with MainActivity's listener.
 */
public class RecordingAdapter extends IZTLibBase {
    public final List<String> calls = new ArrayList<String>();

    public static RecordingAdapter install(MainActivity activity) throws Exception {
        RecordingAdapter adapter = new RecordingAdapter();
        AppHost.setStatic(IZTLibBase.class, "instance", adapter);
        Field listener = MainActivity.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        adapter.initQuadaNia("5151", "GameName", true, (IZTListener) listener.get(activity));
        return adapter;
    }

    public void loadChannelAd() {
        calls.add("loadChannelAd");
    }

    public String showChannelAd(Object arg) {
        calls.add("showChannelAd");
        return "ad:" + arg;
    }

    @Override
    public void onStartQuadaNia() {
        calls.add("start");
    }

    @Override
    public void onRestartQuadaNia() {
        calls.add("restart");
    }

    @Override
    public void onResumeQuadaNia() {
        calls.add("resume");
    }

    @Override
    public void onPauseQuadaNia() {
        calls.add("pause");
    }

    @Override
    public void onStopQuadaNia() {
        calls.add("stop");
    }

    @Override
    public void onActivityResultQuadaNia(int requestCode, int resultCode, Intent data) {
        calls.add("result " + requestCode + " " + resultCode);
    }

    @Override
    public void destroyQuadaNia() {
        super.destroyQuadaNia();
        calls.add("destroy");
    }

    @Override
    public void loginOkQuadaNia(String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
    }

    @Override
    public void loginOkQuadaNia(String roleId, String roleName, String roleLevel, String zoneId, String zoneName, Map<String, Object> params) {
    }

    @Override
    public void createRoleQuadaNia(String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
    }

    @Override
    public void createRoleQuadaNia(String roleId, String roleName, String roleLevel, String zoneId, String zoneName, Map<String, Object> params) {
    }

    @Override
    public void roleLevelUpQuadaNia(String roleId, String roleName, String zoneId, String zoneName, int roleLevel) {
    }

    @Override
    public void roleLevelUpQuadaNia(String roleId, String roleName, String zoneId, String zoneName, String roleLevel, Map<String, Object> params) {
    }

    @Override
    protected void postPayQuadaNia() {
    }

    @Override
    public int getPlatform() {
        return 1;
    }

    @Override
    public String getAdapter() {
        return "recording";
    }
}
