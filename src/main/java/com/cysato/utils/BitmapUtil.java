/*
 * Static bitmap helpers: decode an image file at a reduced sample size, grab a video frame, scale
 * to exact pixel sizes and save as JPEG. Read and write failures are printed and end in a null
 * bitmap or no file.
 */
package com.cysato.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理工具类：按尺寸解码、视频缩略图、缩放、保存
 */
public class BitmapUtil {

    /**
     * 按目标宽高计算采样率后解码图片，避免大图占用过多内存
     */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        int halfWidth = options.outWidth / 2;
        int halfHeight = options.outHeight / 2;
        // Doubles the sample size while the halved image, divided by the current size, still
        // reaches the target in both directions. Example: a 4000x3000 file with a 500x500 target
        // gives halves 2000x1500. 2000 and 1500 pass, so the size becomes 2. 1000 and 750 pass, so
        // it becomes 4. 500 passes but 375 fails, so 4 is used and the result is about 1000x750.
        // The result is not smaller than the target unless the source already is.
        while (halfWidth / inSampleSize >= width && halfHeight / inSampleSize >= height) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 获取视频第一帧作为缩略图，失败返回 null
     */
    public static Bitmap getVideoThumbnail(String path) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // getFrameAtTime() without an argument lets the retriever pick the frame. A bad path
            // or unreadable video leaves the result null.
            bitmap = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 将图片缩放到指定宽高
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Each axis is scaled on its own, so the aspect ratio is not kept. For example, 200x100
        // scaled to 100x100 uses factors 0.5 and 1.0. The source bitmap is not recycled here.
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 将资源图片缩放到指定宽高
     */
    public static Bitmap zoomImage(Resources res, int resId, int width, int height) {
        return zoomBitmap(BitmapFactory.decodeResource(res, resId), width, height);
    }

    /**
     * 以 JPEG 格式保存图片
     */
    public static void savePic(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        File file = new File(path);
        // Missing parent folders are created first. An existing file at path is overwritten.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
