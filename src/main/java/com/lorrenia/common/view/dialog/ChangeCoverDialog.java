package com.lorrenia.common.view.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The bottom sheet that picks a new profile cover from the camera or the gallery
 * ({@link ImageChooseDialog}), shown as soon as it is made.
 */
public class ChangeCoverDialog extends ImageChooseDialog {

    /** The rows that were tapped; override those you need. */
    public interface ChangeCoverListener {
        default void onTakePhoto() {
        }

        default void onChooseFromAlbum() {
        }

        default void onCancel() {
        }

        default void onRemove() {
        }

        default void onReset() {
        }
    }

    public ChangeCoverDialog(Context context, String title, final ChangeCoverListener listener) {
        super(context, title, new ImageChooseListener() {
            @Override
            public void onTakePhoto() {
                listener.onTakePhoto();
            }

            @Override
            public void onChooseFromLibrary() {
                listener.onChooseFromAlbum();
            }

            @Override
            public void onChooseFromAlbum() {
            }

            @Override
            public void onChooseBackAlbumCover() {
            }

            @Override
            public void onChooseBackVideoFrame() {
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
    }
}
