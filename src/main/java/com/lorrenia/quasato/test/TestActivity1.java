/*
 * Debug screen for switching server environments and setting debug values. Environments are kept
 * as a JSONArray of title, domain and url objects, loaded from settings or built from defaults,
 * and shown through EnvironmentAdapter. Tapping a row copies it into the domain and url fields and
 * records selectedIndex. A long press clears the user session, stores that row as the test domain
 * and url, and opens DevelopActivity after three seconds. The add dialogs append entries and save
 * the whole array. Leaving through back compares the fields with currentDomain and currentUrl and
 * offers to write edits into the selected entry. TestActState is marked alive from onCreate until
 * onDestroy.
 */
package com.lorrenia.quasato.test;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;
import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.framework.cache.DiskCache;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.common.AppPreferences;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.general.dialog.TestActState;
import com.lorrenia.quasato.test.develop.DevelopActivity;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.quasato.web.WebPage;

import org.json.JSONArray;
import org.json.JSONObject;

import javax.inject.Inject;

public class TestActivity1 extends TrackedActivity {

    public static String DEBUG_COUNTRY_CODE_KEY = "DEBUG_COUNTRY_CODE";

    /**
     * The adapter holds this same array, so entries added or edited here are what the list shows
     * after setData.
     */
    private JSONArray envInfos;
    private EnvironmentAdapter adapter;
    /**
     * Baseline that clickBack compares the edit fields against; a row tap resets it to that row.
     */
    private String currentDomain;
    private String currentUrl;
    /**
     * Starts at 0, so saving edits from back without tapping a row writes into the first entry.
     */
    private int selectedIndex;

    @BindView(R.id.domain)
    EditText mDomainView;

    @BindView(R.id.url)
    EditText mUrlView;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.et_url)
    EditText mEtUrl;
    @BindView(R.id.btn_url)
    Button mBtnUrl;

    @BindView(R.id.song_id)
    EditText mSongIdContainer;

    @BindView(R.id.container_country)
    FlexboxLayout mCountryContainer;

    @Inject
    ApiClient apiService;
    @Inject
    AppPreferences settings;

    /**
     * One button per code is added to mCountryContainer, and the stored code, matched
     * case-insensitively, is drawn red.
     */
    String[] countryCodes = new String[]{"us", "br", "vn", "th", "gb", "us-ca","in"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test1);
        // Injection must come before setupViews, because loadEnvInfos reads the injected settings;
        // binding must come before it too, because setupViews uses the bound views.
        QuasaToApplication.getAppComponent().inject(this);
        ButterKnife.bind(this);
        setupViews();
        addCountryCodeButtons();
        TestActState.setTestActAlive(true);

    }

    /**
     * An empty stored test domain or url falls back to a built-in default, and those values become
     * the baseline that clickBack compares against.
     */
    private void setupViews() {
        String domain = com.lorrenia.framework.preference.AppPreferences.INSTANCE.getTestDomain();
        String url = com.lorrenia.framework.preference.AppPreferences.INSTANCE.getTestUrl();
        if (TextUtils.isEmpty(domain)) {
            domain = "https://auth.example/api/v16";
        }
        currentDomain = domain;
        if (TextUtils.isEmpty(url)) {
            url = "https://api.example";
        }

        currentUrl = url;
        mDomainView.setText(currentDomain);
        mUrlView.setText(currentUrl);

        // May be null when the stored text fails to parse; the adapter then reports zero items.
        envInfos = loadEnvInfos();
        adapter = new EnvironmentAdapter(envInfos);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mBtnUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = mEtUrl.getText().toString();
                // The field text is passed on as entered, even when empty.
                WebPage.start(TestActivity1.this, url);
            }
        });
    }

    private void addCountryCodeButtons() {

        String debugCountryCode = getDebugCountryCode();
        for (String countryCode : countryCodes) {
            Button countryCodeBtn = new Button(this);
            countryCodeBtn.setText(countryCode);
            countryCodeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the code back from the button text, which holds the same value as the
                    // loop variable.
                    String code = (String) ((Button) v).getText();
                    saveDebugCountryCode(code);
                    // The red highlight is not redrawn here, because the screen moves on to
                    // DevelopActivity.
                    DevelopActivity.Companion.start(TestActivity1.this);
                }
            });
            if (countryCode.equalsIgnoreCase(debugCountryCode)) {
                countryCodeBtn.setTextColor(Color.RED);
            } else {
                countryCodeBtn.setTextColor(Color.BLACK);
            }
            mCountryContainer.addView(countryCodeBtn);
        }
    }

    private void saveDebugCountryCode(String countryCode) {
        com.lorrenia.framework.preference.AppPreferences.INSTANCE.setDebugCountryCode(countryCode);
    }

    public static String getDebugCountryCode() {
        return com.lorrenia.framework.preference.AppPreferences.INSTANCE.getDebugCountryCode();
    }

    /**
     * Parses the array stored in settings. When nothing is stored it builds six default entries,
     * turns them into text and parses that text again; the defaults are not written back to
     * settings. Any parse failure returns null.
     */
    private JSONArray loadEnvInfos() {
        String infos = settings.getTestUrlArray();
        try {
            if (TextUtils.isEmpty(infos)) {
                JSONArray infoArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                jsonObject = new JSONObject();
                jsonObject.put("title", "测试环境");
                jsonObject.put("domain", "https://auth.example/api/v16");
                jsonObject.put("url", "https://api-test.example");
                infoArray.put(jsonObject);

                jsonObject = new JSONObject();
                jsonObject.put("title", "QUIC测试环境");
                jsonObject.put("domain", "https://auth.example/api/v16");
                jsonObject.put("url", "https://quic-test-api.example");
                infoArray.put(jsonObject);

                jsonObject = new JSONObject();
                jsonObject.put("title", "分包测试环境");
                jsonObject.put("domain", "https://auth.example/api/v16");
                jsonObject.put("url", "https://api-test-se.example");
                infoArray.put(jsonObject);

                jsonObject = new JSONObject();
                jsonObject.put("title", "生产环境");
                jsonObject.put("domain", "https://auth.example/api/v16");
                jsonObject.put("url", "https://api.example");
                infoArray.put(jsonObject);

                jsonObject = new JSONObject();
                jsonObject.put("title", "预发布环境");
                jsonObject.put("domain", "https://auth.example/api/v16");
                jsonObject.put("url", "https://api-prev.example");
                infoArray.put(jsonObject);

                jsonObject = new JSONObject();
                jsonObject.put("title", "迁移环境");
                jsonObject.put("domain", "https://auth.example/api/v16");
                jsonObject.put("url", "https://203.0.113.10");
                infoArray.put(jsonObject);

                infos = infoArray.toString();

            }
            return new JSONArray(infos);
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    protected void onDestroy() {
        // Cleared before super so the flag is already false while the activity is torn down.
        TestActState.setTestActAlive(false);
        super.onDestroy();
    }

    @OnClick(R.id.startSing)
    public void clickStartSing() {
        Editable text = mSongIdContainer.getText();
        if (text == null || text.length() == 0 || TextUtils.isEmpty(text)) {
            return;
        }
        // The same song id is passed as both arguments.
        ActivityJumpUtil.openSongDetail(this,text.toString(),text.toString());
    }

    @OnClick(R.id.addTest)
    public void clickAddTest() {
        showEnvironmentDialog(false);
    }

    @OnClick(R.id.addOnline)
    public void clickAddOnline() {
        showEnvironmentDialog(true);
    }

    /**
     * online only picks which values prefill the fields and the title. Both modes save through the
     * same path.
     */
    private void showEnvironmentDialog(boolean online) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.test_layout_dialog, null);
        EditText title = (EditText) dialogView.findViewById(R.id.title);
        EditText domain = (EditText) dialogView.findViewById(R.id.auth_domain);
        EditText url = (EditText) dialogView.findViewById(R.id.base_url);
        if (online) {
            domain.setText("https://auth.example/api/v16");
            url.setText("http://xxx.box.example");
            title.setText("线上Box数据");
        } else {
            domain.setText("https://auth-test.example/api/v16");
            url.setText("http://xxx.box.example");
            title.setText("测试Box数据");
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setTitle(online ? "线上数据" : "测试数据");
        // The neutral button saves and the positive button cancels, as their labels show.
        builder.setNeutralButton("保存", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    String title_ = title.getText().toString();
                    String domain_ = domain.getText().toString();
                    String url_ = url.getText().toString();
                    // Only an entry with both a domain and a url is appended. The whole array is
                    // then persisted and the list refreshed. The toast still shows when nothing
                    // was added, and an exception skips it silently.
                    if (!TextUtils.isEmpty(domain_) && !TextUtils.isEmpty(url_)) {
                        JSONObject jsonObject = new JSONObject();
                        if (TextUtils.isEmpty(title_)) {
                            // An untitled entry gets the current millisecond time as its title.
                            title_ = String.valueOf(System.currentTimeMillis());
                        }
                        jsonObject.put("title", title_);
                        jsonObject.put("domain", domain_);
                        jsonObject.put("url", url_);
                        envInfos.put(jsonObject);
                        settings.saveTestUrlArray(envInfos.toString());
                        adapter.setData(envInfos);
                    }
                    ToastUtils.showShort("保存");
                } catch (Exception e) {

                }
            }
        });

        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ToastUtils.showShort("取消");
            }
        });
        builder.show();
    }

    /**
     * The domain is compared exactly and the url case-insensitively; a change only in the url's
     * letter case counts as unchanged.
     */
    @OnClick(R.id.backBtn)
    public void clickBack() {
        String newDomain = mDomainView.getText().toString();
        String newUrl = mUrlView.getText().toString();
        if (currentDomain.equals(newDomain) && currentUrl.equalsIgnoreCase(newUrl)) {
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The negative button is the save action here. Both buttons end by finishing the
            // activity.
            builder.setMessage("地址已修改，是否保存？").setNegativeButton("保存", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // optJSONObject returns null for an index out of range, so nothing is
                        // edited, yet the array is still saved.
                        JSONObject jsonObject = envInfos.optJSONObject(selectedIndex);
                        if (jsonObject != null) {
                            jsonObject.put("domain", mDomainView.getText().toString());
                            jsonObject.put("url", mUrlView.getText().toString());
                        }
                        // Logs the stored array before and after the save.
                        Log.e(getClass().getSimpleName(), settings.getTestUrlArray());
                        settings.saveTestUrlArray(envInfos.toString());
                        Log.e(getClass().getSimpleName(), settings.getTestUrlArray());

                    } catch (Exception e) {

                    }
                    finish();
                }
            }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Skips super.onBackPressed; every path out of clickBack ends in finish.
        clickBack();
    }

    /**
     * Clears the session and current media, then flushes the disk cache and reinitialises it under
     * "anonymousId".
     */
    private void clearUserData() {
        settings.clearUserSession();
        settings.setCurrentMedia((SMMediaBean) null);
        DiskCache.getInstance().flush();
        DiskCache.getInstance().init(getApplicationContext(), "anonymousId");
    }

    private class EnvironmentItemViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView domainView;
        private TextView urlView;
        private View itemView;
        /**
         * Updated on every bind, so the listeners of a recycled holder act on the row it shows
         * now.
         */
        private int position;

        public EnvironmentItemViewHolder(View view) {
            super(view);
            this.itemView = view;
            titleView = (TextView) view.findViewById(R.id.title);
            domainView = (TextView) view.findViewById(R.id.auth_domain);
            urlView = (TextView) view.findViewById(R.id.base_url);
        }

        public void bind(JSONObject jsonObject, int position) {
            try {
                this.position = position;
                if (jsonObject != null) {
                    // Captured for the tap listener, which copies these values into the edit
                    // fields.
                    String domain = jsonObject.optString("domain", "");
                    String url = jsonObject.optString("url", "");
                    titleView.setText(jsonObject.optString("title", ""));
                    domainView.setText(jsonObject.optString("domain", ""));
                    urlView.setText(jsonObject.optString("url", ""));
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDomainView.setText(domain);
                            mUrlView.setText(url);
                            selectedIndex = EnvironmentItemViewHolder.this.position;
                            // Moving the baseline to the chosen row means a tap alone does not
                            // raise the save prompt on back.
                            currentDomain = domain;
                            currentUrl = url;
                        }
                    });
                    itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            try {
                                ToastUtils.showShort("即将切换环境");
                                clearUserData();

                                // Reads the entry again by position instead of using the captured
                                // values, so edits saved into the array are picked up. A missing
                                // entry throws, and the catch below logs it.
                                JSONObject jsonObject = envInfos.optJSONObject(EnvironmentItemViewHolder.this.position);

                                String domain = jsonObject.optString("domain", "");
                                String url = jsonObject.optString("url", "");
                                // The test domain and url are stored only when both are non-empty,
                                // but the user data has already been cleared either way.
                                if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(url)) {
                                    com.lorrenia.framework.preference.AppPreferences.INSTANCE.setTestDomain(domain);
                                    com.lorrenia.framework.preference.AppPreferences.INSTANCE.setTestUrl(url);
                                }
                                // DevelopActivity opens 3000 ms after the toast.
                                v.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        DevelopActivity.Companion.start(TestActivity1.this);
                                    }
                                }, 3000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Returning true consumes the long press, so the tap listener does not
                            // also fire.
                            return true;
                        }
                    });
                }
            } catch (Exception e) {

            }
        }


    }

    /**
     * A raw adapter: onCreateViewHolder and onBindViewHolder delegate to typed helpers and cast
     * the holder.
     */
    private class EnvironmentAdapter extends RecyclerView.Adapter {
        private JSONArray data;

        public EnvironmentAdapter(JSONArray data) {
            setData(data);
        }

        public void setData(JSONArray data) {
            this.data = data;
            // Rebinds every row, since an add or an edit can change any entry.
            notifyDataSetChanged();
        }

        public EnvironmentItemViewHolder createItemView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_layout_item, parent, false);
            return new EnvironmentItemViewHolder(view);
        }

        public void bindHolder(EnvironmentItemViewHolder holder, int position) {
            // A position whose element is not an object gives null, and bind then leaves the row's
            // old text and listeners in place.
            JSONObject jsonObject = data.optJSONObject(position);
            holder.bind(jsonObject, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((EnvironmentItemViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.length();
        }
    }
}
