/*
 * Pages fragments in a ViewPager, with all adds, attaches and detaches from one update pass
 * collected in a single transaction that is committed at once in finishUpdate. Fragments are
 * tagged by container id and item id, so a fragment detached earlier is found and reattached
 * instead of being made again. The menu and user-visible hints are held back until the page at
 * firstPrimaryLoadPos first becomes primary. After that, each new primary page is marked visible.
 */
package com.lorrenia.framework.view;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragmentPagerAdapter extends PagerAdapter {
	private static final String TAG = "FragmentPagerAdapterEx";

	private final FragmentManager fragmentManager;
	/**
	 * The transaction is opened lazily by instantiateItem or destroyItem and cleared by
	 * finishUpdate, so it lives only for one update pass.
	 */
	private FragmentTransaction curTransaction = null;

	private Fragment currentPrimaryItem = null;
	/**
	 * Example: with 2 here, page 0 made primary at start stays hidden. Only when page 2 becomes
	 * primary does any page get visible hints, and from then on every primary page gets them.
	 */
	private int firstPrimaryLoadPos;
	private boolean primaryItemLoaded = false;

	public BaseFragmentPagerAdapter(FragmentManager fm, int firstPrimaryLoadPos) {
		fragmentManager = fm;
		this.firstPrimaryLoadPos = firstPrimaryLoadPos;
	}

	/**
	 * Return the Fragment associated with a specified position.
	 */
	public abstract Fragment getItem(int position);

	@Override
	public void startUpdate(ViewGroup container) {
		// Fragment tags contain the container id, so a container without an id would give tags
		// that are not unique.
		if (container.getId() == View.NO_ID) {
			throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (curTransaction == null) {
			curTransaction = fragmentManager.beginTransaction();
		}

		final long itemId = getItemId(position);

		// Do we already have this fragment?
		String name = makeFragmentName(container.getId(), itemId);
		Fragment fragment = fragmentManager.findFragmentByTag(name);
		if (fragment != null) {
			Log.v(TAG, "Attaching item #" + itemId + ": f=" + fragment);
			// Detached fragments stay in the FragmentManager with their state, so attach only
			// rebuilds the view.
			curTransaction.attach(fragment);
		} else {
			fragment = getItem(position);
			Log.v(TAG, "Adding item #" + itemId + ": f=" + fragment);
			curTransaction.add(container.getId(),
					fragment,
					makeFragmentName(container.getId(), itemId));
		}
		// Every page except the current primary starts hidden, so only setPrimaryItem makes a page
		// visible.
		if (fragment != currentPrimaryItem) {
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
		}

		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (curTransaction == null) {
			curTransaction = fragmentManager.beginTransaction();
		}

		Log.v(TAG, "Detaching item #" + getItemId(position) + ": f=" + object
				+ " v=" + ((Fragment) object).getView());
		// Detach keeps the fragment, so its tag still resolves when the same item id is
		// instantiated again.
		curTransaction.detach((Fragment) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != currentPrimaryItem) {
			if (currentPrimaryItem != null) {
				Log.v(TAG, "setPrimaryItem false item #" + position + ": f=" + currentPrimaryItem);
				currentPrimaryItem.setMenuVisibility(false);
				currentPrimaryItem.setUserVisibleHint(false);
			}
			// Before the first load, a primary page at any position other than firstPrimaryLoadPos
			// becomes current without being shown.
			if (primaryItemLoaded) {
				if (fragment != null) {
					Log.v(TAG, "setPrimaryItem normal true item #" + position + ": f=" + fragment);
					fragment.setMenuVisibility(true);
					fragment.setUserVisibleHint(true);
				}
			} else if (position == firstPrimaryLoadPos) {
				if (fragment != null) {
					Log.v(TAG, "setPrimaryItem mFirstPrimaryLoadPos true item #" + position + ": f=" + fragment);
					fragment.setMenuVisibility(true);
					fragment.setUserVisibleHint(true);
					primaryItemLoaded = true;
				}
			}
			currentPrimaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (curTransaction != null) {
			// commitNow applies the changes before returning, so fragment views exist for
			// isViewFromObject right after the update. State loss is allowed when the host has
			// already saved its state.
			curTransaction.commitNowAllowingStateLoss();
			curTransaction = null;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	@Override
	public Parcelable saveState() {
		// Nothing is saved, so fragment placement after recreation depends only on the tags found
		// in the FragmentManager.
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	/**
	 * Return a unique identifier for the item at the given position.
	 * <p>
	 * <p>The default implementation returns the given position.
	 * Subclasses should override this method if the positions of items can change.</p>
	 *
	 * @param position Position within this adapter
	 * @return Unique identifier for the item at position
	 */
	public long getItemId(int position) {
		// Item ids are part of the fragment tags, so overriding this changes which stored
		// fragments get reused.
		return position;
	}

	private static String makeFragmentName(int viewId, long id) {
		return "android:switcher:" + viewId + ":" + id;
	}
}
