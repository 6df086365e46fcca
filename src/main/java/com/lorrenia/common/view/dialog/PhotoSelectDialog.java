package com.lorrenia.common.view.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The bottom sheet that picks a post's cover from the camera or the gallery
 * ({@link ImageChooseDialog}), shown as soon as it is made.
 */
public class PhotoSelectDialog extends ImageChooseDialog {

    /** The rows that were tapped; override those you need. */
    public interface Listener {
        default void onCamera() {
        }

        default void onAlbum() {
        }

        default void onCancelClick() {
        }

        default void onDismiss() {
        }

        default void onShow() {
        }
    }

    public PhotoSelectDialog(Context context, String title, final Listener listener) {
        super(context, title, new ImageChooseListener() {
            @Override
            public void onTakePhoto() {
                listener.onCamera();
            }

            @Override
            public void onChooseFromLibrary() {
                listener.onAlbum();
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
                listener.onCancelClick();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss();
            }
        });
        listener.onShow();
    }
}
