package com.lorrenia.common.view.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The bottom sheet that picks a new cover from the camera or the gallery
 * ({@link ImageChooseDialog}), shown as soon as it is made.
 */
public class PhotoPickerDialog extends ImageChooseDialog {

    /** The rows that were tapped; override those you need. */
    public interface Listener {
        default void onCameraClick() {
        }

        default void onAlbumClick() {
        }

        default void onThirdOptionClick() {
        }

        default void onFourthOptionClick() {
        }

        default void onFifthOptionClick() {
        }
    }

    public PhotoPickerDialog(Context context, String title, final Listener listener) {
        super(context, title, new ImageChooseListener() {
            @Override
            public void onTakePhoto() {
                listener.onCameraClick();
            }

            @Override
            public void onChooseFromLibrary() {
                listener.onAlbumClick();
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
    }
}
