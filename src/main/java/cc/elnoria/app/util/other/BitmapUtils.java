package cc.elnoria.app.util.other;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap transforms and saving. Transforms return a new bitmap; saving reports success.
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";
    private static final int QUALITY = 100;

    private BitmapUtils() {
    }

    public static Bitmap decodeBytes(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static Bitmap scaleBitmap(Bitmap src, int width, int height) {
        if (src == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /**
     * Rotated by degrees clockwise; with recycle the source is recycled when a new bitmap was
     * made.
     */
    public static Bitmap rotateBitmap(Bitmap src, int degrees, boolean recycle) {
        if (src == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        if (recycle && rotated != src) {
            src.recycle();
        }
        return rotated;
    }

    /**
     * Mirrored left to right, as a front-camera picture needs.
     */
    public static Bitmap mirror(Bitmap src) {
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        return save(bitmap, file, format, false);
    }

    /**
     * Compresses the bitmap into the file at full quality, creating missing parent directories.
     * With recycle the bitmap is recycled afterwards.
     */
    public static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled() || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        boolean saved = false;
        try {
            out = new FileOutputStream(file);
            saved = bitmap.compress(format, QUALITY, out);
            out.flush();
        } catch (IOException e) {
            Logger2.e(TAG, "save " + file + ": " + e.getMessage());
            saved = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (recycle && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return saved;
    }
}
