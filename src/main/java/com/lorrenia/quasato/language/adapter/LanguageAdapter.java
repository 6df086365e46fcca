/*
 * Binds LanguageEntity items to rows of a recycler list, each showing the entry's name and a radio
 * button checked from its selected flag. One shared click listener serves every row.
 * bindLanguageItem stores the holder as the row's tag, and the click handler reads it back and
 * passes it to the LanguageSelectListener given to the constructor.
 */
package com.lorrenia.quasato.language.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemBinder;
import com.lorrenia.quasato.language.bean.LanguageEntity;
import com.lorrenia.quasato.language.holder.LanguageHolder;

public class LanguageAdapter extends ItemBinder<LanguageEntity, LanguageHolder> {

  public interface LanguageSelectListener{
    void onLanguageClick(LanguageHolder holder);
  }

  @Override
  protected void bind(LanguageHolder holder, LanguageEntity item) {
    bindLanguageItem(holder, item);
  }

  @Override
  protected LanguageHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
    // inflateHolder inflates through LayoutInflater.from on the parent's context rather than
    // through the inflater passed in here.
    return inflateHolder(inflater, parent);
  }

  LanguageSelectListener listener;
  public LanguageAdapter(LanguageSelectListener listener) {
    this.listener = listener;
  }

  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // With a null listener, row clicks do nothing.
      if (listener != null) {
        LanguageHolder holder = (LanguageHolder) v.getTag(R.id.tag_view_holder);
        listener.onLanguageClick(holder);
      }
    }
  };
  /**
   * 布局inflate
   */
  protected LanguageHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
    View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_language_item, parent, false);
    LanguageHolder holder = new LanguageHolder(rootView);
    holder.itemView.setOnClickListener(clickListener);
    return holder;
  }

  /**
   * 布局刷新
   */
  protected void bindLanguageItem(LanguageHolder holder, LanguageEntity item) {
    holder.language = item;

    holder.textView.setText(item.name);

    // The click handler recovers the holder from this tag, so a row reused by the recycler reports
    // the item bound to it last.
    holder.itemView.setTag(R.id.tag_view_holder, holder);
    holder.radioButton.setChecked(item.selected);
  }

}
