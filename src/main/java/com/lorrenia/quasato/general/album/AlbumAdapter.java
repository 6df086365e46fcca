/*
 * Shows a user's album photos in one of three modes held in state: normal, where an add tile leads
 * the grid and taps open a photo; selecting, where taps toggle photos in selectedPhotos; and
 * read-only. getItemCount and the bind methods shift positions by one only in normal mode, to make
 * room for the add tile. The add, update, append and remove methods change the held album in
 * place. Selection changes are reported to the listener.
 */
package com.lorrenia.quasato.general.album;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorrenia.framework.App;
import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.framework.utils.FileUtils2;
import com.lorrenia.framework.utils.LogUtils2;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.bean.UserAlbum;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter {
    private AlbumListener                 listener;
    private TrackedActivity               activity;
    private UserAlbum                     album;
    /**
     * Null until the first photo is selected, and reset to null when the adapter returns to normal
     * mode.
     */
    private List<UserAlbum.UserAlbumPhoto> selectedPhotos;
    // 1: add item followed by the photos, 2: selecting photos, 3: read-only
    private int state = 1;

    public AlbumAdapter(TrackedActivity activity, AlbumListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setAlbum(UserAlbum userAlbum) {
        this.album = userAlbum;
        notifyDataSetChanged();
    }

    /**
     * When an album with a photo list is already held, only the new photos are appended and the
     * held album's other fields stay; otherwise the new album replaces it. A null album, or one
     * with no photo list, is ignored.
     */
    public void appendAlbum(UserAlbum userAlbum) {
        if (userAlbum != null && userAlbum.photos != null) {
            if (this.album != null && this.album.photos != null) {
                this.album.photos.addAll(userAlbum.photos);
                notifyDataSetChanged();
            } else {
                setAlbum(userAlbum);
            }
        }
    }

    /**
     * Creates an empty album and photo list when they are missing, so addPhoto works before any
     * load.
     */
    private void ensureAlbum() {
        if (album == null) {
            album = new UserAlbum();
        }
        if (album.photos == null) {
            album.photos = new ArrayList<>();
        }
    }

    public void addPhoto(UserAlbum.UserAlbumPhoto photo) {
        ensureAlbum();

        // New photos go first; in normal mode that is position 1, just after the add tile.
        album.photos.add(0, photo);
        notifyDataSetChanged();
    }

    public void updatePhoto(UserAlbum.UserAlbumPhoto photo) {
        if (album != null && album.photos != null) {
            // Matching uses the photo's equals, so the replacement must compare equal to the entry
            // it replaces.
            int index = album.photos.indexOf(photo);
            if (index >= 0) {
                album.photos.set(index, photo);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Removes the photos from both the album and the selection, but sends no change notice and
     * does not call onSelectionChanged.
     */
    public void removePhotos(List<UserAlbum.UserAlbumPhoto> photos) {
        if (album != null && album.photos != null) {
            album.photos.removeAll(photos);
        }
        if (selectedPhotos != null) {
            selectedPhotos.removeAll(photos);
        }
    }

    public void setState(int state) {
        if (state != 1
                && state != 2
                && state != 3) {
            throw new IllegalArgumentException("state not supported!!!");
        }

        this.state = state;
        // Going back to normal mode drops the selection, so the next selecting session starts
        // empty.
        if (this.state == 1) {
            if (this.selectedPhotos != null) {
                this.selectedPhotos.clear();
                this.selectedPhotos = null;
            }
        }
        notifyDataSetChanged();
    }

    public int getState() {
        return this.state;
    }

    public List<UserAlbum.UserAlbumPhoto> getSelectedPhotos() {
        return selectedPhotos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AlbumItemViewHolder) holder, position);
    }

    public AlbumItemViewHolder createHolder(ViewGroup parent, int viewType) {
        View               v      = LayoutInflater.from(activity).inflate(R.layout.item_album,
                parent, false);
        return new AlbumItemViewHolder(v);
    }

    public void bindHolder(AlbumItemViewHolder holder, int position) {
        // No other value reaches this switch, since setState rejects it.
        switch (state) {
            case 1:
                bindNormalItem(holder, position);
                break;
            case 2:
                bindSelectItem(holder, position);
                break;
            case 3:
                bindReadOnlyItem(holder, position);
                break;
        }
    }

    private void bindNormalItem(AlbumItemViewHolder holder, int position) {
        // Clears any mark left on a recycled holder from selecting mode.
        holder.setSelected(false);
        // Position 0 is the add tile, so photo n sits at position n+1: with three photos the count
        // is 4, and position 3 shows the photo at index 2.
        if (position == 0) {
            holder.showAddState();
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onAddClick();
                    }
                }
            });
        } else {
            holder.showPhotoState();
            final UserAlbum.UserAlbumPhoto photo = album.photos.get(position - 1);
            bindPhoto(photo, holder);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPhotoClick(album.photos, photo);
                    }
                }
            });
        }
    }

    private void bindSelectItem(AlbumItemViewHolder holder, int position) {
        holder.showPhotoState();
        // Positions map straight to photo indexes here, since this mode has no add tile.
        final UserAlbum.UserAlbumPhoto photo = album.photos.get(position);
        bindPhoto(photo, holder);
        holder.setSelected(isSelected(photo));
        LogUtils2.debug("album", "album photo bind " + photo.photoId);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only uploaded photos can be selected; tapping a photo that is still uploading
                // shows a tip instead.
                if (!isSelected(photo)) {
                    if (photo.uploaded)
                        selectPhoto(photo);
                    else
                        ToastUtils.showShort(R.string.album_delete_uploading_tip);
                } else {
                    deselectPhoto(photo);
                }
                // Redraws every row so that each selection mark matches the new set.
                notifyDataSetChanged();
            }
        });
    }

    private void bindReadOnlyItem(AlbumItemViewHolder holder, int position) {
        holder.showPhotoState();
        holder.setSelected(false);
        final UserAlbum.UserAlbumPhoto photo = album.photos.get(position);
        bindPhoto(photo, holder);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPhotoClick(album.photos, photo);
                }
            }
        });
    }

    private boolean isSelected(UserAlbum.UserAlbumPhoto photo) {
        return selectedPhotos != null && selectedPhotos.contains(photo);
    }

    /**
     * Both helpers act only in selecting mode, and the listener gets the live selection list, not
     * a copy.
     */
    private void deselectPhoto(UserAlbum.UserAlbumPhoto photo) {
        if (state == 2 && isSelected(photo)) {
            selectedPhotos.remove(photo);
            if (listener != null) {
                listener.onSelectionChanged(selectedPhotos);
            }
        }
    }

    private void selectPhoto(UserAlbum.UserAlbumPhoto photo) {
        if (state == 2) {
            if (selectedPhotos == null) {
                selectedPhotos = new ArrayList<>();
            }
            selectedPhotos.add(photo);
            if (listener != null) {
                listener.onSelectionChanged(selectedPhotos);
            }
        }
    }

    private void bindPhoto(UserAlbum.UserAlbumPhoto photo, AlbumItemViewHolder holder) {
        // Skips loading once the activity is destroyed, which also leaves the loading indicator as
        // it was.
        if (photo == null || activity.isActivityDestroyed()) {
            return;
        }
        // A local file that still exists is preferred and is loaded without disk caching;
        // otherwise the cloud URL is loaded with the application context.
        if (!TextUtils.isEmpty(photo.localPath) && FileUtils2.exists(photo.localPath)) {
            ImageLoader.with(activity)
                    .load(new File(photo.localPath))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(0)
                    .into(holder.photoIv);
        } else {
            ImageLoader.with(App.INSTANCE)
                    .load(photo.cloudUrl)
                    .placeholder(0)
                    .into(holder.photoIv);
        }
        // The progress bar stays up until the photo is marked uploaded.
        holder.setLoading(!photo.uploaded);
    }

    @Override
    public int getItemCount() {
        // Normal mode counts the add tile, so it shows one row even with no album; the other modes
        // show only photos.
        int size = state==1 ? 1 : 0;
        if (album != null && album.photos != null) {
            size += album.photos.size();
        }
        return size;
    }

    /**
     * Row callbacks; onSelectionChanged fires only in selecting mode.
     */
    public interface AlbumListener {
        void onPhotoClick(List<UserAlbum.UserAlbumPhoto> photos, UserAlbum.UserAlbumPhoto item);

        void onSelectionChanged(List<UserAlbum.UserAlbumPhoto> photos);

        void onAddClick();
    }
}
