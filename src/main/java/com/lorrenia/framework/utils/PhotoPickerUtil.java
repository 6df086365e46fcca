package com.lorrenia.framework.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.lorrenia.framework.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.reactivex.Observable;

/**
 * Takes a picture with the camera or picks one from the album. Results come back to the caller's
 * onActivityResult under REQUEST_ALBUM (the picked Uri in the data) and REQUEST_CAMERA (the picture
 * at the path launchCamera returned).
 */
public class PhotoPickerUtil {

    public static final int REQUEST_ALBUM = 1;
    public static final int REQUEST_CAMERA = 2;

    private static Intent albumIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        return intent;
    }

    public static void openAlbum(Activity activity) {
        try {
            activity.startActivityForResult(albumIntent(), REQUEST_ALBUM);
        } catch (ActivityNotFoundException e) {
            LogUtils.errorWithCause("no album app", e);
        }
    }

    public static void openGallery(Activity activity) {
        openAlbum(activity);
    }

    /** Lets the user pick a photo or a video; the result comes back under request code 3. */
    public static void openMediaPicker(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        try {
            activity.startActivityForResult(intent, 3);
        } catch (ActivityNotFoundException e) {
            LogUtils.errorWithCause("no media picker app", e);
        }
    }

    public static void openAlbumFromFragment(Fragment fragment) {
        try {
            fragment.startActivityForResult(albumIntent(), REQUEST_ALBUM);
        } catch (ActivityNotFoundException e) {
            LogUtils.errorWithCause("no album app", e);
        }
    }

    /**
     * A new empty JPEG file in the app's pictures folder, or null when it can't be made.
     */
    public static File createImageFile(Context context) {
        Context ctx = context != null ? context : App.INSTANCE;
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        File file = new File(FileProviderUtils.getCameraPath(ctx), name);
        try {
            if (file.exists() || file.createNewFile()) {
                return file;
            }
        } catch (IOException e) {
            LogUtils.errorWithCause("create image file failed", e);
        }
        return null;
    }

    private static Intent cameraIntent(Context context, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderUtils.getUriForFile(context, file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * Starts the camera writing to a new file; returns that file's path, or null when nothing
     * started.
     */
    public static String launchCamera(Activity activity) {
        File file = createImageFile(activity);
        if (file == null) {
            return null;
        }
        try {
            activity.startActivityForResult(cameraIntent(activity, file), REQUEST_CAMERA);
            return file.getAbsolutePath();
        } catch (ActivityNotFoundException e) {
            LogUtils.errorWithCause("no camera app", e);
            return null;
        }
    }

    public static String launchCameraFromFragment(Fragment fragment) {
        Context context = fragment.getContext();
        File file = createImageFile(context);
        if (file == null || context == null) {
            return null;
        }
        try {
            fragment.startActivityForResult(cameraIntent(context, file), REQUEST_CAMERA);
            return file.getAbsolutePath();
        } catch (ActivityNotFoundException e) {
            LogUtils.errorWithCause("no camera app", e);
            return null;
        }
    }

    public static Bitmap loadBitmapFromUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            LogUtils.errorWithCause("load bitmap failed", e);
            return null;
        }
    }

    /**
     * The file path behind a file:// or media content:// Uri, or null when it has none.
     */
    public static String resolveFilePathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.Images.ImageColumns.DATA};
            try (Cursor cursor = App.INSTANCE.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                LogUtils.errorWithCause("resolve uri failed", e);
            }
        }
        return null;
    }

    /**
     * True when the file starts with a GIF header.
     */
    public static boolean isGifFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(path)) {
            if (in.read(head) == 4) {
                return head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8';
            }
        } catch (IOException e) {
            return path.toLowerCase(Locale.US).endsWith(".gif");
        }
        return false;
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return uri != null && uri.getAuthority() != null
                && uri.getAuthority().startsWith("com.google.android.apps.photos.content");
    }

    /**
     * Copies the picture behind a Google Photos Uri (which has no file path) into the app's cache;
     * emits the copy's path.
     */
    public static Observable<String> copyGooglePhotoToFile(final Uri uri) {
        return Observable.fromCallable(() -> {
            File out = new File(App.INSTANCE.getCacheDir(), "google_photo_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = App.INSTANCE.getContentResolver().openInputStream(uri);
                 OutputStream os = new FileOutputStream(out)) {
                if (in == null) {
                    throw new IOException("can't open " + uri);
                }
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    os.write(buffer, 0, n);
                }
            }
            return out.getAbsolutePath();
        });
    }
}
