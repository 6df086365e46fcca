/*
 * While looping, reports a page count near Integer.MAX_VALUE so the pager seems endless, and
 * getRealPosition folds each virtual position back into the real item range.
 */
package com.lorrenia.quasato.general.view.loopviewpager;

/**
 * 循环ViewPager的PagerAdapter<br>
 *
 */
public abstract class LoopPagerAdapter extends RecyclePagerAdapter {

    private boolean looping = true;

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        notifyDataSetChanged();
    }

    public abstract int getItemCount();

    /**
     * With 4 items, virtual position 1073741822 maps to 2; an empty adapter maps every position to
     * 0 so no modulo by zero happens.
     */
    public int getRealPosition(int position) {
        return getItemCount() == 0 ? 0 : (position % getItemCount());
    }

    @Override
    public int getCount() {
        return getItemCount() == 0 ? 0 : (looping ? (Integer.MAX_VALUE - 100) : getItemCount());
    }
}
