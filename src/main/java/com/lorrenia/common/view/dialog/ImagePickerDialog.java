package com.lorrenia.common.view.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The bottom sheet that picks where a picture comes from ({@link ImageChooseDialog}), telling a
 * {@link Listener} which row was tapped. Shown as soon as it is made.
 */
public class ImagePickerDialog extends ImageChooseDialog {

    /** Each row reaches the methods of its name; override those you need. */
    public interface Listener {
        /** The camera row. */
        default void onTakePhoto() {
        }

        /** The camera row. */
        default void onCameraClick() {
        }

        /** The device's gallery row. */
        default void onPickFromGallery() {
        }

        /** The device's gallery row. */
        default void onGalleryClick() {
        }

        /** The app's album row; without one (see the constructors), the gallery row. */
        default void onAlbumClick() {
        }

        /** The "back to the album cover" row. */
        default void onFourthItemClick() {
        }

        /** The "back to a video frame" row. */
        default void onFifthItemClick() {
        }

        default void onCancel() {
        }

        default void onCancelClick() {
        }

        default void onDismiss() {
        }

        default void onDismissClick() {
        }

        default void onShow() {
        }

        default void onDeleteClick() {
        }
    }

    /** Camera and gallery rows; the gallery row also reaches {@link Listener#onAlbumClick()}. */
    public ImagePickerDialog(Context context, String title, Listener listener) {
        super(context, title, adapt(listener, true));
        listenLifecycle(listener);
    }

    /** Camera, gallery and, when {@code showAlbum}, the app's album rows. */
    public ImagePickerDialog(Context context, String title, boolean showAlbum, Listener listener) {
        super(context, title, showAlbum, adapt(listener, false));
        listenLifecycle(listener);
    }

    private void listenLifecycle(final Listener listener) {
        if (listener == null) {
            return;
        }
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss();
                listener.onDismissClick();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
                listener.onCancelClick();
            }
        });
        listener.onShow();
    }

    private static ImageChooseListener adapt(final Listener listener, final boolean galleryIsAlbum) {
        return new ImageChooseListener() {
            @Override
            public void onTakePhoto() {
                if (listener != null) {
                    listener.onTakePhoto();
                    listener.onCameraClick();
                }
            }

            @Override
            public void onChooseFromLibrary() {
                if (listener != null) {
                    listener.onPickFromGallery();
                    listener.onGalleryClick();
                    if (galleryIsAlbum) {
                        listener.onAlbumClick();
                    }
                }
            }

            @Override
            public void onChooseFromAlbum() {
                if (listener != null) {
                    listener.onAlbumClick();
                }
            }

            @Override
            public void onChooseBackAlbumCover() {
                if (listener != null) {
                    listener.onFourthItemClick();
                }
            }

            @Override
            public void onChooseBackVideoFrame() {
                if (listener != null) {
                    listener.onFifthItemClick();
                }
            }
        };
    }
}
