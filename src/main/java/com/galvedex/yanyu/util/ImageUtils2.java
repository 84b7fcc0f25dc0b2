/*
 * Makes a downscaled, upright copy of a picture. It writes the copy as JPEG into an imgCache
 * folder on external storage and returns that copy's path. scaleBitmap turns a MediaStore URI into
 * a file path or uses a plain URI's path, and reads the EXIF rotation. It then decodes with a
 * sample size based on a 620-pixel width, scales to newWidth and rotates in one matrix, and hands
 * the result to saveBitmap. The output name comes from an MD5 of the source path plus newWidth, so
 * the same source and width always map to the same file.
 */
package com.galvedex.yanyu.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.codec.digest.DigestUtils;

public class ImageUtils2 {

    private final static boolean DEBUG = true;

    private final static String TAG = "ImageUtils2";

    /**
     * Returns true for any URI outside the external and internal MediaStore image tables, such as
     * a file URI, whose getPath is then used directly.
     */
    public static boolean isSingleImageMode(String uriString) {
        return !uriString.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())
                && !uriString.startsWith(MediaStore.Images.Media.INTERNAL_CONTENT_URI.toString());
    }

    /**
     * Queries only the DATA column and returns its value from the first row. The activity manages
     * the cursor's lifecycle.
     */
    private static String getPath(Activity activity, Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
        activity.startManagingCursor(cursor);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    public static String scaleBitmap(Context context, Uri uri, int newWidth) {
        // MediaStore URIs need an Activity for the query, so for those the Context must be one, or
        // this cast fails.
        String filePath = !isSingleImageMode(uri.toString()) ? getPath((Activity) context, uri) : uri.getPath();
        int rotation = getExifOrientation(filePath);
        BitmapFactory.Options option = new BitmapFactory.Options();
        // This decode only fills outWidth and outHeight, without allocating pixels.
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, option);
        int sampleSize = 1;
        float scale = 1f;
        int mWidth = option.outWidth;
        int mHeight = option.outHeight;
        // At 90 or 270 degrees the stored height becomes the displayed width. For example, a
        // 4000x3000 photo at 90 degrees gives 4000/620 = 6.45, floored to 6.
        if (rotation == 90 || rotation == 270) {
            // 拍照的图片竖向
            sampleSize = (int) Math.floor((float) mHeight / 620);
            if (sampleSize <= 1) {
                sampleSize = 1;
            }
        } else {
            sampleSize = (int) Math.floor((float) mWidth / 620);
            if (sampleSize <= 1) {
                sampleSize = 1;
            }
        }

        // The decoder rounds inSampleSize down to a power of two, so a sample size of 6 decodes at
        // one quarter, for example 4000x3000 to 1000x750.
        BitmapFactory.Options option2 = new BitmapFactory.Options();
        option2.inSampleSize = sampleSize;
        Bitmap bitmap = null;
        // After an OutOfMemoryError the bitmap stays null, scale stays 1, saveBitmap writes
        // nothing, and the destination path is still returned.
        try {
            bitmap = BitmapFactory.decodeFile(filePath, option2);
        } catch (OutOfMemoryError e) {
            Log.e("--ImageUtils2---", "----OutOfMemoryError error occured-----");
            e.printStackTrace();
        }

        if (DEBUG) {
            if (bitmap != null)
                Log.d(TAG, "bitmap.width:" + bitmap.getWidth() + ";bitmap.height:" + bitmap.getHeight());
        }

        if (bitmap != null) {
            if (rotation == 90 || rotation == 270) {
                // With a decoded height of 1000 and newWidth 600, scale is 0.6, so the upright
                // width ends up at 600.
                scale = newWidth * 1.0f / bitmap.getHeight();
            } else {
                scale = newWidth * 1.0f / bitmap.getWidth();
            }
        }

        // mkdir creates only the last path element, so the base folder is made before its imgCache
        // subfolder.
        String saveDir = Environment.getExternalStorageDirectory() + File.separator + "";
        File dfaner = new File(saveDir);
        if (!dfaner.exists()) {
            dfaner.mkdir();
        }
        saveDir += File.separator + "imgCache" + File.separator;
        File dfaner2 = new File(saveDir);
        if (!dfaner2.exists()) {
            dfaner2.mkdir();
        }

        // Only shrinking is done. An image already no wider than newWidth keeps its size and is
        // only rotated if needed.
        if (scale < 1) {

            if (bitmap != null) {
                Matrix matrix = new Matrix();
                // Scaling is posted before rotation, so it uses the stored axes that scale was
                // computed from. The filter flag smooths the resampling.
                matrix.postScale(scale, scale);
                // 某些手机拍照得到的图像需要旋转 90/270度才能显示正确
                if (rotation == 90 || rotation == 270 || rotation == 180)
                    matrix.postRotate(rotation);
                Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // The decoded source is freed right away, so only the transformed copy stays in
                // memory.
                if (!bitmap.isRecycled())
                    bitmap.recycle();
                bitmap = newbmp;
            }
        } else {
            if (bitmap != null)
                if (rotation == 90 || rotation == 270 || rotation == 180) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotation);
                    Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                            true);
                    if (!bitmap.isRecycled())
                        bitmap.recycle();
                    bitmap = newbmp;
                }
        }
        String fileName = new File(filePath).getName();
        // For "/x/a.png" and newWidth 600 this gives "<md5 of /x/a.png>_600.png". A name without a
        // dot gets ".jpg". The bytes are always JPEG, whatever the extension.
        String filePathDest = saveDir + DigestUtils.md5Hex(filePath) + "_" + newWidth
                + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : ".jpg");
        if (DEBUG) {
            if (bitmap != null)
                Log.d(TAG, "last.width:" + bitmap.getWidth() + ";last.height:" + bitmap.getHeight());
        }
        saveBitmap(bitmap, filePathDest);
        // The bitmap is no longer needed once written, so it is freed here. Callers get only the
        // path.
        if (bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();

        return filePathDest;
    }

    /**
     * Compresses to JPEG at quality 100 in memory, then writes the bytes to filePath. A null
     * bitmap writes nothing. Write errors are printed and the streams are still closed. The input
     * bitmap is returned unchanged.
     */
    private static Bitmap saveBitmap(Bitmap bm, String filePath) {
        InputStream is = null;
        FileOutputStream fos = null;
        if (bm != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            byte[] bytes = out.toByteArray();
            try {
                fos = new FileOutputStream(new File(filePath));
                fos.write(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null)
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                if (fos != null)
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                if (out != null)
                    try {
                        out.close();
                    } catch (IOException e) {
                    }

            }
        }

        return bm;
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees. Any other value, a missing tag or
     * an unreadable file gives 0.
     */
    private static int getExifOrientation(String filepath) {
        // Return 0 if an error happens.
        int degree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filepath);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                // We only recognize a subset of orientation tag values.
                switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
                }
            }
        }
        return degree;
    }
}
