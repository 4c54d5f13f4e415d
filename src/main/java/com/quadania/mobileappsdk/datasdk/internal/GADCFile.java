package com.quadania.mobileappsdk.datasdk.internal;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Event buffer: one JSON line per event in files under files/gadc, zipped and uploaded together.
 * The zip is built beside that folder, as files/gadc_upload.zip.
 */
public class GADCFile {

    private static final String DIR_NAME = "gadc";
    private static final String ZIP_NAME = "gadc_upload.zip";

    /**
     * Appends one line to the current file, starting a new file when no current name is kept.
     */
    public static void write(Context context, String line) throws IOException {
        File dir = new File(context.getFilesDir(), DIR_NAME);
        dir.mkdirs();
        String name = GADCPreferences.getCurWriteName(context);
        if (TextUtils.isEmpty(name)) {
            name = "gadc_" + System.currentTimeMillis() + ".log";
            GADCPreferences.saveCurWriteName(context, name);
        }
        Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, name), true), "UTF-8");
        try {
            writer.write(line);
            writer.write("\n");
        } finally {
            writer.close();
        }
    }

    /**
     * Queued on the serial executor: zips the written files and uploads them. Files and zip are
     * deleted only when the upload is accepted; later writes go to a new file either way.
     */
    public static void traverseToZipAndUpload(final Context context) {
        GADCThreadPool.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File[] files = new File(context.getFilesDir(), DIR_NAME).listFiles();
                    if (files == null || files.length == 0) {
                        return;
                    }
                    Arrays.sort(files);
                    GADCPreferences.removeCurWriteName(context);
                    File zip = new File(context.getFilesDir(), ZIP_NAME);
                    zip(files, zip);
                    if (GADCUploader.uploadZip(context, zip)) {
                        for (File file : files) {
                            file.delete();
                        }
                        zip.delete();
                        GADCLog.i("uploaded " + files.length + " data files");
                    } else {
                        GADCLog.i("upload failed, data files kept");
                    }
                } catch (Throwable e) {
                    GADCLog.e(e, "zip and upload error");
                }
            }
        });
    }

    private static void zip(File[] files, File zip) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        try {
            byte[] buf = new byte[8192];
            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new FileInputStream(file);
                try {
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
        } finally {
            out.close();
        }
    }
}
