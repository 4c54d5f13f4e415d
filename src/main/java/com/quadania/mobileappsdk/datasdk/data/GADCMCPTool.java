package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;

import java.io.File;
import java.util.zip.ZipFile;

/**
 * Reads the channel tag that a packer writes into the APK's zip comment.
 */
public class GADCMCPTool {

    public static String getPackageCodePath(Context context) {
        return context.getPackageCodePath();
    }

    /**
     * The zip comment of the file, or "" when there is none or the file can't be read.
     */
    public static String readApk(File file) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(file);
            String comment = zip.getComment();
            return comment == null ? "" : comment;
        } catch (Exception e) {
            return "";
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
