package com.lorrenia.quasato.uploader.model;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * The columns of {@link UploadJob}'s table, for queries (what DBFlow's processor generates beside the model).
 */
public final class UploadJob_Table {

    public static final Property<Long> id = new Property<>(UploadJob.class, "id");

    public static final Property<String> file_sig = new Property<>(UploadJob.class, "file_sig");

    private UploadJob_Table() {
    }
}
