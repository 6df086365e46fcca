/*
 * Maps CaptureDraft objects to and from rows of the capture_draft SQLite table for DBFlow. It
 * names the columns, supplies the SQL for create, insert, update and delete, binds model fields to
 * statement placeholders or ContentValues, and fills a model back from a cursor. The id column is
 * an autoincrement key, so inserts leave it out and the assigned value is written back through
 * updateAutoIncrement. Only draft_composer passes through a converter, which this adapter instance
 * owns. Several columns store fields whose getters are named differently, for example create_from
 * holds getMediaType and record_mode holds getCaptureSubtype.
 */
package com.quasato.lorrenia.capturelib.capture.draft;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class CaptureDraftTable extends ModelAdapter<CaptureDraft> {

    public static final Property<Long> idColumn = new Property<>(CaptureDraft.class, "id");

    public static final Property<Long> createTimeColumn = new Property<>(CaptureDraft.class, "create_time");

    public static final Property<Integer> createFromColumn = new Property<>(CaptureDraft.class, "create_from");

    public static final Property<Integer> stateColumn = new Property<>(CaptureDraft.class, "state");

    public static final Property<Integer> typeColumn = new Property<>(CaptureDraft.class, "type");

    /**
     * draft_composer is stored as TEXT through composerConverter. The converter is an instance
     * field, so the lookup casts the result of FlowManager.getInstanceAdapter(table) to CaptureDraftTable and reads
     * the field from that instance.
     */
    public static final TypeConvertedProperty<String, CaptureDraft.DraftContent> draftComposerColumn = new TypeConvertedProperty<String, CaptureDraft.DraftContent>(CaptureDraft.class, "draft_composer", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(Class<?> table) {
                    return ((CaptureDraftTable)FlowManager.getInstanceAdapter(table)).composerConverter;
                }
            });

    public static final Property<Integer> recordModeColumn = new Property<>(CaptureDraft.class, "record_mode");

    /**
     * The columns are listed in table order, which matches the placeholder order of the compiled
     * insert and update queries.
     */
    public static final IProperty[] allColumns = { idColumn, createTimeColumn, createFromColumn, stateColumn, typeColumn, draftComposerColumn, recordModeColumn};

    /**
     * Converts between DraftContent and its TEXT form on every bind and every cursor read of
     * draft_composer.
     */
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
    public final Property getProperty(String columnName) {
        // Quoting first lets a caller pass either id or `id`, and both match the same case. A name
        // that is not in this table throws instead of returning null.
        final String columnName_ = QueryBuilder.quoteIfNeeded(columnName);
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
        // Called with the row id that SQLite assigned on insert, so the model can later be
        // updated, deleted or checked by that id.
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
    public final ModelSaver<CaptureDraft> createSingleModelSaver() {
        return new AutoIncrementModelSaver<CaptureDraft>();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return allColumns;
    }

    @Override
    public final String getInsertStatementQuery() {
        // Leaves out id so that SQLite assigns the next key. The six placeholders follow the order
        // used by bindToInsertStatement.
        return "INSERT INTO `capture_draft`(`create_time`,`create_from`,`state`,`type`,`draft_composer`,`record_mode`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Includes id as the first of seven placeholders. bindToStatement fills id and then shifts
        // the other six fields by one.
        return "INSERT INTO `capture_draft`(`id`,`create_time`,`create_from`,`state`,`type`,`draft_composer`,`record_mode`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Has eight placeholders: seven for the SET list, including id, and the last one for the
        // WHERE key.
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
    public final void bindToInsertStatement(DatabaseStatement userStatement, CaptureDraft model, int start) {
        userStatement.bindLong(start + 1, model.getCreateTime());
        userStatement.bindLong(start + 2, model.getMediaType());
        userStatement.bindLong(start + 3, model.getSourceType());
        userStatement.bindLong(start + 4, model.getContentType());
        userStatement.bindStringOrNull(start + 5, model.getContent() != null ? composerConverter.getDBValue(model.getContent()) : null);
        userStatement.bindLong(start + 6, model.getCaptureSubtype());
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, CaptureDraft model) {
        // Adds the id key and then the same six values that bindToInsertValues writes.
        contentValues.put("`id`", model.getDraftId());
        bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, CaptureDraft model) {
        contentValues.put("`create_time`", model.getCreateTime());
        contentValues.put("`create_from`", model.getMediaType());
        contentValues.put("`state`", model.getSourceType());
        contentValues.put("`type`", model.getContentType());
        contentValues.put("`draft_composer`", model.getContent() != null ? composerConverter.getDBValue(model.getContent()) : null);
        contentValues.put("`record_mode`", model.getCaptureSubtype());
    }

    @Override
    public final void bindToStatement(DatabaseStatement userStatement, CaptureDraft model) {
        // Binds id to placeholder 1, and passing start 1 moves the remaining fields to positions 2
        // through 7.
        userStatement.bindLong(1, model.getDraftId());
        bindToInsertStatement(userStatement, model, 1);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement userStatement, CaptureDraft model) {
        userStatement.bindLong(1, model.getDraftId());
        userStatement.bindLong(2, model.getCreateTime());
        userStatement.bindLong(3, model.getMediaType());
        userStatement.bindLong(4, model.getSourceType());
        userStatement.bindLong(5, model.getContentType());
        userStatement.bindStringOrNull(6, model.getContent() != null ? composerConverter.getDBValue(model.getContent()) : null);
        userStatement.bindLong(7, model.getCaptureSubtype());
        // Binds the id a second time for the WHERE clause, so the row is matched by the model's
        // current id.
        userStatement.bindLong(8, model.getDraftId());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement userStatement, CaptureDraft model) {
        userStatement.bindLong(1, model.getDraftId());
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, CaptureDraft model) {
        // The numeric columns other than id fall back to 0 when the column is absent or NULL.
        model.setDraftId(cursor.getLongOrDefault("id"));
        model.setCreateTime(cursor.getLongOrDefault("create_time", 0L));
        model.setMediaType(cursor.getIntOrDefault("create_from", 0));
        model.setSourceType(cursor.getIntOrDefault("state", 0));
        model.setContentType(cursor.getIntOrDefault("type", 0));
        // getColumnIndex returns -1 when the cursor lacks the column. In that case, or when the
        // value is NULL, the converter still receives null, so the content becomes whatever the
        // converter makes of null.
        int index_draftComposer = cursor.getColumnIndex("draft_composer");
        if (index_draftComposer != -1 && !cursor.isNull(index_draftComposer)) {
            model.setContent(composerConverter.getModelValue(cursor.getString(index_draftComposer)));
        } else {
            model.setContent(composerConverter.getModelValue((String) null));
        }
        model.setCaptureSubtype(cursor.getIntOrDefault("record_mode", 0));
    }

    @Override
    public final boolean exists(CaptureDraft model, DatabaseWrapper wrapper) {
        // An id of 0 or less returns false without running a query. Otherwise the method looks for
        // a row whose id equals the draft id.
        return model.getDraftId() > 0 && SQLite.select().from(CaptureDraft.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(CaptureDraft model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(idColumn.eq(model.getDraftId()));
        return clause;
    }

    public CaptureDraftTable(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // This runs after super(), so the converter is ready before any bind or load call on this
        // instance.
        composerConverter = new CaptureDraft.DraftConverter();
    }
}
