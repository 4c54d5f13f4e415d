/*
 * Stand-in for the Xiaomi game SDK's exit callback (the name's spelling is the SDK's).
 */
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {

    /** code 10001 means the player confirmed the exit. */
    void onExit(int code);
}
