package com.lorrenia.common.view.dialog;

import android.content.Context;

/**
 * The bottom sheet of a recording's cover ({@link ImageChooseDialog}): camera, gallery, the
 * recording's own cover frames and, by {@code showMoreId}, back to the album cover (1) or to a
 * video frame (2). Shown as soon as it is made.
 */
public class ItemSelectDialog extends ImageChooseDialog {

    /** The rows that were tapped. */
    public interface OnItemClickListener {
        /** The camera row. */
        void onTakePhoto();

        /** The device's gallery row. */
        void onPickFromAlbum();

        /** The album row: a frame of the recording as the cover. */
        void onEditCover();

        /** The "back to the album cover" row. */
        void onRemoveCover();

        /** The "back to a video frame" row. */
        void onClearCover();
    }

    public ItemSelectDialog(Context context, String title, boolean showAlbum, int showMoreId,
                            final OnItemClickListener listener) {
        super(context, title, showAlbum, showMoreId, new ImageChooseListener() {
            @Override
            public void onTakePhoto() {
                listener.onTakePhoto();
            }

            @Override
            public void onChooseFromLibrary() {
                listener.onPickFromAlbum();
            }

            @Override
            public void onChooseFromAlbum() {
                listener.onEditCover();
            }

            @Override
            public void onChooseBackAlbumCover() {
                listener.onRemoveCover();
            }

            @Override
            public void onChooseBackVideoFrame() {
                listener.onClearCover();
            }
        });
    }
}
