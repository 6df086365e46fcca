package com.lorrenia.quasato.uploader.model;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * The columns of {@link SliceJob}'s table, for queries (what DBFlow's processor generates beside the model).
 */
public final class SliceJob_Table {

    public static final Property<Long> id = new Property<>(SliceJob.class, "id");

    public static final Property<Long> upload_job_id = new Property<>(SliceJob.class, "upload_job_id");

    private SliceJob_Table() {
    }
}
