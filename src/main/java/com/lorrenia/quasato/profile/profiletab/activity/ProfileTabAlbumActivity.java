/*
 * Shows an album browser for profile photos. onCreate reads the photo list and the photo to open
 * first from the launching intent. Each onStart finds or creates the
 * AlbumBrowserForProfileTabFragment, adds it or makes it visible, and passes it those photos
 * together with a new AlbumExtra. Back finishes the activity directly instead of popping the
 * fragment back stack.
 */
package com.lorrenia.quasato.profile.profiletab.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.album.AlbumExtra;
import com.lorrenia.quasato.general.album.base.AlbumBrowserForProfileTabFragment;
import com.lorrenia.quasato.general.bean.UserAlbum;

import java.util.ArrayList;
import java.util.List;

public class ProfileTabAlbumActivity extends TrackedActivity {
    @BindView(R.id.rl_profile_tab_album_fragment)
    RelativeLayout mAlbumFragment;
    /**
     * Both fields start as empty objects but are replaced in onCreate by the intent extras, which
     * are null when the extra is missing.
     */
    List<UserAlbum.UserAlbumPhoto> photos = new ArrayList<>();
    UserAlbum.UserAlbumPhoto photoToShow = new UserAlbum.UserAlbumPhoto();

    private AlbumBrowserForProfileTabFragment albumFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_tab_album);
        ButterKnife.bind(this);

        photos = getIntent().getParcelableArrayListExtra("param_user_photo_list");
        photoToShow = getIntent().getParcelableExtra("param_user_photo_to_show");
    }

    @Override
    protected void onStart() {
        // Runs on every start, before super.onStart, so coming back to the activity passes the
        // data to the fragment again.
        showAlbumFragment();
        super.onStart();
    }

    private void showAlbumFragment() {
        // After recreation this field is null while the manager may still hold the earlier
        // fragment in the container, so that fragment is looked up before a new one is made.
        if (albumFragment == null) {
            albumFragment = (AlbumBrowserForProfileTabFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.rl_profile_tab_album_fragment);
        }
        if (albumFragment == null) {
            albumFragment = new AlbumBrowserForProfileTabFragment();
        }
        // A fragment that is not attached is added, and an attached but hidden one is shown;
        // either transaction goes on the back stack. A fragment that is already visible is left
        // unchanged.
        if (!albumFragment.isAdded()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .add(R.id.rl_profile_tab_album_fragment,
                            albumFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } else if (albumFragment.isHidden()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .show(albumFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }

        AlbumExtra albumExtra = AlbumExtra.create();
        // Called in every branch, including when no transaction was needed, so the fragment always
        // gets the current photos and start photo.
        albumFragment.setData(photos, photoToShow, albumExtra);
    }

    @Override
    public void onBackPressed() {
        // Finishing here ignores the back stack entries added above, so one press closes the
        // screen.
        finish();
    }
}
