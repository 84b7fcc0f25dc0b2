/*
 * UI-side helpers: quitting through the app manager, saving a bitmap as a JPEG under a DCIM
 * subfolder and registering it in the media store, resolving content URIs to file paths, and
 * showing the soft keyboard. saveImage calls getDefaultCameraDir, writes the file, then calls
 * mediaScan, which builds its row with getVideoContentValues.
 */
package com.galvedex.yanyu.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;

import com.galvedex.yanyu.AppManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 应用程序UI工具包：封装UI相关的一些操作
 */
public class UIHelper {
    /**
     * Distinct codes for list loading states (loading, more, full, empty), kept in the 10001–10004
     * range.
     */
    public final static int LISTVIEW_DATA_MORE = 10002;
    public final static int LISTVIEW_DATA_EMPTY = 10004;
    public static final int LISTVIEW_DATA_LOADING = 10001;
    public static final int LISTVIEW_DATA_FULL = 10003;

    /**
     * 退出程序
     */
    public static void Exit(Context cont) {
        AppManager.getAppManager().AppExit(cont);
    }

    /**
     * 保存bitmap到文件
     *
     * @param context
     * @param bitmap
     */
    public static void saveImage(Context context, Bitmap bitmap) {
        String dirPath = getDefaultCameraDir();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting, and the whole encoded image is held in memory
        // before it is written.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // The name is a 14-digit timestamp to the second plus ".jpg", so two saves in the same
        // second get the same name. getDefaultCameraDir ends with a separator, so plain
        // concatenation forms the path.
        File file = new File(dirPath + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg");
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bos.write(baos.toByteArray());
            // The file is registered only after its bytes are written, and any exception from
            // writing or registering shows the failure toast.
            mediaScan(context, file);
            Utils.showToast(context, "图片已保存至" + file.getAbsolutePath());
        } catch (Exception e) {
            Utils.showToast(context, "保存图片失败");
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Notify the system that a new file has been generated
     *
     * @param context
     * @param file
     */
    public static void mediaScan(Context context, File file) {

        // Inserts a row for the file into the external images table so that galleries list it,
        // then prints the returned row URI.
        ContentResolver localContentResolver = context.getContentResolver();
        ContentValues localContentValues = getVideoContentValues(file,
                System.currentTimeMillis());
        Uri localUri = localContentResolver.insert(
                Images.Media.EXTERNAL_CONTENT_URI, localContentValues);

        System.out.println("存储：" + localUri.toString());
    }

    // 获取图片的ContentValues
    private static ContentValues getVideoContentValues(File paramFile,
                                                       long paramLong) {
        // Capacity 4 matches the four columns put below, and DATE_TAKEN gets the caller's epoch
        // milliseconds.
        ContentValues localContentValues = new ContentValues(4);
        localContentValues.put(Images.Media.DATE_TAKEN, paramLong);
        // The value stored as MIME type is derived from the file extension taken from the path, e.g. "image/jpeg".
        localContentValues.put(Images.Media.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(paramFile.getAbsolutePath())));
        localContentValues.put(Images.ImageColumns.ORIENTATION, 0);
        localContentValues.put(Images.Media.DATA,
                paramFile.getAbsolutePath());
        return localContentValues;
    }

    /**
     * According to the uri obtaining file path
     *
     * @param context
     * @param uri
     * @return
     */
    private static String getFilePathByContentResolver(Context context, Uri uri) {
        // A null uri returns null and a null cursor throws IllegalArgumentException. Only a
        // single-row result yields the DATA path, and the cursor is closed in every case.
        if (null == uri) {
            return null;
        }
        Cursor c = context.getContentResolver().query(uri, null, null, null,
                null);
        String filePath = null;
        if (null == c) {
            throw new IllegalArgumentException("Query on " + uri
                    + " returns null result.");
        }
        try {
            if ((c.getCount() != 1) || !c.moveToFirst()) {
            } else {
                filePath = c.getString(c
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } finally {
            c.close();
        }
        return filePath;
    }

    /**
     * Get the system default directory DCIM
     *
     * @return
     */
    public static String getDefaultCameraDir() {

        // Each level is created with a single mkdir, so the parent must exist before the child,
        // which is why the order is DCIM, then Camera, then yanyu. The path is returned whether or
        // not mkdir succeeds.
        String filePath = Environment.getExternalStorageDirectory()
                + File.separator + "DCIM" + File.separator;
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdir();
        }

        filePath += "Camera" + File.separator;
        file = new File(filePath);
        if (file.exists() && file.isDirectory()) {
        } else {
            file.mkdir();
        }

        filePath += "yanyu" + File.separator;
        file = new File(filePath);
        if (file.exists() && file.isDirectory()) {
        } else {
            file.mkdir();
        }
        return filePath;
    }

    /**
     * 文本输入框获取焦点
     *
     * @param context
     * @param view
     */
    public static void textRequestFocus(Context context, EditText view) {
        // Focus is requested first because the input method shows for the focused view, and
        // showSoftInput is called with no flags.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }
}
