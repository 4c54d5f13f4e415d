package com.quadania.mobileappsdk.http.httpservice.response;

public class ZTHttpBaseBean {
    /** The response body. */
    public String rawResponse;
    /** The HTTP status. */
    public int errorCode;
}
