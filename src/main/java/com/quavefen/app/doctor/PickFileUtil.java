/*
 * Builds image file locations for camera and gallery picks under a cache folder. That folder is a
 * package-named folder on external storage when possible, and the app's internal cache dir
 * otherwise. getCameraUri and getTempDir build on getCacheDir, and each failed mkdirs falls back
 * one level instead of failing.
 */
package com.quavefen.app.doctor;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

public class PickFileUtil {
    private static String getCacheDir(Context context){
        String cacheDir = "";
        // External storage is used only when it is mounted and the package folder exists or can be
        // created; otherwise the internal cache path is returned.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File _cacheDir = new File(Environment.getExternalStorageDirectory(),context.getPackageName());
            if (!_cacheDir.exists()){
                if (!_cacheDir.mkdirs()) {
                    cacheDir = context.getCacheDir().getAbsolutePath();
                }else {
                    cacheDir = _cacheDir.getAbsolutePath();
                }
            } else {
                cacheDir = _cacheDir.getAbsolutePath();
            }
        }else {
            cacheDir = context.getCacheDir().getAbsolutePath();
        }
        return cacheDir;
    }

    public static Uri getCameraUri(Context context){
        File file;
        File cacheDir = new File(getCacheDir(context),"pickDir");
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                // Names look like IMG_123456.jpg for a clock value of 123456 ms, so two calls in
                // the same millisecond get the same name.
                file = new File(getCacheDir(context), "IMG_" + System.currentTimeMillis() + ".jpg");
            } else {
                file = new File(cacheDir.getPath(), "IMG_" + System.currentTimeMillis() + ".jpg");
            }
        } else {
            file = new File(cacheDir.getPath(), "IMG_" + System.currentTimeMillis() + ".jpg");
        }
        if (!file.exists()) {
            try {
                // The empty file is created up front. A failure here is only printed, and the URI
                // is still returned.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N a content URI is used. The authority string must match the provider
            // declared for the app.
            fileUri = FileProvider.getUriForFile(context, "com.quavefen.app.doctor.fileProvider", file);
        } else{
            fileUri = Uri.fromFile(file);
        }
        return fileUri;
    }

    public static String getTempDir(Context context){
        File cacheDir = new File(getCacheDir(context),".tempDir");
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                return getCacheDir(context);
            }
        }
        return cacheDir.getPath();
    }

    public static Uri getGalleryTempUri(Context context){
        File file = new File(getTempDir(context),"IMG_" + System.currentTimeMillis() + ".jpg");
        // No file is created here, and a plain file URI is returned on every SDK level.
        return Uri.fromFile(file);
    }
}
