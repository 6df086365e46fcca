/*
 * Shows the country list, asks the server for the located country and rebuilds the list once it is
 * known, and sends the new code to the server when a country is picked. Only after the server
 * accepts it are the three country preferences rewritten, the config prefetched and the task
 * restarted at the main screen. A failure leaves the preferences as they were and shows a toast.
 */
package com.lorrenia.quasato.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.framework.network.kit.ApiSubscriber;
import com.lorrenia.framework.network.model.ApiResponse;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.country.CountryAdapter;
import com.lorrenia.quasato.country.CountryBean2;
import com.lorrenia.quasato.country.CountryCodeRequest;
import com.lorrenia.quasato.country.CountryItem;
import com.lorrenia.quasato.manager.ConfigManager;
import com.lorrenia.quasato.user.UserPrefs;

import javax.inject.Inject;

/**
 * Country or region of the content (from the general settings): lists the countries with the
 * located one and the chosen one on top. Choosing one tells the server and restarts the main
 * screen with the new country's content.
 */
public class CountryActivity extends TrackedActivity implements CountryAdapter.OnCountryItemClickListener {

    /**
     * Filled by the injection call in onCreate, which runs before the first request, so moving
     * that call later would leave this null when fetchLocatedCountry runs.
     */
    @Inject
    ApiClient apiService;

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);
        QuasaToApplication.getApplicationComponent().injectCountryActivity(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        recyclerView = findViewById(R.id.rv_country);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list is shown at once with what is stored, then rebuilt if the located country
        // arrives.
        showCountries();
        fetchLocatedCountry();
    }

    @Override
    public String getPage() {
        // The page name this screen reports through TrackedActivity.
        return "country_setting";
    }

    private void showCountries() {
        // A new adapter is made each time, so a rebuild is done simply by calling this again.
        CountryAdapter adapter = new CountryAdapter(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The located country heads the list, so the list is rebuilt once the server names it.
     */
    private void fetchLocatedCountry() {
        apiService.getCountryOfLocation(null, new ApiSubscriber<CountryBean2>() {
            @Override
            public void onSuccess(CountryBean2 model) {
                // A null answer or an empty country keeps the current list; the error callbacks do
                // nothing, so a failed lookup is silent.
                if (model != null && !TextUtils.isEmpty(model.country)) {
                    UserPrefs.INSTANCE.setCountryOfLoc(model.country);
                    showCountries();
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onApiError(int code, String errorMsg) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    @Override
    public void onCountryClicked(CountryItem item) {
        final String code = item.getCode();
        final String name = item.getName();
        // Rows without a code (the chosen country itself) change nothing.
        if (TextUtils.isEmpty(code) || code.equals(UserPrefs.INSTANCE.getCountryOfDiy())) {
            return;
        }
        apiService.updateCountry(new CountryCodeRequest(code), new ApiSubscriber<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse model) {
                // The previous choice is saved before it is overwritten; swapping these two lines
                // would store the new code as the last one.
                UserPrefs.INSTANCE.setLastCountryOfDiy(UserPrefs.INSTANCE.getCountryOfDiy());
                UserPrefs.INSTANCE.setCountryOfDiy(code);
                UserPrefs.INSTANCE.setCountryNameOfDiy(name);
                // As CountrySwitcher does: the new country's config first, then a fresh main screen.
                ConfigManager.INSTANCE.prefetchConfig();
                Intent intent = new Intent(CountryActivity.this, MainActivity.class);
                // CLEAR_TASK with NEW_TASK drops the whole task, this screen and the old main
                // screen included, so the main screen starts afresh.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onApiError(int code, String errorMsg) {
                // The preferences are written only in onSuccess, so on an error the old country
                // stays chosen.
                ToastUtils.showShort(errorMsg);
            }

            @Override
            public void onNetworkError() {
                ToastUtils.showShort(getString(R.string.network_error));
            }
        });
    }

    @Override
    public void onRegionClicked(String name, String code) {
    }
}
