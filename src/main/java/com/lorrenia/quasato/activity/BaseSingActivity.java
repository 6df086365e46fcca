/*
 * Base for single-content screens. onCreate inflates a shared layout with title, back and search
 * controls, binds them, opens one fragment transaction and only then calls the subclass's
 * setupViews. Subclasses set the title and hand over their content fragment through
 * addContentFragment from there, and they react to the search icon in onSearch. The back icon
 * closes the screen.
 */
package com.lorrenia.quasato.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.framework.base.DataLoadFragment;
import com.lorrenia.framework.base.TrackedActivity;
import com.lorrenia.quasato.R;

public abstract class BaseSingActivity extends TrackedActivity {

  @BindView(R.id.tvSingTitle) TextView titleTv;
  @BindView(R.id.iv_search) ImageView searchIv;
  @BindView(R.id.iv_commonb_back) ImageView backIv;
  private FragmentTransaction transaction;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sing_base);
    ButterKnife.bind(this);
    FragmentManager fm = getSupportFragmentManager();
    transaction = fm.beginTransaction();
    setupViews();
  }

  protected void setActivityTitle(String title) {
    titleTv.setText(title);
  }

  protected abstract void setupViews();

  /**
   * Adds to the transaction begun in onCreate and commits it; since that transaction is created
   * only once, this is to be called at most once per activity instance.
   */
  protected void addContentFragment(DataLoadFragment fragment) {
    transaction.add(R.id.singBaseContent, fragment);
    transaction.commit();
  }

  @OnClick(R.id.iv_commonb_back)
  public void back() {
    finish();
  }

  @OnClick(R.id.iv_search)
  public void search() {
    onSearch();
  }

  protected abstract void onSearch();
}
