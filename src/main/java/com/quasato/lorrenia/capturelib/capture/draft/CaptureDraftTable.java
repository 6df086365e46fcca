package com.quasato.lorrenia.capturelib.capture.draft;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.b.h;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.g.a.o;
import com.raizlabs.android.dbflow.g.a.q;
import com.raizlabs.android.dbflow.g.a.r;
import com.raizlabs.android.dbflow.g.c_2;
import com.raizlabs.android.dbflow.structure.b.g;
import com.raizlabs.android.dbflow.structure.b.i;
import com.raizlabs.android.dbflow.structure.b.j;
import com.raizlabs.android.dbflow.structure.f;

/**
 * Maps CaptureDraft to the capture_draft table. Column names do not follow the getter names:
 * create_from holds getMediaType, state holds getSourceType, type holds getContentType,
 * record_mode holds getCaptureSubtype. Every bind method and loadFromCursor must keep this same
 * pairing.
 */
public final class CaptureDraftTable extends f<CaptureDraft> {

    public static final com.raizlabs.android.dbflow.g.a.a.b_2<Long> idColumn = new com.raizlabs.android.dbflow.g.a.a.b_2<>(CaptureDraft.class, "id");

    public static final com.raizlabs.android.dbflow.g.a.a.b_2<Long> createTimeColumn = new com.raizlabs.android.dbflow.g.a.a.b_2<>(CaptureDraft.class, "create_time");

    public static final com.raizlabs.android.dbflow.g.a.a.b_2<Integer> createFromColumn = new com.raizlabs.android.dbflow.g.a.a.b_2<>(CaptureDraft.class, "create_from");

    public static final com.raizlabs.android.dbflow.g.a.a.b_2<Integer> stateColumn = new com.raizlabs.android.dbflow.g.a.a.b_2<>(CaptureDraft.class, "state");

    public static final com.raizlabs.android.dbflow.g.a.a.b_2<Integer> typeColumn = new com.raizlabs.android.dbflow.g.a.a.b_2<>(CaptureDraft.class, "type");

    /**
     * draft_composer is stored as TEXT through composerConverter. The converter is an instance
     * field, so the lookup casts the result of FlowManager.g(table) to CaptureDraftTable and reads
     * the field from that instance.
     */
    public static final com.raizlabs.android.dbflow.g.a.a.c<String, CaptureDraft.DraftContent> draftComposerColumn = new com.raizlabs.android.dbflow.g.a.a.c<String, CaptureDraft.DraftContent>(CaptureDraft.class, "draft_composer", true,
            new com.raizlabs.android.dbflow.g.a.a.c.a_2() {
                @Override
                public h a(Class<?> table) {
                    return ((CaptureDraftTable)FlowManager.g(table)).composerConverter;
                }
            });

    public static final com.raizlabs.android.dbflow.g.a.a.b_2<Integer> recordModeColumn = new com.raizlabs.android.dbflow.g.a.a.b_2<>(CaptureDraft.class, "record_mode");

    /**
     * Order matches the column order of the creation and compiled statements.
     */
    public static final com.raizlabs.android.dbflow.g.a.a.a_2[] allColumns = { idColumn, createTimeColumn, createFromColumn, stateColumn, typeColumn, draftComposerColumn, recordModeColumn};

    private final CaptureDraft.DraftConverter composerConverter;

    @Override
    public final Class<CaptureDraft> getModelClass() {
        return CaptureDraft.class;
    }

    @Override
    public final String getTableName() {
        return "`capture_draft`";
    }

    @Override
    public final CaptureDraft newInstance() {
        return new CaptureDraft();
    }

    @Override
    public final com.raizlabs.android.dbflow.g.a.a.b_2 getProperty(String columnName) {
        final String columnName_ = c_2.c(columnName);
        // Labels are backtick-quoted; a name that matches none of them throws instead of returning
        // null.
        switch (columnName_) {
            case "`id`":
                return idColumn;

            case "`create_time`":
                return createTimeColumn;

            case "`create_from`":
                return createFromColumn;

            case "`state`":
                return stateColumn;

            case "`type`":
                return typeColumn;

            case "`draft_composer`":
                return draftComposerColumn;

            case "`record_mode`":
                return recordModeColumn;

            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final void updateAutoIncrement(CaptureDraft model, Number id) {
        // Writes back the id SQLite assigned after an insert that left the id column out.
        model.setDraftId(id.longValue());
    }

    @Override
    public final Number getAutoIncrementingId(CaptureDraft model) {
        return model.getDraftId();
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public final com.raizlabs.android.dbflow.g.d.c<CaptureDraft> createSingleModelSaver() {
        return new com.raizlabs.android.dbflow.g.d.a_2<CaptureDraft>();
    }

    @Override
    public final com.raizlabs.android.dbflow.g.a.a.a_2[] getAllColumnProperties() {
        return allColumns;
    }

    @Override
    public final String getInsertStatementQuery() {
        // Leaves id out so AUTOINCREMENT assigns it; bindToInsertStatement with start 0 fills
        // placeholders 1 to 6.
        return "INSERT INTO `capture_draft`(`create_time`,`create_from`,`state`,`type`,`draft_composer`,`record_mode`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Includes id as the first placeholder; bindToStatement fills it and shifts the other
        // columns by one.
        return "INSERT INTO `capture_draft`(`id`,`create_time`,`create_from`,`state`,`type`,`draft_composer`,`record_mode`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `capture_draft` SET `id`=?,`create_time`=?,`create_from`=?,`state`=?,`type`=?,`draft_composer`=?,`record_mode`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `capture_draft` WHERE `id`=?";
    }

    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `capture_draft`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `create_time` INTEGER, `create_from` INTEGER, `state` INTEGER, `type` INTEGER, `draft_composer` TEXT, `record_mode` INTEGER)";
    }

    @Override
    public final void bindToInsertStatement(g userStatement, CaptureDraft model, int start) {
        userStatement.a(start + 1, model.getCreateTime());
        userStatement.a(start + 2, model.getMediaType());
        userStatement.a(start + 3, model.getSourceType());
        userStatement.a(start + 4, model.getContentType());
        // Null content is bound as SQL NULL without calling the converter.
        userStatement.b(start + 5, model.getContent() != null ? composerConverter.a(model.getContent()) : null);
        userStatement.a(start + 6, model.getCaptureSubtype());
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, CaptureDraft model) {
        contentValues.put("`id`", model.getDraftId());
        bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, CaptureDraft model) {
        contentValues.put("`create_time`", model.getCreateTime());
        contentValues.put("`create_from`", model.getMediaType());
        contentValues.put("`state`", model.getSourceType());
        contentValues.put("`type`", model.getContentType());
        contentValues.put("`draft_composer`", model.getContent() != null ? composerConverter.a(model.getContent()) : null);
        contentValues.put("`record_mode`", model.getCaptureSubtype());
    }

    @Override
    public final void bindToStatement(g userStatement, CaptureDraft model) {
        userStatement.a(1, model.getDraftId());
        // Start 1 moves the insert columns to placeholders 2 to 7, after the id at 1.
        bindToInsertStatement(userStatement, model, 1);
    }

    @Override
    public final void bindToUpdateStatement(g userStatement, CaptureDraft model) {
        userStatement.a(1, model.getDraftId());
        userStatement.a(2, model.getCreateTime());
        userStatement.a(3, model.getMediaType());
        userStatement.a(4, model.getSourceType());
        userStatement.a(5, model.getContentType());
        userStatement.b(6, model.getContent() != null ? composerConverter.a(model.getContent()) : null);
        userStatement.a(7, model.getCaptureSubtype());
        // The id is bound twice: at 1 for the SET list and at 8 for the WHERE clause.
        userStatement.a(8, model.getDraftId());
    }

    @Override
    public final void bindToDeleteStatement(g userStatement, CaptureDraft model) {
        userStatement.a(1, model.getDraftId());
    }

    @Override
    public final void loadFromCursor(j cursor, CaptureDraft model) {
        model.setDraftId(cursor.c("id"));
        model.setCreateTime(cursor.a("create_time", 0l));
        model.setMediaType(cursor.a("create_from", 0));
        model.setSourceType(cursor.a("state", 0));
        model.setContentType(cursor.a("type", 0));
        // The column may be absent (index -1) or NULL; both still go through the converter with
        // null, so content becomes whatever the converter returns for null. The numeric columns
        // default to 0 when missing.
        int index_draftComposer = cursor.getColumnIndex("draft_composer");
        if (index_draftComposer != -1 && !cursor.isNull(index_draftComposer)) {
            model.setContent(composerConverter.a(cursor.getString(index_draftComposer)));
        } else {
            model.setContent(composerConverter.a((String) null));
        }
        model.setCaptureSubtype(cursor.a("record_mode", 0));
    }

    @Override
    public final boolean exists(CaptureDraft model, i wrapper) {
        // Ids of 0 or less count as never inserted and skip the query; AUTOINCREMENT ids start at
        // 1.
        return model.getDraftId() > 0 && r.b().a(CaptureDraft.class).a(new q[]{getPrimaryConditionClause(model)}).c(wrapper);
    }

    @Override
    public final o getPrimaryConditionClause(CaptureDraft model) {
        o clause = o.i();
        clause.a(idColumn.a(model.getDraftId()));
        return clause;
    }

    public CaptureDraftTable(com.raizlabs.android.dbflow.config.d databaseDefinition) {
        super(databaseDefinition);
        // Each adapter instance owns its converter; draftComposerColumn reads it from the
        // registered instance.
        composerConverter = new CaptureDraft.DraftConverter();
    }
}
