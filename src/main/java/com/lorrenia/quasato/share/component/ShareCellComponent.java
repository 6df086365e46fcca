/*
 * Renders one share-target cell, an icon and a title, as a lego Component and turns a tap on it
 * into a ShareSentEvent on the app EventBus. bindView loads the icon, rounding it when type is 1,
 * and tags the row with its ShareCellModel. The single shared click listener reads that tag and
 * copies the recording id, user id, type, share parameters and index/total into the event.
 * Whatever sharing happens is decided by the event's subscribers; this class only carries the
 * model's values through.
 */
package com.lorrenia.quasato.share.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.quavarex.lego.Component;
import com.lorrenia.framework.utils.DensityUtils;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.share.model.ShareParams;
import com.lorrenia.quasato.share.model.ShareSentEvent;

public class ShareCellComponent extends Component {

    private Context context;

    public ShareCellComponent(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return inflateViewHolder(parent);
    }


    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Object model) {
        bindView((ViewHolder) holder, (ShareCellModel) model);
    }


    public ViewHolder inflateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_share_cell, parent, false);
        return new ViewHolder(view);
    }

    public void bindView(ViewHolder holder, ShareCellModel model) {
        // 类型为1时图片加圆角
        if (model.type == 1) {
            // dpToPx converts the 100 dp corner radius into pixels for the current screen density.
            ImageLoader.with(context)
                    .load(model.iconUrl)
                    .transform(new RoundedCorners(DensityUtils.dpToPx(100.0F)))
                    .into(holder.img);
        } else {
            ImageLoader.with(context)
                    .load(model.iconUrl)
                    .into(holder.img);
        }

        holder.name.setText(model.title);
        // The tag is rewritten on every bind, so a recycled row passes its current model to the
        // listener.
        holder.itemView.setTag(R.id.key_model, model);
        holder.itemView.setOnClickListener(clickListener);
    }


    /**
     * One listener for all cells; every value it sends comes from the tagged model, none from the
     * view.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final ShareCellModel model = (ShareCellModel) v.getTag(R.id.key_model);
            ShareSentEvent event = new ShareSentEvent();
            event.recordingID = model.recordingId;
            // Wraps the cell's single userId in a one-element array; a null userId gives an array
            // holding one null.
            event.userIDs = new String[]{model.userId};
            event.type = model.type;

            event.shareParams = model.shareParams;

            // index and total are copied unchanged; this class neither computes nor checks them.
            event.index = model.index;
            event.total = model.total;
            EventBus.getDefault().post(event);
        }
    };

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imgv_picture)
        public ImageView img;


        @BindView(R.id.itemsharecell_txv_name)
        public TextView name;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Plain data holder filled by the caller; type selects the rounded icon when it is 1 and is
     * also forwarded in the event.
     */
    public static class ShareCellModel {

        public int type;
        public String userId;
        public String iconUrl;
        public String title;
        public String recordingId;

        public int index;
        public int total;

        public ShareParams shareParams;
    }
}
