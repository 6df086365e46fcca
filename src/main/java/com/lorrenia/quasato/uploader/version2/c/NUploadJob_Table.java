package com.lorrenia.quasato.uploader.version2.c;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * The columns of the second uploader's {@link UploadJob} table, for queries (what DBFlow's processor generates beside
 * the model).
 */
public final class NUploadJob_Table {

    public static final Property<Long> id = new Property<>(UploadJob.class, "id");

    public static final Property<String> uploadUrl = new Property<>(UploadJob.class, "uploadUrl");

    private NUploadJob_Table() {
    }
}
