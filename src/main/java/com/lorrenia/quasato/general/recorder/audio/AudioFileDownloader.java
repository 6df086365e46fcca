package com.lorrenia.quasato.general.recorder.audio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a song resource (lyric, midi, audio) to a local file. The file is written beside its
 * target under a temporary name and renamed when complete, so a broken download leaves no partial
 * file at the path.
 */
public final class AudioFileDownloader {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private AudioFileDownloader() {
    }

    /** Emits the downloaded file once it is complete; runs on the io scheduler. */
    public static Observable<File> download(final String url, final String path) {
        return Observable.fromCallable(() -> {
            File target = new File(path);
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            File temp = new File(path + ".tmp");
            Request request = new Request.Builder().url(url).build();
            try (Response response = CLIENT.newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("download failed: " + response.code() + " " + url);
                }
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            if (!temp.renameTo(target)) {
                temp.delete();
                throw new IOException("cannot write " + path);
            }
            return target;
        }).subscribeOn(Schedulers.io());
    }
}
