/*
 * Stand-in for Luban 1.1.x (top.zibin:Luban, at least 1.1.4 for filter), which Maven Central does not serve at a
 * version with these calls: compresses each image larger than ignoreBy KB into the target directory as a JPEG, on a
 * background thread, and reports on the main thread.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A Builder collects paths and options, and launch queues one task per path on AsyncTask's serial
 * executor. Each task posts onStart and then onSuccess or onError to the main thread. The source
 * file comes back unchanged when the filter rejects it or it fits under ignoreBy.
 */
public class Luban {
    private final Builder builder;

    private Luban(Builder builder) {
        this.builder = builder;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    private void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        for (final String path : builder.paths) {
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                main.post(() -> {
                    if (builder.listener != null) builder.listener.onStart();
                });
                try {
                    final File result = compress(path);
                    main.post(() -> {
                        if (builder.listener != null) builder.listener.onSuccess(result);
                    });
                } catch (final Throwable e) {
                    main.post(() -> {
                        if (builder.listener != null) builder.listener.onError(e);
                    });
                }
            });
        }
    }

    private File compress(String path) throws IOException {
        File source = new File(path);
        if (!source.isFile()) {
            throw new IOException("no such image: " + path);
        }
        if ((builder.predicate != null && !builder.predicate.apply(path)) || source.length() <= builder.ignoreBy * 1024L) {
            return source;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
        // Real Luban turns a JPEG upright by its EXIF orientation; this stub writes the decoded
        // pixels unrotated.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode image: " + path);
        }
        File dir = new File(builder.targetDir != null ? builder.targetDir : builder.context.getCacheDir().getPath());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File target = new File(dir, System.currentTimeMillis() + "" + (int) (Math.random() * 1000) + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        } finally {
            bitmap.recycle();
        }
        return target;
    }

    /** Luban's sampling: keeps the short side near 1280 pixels at most. */
    private static int sampleSize(int width, int height) {
        int shortSide = Math.min(width, height);
        int longSide = Math.max(width, height);
        if (shortSide <= 0) {
            return 1;
        }
        float scale = (float) shortSide / longSide;
        if (scale <= 1 && scale > 0.5625f) {
            if (longSide < 1664) return 1;
            if (longSide < 4990) return 2;
            if (longSide < 10240) return 4;
            return longSide / 1280 == 0 ? 1 : longSide / 1280;
        }
        // Real Luban uses this rule only for short-to-long ratios above 0.5 and a ratio-based
        // ceiling below; here 1000x4000 gives 3, not 1.
        return longSide / 1280 == 0 ? 1 : longSide / 1280;
    }

    public static class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private int ignoreBy = 100;
        private String targetDir;
        private CompressionPredicate predicate;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            paths.add(path);
            return this;
        }

        public Builder load(File file) {
            paths.add(file.getAbsolutePath());
            return this;
        }

        public Builder ignoreBy(int size) {
            ignoreBy = size;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            new Luban(this).launch();
        }
    }
}
