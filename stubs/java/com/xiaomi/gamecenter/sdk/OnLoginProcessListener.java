/*
 * Stand-in for the Xiaomi game SDK's login callback.
 */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {

    /** code 0 is success, with the account; other codes come with no account. */
    void finishLoginProcess(int code, MiAccountInfo account);
}
