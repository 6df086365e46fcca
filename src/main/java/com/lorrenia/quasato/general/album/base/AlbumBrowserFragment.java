/*
 * Same pager as the profile-tab browser, but used for picking a photo. setData copies the list,
 * the page-change listener keeps currentPhoto on the photo shown, and refresh rebuilds the pages
 * and moves to currentPhoto. The choose button passes an uploaded photo on and closes the album;
 * the photos themselves take no clicks. Pages are ImageViews tagged with their index and photo, so
 * getItemPosition can tell which pages are stale after setData.
 */
package com.lorrenia.quasato.general.album.base;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorrenia.framework.base.TrackedFragment2;
import com.lorrenia.framework.utils.FileUtils2;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.EventBus;
import com.lorrenia.glidesdk.ImageLoader;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.album.AlbumExtra;
import com.lorrenia.quasato.general.bean.UserAlbum;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Full-screen pager over album photos. Tapping the background pops the back stack. Choose (when
 * the album was opened to pick a photo) hands on uploaded photos only.
 */
public final class AlbumBrowserFragment extends TrackedFragment2 {
    @BindView(R.id.pager)
    ViewPager mPhotoPager;
    @BindView(R.id.txt_indicator)
    TextView mTxtIndicator;
    @BindView(R.id.txt_choose)
    TextView mTxtChoose;
    /**
     * A copy made in setData, so later changes to the caller's list do not move pages until
     * setData is called again.
     */
    private List<UserAlbum.UserAlbumPhoto> photos;
    private UserAlbum.UserAlbumPhoto currentPhoto;
    private PagerAdapter pagerAdapter;
    private AlbumExtra extra;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album_browser, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setupPager();
        mPhotoPager.setAdapter(pagerAdapter);
        // Shows data passed to setData before this view was created; refresh does nothing while
        // pagerAdapter is null.
        refresh();
        view.setOnClickListener(v -> {
            if (getFragmentManager() != null) {
                // popBackStackImmediate throws IllegalStateException once the fragment manager has
                // saved its state; in that case the tap is only logged and otherwise ignored.
                try {
                    getFragmentManager().popBackStackImmediate();
                } catch (IllegalStateException e) {
                    LogUtils.debug("fragment saved");
                }
            }
        });
        mTxtChoose.setOnClickListener(v -> {
            if (currentPhoto != null) {
                // Photos still uploading cannot be chosen and get a toast instead.
                if (currentPhoto.uploaded) {
                    // The photo chosen goes to the screen that opened the album to pick one (AlbumAddActivity
                    // hears AlbumUploadEvent on RxBus); the album screen closes on AlbumFinishEvent.
                    com.lorrenia.framework.utils.rx.RxBus.getInstance().post(new AlbumUploadEvent(currentPhoto));
                    EventBus.getDefault().post(new AlbumFinishEvent());
                } else {
                    ToastUtils.showShort(R.string.album_delete_uploading_tip);
                }
            }
        });
    }

    private void setupPager() {
        pagerAdapter = new AlbumPagerAdapter();
        // Keeps three pages alive on each side of the current one, so up to seven page views exist
        // at once.
        mPhotoPager.setOffscreenPageLimit(3);
        mPhotoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The position comes from the pager, whose page count is photos.size(), so it
                // always falls inside the list.
                currentPhoto = photos.get(position);
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setData(List<UserAlbum.UserAlbumPhoto> photos, UserAlbum.UserAlbumPhoto curPhoto, AlbumExtra albmuExtra) {
        // new ArrayList throws on a null list, so callers must pass a list, even an empty one.
        this.photos = new ArrayList<>(photos);
        this.currentPhoto = curPhoto;
        this.extra = albmuExtra;
        refresh();
    }

    public void refresh() {
        if (pagerAdapter != null) {
            // Only entrance 2 keeps the choose button visible. A null extra leaves it as the
            // layout set it, and nothing here shows it again once it is gone.
            if (extra != null && extra.entrance != 2) {
                mTxtChoose.setVisibility(View.GONE);
            }

            // Forces getItemPosition on every live page, so pages for removed or moved photos are
            // rebuilt.
            pagerAdapter.notifyDataSetChanged();
            if (photos != null && !photos.isEmpty()) {
                // Example: with 6 photos and currentPhoto at index 3, the pager jumps there
                // without animation and the indicator reads 4/6.
                mPhotoPager.setCurrentItem(photos.indexOf(currentPhoto), false);
                updateIndicator(mPhotoPager.getCurrentItem());
            }
        }
    }


    private void updateIndicator(int curPos) {
        // Shows the one-based position over the total, with ASCII digits from Locale.ENGLISH.
        mTxtIndicator.setText(String.format(Locale.ENGLISH, "%1$d/%2$d", curPos + 1, pagerAdapter.getCount()));
    }


    private class AlbumPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photos != null ? photos.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        @Override
        public int getItemPosition(Object object) {
            int result = POSITION_UNCHANGED;
            if (object instanceof ImageView) {
                ImageView iv = (ImageView) object;
                Integer index = (Integer) iv.getTag(R.id.key_index);
                UserAlbum.UserAlbumPhoto model = (UserAlbum.UserAlbumPhoto) iv.getTag(R.id.key_model);
                // A page is rebuilt (POSITION_NONE) when its tags are missing, its index is past
                // the end of the list, or another photo object now sits at that index; otherwise
                // it is kept. Example: after setData drops index 0, a page tagged 2 finds a
                // different photo at 2 and is rebuilt.
                if (index == null || model == null || index >= photos.size()) {
                    result = POSITION_NONE;
                } else if (model != photos.get(index)) {
                    result = POSITION_NONE;
                }
            }
            return result;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            UserAlbum.UserAlbumPhoto photo = photos.get(position);
            // Loading needs the activity, so it is skipped while the fragment is detached; the
            // blank view is still added.
            if (isAdded()) {
                // An existing local file takes priority over cloudUrl and is read without disk
                // caching, since it is already on the device.
                if (!TextUtils.isEmpty(photo.localPath) && FileUtils2.exists(photo.localPath)) {
                    ImageLoader.with(getActivity())
                            .load(new File(photo.localPath))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .placeholder(0)
                            .into(imageView);
                } else {
                    ImageLoader.with(getActivity())
                            .load(photo.cloudUrl)
                            .placeholder(0)
                            .into(imageView);
                }
            }
            container.addView(imageView);
            // These tags are read back by getItemPosition.
            imageView.setTag(R.id.key_index, position);
            imageView.setTag(R.id.key_model, photo);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


}
