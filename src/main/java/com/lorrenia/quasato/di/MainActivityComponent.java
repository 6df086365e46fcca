/*
 * Supplies MainActivity with an ApiClient provider and an AppPreferences provider drawn from an
 * AppComponent. Builder.build checks that the AppComponent was set, the constructor runs
 * initialize once to wrap the two AppComponent methods in providers and pass them to the
 * activity's members injector, and injectMainActivity then forwards to that injector.
 */
package com.lorrenia.quasato.di;

import com.lorrenia.quasato.AppComponent;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.activity.MainActivityMembersInjector;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.common.AppPreferences;
import dagger.MembersInjector;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MainActivityComponent implements MainActivityInjector {
  private Provider<ApiClient> apiProvider;

  private Provider<AppPreferences> commonProvider;

  private MembersInjector<MainActivity> activityInjector;

  private MainActivityComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Both providers must be assigned before MainActivityMembersInjector.create, which receives
   * their current values; the argument order is API client, then preferences.
   */
  private void initialize(final Builder builder) {

    this.apiProvider = new ApiServiceProvider(builder.appComponent);
    this.commonProvider = new CommonServiceProvider(builder.appComponent);
    this.activityInjector = MainActivityMembersInjector.create(apiProvider, commonProvider);
  }

  @Override
  public void injectMainActivity(MainActivity activity) {
    activityInjector.injectMembers(activity);
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {}

    /**
     * Throws IllegalStateException if appComponent(...) was never called; the result is typed as
     * the interface, not this class.
     */
    public MainActivityInjector build() {
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new MainActivityComponent(this);
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Like the one in FragmentComponent, this private class calls the AppComponent again on every
   * get() and throws NullPointerException instead of returning null.
   */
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
}
