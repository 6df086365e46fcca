package com.lorrenia.quasato.fragment;

/**
 * The hot songs of one account type: 1 the free songs, 2 the VIP songs.
 */
public class SingFreeVIPFragment extends SingContentFragment {

    public static SingFreeVIPFragment newInstance(int type) {
        SingFreeVIPFragment fragment = new SingFreeVIPFragment();
        // Content type 1 is the hot list, as SongListPresenter2 reads it.
        fragment.setArguments(SingContentFragment.newInstance(type, 1).getArguments());
        return fragment;
    }
}
