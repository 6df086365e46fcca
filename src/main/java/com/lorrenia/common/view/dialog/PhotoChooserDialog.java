package com.lorrenia.common.view.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The bottom sheet that picks a new profile photo from the camera or the gallery
 * ({@link ImageChooseDialog}). Shown as soon as it is made.
 */
public class PhotoChooserDialog extends ImageChooseDialog {

    /** The rows that were tapped; override those you need. */
    public interface OnChooseListener {
        default void onCameraClick() {
        }

        default void onAlbumClick() {
        }

        default void onCancelClick() {
        }

        default void onDeleteClick() {
        }

        default void onViewClick() {
        }
    }

    /** The rows that were tapped; override those you need. */
    public abstract static class PhotoChooserListener {
        public void onTakePhoto() {
        }

        public void onChooseFromAlbum() {
        }

        public void onCancel() {
        }

        public void onRemovePhoto() {
        }

        public void onViewPhoto() {
        }
    }

    public PhotoChooserDialog(Context context, String title, final OnChooseListener listener) {
        super(context, title, new Rows() {
            @Override
            public void onTakePhoto() {
                listener.onCameraClick();
            }

            @Override
            public void onChooseFromLibrary() {
                listener.onAlbumClick();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancelClick();
            }
        });
    }

    public PhotoChooserDialog(Context context, String title, final PhotoChooserListener listener) {
        super(context, title, new Rows() {
            @Override
            public void onTakePhoto() {
                listener.onTakePhoto();
            }

            @Override
            public void onChooseFromLibrary() {
                listener.onChooseFromAlbum();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
    }

    /** The camera and gallery rows; the dialog has no others. */
    private abstract static class Rows implements ImageChooseListener {
        @Override
        public void onChooseFromAlbum() {
        }

        @Override
        public void onChooseBackAlbumCover() {
        }

        @Override
        public void onChooseBackVideoFrame() {
        }
    }
}
