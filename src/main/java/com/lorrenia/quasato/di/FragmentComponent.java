/*
 * Wires several presenters and MySongsFragment to services exposed by an AppComponent, using
 * Dagger's Provider and MembersInjector types. A caller gets a Builder, supplies the AppComponent
 * and calls build. The constructor then runs initialize once, which wraps each needed AppComponent
 * method in a small Provider and hands those providers to one members injector per target type.
 * Each public inject method later forwards its argument to the matching injector, so every lookup
 * goes through the one AppComponent given at build time.
 */
package com.lorrenia.quasato.di;

import com.lorrenia.quasato.AppComponent;
import com.lorrenia.quasato.analytics.AnalyticsTracker;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.manager.RecommendArtistCache;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.fragment.MySongsFragment;
import com.lorrenia.quasato.fragment.MySongsFragmentMembersInjector;
import com.lorrenia.quasato.presenter.ArtistListPresenter;
import com.lorrenia.quasato.presenter.ArtistListPresenterInjector;
import com.lorrenia.quasato.presenter.ArtistPresenter;
import com.lorrenia.quasato.presenter.ArtistPresenter_Factory;
import com.lorrenia.quasato.presenter.ArtistSongPresenter;
import com.lorrenia.quasato.presenter.ArtistSongPresenter_MembersInjector;
import com.lorrenia.quasato.presenter.ArtistSongsPresenter2;
import com.lorrenia.quasato.presenter.ArtistSongsPresenterInjector;
import com.lorrenia.quasato.presenter.PlaylistPresenter;
import com.lorrenia.quasato.presenter.PlaylistPresenter_Factory;
import com.lorrenia.quasato.presenter.PlaylistSongsPresenter;
import com.lorrenia.quasato.presenter.PlaylistSongsPresenter_Factory;
import com.lorrenia.quasato.presenter.SongDetailPresenter;
import com.lorrenia.quasato.presenter.SongDetailPresenterInjector;
import com.lorrenia.quasato.presenter.SongListPresenter;
import com.lorrenia.quasato.presenter.SongListPresenter2;
import com.lorrenia.quasato.presenter.SongListPresenterInjector;
import com.lorrenia.quasato.presenter.SongListPresenter_Factory;
import com.lorrenia.quasato.presenter.SongPresenter;
import com.lorrenia.quasato.presenter.SongPresenter_Factory;
import dagger.MembersInjector;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class FragmentComponent implements FragmentInjector {
  /**
   * Each get() on this provider calls AppComponent.provideApiClient anew, and nothing is cached
   * here; ten of the eleven injectors below receive it, all but MySongsFragment's.
   */
  private Provider<ApiClient> apiProvider;

  /**
   * Backed by provideLocalDataManager; only the ArtistPresenter injector receives it.
   */
  private Provider<RecommendArtistCache> serviceProvider;

  /**
   * Despite its name, this injector serves ArtistPresenter.
   */
  private MembersInjector<ArtistPresenter> mainPresenterInjector;

  private MembersInjector<ArtistListPresenter> artistListPresenterInjector;

  private MembersInjector<ArtistSongsPresenter2> artistSongsPresenter2Injector;

  private MembersInjector<ArtistSongPresenter> artistSongPresenterInjector;

  private MembersInjector<SongPresenter> songPresenterInjector;

  private MembersInjector<SongDetailPresenter> songDetailPresenterInjector;

  private MembersInjector<PlaylistSongsPresenter> playlistSongsPresenterInjector;

  /**
   * Backed by provideCommonHelper; only the SongListPresenter injector receives it.
   */
  private Provider<AppPreferences> commonProvider;

  private MembersInjector<SongListPresenter> songListPresenterInjector;

  private MembersInjector<PlaylistPresenter> playlistPresenterInjector;

  private MembersInjector<SongListPresenter2> songListPresenter2Injector;

  /**
   * Backed by provideSessionHelper; only the MySongsFragment injector receives it.
   */
  private Provider<AnalyticsTracker> analyticsProvider;

  private MembersInjector<MySongsFragment> mySongsFragmentInjector;

  /**
   * Private, so instances come only from Builder.build, which has already rejected a missing
   * appComponent; the assert runs only when the JVM has assertions enabled.
   */
  private FragmentComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each provider must be assigned before the create call that takes it, because
   * create is passed the field's value at that moment; moving the commonProvider line below the
   * SongListPresenter injector, for example, would hand that injector null.
   */
  private void initialize(final Builder builder) {

    this.apiProvider = new ApiServiceProvider(builder.appComponent);
    this.serviceProvider = new ServiceProvider(builder.appComponent);
    // The ArtistPresenter injector takes two providers, the API client first and the
    // RecommendArtistCache second.
    this.mainPresenterInjector = ArtistPresenter_Factory.create(apiProvider, serviceProvider);
    this.artistListPresenterInjector = ArtistListPresenterInjector.create(apiProvider);
    this.artistSongsPresenter2Injector = ArtistSongsPresenterInjector.create(apiProvider);
    this.artistSongPresenterInjector = ArtistSongPresenter_MembersInjector.create(apiProvider);
    this.songPresenterInjector = SongPresenter_Factory.create(apiProvider);
    this.songDetailPresenterInjector = SongDetailPresenterInjector.create(apiProvider);
    this.playlistSongsPresenterInjector = PlaylistSongsPresenter_Factory.create(apiProvider);
    this.commonProvider = new CommonServiceProvider(builder.appComponent);
    this.songListPresenterInjector = SongListPresenter_Factory.create(apiProvider, commonProvider);
    this.playlistPresenterInjector = PlaylistPresenter_Factory.create(apiProvider);
    this.songListPresenter2Injector = SongListPresenterInjector.create(apiProvider);
    this.analyticsProvider = new AnalyticsProvider(builder.appComponent);
    this.mySongsFragmentInjector = MySongsFragmentMembersInjector.create(analyticsProvider);
  }

  /**
   * Each inject method only forwards its argument to one injector; which fields get set, and when
   * the providers are queried, is up to that injector's own code.
   */
  @Override
  public void injectArtistPresenter(ArtistPresenter presenter) {
    mainPresenterInjector.injectMembers(presenter);
  }

  @Override
  public void injectArtistListPresenter(ArtistListPresenter presenter) {
    artistListPresenterInjector.injectMembers(presenter);
  }

  @Override
  public void injectArtistSongsPresenter2(ArtistSongsPresenter2 presenter) {
    artistSongsPresenter2Injector.injectMembers(presenter);
  }

  @Override
  public void injectArtistSongPresenter(ArtistSongPresenter presenter) {
    artistSongPresenterInjector.injectMembers(presenter);
  }

  @Override
  public void injectSongPresenter(SongPresenter presenter) {
    songPresenterInjector.injectMembers(presenter);
  }

  @Override
  public void injectSongDetailPresenter(SongDetailPresenter presenter) {
    songDetailPresenterInjector.injectMembers(presenter);
  }

  @Override
  public void injectPlaylistSongsPresenter(PlaylistSongsPresenter presenter) {
    playlistSongsPresenterInjector.injectMembers(presenter);
  }

  @Override
  public void injectSongListPresenter(SongListPresenter presenter) {
    songListPresenterInjector.injectMembers(presenter);
  }

  @Override
  public void injectPlaylistPresenter(PlaylistPresenter presenter) {
    playlistPresenterInjector.injectMembers(presenter);
  }

  @Override
  public void injectSongListPresenter2(SongListPresenter2 presenter) {
    songListPresenter2Injector.injectMembers(presenter);
  }

  @Override
  public void injectFragment(MySongsFragment fragment) {
    mySongsFragmentInjector.injectMembers(fragment);
  }

  /**
   * Collects the one required dependency; build returns the FragmentInjector interface, so callers
   * see only the inject methods.
   */
  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {}

    public FragmentInjector build() {
      // Catches build before appComponent(...) was ever called:
      // FragmentComponent.builder().build() throws IllegalStateException naming AppComponent.
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new FragmentComponent(this);
    }

    public Builder appComponent(AppComponent appComponent) {
      // Rejects null at once with a NullPointerException, so build's later check only catches the
      // never-set case; calling this again replaces the earlier value.
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Each of the four nested providers keeps the AppComponent and calls one of its methods on every
   * get(), turning a null result into a NullPointerException with the given message rather than
   * injecting null.
   */
  private static class AnalyticsProvider implements Provider<AnalyticsTracker> {
    private final AppComponent appComponent;

    AnalyticsProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AnalyticsTracker get() {
      return Preconditions.checkNotNull(appComponent.provideSessionHelper(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class CommonServiceProvider implements Provider<AppPreferences> {
    private final AppComponent appComponent;

    CommonServiceProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AppPreferences get() {
      return Preconditions.checkNotNull(appComponent.provideCommonHelper(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ApiServiceProvider implements Provider<ApiClient> {
    private final AppComponent appComponent;

    ApiServiceProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public ApiClient get() {
      return Preconditions.checkNotNull(appComponent.provideApiClient(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ServiceProvider implements Provider<RecommendArtistCache> {
    private final AppComponent appComponent;

    ServiceProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public RecommendArtistCache get() {
      return Preconditions.checkNotNull(appComponent.provideLocalDataManager(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
