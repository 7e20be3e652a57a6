// Stand-in for the image compression library's entry point (me.shouheng.compress), which no
// package registry here serves: holds the source (a file, JPEG/PNG bytes or a bitmap), the output
// quality and folder, and hands them to a strategy. Only the members the app calls.
package me.shouheng.compress;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

import me.shouheng.compress.strategy.compress.Compressor;

public class Compress {

    final Context context;
    final File srcFile;
    final byte[] srcBytes;
    final Bitmap srcBitmap;
    int quality = 75;
    String targetDir;

    private Compress(Context context, File file, byte[] bytes, Bitmap bitmap) {
        this.context = context;
        this.srcFile = file;
        this.srcBytes = bytes;
        this.srcBitmap = bitmap;
        this.targetDir = context.getCacheDir().getAbsolutePath();
    }

    public static Compress with(Context context, File file) {
        return new Compress(context, file, null, null);
    }

    public static Compress with(Context context, byte[] bytes) {
        return new Compress(context, null, bytes, null);
    }

    public static Compress with(Context context, Bitmap bitmap) {
        return new Compress(context, null, null, bitmap);
    }

    /** JPEG quality, 0..100. */
    public Compress setQuality(int quality) {
        this.quality = Math.max(0, Math.min(100, quality));
        return this;
    }

    /** Folder the compressed file is written to. */
    public Compress setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public Compressor strategy(Compressor compressor) {
        compressor.attach(this);
        return compressor;
    }

    public File getSrcFile() {
        return srcFile;
    }

    public byte[] getSrcBytes() {
        return srcBytes;
    }

    public Bitmap getSrcBitmap() {
        return srcBitmap;
    }

    public int getQuality() {
        return quality;
    }

    public String getTargetDir() {
        return targetDir;
    }
}
