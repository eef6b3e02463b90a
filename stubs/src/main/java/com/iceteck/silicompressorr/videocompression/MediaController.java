// Stand-in for SiliCompressor's MediaController (com.iceteck:silicompressor): no video codec is available here, so "converting" copies the video unchanged into the output directory.
package com.iceteck.silicompressorr.videocompression;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaController {

    /** The file the last successful conversion wrote. */
    public static File cachedFile;

    private static volatile MediaController instance;

    public static MediaController getInstance() {
        if (instance == null) {
            synchronized (MediaController.class) {
                if (instance == null) {
                    instance = new MediaController();
                }
            }
        }
        return instance;
    }

    /**
     * Writes the video at sourcePath as a new VIDEO_yyyyMMdd_HHmmss.mp4 in destDir and sets
     * cachedFile to it. False when the source cannot be read or the copy cannot be written.
     */
    public boolean convertVideo(String sourcePath, File destDir) {
        File source = new File(sourcePath);
        if (!source.isFile() || destDir == null || (!destDir.isDirectory() && !destDir.mkdirs())) {
            return false;
        }
        String name = "VIDEO_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";
        File target = new File(destDir, name);
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            target.delete();
            return false;
        }
        cachedFile = target;
        return true;
    }
}
