/*
 * Stand-in for the Xiaomi game SDK's pay callback.
 */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {

    /** code 0 is paid; -18004 is cancelled. */
    void finishPayProcess(int code);
}
