package com.quadania.mobileappsdk.http.httpservice.request;

import android.os.Handler;
import android.os.Looper;

import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A form-encoded POST, sent on a background thread; the callback runs on the main thread.
 */
public class ZTPostBuilder {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String url;
    private RequestParams params = new RequestParams();

    public ZTPostBuilder url(String url) {
        this.url = url;
        return this;
    }

    public ZTPostBuilder addParams(RequestParams params) {
        this.params.putAll(params);
        return this;
    }

    public void enqueue(final ZTDefaultAsynCallback<ZTHttpBaseBean> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ZTHttpBaseBean bean = execute();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bean.errorCode >= 200 && bean.errorCode < 300) {
                                callback.onSuccess(bean);
                            } else {
                                callback.onServerFailure(bean.errorCode, bean.rawResponse);
                            }
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onNetFailure(e);
                        }
                    });
                }
            }
        }, "ZTPostBuilder").start();
    }

    private ZTHttpBaseBean execute() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(params.encode().getBytes("UTF-8"));
            out.close();
            ZTHttpBaseBean bean = new ZTHttpBaseBean();
            bean.errorCode = connection.getResponseCode();
            InputStream in = bean.errorCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while (in != null && (n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            bean.rawResponse = body.toString("UTF-8");
            return bean;
        } finally {
            connection.disconnect();
        }
    }
}
