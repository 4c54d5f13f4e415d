package com.quadania.mobileappsdk.http.httpservice;

import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;

public class ZTHttpService {

    public static ZTPostBuilder post() {
        return new ZTPostBuilder();
    }
}
