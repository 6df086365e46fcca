package com.lorrenia.stvideosdk.core.jni;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorrenia.stvideosdk.app.AppContextHolder;
import com.lorrenia.stvideosdk.core.render.GlUtils;
import com.lorrenia.stvideosdk.core.util.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class FileTextureCallback implements ITextureCallback {

    /**
     * Maps a path string to its texture id. Only successful loads are stored, so a path that fails
     * to decode is tried again on every call.
     */
    private HashMap<String, Integer> textureIds;

    public FileTextureCallback() {
        textureIds = new HashMap<String, Integer>();
    }

    @Override
    public void actionCallback(int arg1, int arg2) {
    }

	@Override
	public int getImageTexture(String str) {
        // Stays 0 when the prefix is unknown or decoding fails, so 0 is the failure result the
        // caller gets.
        int textureId = 0;
        if (!textureIds.containsKey(str)) {
        	Bitmap bitmap = getBitmap(AppContextHolder.INSTANCE.getContext(), str);
            if (bitmap != null) {
                textureId = GlUtils.loadTexture(bitmap);
                textureIds.put(str, textureId);
            }
        } else {
            textureId = textureIds.get(str);
        }
        Logger.error("getImageTexture()--->>textureId = " + textureId +", str = " + str);
        return textureId;
    }

    @Override
    public void recycleImageTexture(String str) {
        // Removes only the cached mapping, so the next getImageTexture for this path loads and
        // uploads it again.
        textureIds.remove(str);
    }

    private static boolean isAssetUri(String str) {
        return str.startsWith("assets://");
    }

    private static boolean isInFileUri(String str) {
        return str.startsWith("infile://");
    }

    private static boolean isExFileUri(String str) {
        return str.startsWith("exfile://");
    }

	@Override
	public Bitmap getBitmap(Context context, String str) {
		Logger.error("getBitmap()--->>str = " + str);
		if (isAssetUri(str)) {
			// String.replace removes every occurrence of the prefix, not just the leading one.
			return loadAssetBitmap(context, str.replace("assets://", ""));
		} else if (isInFileUri(str)) {
			return loadInFileBitmap(context, str.replace("infile://", ""));
		} else if (isExFileUri(str)) {
			return loadExFileBitmap(str.replace("exfile://", ""));
		}
		// With no recognized prefix this returns null, which getImageTexture turns into texture id
		// 0.
		return null;
	}


     private Bitmap loadAssetBitmap(Context context, String str) {
         Bitmap bitmap = null;
         // try-with-resources closes the stream. An IOException such as a missing asset is printed
         // and gives a null bitmap.
         try (InputStream is = context.getAssets().open(str)) {
             bitmap = BitmapFactory.decodeStream(is);
         } catch (IOException e) {
             e.printStackTrace();
         }
         return bitmap;
     }

     private Bitmap loadInFileBitmap(Context context, String str) {
         Bitmap bitmap = null;
         // openFileInput resolves the name inside the app's private files directory.
         try (InputStream is = context.openFileInput(str)) {
             bitmap = BitmapFactory.decodeStream(is);
         } catch (IOException e) {
             e.printStackTrace();
         }
         return bitmap;
     }


     private Bitmap loadExFileBitmap(String path) {
         BitmapFactory.Options options = new BitmapFactory.Options();
         // Asks for ARGB_8888 pixels. decodeFile returns null without throwing when the path
         // cannot be decoded.
         options.inPreferredConfig = Bitmap.Config.ARGB_8888;
         Bitmap bitmap = null;
         bitmap = BitmapFactory.decodeFile(path, options);
         return bitmap;
     }

}
