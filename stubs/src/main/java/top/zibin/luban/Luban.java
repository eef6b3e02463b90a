// Stand-in for Luban 1.0.x (top.zibin:Luban): compresses an image file into a smaller JPEG in the cache dir, as an rx Observable.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import rx.Observable;

public class Luban {

    /**
     * These gear constants are private in this stub, unlike Luban, where callers pass the public
     * Luban.THIRD_GEAR or Luban.FIRST_GEAR to putGear.
     */
    private static final int FIRST_GEAR = 1;
    private static final int THIRD_GEAR = 3;

    private static final String CACHE_DIR = "luban_disk_cache";

    private final File cacheDir;
    private File file;
    private int gear = THIRD_GEAR;

    private Luban(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static Luban get(Context context) {
        return new Luban(new File(context.getCacheDir(), CACHE_DIR));
    }

    public Luban load(File file) {
        this.file = file;
        return this;
    }

    /** FIRST_GEAR keeps more of the image (longest side 1600px, quality 80), THIRD_GEAR less (1280px, 60). */
    public Luban putGear(int gear) {
        this.gear = gear;
        return this;
    }

    /** Emits the compressed file when subscribed to; an unreadable image is an error. */
    public Observable<File> asObservable() {
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return compress();
            }
        });
    }

    private File compress() throws IOException {
        int maxSide = gear == FIRST_GEAR ? 1600 : 1280;
        int quality = gear == FIRST_GEAR ? 80 : 60;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + file);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + file);
        }
        float scale = Math.min(1f, (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            throw new IOException("cannot create " + cacheDir);
        }
        File output = new File(cacheDir, System.currentTimeMillis() + "_" + file.getName().hashCode() + ".jpg");
        try (OutputStream out = new FileOutputStream(output)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            bitmap.recycle();
        }
        return output;
    }
}
