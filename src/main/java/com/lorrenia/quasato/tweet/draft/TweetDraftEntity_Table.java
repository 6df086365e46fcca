package com.lorrenia.quasato.tweet.draft;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * The columns of {@link TweetDraft}'s table, for queries (what DBFlow's processor generates beside the model).
 */
public final class TweetDraftEntity_Table {

    public static final Property<Long> id = new Property<>(TweetDraft.class, "id");

    public static final Property<String> userId = new Property<>(TweetDraft.class, "userId");

    public static final Property<Long> timestamp = new Property<>(TweetDraft.class, "timestamp");

    public static final Property<Integer> state = new Property<>(TweetDraft.class, "state");

    private TweetDraftEntity_Table() {
    }
}
