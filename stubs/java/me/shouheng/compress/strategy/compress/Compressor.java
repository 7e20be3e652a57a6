// Stand-in for the compression library's scaling compressor (me.shouheng.compress): decodes the
// source with android.graphics, scales it down to fit the max width and height as the scale mode
// says, and writes it as a JPEG of the given quality into the target folder, off the main thread.
package me.shouheng.compress.strategy.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import me.shouheng.compress.Compress;
import me.shouheng.compress.listener.CompressListener;

public class Compressor {

    /** Scale modes: fit by the larger side, by the smaller side, by the width, by the height. */
    public static final int SCALE_LARGER = 0;
    public static final int SCALE_SMALLER = 1;
    public static final int SCALE_WIDTH = 2;
    public static final int SCALE_HEIGHT = 3;

    private Compress compress;
    private Bitmap.Config config = Bitmap.Config.ARGB_8888;
    private int maxWidth;
    private int maxHeight;
    private int scaleMode = SCALE_LARGER;
    private CompressListener listener;

    public void attach(Compress compress) {
        this.compress = compress;
    }

    public Compressor setConfig(Bitmap.Config config) {
        this.config = config;
        return this;
    }

    /** 0 or less: no limit. */
    public Compressor setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public Compressor setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public Compressor setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
        return this;
    }

    public Compressor setCompressListener(CompressListener listener) {
        this.listener = listener;
        return this;
    }

    /** Compresses on a worker thread; the listener hears onStart, then onSuccess or onError. */
    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                File result = null;
                Throwable error = null;
                try {
                    result = compressNow();
                } catch (Throwable t) {
                    error = t;
                }
                final File file = result;
                final Throwable failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) return;
                        if (failure == null) listener.onSuccess(file);
                        else listener.onError(failure);
                    }
                });
            }
        }, "compressor").start();
    }

    /** Synchronous compression: the written file. */
    public File compressNow() throws IOException {
        if (compress == null) throw new IllegalStateException("no source");
        Bitmap bitmap = decode();
        if (bitmap == null) throw new IOException("cannot decode the source image");
        float scale = scale(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1f) {
            int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        }
        File dir = new File(compress.getTargetDir());
        if (!dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File out = File.createTempFile("compress_", ".jpg", dir);
        try (OutputStream os = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, compress.getQuality(), os)) {
                throw new IOException("cannot encode " + out);
            }
        }
        return out;
    }

    private Bitmap decode() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        if (compress.getSrcBitmap() != null) {
            Bitmap src = compress.getSrcBitmap();
            return src.getConfig() == config ? src : src.copy(config, false);
        }
        if (compress.getSrcBytes() != null) {
            byte[] bytes = compress.getSrcBytes();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        }
        if (compress.getSrcFile() != null) {
            return BitmapFactory.decodeFile(compress.getSrcFile().getAbsolutePath(), options);
        }
        return null;
    }

    /** The factor (at most 1) that brings width and height within the limits the mode names. */
    private float scale(int width, int height) {
        float sw = maxWidth > 0 ? (float) maxWidth / width : Float.MAX_VALUE;
        float sh = maxHeight > 0 ? (float) maxHeight / height : Float.MAX_VALUE;
        float s;
        switch (scaleMode) {
            case SCALE_SMALLER:
                s = width < height ? sw : sh;
                break;
            case SCALE_WIDTH:
                s = sw;
                break;
            case SCALE_HEIGHT:
                s = sh;
                break;
            default:
                s = width >= height ? sw : sh;
                break;
        }
        return Math.min(1f, s);
    }
}
