/*
 * Declares the injection entry points for a set of presenters and MySongsFragment;
 * FragmentComponent implements each one by forwarding to a matching members injector, and its
 * Builder returns this type, so callers depend only on these methods.
 */
package com.lorrenia.quasato.di;

import com.lorrenia.quasato.fragment.MySongsFragment;
import com.lorrenia.quasato.presenter.ArtistListPresenter;
import com.lorrenia.quasato.presenter.ArtistPresenter;
import com.lorrenia.quasato.presenter.ArtistSongPresenter;
import com.lorrenia.quasato.presenter.ArtistSongsPresenter2;
import com.lorrenia.quasato.presenter.PlaylistPresenter;
import com.lorrenia.quasato.presenter.PlaylistSongsPresenter;
import com.lorrenia.quasato.presenter.SongDetailPresenter;
import com.lorrenia.quasato.presenter.SongListPresenter;
import com.lorrenia.quasato.presenter.SongListPresenter2;
import com.lorrenia.quasato.presenter.SongPresenter;

public interface FragmentInjector {
  /**
   * Each method takes an object that already exists and returns nothing; it fills that object
   * rather than creating one.
   */
  void injectArtistPresenter(ArtistPresenter presenter);

  void injectArtistListPresenter(ArtistListPresenter presenter);

  void injectArtistSongsPresenter2(ArtistSongsPresenter2 presenter);

  void injectArtistSongPresenter(ArtistSongPresenter presenter);

  void injectSongPresenter(SongPresenter presenter);

  void injectSongDetailPresenter(SongDetailPresenter presenter);

  void injectPlaylistSongsPresenter(PlaylistSongsPresenter presenter);

  void injectSongListPresenter(SongListPresenter presenter);

  void injectPlaylistPresenter(PlaylistPresenter presenter);

  void injectSongListPresenter2(SongListPresenter2 presenter);

  void injectFragment(MySongsFragment fragment);
}
