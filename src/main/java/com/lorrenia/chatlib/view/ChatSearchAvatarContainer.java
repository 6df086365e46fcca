/*
 * Shows a row of round avatars keyed by user id, capped at as many as fit the width given to
 * setMaxWidth. addAvatar and removeAvatar update the insertion-ordered map at once, but the
 * matching view change is posted to run later on the view's message queue, so getAvatarCount can
 * be ahead of the row. With the cap on, the row holds the newest entries: an add drops the
 * leftmost view, and a removal refills from the front with the next older entry. Removed views go
 * to a recycle list for addAvatarView to reuse, and a click reports the user id stored in the
 * view's tag.
 */
package com.lorrenia.chatlib.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrenia.chatlib.R;
import com.lorrenia.chatlib.create.AvatarClickListener;
import com.lorrenia.framework.utils.MapUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.glidesdk.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatSearchAvatarContainer extends LinearLayout {

    private static final int avatarSize = ResourceUtils.dpToPxInt(30);
    private static final int avatarSpacing = ResourceUtils.dpToPxInt(8);
    private AvatarClickListener avatarClickListener;
    private final LinkedHashMap<String, String> avatarUrls = new LinkedHashMap<>();
    /**
     * Number of avatars shown while needRemove is on; it keeps this default until setMaxWidth
     * runs.
     */
    private int maxCount = 5;
    /**
     * Views taken out of the row and waiting for reuse; every one comes from addAvatarView, so it
     * already carries the click listener.
     */
    private List<View> recycledViews = new ArrayList<>();
    private boolean needRemove = true;

    public ChatSearchAvatarContainer(Context context) {
        super(context);
    }

    public ChatSearchAvatarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置最大宽度
     */
    public void setMaxWidth(int width) {
        // Each avatar takes its size plus its left margin. If those come to 30 and 8 pixels, a
        // width of 200 gives 200 / 38 = 5 slots, and a negative width gives 0.
        maxCount = Math.max(0, width / (avatarSize + avatarSpacing));
    }

    public void setIsNeedRemove(boolean needRemove) {
        this.needRemove = needRemove;
    }

    public void addAvatar(String userId, String avatarUrl) {
        if (!TextUtils.isEmpty(userId)) {
            // An id already present is ignored, so its URL is not replaced and no second view is
            // added.
            if (!avatarUrls.containsKey(userId)) {
                avatarUrls.put(userId, avatarUrl);
                scheduleAddAvatar(userId);
            }
        }
    }

    public void removeAvatar(String userId) {
        if (!TextUtils.isEmpty(userId) && avatarUrls.containsKey(userId)) {
            avatarUrls.remove(userId);
            scheduleRemoveAvatar(userId);
        }
    }

    public int getMaxItemCount() {
        // With trimming off there is no cap, so every entry in the map counts.
        return needRemove ? maxCount : avatarUrls.size();
    }

    public void clearAvatars() {
        // The keys are copied first because removeAvatar deletes from the map, which would break
        // iteration over its entry set.
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, String> map : avatarUrls.entrySet()) {
            ids.add(map.getKey());
        }
        for (String id : ids) {
            removeAvatar(id);
        }
    }

    private void scheduleAddAvatar(String userId) {
        post(new Runnable() {
            @Override
            public void run() {
                addAvatarView(userId, false);
                // The new view went to the end, so index 0 is the oldest one shown; removing it
                // keeps the row at maxCount.
                if (needRemove && ChatSearchAvatarContainer.this.getChildCount() > maxCount) {
                    View child = ChatSearchAvatarContainer.this.getChildAt(0);
                    if (child != null) {
                        ChatSearchAvatarContainer.this.removeView(child);
                        ChatSearchAvatarContainer.this.recycledViews.add(child);
                    }
                }
            }
        });
    }

    private void scheduleRemoveAvatar(String userId) {
        post(new Runnable() {
            @Override
            public void run() {
                int childCount = ChatSearchAvatarContainer.this.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View v = ChatSearchAvatarContainer.this.getChildAt(i);
                    if (v != null) {
                        Object obj = v.getTag(R.id.chatlib_tag_avatar_id);
                        if (obj instanceof String) {
                            if (obj.equals(userId)) {
                                removeView(v);
                                recycledViews.add(v);
                                requestLayout();
                                // Keeps the count in step with the removal for the refill check
                                // below.
                                childCount -= 1;
                                break;
                            }
                        }
                    }
                }
                // Refills when more entries exist than slots. Example: with maxCount 3 and keys a,
                // b, c, d, e, the row shows c, d, e. Removing d leaves four keys and two views, so
                // index 4 - 3 = 1 picks b and puts it in front, giving b, c, e.
                if (needRemove && avatarUrls.size() >= maxCount && childCount < maxCount) {
                    Object id = avatarUrls.keySet().toArray()[avatarUrls.size() - maxCount];
                    if (id instanceof String) {
                        addAvatarView((String) id, true);
                    }
                }
            }
        });
    }

    public int getAvatarCount() {
        return avatarUrls.size();
    }

    private void addAvatarView(String userId, boolean addToTop) {
        if (!TextUtils.isEmpty(userId)) {
            View view = null;
            // Reuses the first recycled view when there is one. Only an ImageView can be reused;
            // otherwise a new view is built and given the click listener.
            if (!MapUtils.isEmpty(recycledViews)) {
                view = recycledViews.get(0);
                recycledViews.remove(view);
            }
            if (!(view instanceof ImageView)) {
                view = new CircleImageView(getContext());
                view.setOnClickListener(itemClickListener);
            }
            LinearLayout.LayoutParams params = new LayoutParams(avatarSize, avatarSize);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.setMargins(avatarSpacing, 0, 0, 0);
            if (addToTop) {
                addView(view, 0, params);
            } else {
                addView(view, params);
            }
            ImageLoader.with(getContext())
                    .load(avatarUrls.get(userId))
                    .placeholder(R.drawable.singer_place_holder)
                    .dontAnimate()
                    .into((ImageView) view);

            // scheduleRemoveAvatar and the click listener both use this tag to map a view back to
            // its user id.
            view.setTag(R.id.chatlib_tag_avatar_id, userId);
            requestLayout();
        }
    }

    public void setAvatarClickListener(AvatarClickListener listener) {
        this.avatarClickListener = listener;
    }

    /**
     * One listener is shared by every avatar view, so the id comes from the clicked view's tag;
     * clicks are dropped while no AvatarClickListener is set.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (avatarClickListener != null) {
                Object obj = v.getTag(R.id.chatlib_tag_avatar_id);
                if (obj instanceof String) {
                    String userId = (String) obj;
                    avatarClickListener.onAvatarClick(userId);
                }
            }
        }
    };

}
