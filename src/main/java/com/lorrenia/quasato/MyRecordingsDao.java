/*
 * Maps Recording objects, also reached under the name MyRecordings, to rows of the 56-column
 * MY_RECORDINGS table for greenDAO's AbstractDao. createTable fixes the column order. The two
 * bindValues methods copy an entity into a statement in that order, and readEntity copies a cursor
 * row back, so Properties ordinals 0 to 55, bind indexes 1 to 56 and cursor positions offset+0 to
 * offset+55 must stay in step. Boxed String, Long and Boolean fields map to nullable columns and
 * are bound only when non-null. Primitive int, long and boolean fields map to NOT NULL columns and
 * are always bound.
 */
package com.lorrenia.quasato;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MY_RECORDINGS": the recordings made on this device, published or not.
 */
public class MyRecordingsDao extends AbstractDao<Recording, Long> {

    /**
     * createTable and dropTable repeat this name as a literal in their SQL, so renaming the table
     * means changing all three.
     */
    public static final String TABLENAME = "MY_RECORDINGS";

    /**
     * Properties of entity Recording. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key column _id. The true flag marks it as the primary key, and it is
         * the only property with that flag.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinals 1 to 27 are Strings except FileSize and Duration at 10 and 11, which are Long.
         * All of them map to nullable columns.
         */
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property SongId = new Property(2, String.class, "songId", false, "SONG_ID");
        public final static Property SongTitle = new Property(3, String.class, "songTitle", false, "SONG_TITLE");
        public final static Property Artist = new Property(4, String.class, "artist", false, "ARTIST");
        public final static Property SongCover = new Property(5, String.class, "songCover", false, "SONG_COVER");
        public final static Property LyricUrl = new Property(6, String.class, "lyricUrl", false, "LYRIC_URL");
        public final static Property LastSongId = new Property(7, String.class, "lastSongId", false, "LAST_SONG_ID");
        public final static Property FilePath = new Property(8, String.class, "filePath", false, "FILE_PATH");
        public final static Property CoverPath = new Property(9, String.class, "coverPath", false, "COVER_PATH");
        /**
         * FileSize and Duration are boxed Long, so an unknown value can stay NULL instead of being
         * forced to a number.
         */
        public final static Property FileSize = new Property(10, Long.class, "fileSize", false, "FILE_SIZE");
        public final static Property Duration = new Property(11, Long.class, "duration", false, "DURATION");
        public final static Property MediaType = new Property(12, String.class, "mediaType", false, "MEDIA_TYPE");
        public final static Property MediaUrl = new Property(13, String.class, "mediaUrl", false, "MEDIA_URL");
        public final static Property RecordingId = new Property(14, String.class, "recordingId", false, "RECORDING_ID");
        public final static Property StartRecordingId = new Property(15, String.class, "startRecordingId", false, "START_RECORDING_ID");
        public final static Property SmId = new Property(16, String.class, "smId", false, "SM_ID");
        public final static Property WebUrl = new Property(17, String.class, "webUrl", false, "WEB_URL");
        public final static Property Description = new Property(18, String.class, "description", false, "DESCRIPTION");
        public final static Property Hashtags = new Property(19, String.class, "hashtags", false, "HASHTAGS");
        public final static Property Mentions = new Property(20, String.class, "mentions", false, "MENTIONS");
        public final static Property Location = new Property(21, String.class, "location", false, "LOCATION");
        public final static Property ExtraInfo = new Property(22, String.class, "extraInfo", false, "EXTRA_INFO");
        public final static Property ComposeParams = new Property(23, String.class, "composeParams", false, "COMPOSE_PARAMS");
        public final static Property RecordingInfo = new Property(24, String.class, "recordingInfo", false, "RECORDING_INFO");
        public final static Property UploadInfo = new Property(25, String.class, "uploadInfo", false, "UPLOAD_INFO");
        public final static Property UploadLog = new Property(26, String.class, "uploadLog", false, "UPLOAD_LOG");
        public final static Property Grade = new Property(27, String.class, "grade", false, "GRADE");
        /**
         * Score through EarphoneState are primitive int and map to NOT NULL columns, so every row
         * holds a number for each of them.
         */
        public final static Property Score = new Property(28, int.class, "score", false, "SCORE");
        public final static Property RecordMode = new Property(29, int.class, "recordMode", false, "RECORD_MODE");
        public final static Property RecordingMode = new Property(30, int.class, "recordingMode", false, "RECORDING_MODE");
        public final static Property RecordingType = new Property(31, int.class, "recordingType", false, "RECORDING_TYPE");
        public final static Property RecordType = new Property(32, int.class, "recordType", false, "RECORD_TYPE");
        public final static Property MicType = new Property(33, int.class, "micType", false, "MIC_TYPE");
        public final static Property EarphoneState = new Property(34, int.class, "earphoneState", false, "EARPHONE_STATE");
        /**
         * AudioEffect and VideoFilter sit between the int block and the time block. Their ordinals
         * 35 and 36 become bind indexes 36 and 37.
         */
        public final static Property AudioEffect = new Property(35, String.class, "audioEffect", false, "AUDIO_EFFECT");
        public final static Property VideoFilter = new Property(36, String.class, "videoFilter", false, "VIDEO_FILTER");
        /**
         * HookStartTime, StartTime and EndTime are primitive long and NOT NULL. RecordingTime,
         * CreateTime and UpdateTime just below are boxed and may be NULL.
         */
        public final static Property HookStartTime = new Property(37, long.class, "hookStartTime", false, "HOOK_START_TIME");
        public final static Property StartTime = new Property(38, long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(39, long.class, "endTime", false, "END_TIME");
        public final static Property RecordingTime = new Property(40, Long.class, "recordingTime", false, "RECORDING_TIME");
        public final static Property CreateTime = new Property(41, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(42, Long.class, "updateTime", false, "UPDATE_TIME");
        /**
         * These four Boolean properties are boxed, giving three states: true, false and null,
         * stored as 1, 0 and NULL.
         */
        public final static Property IsPublic = new Property(43, Boolean.class, "isPublic", false, "IS_PUBLIC");
        /**
         * Property and column are named isPublish, but bindValues reads the value through
         * getPublished and readEntity writes it through setIsPublish.
         */
        public final static Property IsPublish = new Property(44, Boolean.class, "isPublish", false, "IS_PUBLISH");
        public final static Property SingComplete = new Property(45, Boolean.class, "singComplete", false, "SING_COMPLETE");
        public final static Property Paused = new Property(46, Boolean.class, "paused", false, "PAUSED");
        /**
         * IsLocal through Composing, plus Processing and ShowSpace, are primitive booleans. They
         * are always stored as 1 or 0 and never as NULL.
         */
        public final static Property IsLocal = new Property(47, boolean.class, "isLocal", false, "IS_LOCAL");
        public final static Property SavedLocal = new Property(48, boolean.class, "savedLocal", false, "SAVED_LOCAL");
        public final static Property Uploaded = new Property(49, boolean.class, "uploaded", false, "UPLOADED");
        public final static Property Viewed = new Property(50, boolean.class, "viewed", false, "VIEWED");
        public final static Property Composing = new Property(51, boolean.class, "composing", false, "COMPOSING");
        /**
         * Despite the name, this column is filled from getComposeProgress and written back with
         * setComposeProgress.
         */
        public final static Property Progress = new Property(52, int.class, "progress", false, "PROGRESS");
        public final static Property Processing = new Property(53, boolean.class, "processing", false, "PROCESSING");
        public final static Property ShowSpace = new Property(54, boolean.class, "showSpace", false, "SHOW_SPACE");
        /**
         * Status is the last column, ordinal 55, bound at index 56. A new column would go after it
         * at ordinal 56 and needs matching edits in createTable, both bindValues methods and
         * readEntity.
         */
        public final static Property Status = new Property(55, String.class, "status", false, "STATUS");
    }

    public MyRecordingsDao(DaoConfig config) {
        super(config);
    }

    /**
     * Use this form when the DAO belongs to a DaoSession; the constructor above passes only the
     * config.
     */
    public MyRecordingsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the SQL becomes CREATE TABLE IF NOT EXISTS, so running it again
        // on an existing database does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column list must follow the Properties ordinals exactly. SCORE is the 29th column
        // (ordinal 28), bound at index 29 and read at offset+28.
        db.execSQL("CREATE TABLE " + constraint + "\"MY_RECORDINGS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"USER_ID\" TEXT," +
                "\"SONG_ID\" TEXT," +
                "\"SONG_TITLE\" TEXT," +
                "\"ARTIST\" TEXT," +
                "\"SONG_COVER\" TEXT," +
                "\"LYRIC_URL\" TEXT," +
                "\"LAST_SONG_ID\" TEXT," +
                "\"FILE_PATH\" TEXT," +
                "\"COVER_PATH\" TEXT," +
                "\"FILE_SIZE\" INTEGER," +
                "\"DURATION\" INTEGER," +
                "\"MEDIA_TYPE\" TEXT," +
                "\"MEDIA_URL\" TEXT," +
                "\"RECORDING_ID\" TEXT," +
                "\"START_RECORDING_ID\" TEXT," +
                "\"SM_ID\" TEXT," +
                "\"WEB_URL\" TEXT," +
                "\"DESCRIPTION\" TEXT," +
                "\"HASHTAGS\" TEXT," +
                "\"MENTIONS\" TEXT," +
                "\"LOCATION\" TEXT," +
                "\"EXTRA_INFO\" TEXT," +
                "\"COMPOSE_PARAMS\" TEXT," +
                "\"RECORDING_INFO\" TEXT," +
                "\"UPLOAD_INFO\" TEXT," +
                "\"UPLOAD_LOG\" TEXT," +
                "\"GRADE\" TEXT," +
                "\"SCORE\" INTEGER NOT NULL," +
                "\"RECORD_MODE\" INTEGER NOT NULL," +
                "\"RECORDING_MODE\" INTEGER NOT NULL," +
                "\"RECORDING_TYPE\" INTEGER NOT NULL," +
                "\"RECORD_TYPE\" INTEGER NOT NULL," +
                "\"MIC_TYPE\" INTEGER NOT NULL," +
                "\"EARPHONE_STATE\" INTEGER NOT NULL," +
                "\"AUDIO_EFFECT\" TEXT," +
                "\"VIDEO_FILTER\" TEXT," +
                "\"HOOK_START_TIME\" INTEGER NOT NULL," +
                "\"START_TIME\" INTEGER NOT NULL," +
                "\"END_TIME\" INTEGER NOT NULL," +
                "\"RECORDING_TIME\" INTEGER," +
                "\"CREATE_TIME\" INTEGER," +
                "\"UPDATE_TIME\" INTEGER," +
                "\"IS_PUBLIC\" INTEGER," +
                "\"IS_PUBLISH\" INTEGER," +
                "\"SING_COMPLETE\" INTEGER," +
                "\"PAUSED\" INTEGER," +
                "\"IS_LOCAL\" INTEGER NOT NULL," +
                "\"SAVED_LOCAL\" INTEGER NOT NULL," +
                "\"UPLOADED\" INTEGER NOT NULL," +
                "\"VIEWED\" INTEGER NOT NULL," +
                "\"COMPOSING\" INTEGER NOT NULL," +
                "\"PROGRESS\" INTEGER NOT NULL," +
                "\"PROCESSING\" INTEGER NOT NULL," +
                "\"SHOW_SPACE\" INTEGER NOT NULL," +
                "\"STATUS\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping an absent table does nothing instead of failing.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_RECORDINGS\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Recording entity) {
        // The statement may hold values from an earlier entity. Clearing first makes every
        // nullable field skipped below bind as NULL, rather than keep an old value such as a
        // previous recording's file path.
        stmt.clearBindings();
        Long v1 = entity.getId();
        // A null id leaves index 1 NULL, and AUTOINCREMENT then assigns the next key.
        if (v1 != null) {
            stmt.bindLong(1, v1);
        }
        // Each nullable String follows the same pattern: fetch, null-check, bind at ordinal plus
        // one. For example, a recording with no songTitle leaves index 4 NULL.
        String v2 = entity.getUserId();
        if (v2 != null) {
            stmt.bindString(2, v2);
        }
        String v3 = entity.getSongId();
        if (v3 != null) {
            stmt.bindString(3, v3);
        }
        String v4 = entity.getSongTitle();
        if (v4 != null) {
            stmt.bindString(4, v4);
        }
        String v5 = entity.getArtist();
        if (v5 != null) {
            stmt.bindString(5, v5);
        }
        String v6 = entity.getSongCover();
        if (v6 != null) {
            stmt.bindString(6, v6);
        }
        String v7 = entity.getLyricUrl();
        if (v7 != null) {
            stmt.bindString(7, v7);
        }
        String v8 = entity.getLastSongId();
        if (v8 != null) {
            stmt.bindString(8, v8);
        }
        String v9 = entity.getFilePath();
        if (v9 != null) {
            stmt.bindString(9, v9);
        }
        String v10 = entity.getCoverPath();
        if (v10 != null) {
            stmt.bindString(10, v10);
        }
        // FileSize and Duration are bound with bindLong only when present, so a missing size stays
        // NULL rather than 0.
        Long v11 = entity.getFileSize();
        if (v11 != null) {
            stmt.bindLong(11, v11);
        }
        Long v12 = entity.getDuration();
        if (v12 != null) {
            stmt.bindLong(12, v12);
        }
        String v13 = entity.getMediaType();
        if (v13 != null) {
            stmt.bindString(13, v13);
        }
        String v14 = entity.getMediaUrl();
        if (v14 != null) {
            stmt.bindString(14, v14);
        }
        String v15 = entity.getRecordingId();
        if (v15 != null) {
            stmt.bindString(15, v15);
        }
        String v16 = entity.getStartRecordingId();
        if (v16 != null) {
            stmt.bindString(16, v16);
        }
        String v17 = entity.getSmId();
        if (v17 != null) {
            stmt.bindString(17, v17);
        }
        String v18 = entity.getWebUrl();
        if (v18 != null) {
            stmt.bindString(18, v18);
        }
        String v19 = entity.getDescription();
        if (v19 != null) {
            stmt.bindString(19, v19);
        }
        String v20 = entity.getHashtags();
        if (v20 != null) {
            stmt.bindString(20, v20);
        }
        String v21 = entity.getMentions();
        if (v21 != null) {
            stmt.bindString(21, v21);
        }
        String v22 = entity.getLocation();
        if (v22 != null) {
            stmt.bindString(22, v22);
        }
        String v23 = entity.getExtraInfo();
        if (v23 != null) {
            stmt.bindString(23, v23);
        }
        String v24 = entity.getComposeParams();
        if (v24 != null) {
            stmt.bindString(24, v24);
        }
        String v25 = entity.getRecordingInfo();
        if (v25 != null) {
            stmt.bindString(25, v25);
        }
        String v26 = entity.getUploadInfo();
        if (v26 != null) {
            stmt.bindString(26, v26);
        }
        String v27 = entity.getUploadLog();
        if (v27 != null) {
            stmt.bindString(27, v27);
        }
        String v28 = entity.getGrade();
        if (v28 != null) {
            stmt.bindString(28, v28);
        }
        // Indexes 29 to 35 take primitive ints with no check, so these columns always receive a
        // value and satisfy their NOT NULL constraints.
        stmt.bindLong(29, entity.getScore());
        stmt.bindLong(30, entity.getRecordMode());
        stmt.bindLong(31, entity.getRecordingMode());
        stmt.bindLong(32, entity.getRecordingType());
        stmt.bindLong(33, entity.getRecordType());
        stmt.bindLong(34, entity.getMicType());
        stmt.bindLong(35, entity.getEarphoneState());
        // Back to nullable Strings for the effect and filter names at indexes 36 and 37.
        String v36 = entity.getAudioEffect();
        if (v36 != null) {
            stmt.bindString(36, v36);
        }
        String v37 = entity.getVideoFilter();
        if (v37 != null) {
            stmt.bindString(37, v37);
        }
        // The three primitive long times are bound directly. The boxed times at 41 to 43 below are
        // bound only when non-null.
        stmt.bindLong(38, entity.getHookStartTime());
        stmt.bindLong(39, entity.getStartTime());
        stmt.bindLong(40, entity.getEndTime());
        Long v41 = entity.getRecordingTime();
        if (v41 != null) {
            stmt.bindLong(41, v41);
        }
        Long v42 = entity.getCreateTime();
        if (v42 != null) {
            stmt.bindLong(42, v42);
        }
        Long v43 = entity.getUpdateTime();
        if (v43 != null) {
            stmt.bindLong(43, v43);
        }
        // A Boolean is bound as 1 or 0 only when non-null. Null leaves the column NULL, which
        // readEntity turns back into null, so the third state survives a round trip.
        Boolean v44 = entity.isPublic();
        if (v44 != null) {
            stmt.bindLong(44, v44 ? 1L : 0L);
        }
        // The getter here is getPublished, not an isPublish accessor, although the column is
        // IS_PUBLISH.
        Boolean v45 = entity.getPublished();
        if (v45 != null) {
            stmt.bindLong(45, v45 ? 1L : 0L);
        }
        Boolean v46 = entity.isSingComplete();
        if (v46 != null) {
            stmt.bindLong(46, v46 ? 1L : 0L);
        }
        Boolean v47 = entity.isPaused();
        if (v47 != null) {
            stmt.bindLong(47, v47 ? 1L : 0L);
        }
        // Primitive booleans always bind 1 or 0. For example, a local recording not yet uploaded
        // binds 1 at index 48 and 0 at index 50.
        stmt.bindLong(48, entity.isLocal() ? 1L : 0L);
        stmt.bindLong(49, entity.isSavedLocal() ? 1L : 0L);
        stmt.bindLong(50, entity.isUploaded() ? 1L : 0L);
        stmt.bindLong(51, entity.isViewed() ? 1L : 0L);
        stmt.bindLong(52, entity.isComposing() ? 1L : 0L);
        // An int rather than a boolean sits among the flags here: the compose progress goes to
        // index 53, the PROGRESS column.
        stmt.bindLong(53, entity.getComposeProgress());
        stmt.bindLong(54, entity.isProcessing() ? 1L : 0L);
        // ShowSpace is read through getShowSpace, not an is-prefixed accessor like its neighbours.
        stmt.bindLong(55, entity.getShowSpace() ? 1L : 0L);
        // The last binding, index 56. After it every column has either a value or NULL from
        // clearBindings.
        String v56 = entity.getStatus();
        if (v56 != null) {
            stmt.bindString(56, v56);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Recording entity) {
        // Same bindings as the DatabaseStatement version above, for the Android SQLiteStatement
        // path. A change to one must be copied to the other index for index, or rows would differ
        // by which statement type wrote them.
        stmt.clearBindings();
        Long v1 = entity.getId();
        if (v1 != null) {
            stmt.bindLong(1, v1);
        }
        String v2 = entity.getUserId();
        if (v2 != null) {
            stmt.bindString(2, v2);
        }
        String v3 = entity.getSongId();
        if (v3 != null) {
            stmt.bindString(3, v3);
        }
        String v4 = entity.getSongTitle();
        if (v4 != null) {
            stmt.bindString(4, v4);
        }
        String v5 = entity.getArtist();
        if (v5 != null) {
            stmt.bindString(5, v5);
        }
        String v6 = entity.getSongCover();
        if (v6 != null) {
            stmt.bindString(6, v6);
        }
        String v7 = entity.getLyricUrl();
        if (v7 != null) {
            stmt.bindString(7, v7);
        }
        String v8 = entity.getLastSongId();
        if (v8 != null) {
            stmt.bindString(8, v8);
        }
        String v9 = entity.getFilePath();
        if (v9 != null) {
            stmt.bindString(9, v9);
        }
        String v10 = entity.getCoverPath();
        if (v10 != null) {
            stmt.bindString(10, v10);
        }
        Long v11 = entity.getFileSize();
        if (v11 != null) {
            stmt.bindLong(11, v11);
        }
        Long v12 = entity.getDuration();
        if (v12 != null) {
            stmt.bindLong(12, v12);
        }
        String v13 = entity.getMediaType();
        if (v13 != null) {
            stmt.bindString(13, v13);
        }
        String v14 = entity.getMediaUrl();
        if (v14 != null) {
            stmt.bindString(14, v14);
        }
        String v15 = entity.getRecordingId();
        if (v15 != null) {
            stmt.bindString(15, v15);
        }
        String v16 = entity.getStartRecordingId();
        if (v16 != null) {
            stmt.bindString(16, v16);
        }
        String v17 = entity.getSmId();
        if (v17 != null) {
            stmt.bindString(17, v17);
        }
        String v18 = entity.getWebUrl();
        if (v18 != null) {
            stmt.bindString(18, v18);
        }
        String v19 = entity.getDescription();
        if (v19 != null) {
            stmt.bindString(19, v19);
        }
        String v20 = entity.getHashtags();
        if (v20 != null) {
            stmt.bindString(20, v20);
        }
        String v21 = entity.getMentions();
        if (v21 != null) {
            stmt.bindString(21, v21);
        }
        String v22 = entity.getLocation();
        if (v22 != null) {
            stmt.bindString(22, v22);
        }
        String v23 = entity.getExtraInfo();
        if (v23 != null) {
            stmt.bindString(23, v23);
        }
        String v24 = entity.getComposeParams();
        if (v24 != null) {
            stmt.bindString(24, v24);
        }
        String v25 = entity.getRecordingInfo();
        if (v25 != null) {
            stmt.bindString(25, v25);
        }
        String v26 = entity.getUploadInfo();
        if (v26 != null) {
            stmt.bindString(26, v26);
        }
        String v27 = entity.getUploadLog();
        if (v27 != null) {
            stmt.bindString(27, v27);
        }
        String v28 = entity.getGrade();
        if (v28 != null) {
            stmt.bindString(28, v28);
        }
        // As in the other bindValues, the primitive ints at 29 to 35 are bound unconditionally.
        stmt.bindLong(29, entity.getScore());
        stmt.bindLong(30, entity.getRecordMode());
        stmt.bindLong(31, entity.getRecordingMode());
        stmt.bindLong(32, entity.getRecordingType());
        stmt.bindLong(33, entity.getRecordType());
        stmt.bindLong(34, entity.getMicType());
        stmt.bindLong(35, entity.getEarphoneState());
        String v36 = entity.getAudioEffect();
        if (v36 != null) {
            stmt.bindString(36, v36);
        }
        String v37 = entity.getVideoFilter();
        if (v37 != null) {
            stmt.bindString(37, v37);
        }
        stmt.bindLong(38, entity.getHookStartTime());
        stmt.bindLong(39, entity.getStartTime());
        stmt.bindLong(40, entity.getEndTime());
        Long v41 = entity.getRecordingTime();
        if (v41 != null) {
            stmt.bindLong(41, v41);
        }
        Long v42 = entity.getCreateTime();
        if (v42 != null) {
            stmt.bindLong(42, v42);
        }
        Long v43 = entity.getUpdateTime();
        if (v43 != null) {
            stmt.bindLong(43, v43);
        }
        // Same three-state Boolean handling as above: null stays NULL.
        Boolean v44 = entity.isPublic();
        if (v44 != null) {
            stmt.bindLong(44, v44 ? 1L : 0L);
        }
        Boolean v45 = entity.getPublished();
        if (v45 != null) {
            stmt.bindLong(45, v45 ? 1L : 0L);
        }
        Boolean v46 = entity.isSingComplete();
        if (v46 != null) {
            stmt.bindLong(46, v46 ? 1L : 0L);
        }
        Boolean v47 = entity.isPaused();
        if (v47 != null) {
            stmt.bindLong(47, v47 ? 1L : 0L);
        }
        // Primitive flags again, always 1 or 0, with the compose progress int at 53 between them.
        stmt.bindLong(48, entity.isLocal() ? 1L : 0L);
        stmt.bindLong(49, entity.isSavedLocal() ? 1L : 0L);
        stmt.bindLong(50, entity.isUploaded() ? 1L : 0L);
        stmt.bindLong(51, entity.isViewed() ? 1L : 0L);
        stmt.bindLong(52, entity.isComposing() ? 1L : 0L);
        stmt.bindLong(53, entity.getComposeProgress());
        stmt.bindLong(54, entity.isProcessing() ? 1L : 0L);
        stmt.bindLong(55, entity.getShowSpace() ? 1L : 0L);
        String v56 = entity.getStatus();
        if (v56 != null) {
            stmt.bindString(56, v56);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks the first column of this entity in the cursor row. A NULL _id returns null
        // rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Recording readEntity(Cursor cursor, int offset) {
        // Creates an empty Recording and fills it through the three-argument readEntity, so the
        // column mapping is written only once.
        Recording entity = new Recording();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Recording entity, int offset) {
        // Read positions are the Properties ordinals added to offset. With offset 0, RECORDING_ID
        // is read at 14 after being bound at 15; a nonzero offset shifts every read by the same
        // amount.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Nullable String columns are checked with isNull first, so NULL comes back as null rather
        // than as an empty or default value.
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSongId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSongTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setArtist(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSongCover(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLyricUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLastSongId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFilePath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCoverPath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // The same isNull guard keeps a NULL file size or duration as null instead of 0.
        entity.setFileSize(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setDuration(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setMediaType(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMediaUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRecordingId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setStartRecordingId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSmId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setWebUrl(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDescription(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setHashtags(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setMentions(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setLocation(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setExtraInfo(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setComposeParams(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setRecordingInfo(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setUploadInfo(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setUploadLog(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setGrade(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        // NOT NULL int columns are read directly with getInt, with no null test.
        entity.setScore(cursor.getInt(offset + 28));
        entity.setRecordMode(cursor.getInt(offset + 29));
        entity.setRecordingMode(cursor.getInt(offset + 30));
        entity.setRecordingType(cursor.getInt(offset + 31));
        entity.setRecordType(cursor.getInt(offset + 32));
        entity.setMicType(cursor.getInt(offset + 33));
        entity.setEarphoneState(cursor.getInt(offset + 34));
        // AudioEffect and VideoFilter are nullable again, at offset+35 and offset+36.
        entity.setAudioEffect(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setVideoFilter(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        // The three primitive long times are NOT NULL columns and are read straight into long
        // setters.
        entity.setHookStartTime(cursor.getLong(offset + 37));
        entity.setStartTime(cursor.getLong(offset + 38));
        entity.setEndTime(cursor.getLong(offset + 39));
        // The boxed times RecordingTime, CreateTime and UpdateTime keep NULL as null.
        entity.setRecordingTime(cursor.isNull(offset + 40) ? null : cursor.getLong(offset + 40));
        entity.setCreateTime(cursor.isNull(offset + 41) ? null : cursor.getLong(offset + 41));
        entity.setUpdateTime(cursor.isNull(offset + 42) ? null : cursor.getLong(offset + 42));
        // The null check comes first, so a NULL column leaves the Boolean null. Otherwise any
        // non-zero short reads as true, not only 1.
        entity.setIsPublic(cursor.isNull(offset + 43) ? null : cursor.getShort(offset + 43) != 0);
        // Written with setIsPublish, the counterpart of the getPublished call used when binding.
        entity.setIsPublish(cursor.isNull(offset + 44) ? null : cursor.getShort(offset + 44) != 0);
        entity.setSingComplete(cursor.isNull(offset + 45) ? null : cursor.getShort(offset + 45) != 0);
        entity.setPaused(cursor.isNull(offset + 46) ? null : cursor.getShort(offset + 46) != 0);
        // Primitive flags read any non-zero value as true. A stored 0 reads as false.
        entity.setLocal(cursor.getShort(offset + 47) != 0);
        entity.setSavedLocal(cursor.getShort(offset + 48) != 0);
        entity.setUploaded(cursor.getShort(offset + 49) != 0);
        entity.setViewed(cursor.getShort(offset + 50) != 0);
        entity.setComposing(cursor.getShort(offset + 51) != 0);
        // The int at offset+52 goes to setComposeProgress, matching getComposeProgress in
        // bindValues.
        entity.setComposeProgress(cursor.getInt(offset + 52));
        entity.setProcessing(cursor.getShort(offset + 53) != 0);
        entity.setShowSpace(cursor.getShort(offset + 54) != 0);
        // Status, at offset+55, is the last column read.
        entity.setStatus(cursor.isNull(offset + 55) ? null : cursor.getString(offset + 55));
    }

    @Override
    protected final Long updateKeyAfterInsert(Recording entity, long rowId) {
        // The row id produced by the insert becomes the entity's id and is also returned as its
        // key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Recording entity) {
        // A null entity gives a null key here, while hasKey below dereferences its argument and
        // needs a non-null Recording.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Recording entity) {
        // True only once an id exists, either set by the caller or written back after insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the greenDAO base class that Recording instances may be modified,
        // which it checks before writing the new row id back through updateKeyAfterInsert.
        return true;
    }
}
