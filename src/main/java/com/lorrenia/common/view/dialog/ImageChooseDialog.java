/*
 * Builds a bottom sheet of image-source choices and shows it straight from each constructor; show
 * only redisplays the same sheet. Items are an optional extra entry, then take photo, then choose
 * from library, then an optional album entry. A tap is routed to the listener by comparing the
 * item text with the same string resources, and the sheet is then closed. The dismiss and cancel
 * listeners are read at event time, so setting them after construction still takes effect.
 */
package com.lorrenia.common.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.View;

import com.lorrenia.common.R;
import com.lorrenia.framework.utils.ResourceUtils;

import java.util.ArrayList;

/**
 * 选择图片DIalog
 * <p>
 * Step1: 构造{@link ImageChooseDialog}
 * Step2: 实现{@link ImageChooseListener}
 * Step3: 执行{@link #show()}
 */
public class ImageChooseDialog {

    private Context context;
    private String title;
    private boolean showAlbum; //是否展示从专辑选择
    /**
     * 1 adds the back-album-cover item and 2 adds the video-frame item at the top; any other
     * value, including the default 0 from constructors that leave it unset, adds nothing.
     */
    private int showMoreId; //是否展示其他
    private BottomSheetDialog dialog;

    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnCancelListener cancelListener;

    private ImageChooseListener listener;

    public interface ImageChooseListener {

        void onTakePhoto();

        void onChooseFromLibrary();

        void onChooseFromAlbum();

        void onChooseBackAlbumCover(); //专辑封面

        void onChooseBackVideoFrame(); //视频截图
    }


    /**
     * 显示2个Item
     */
    public ImageChooseDialog(Context context, String dialogTitle, ImageChooseListener clickListener) {
        this(context, dialogTitle, false, clickListener);
    }

    /**
     * @param showAlbum     是否展示从专辑中选择
     */
    public ImageChooseDialog(Context context, String dialogTitle, boolean showAlbum, ImageChooseListener clickListener) {
        this.context = context;
        this.title = dialogTitle;
        this.showAlbum = showAlbum;
        this.listener = clickListener;
        // All fields must be assigned before this call, since the item list is built from them.
        buildAndShow();
    }

    /**
     * @param showMoreId add Extra Item
     */
    public ImageChooseDialog(Context context, String dialogTitle, int showMoreId, ImageChooseListener clickListener) {
        this.context = context;
        this.title = dialogTitle;
        this.listener = clickListener;
        this.showMoreId= showMoreId;
        buildAndShow();
    }

    public ImageChooseDialog(Context context, String dialogTitle, boolean showAlbum,int showMoreId,  ImageChooseListener clickListener) {
        this.context = context;
        this.title = dialogTitle;
        this.listener = clickListener;
        this.showAlbum = showAlbum;
        this.showMoreId=showMoreId;
        buildAndShow();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
    }

    public void show() {
        // Does nothing before the sheet is built, but every constructor builds it, so in practice
        // this reshows the existing sheet.
        if (dialog != null) dialog.show();
    }

    private void buildAndShow() {
        BottomSheetListDialog dialogBuilder = new BottomSheetListDialog(context);
        ArrayList<BottomSheetListDialog.ListItem> items = new ArrayList<>();
        if(showMoreId==1){
            items.add(new BottomSheetListDialog.ListItem(R.drawable.ic_choose_back_album, ResourceUtils.getString(R.string.choose_back_album_cover)));
        }else if(showMoreId==2){
            items.add(new BottomSheetListDialog.ListItem(R.drawable.ic_choose_back_video_frame, ResourceUtils.getString(R.string.choose_back_video_frame)));

        }
        items.add(new BottomSheetListDialog.ListItem(R.drawable.ic_choose_from_camera, ResourceUtils.getString(R.string.take_a_photo)));
        items.add(new BottomSheetListDialog.ListItem(R.drawable.ic_choose_from_photos, ResourceUtils.getString(R.string.choose_from_library)));
        if (showAlbum) items.add(new BottomSheetListDialog.ListItem(R.drawable.ic_choose_from_album, ResourceUtils.getString(R.string.choose_from_album)));

        // Taps are not routed by position, because the optional items shift positions; the text is
        // matched instead.
        dialogBuilder.setItems(items, new BottomSheetListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, BottomSheetListDialog.ListItem item) {
                if (listener != null) {
                    // Matching uses resource text, so if two of these strings were equal, the
                    // earlier branch would win.
                    if (ResourceUtils.getString(R.string.take_a_photo).equals(item.getText()))
                        listener.onTakePhoto();
                    else if (ResourceUtils.getString(R.string.choose_from_library).equals(item.getText()))
                        listener.onChooseFromLibrary();
                    else if (ResourceUtils.getString(R.string.choose_from_album).equals(item.getText()))
                        listener.onChooseFromAlbum();
                    else if (ResourceUtils.getString(R.string.choose_back_album_cover).equals(item.getText()))
                        listener.onChooseBackAlbumCover();
                    else if (ResourceUtils.getString(R.string.choose_back_video_frame).equals(item.getText()))
                        listener.onChooseBackVideoFrame();
                }
                // Closed after every tap, including when no listener is set or no text matched.
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        if (!TextUtils.isEmpty(title))
            dialogBuilder.setTitle(title);

        dialog = dialogBuilder.createDialog();
        // The wrappers forward to fields read at dismiss or cancel time, because the sheet exists
        // before a caller can set these listeners.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) dismissListener.onDismiss(dialog);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) cancelListener.onCancel(dialog);
            }
        });
        dialog.show();
    }
}
