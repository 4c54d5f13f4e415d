package com.quadania.mobileappsdk.common;

import com.quadania.mobileappsdk.datasdk.api.GADCApplication;

/**
 * The SDK's Application: the data SDK's foreground/background tracking and app list task start here.
 */
public class ZTBaseApplication extends GADCApplication {
}
