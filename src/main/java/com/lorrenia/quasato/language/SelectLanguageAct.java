/*
 * Shows a list of languages the user can pick and hands the choice to a presenter that switches
 * the app's locale. onCreate inflates the layout, binds the annotated views and then calls
 * initViews, which fills a MultiTypeAdapter with the presenter's language list and registers
 * LanguageAdapter to draw each LanguageEntity. A row click comes back through onLanguageClick,
 * which stores the picked name in AppPreferences before asking the presenter to apply the entry's
 * locale. The toolbar's back arrow instead ends the screen with RESULT_CANCELED.
 */
package com.lorrenia.quasato.language;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.preference.AppPreferences;
import com.lorrenia.framework.fragment.mvp.BasePresenter;
import com.lorrenia.framework.fragment.mvp.PresenterActivity;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;
import com.lorrenia.quasato.language.adapter.LanguageAdapter;
import com.lorrenia.quasato.language.bean.LanguageEntity;
import com.lorrenia.quasato.language.holder.LanguageHolder;

public class SelectLanguageAct extends PresenterActivity<LanguageContract.LanguagePresenter, LanguageContract.LanguageView>
		implements LanguageContract.LanguageView, LanguageAdapter.LanguageSelectListener {


	// 三方库注入
	@BindView(R.id.recycler_view)
	TypeRecyclerView recyclerView;

	@BindView(R.id.toolbar)
	Toolbar toolbar;

	MultiTypeAdapter adapter;

	// 跳转方法
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, SelectLanguageAct.class);
		activity.startActivity(intent);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_language);
		// Must run before initViews, since toolbar and recyclerView stay null until ButterKnife
		// fills them.
		ButterKnife.bind(this);

		initViews();
	}


	public LanguageContract.LanguagePresenter buildPresenter() {
		// The activity passes itself so the presenter can finish it once a locale has been
		// applied.
		return new SelectLanguagePresenter(this);
	}

	@Override
	public LanguageContract.LanguagePresenter createPresenter() {
		return buildPresenter();
	}

	public void initViews() {

		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(v -> {
					setResult(Activity.RESULT_CANCELED);
					finish();
				}
		);

		adapter = new MultiTypeAdapter(presenter().getLanguageList());
		// Registers LanguageAdapter with this activity as its listener, so row clicks reach
		// onLanguageClick.
		adapter.register(LanguageEntity.class, new LanguageAdapter(this));
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
		recyclerView.disableRefresh();
		recyclerView.refreshAdapter();
	}

	@Override
	public void onLanguageClick(LanguageHolder holder) {
		// The name is saved before the locale call, because that call may finish this activity.
		AppPreferences.INSTANCE.setSettingLanguageShowName(holder.language.name);
		presenter().applyLocale(holder.language.locale);
	}
}
