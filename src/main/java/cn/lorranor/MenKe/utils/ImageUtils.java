/*
 * Loads, compresses and saves bitmaps, with saved JPEGs kept under the fixed SAVE_DIR.
 * convertToBitmap decodes a file at reduced size, and compressImage re-encodes until the JPEG fits
 * roughly in 100 KB. The save and lookup methods share the same SAVE_DIR + name + ".jpg" path
 * rule.
 */
package cn.lorranor.MenKe.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片工具
 */
public class ImageUtils {

    /** 图片保存目录，闪屏页按这个路径读取 */
    public static final String SAVE_DIR = "/storage/emulated/0/menker/";

    /**
     * 按宽高缩小采样读取本地图片
     */
    public static Bitmap convertToBitmap(String path, int w, int h) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass only reads the dimensions into opts, without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int scale = 1;
        // Doubles the sample size while a further halving still stays at or above the target. For
        // example, 4000x3000 with a 1000x700 target gives scale 4 (1000x750), because scale 8
        // would give 500x375.
        while (opts.outWidth / (scale * 2) >= w
                && opts.outHeight / (scale * 2) >= h) {
            scale *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * 质量压缩，压到100K以内
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Quality drops by 10 each pass, starting from 100, and stops at 10 even if the result is
        // still large. Integer division means anything under 101 KB counts as fitting.
        while (baos.toByteArray().length / 1024 > 100 && options > 10) {
            baos.reset();
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // The result is decoded back from the JPEG bytes, so it is a new bitmap that carries the
        // compression loss.
        return BitmapFactory.decodeStream(isBm);
    }

    /**
     * 本地是否已保存该名字的图片
     */
    public static boolean getLocalImageUrl(String filename) {
        // Checks only that something exists at the path saveBitmap1 writes to, not that it is a
        // valid image.
        return new File(SAVE_DIR + filename + ".jpg").exists();
    }

    /**
     * 保存图片为 SAVE_DIR/filename.jpg，返回保存路径
     */
    public static String saveBitmap1(Bitmap bitmap, String filename) {
        String path = SAVE_DIR + filename + ".jpg";
        try {
            // Creates SAVE_DIR if it is missing. On any failure the exception is only printed and
            // the path is still returned, so no file may exist there.
            new File(SAVE_DIR).mkdirs();
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 保存图片到手机
     */
    public static void saveBitmap(Bitmap bitmap, String filename) {
        saveBitmap1(bitmap, filename);
    }
}
