package com.quadania.mobileappsdk.datasdk.internal;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a text file from the app's assets.
 */
public class GADCAssetsF2Str {

    /**
     * The asset's UTF-8 text, or "" when it is missing or unreadable.
     */
    public static String getAssetsFileString(String name, Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            return new String(GADCUploader.readAll(in), "UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
