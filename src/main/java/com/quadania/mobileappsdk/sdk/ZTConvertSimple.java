package com.quadania.mobileappsdk.sdk;

import com.quadania.mobileappsdk.common.IZTLibBase;

/**
 * Called once the platform has converted a channel account.
 */
public interface ZTConvertSimple {
    void onSuccess(ZTSDK sdk, IZTLibBase libBase);
}
