/*
 * Builds one greenDAO session: it copies each registered DAO config, applies the chosen identity
 * scope, constructs the eleven DAOs on those copies and registers each under its entity class. The
 * DAOs stay fixed for the session's life and are handed out by plain getters. The base session's
 * generic entity methods find a DAO through the class registration made at the end of the
 * constructor. DaoMaster.newSession builds sessions, passing DaoMaster's config map.
 */
package com.lorrenia.quasato;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * One config copy per DAO, owned by this session and carrying the identity scope chosen at
     * construction.
     */
    private final DaoConfig conversationEntityDaoConfig;
    private final DaoConfig latencyDBEntityDaoConfig;
    private final DaoConfig logsDaoConfig;
    private final DaoConfig muiltiPartDBEntityDaoConfig;
    private final DaoConfig myRecordingsDaoConfig;
    private final DaoConfig recentPlaylistDaoConfig;
    private final DaoConfig requestMessageEntityDaoConfig;
    private final DaoConfig smCompressControllerDBEntryDaoConfig;
    private final DaoConfig songDataEntityDaoConfig;
    private final DaoConfig userAlbumPhotoLocalDaoConfig;
    private final DaoConfig userInfoEntityDaoConfig;

    /**
     * Each DAO is built once in the constructor and shared by every caller of its getter.
     */
    private final ConversationEntityDao conversationEntityDao;
    private final LatencyDBEntityDao latencyDBEntityDao;
    private final LogsDao logsDao;
    private final MuiltiPartDBEntityDao muiltiPartDBEntityDao;
    private final MyRecordingsDao myRecordingsDao;
    private final RecentPlaylistDao recentPlaylistDao;
    private final RequestMessageEntityDao requestMessageEntityDao;
    private final SMCompressControllerDBEntryDao smCompressControllerDBEntryDao;
    private final SongDataEntityDao songDataEntityDao;
    private final UserAlbumPhotoLocalDao userAlbumPhotoLocalDao;
    private final UserInfoEntityDao userInfoEntityDao;

    /**
     * daoConfigMap must hold an entry for all eleven DAO classes; a missing one throws
     * NullPointerException at its clone() call, before any DAO is built.
     */
    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Each config is taken through clone() and then given type. The DAOs below are built from
        // these results, not from the map entries themselves.
        conversationEntityDaoConfig = daoConfigMap.get(ConversationEntityDao.class).clone();
        // The scope is set on the copy before any DAO receives it, so every DAO below starts with
        // its session's scope.
        conversationEntityDaoConfig.initIdentityScope(type);

        latencyDBEntityDaoConfig = daoConfigMap.get(LatencyDBEntityDao.class).clone();
        latencyDBEntityDaoConfig.initIdentityScope(type);

        logsDaoConfig = daoConfigMap.get(LogsDao.class).clone();
        logsDaoConfig.initIdentityScope(type);

        muiltiPartDBEntityDaoConfig = daoConfigMap.get(MuiltiPartDBEntityDao.class).clone();
        muiltiPartDBEntityDaoConfig.initIdentityScope(type);

        myRecordingsDaoConfig = daoConfigMap.get(MyRecordingsDao.class).clone();
        myRecordingsDaoConfig.initIdentityScope(type);

        recentPlaylistDaoConfig = daoConfigMap.get(RecentPlaylistDao.class).clone();
        recentPlaylistDaoConfig.initIdentityScope(type);

        requestMessageEntityDaoConfig = daoConfigMap.get(RequestMessageEntityDao.class).clone();
        requestMessageEntityDaoConfig.initIdentityScope(type);

        smCompressControllerDBEntryDaoConfig = daoConfigMap.get(SMCompressControllerDBEntryDao.class).clone();
        smCompressControllerDBEntryDaoConfig.initIdentityScope(type);

        songDataEntityDaoConfig = daoConfigMap.get(SongDataEntityDao.class).clone();
        songDataEntityDaoConfig.initIdentityScope(type);

        userAlbumPhotoLocalDaoConfig = daoConfigMap.get(UserAlbumPhotoLocalDao.class).clone();
        userAlbumPhotoLocalDaoConfig.initIdentityScope(type);

        userInfoEntityDaoConfig = daoConfigMap.get(UserInfoEntityDao.class).clone();
        userInfoEntityDaoConfig.initIdentityScope(type);

        // Built only after all eleven configs are ready; each DAO gets its config and this
        // session.
        conversationEntityDao = new ConversationEntityDao(conversationEntityDaoConfig, this);
        latencyDBEntityDao = new LatencyDBEntityDao(latencyDBEntityDaoConfig, this);
        logsDao = new LogsDao(logsDaoConfig, this);
        muiltiPartDBEntityDao = new MuiltiPartDBEntityDao(muiltiPartDBEntityDaoConfig, this);
        myRecordingsDao = new MyRecordingsDao(myRecordingsDaoConfig, this);
        recentPlaylistDao = new RecentPlaylistDao(recentPlaylistDaoConfig, this);
        requestMessageEntityDao = new RequestMessageEntityDao(requestMessageEntityDaoConfig, this);
        smCompressControllerDBEntryDao = new SMCompressControllerDBEntryDao(smCompressControllerDBEntryDaoConfig, this);
        songDataEntityDao = new SongDataEntityDao(songDataEntityDaoConfig, this);
        userAlbumPhotoLocalDao = new UserAlbumPhotoLocalDao(userAlbumPhotoLocalDaoConfig, this);
        userInfoEntityDao = new UserInfoEntityDao(userInfoEntityDaoConfig, this);

        // Pairs each entity class with its DAO, and the names do not always match. LogEntity goes
        // with LogsDao, Recording with MyRecordingsDao and ChatEntity with RequestMessageEntityDao.
        registerDao(ConversationEntity.class, conversationEntityDao);
        registerDao(LatencyDBEntity.class, latencyDBEntityDao);
        registerDao(LogEntity.class, logsDao);
        registerDao(MuiltiPartDBEntity.class, muiltiPartDBEntityDao);
        registerDao(Recording.class, myRecordingsDao);
        registerDao(RecentPlaylistEntity.class, recentPlaylistDao);
        registerDao(ChatEntity.class, requestMessageEntityDao);
        registerDao(SMCompressControllerDBEntry.class, smCompressControllerDBEntryDao);
        registerDao(SongDataEntity.class, songDataEntityDao);
        registerDao(UserAlbumPhotoLocal.class, userAlbumPhotoLocalDao);
        registerDao(UserInfoEntity.class, userInfoEntityDao);
    }

    /**
     * Each getter returns the DAO built in the constructor, so every call within one session gives
     * the same object.
     */
    public ConversationEntityDao getConversationEntityDao() {
        return conversationEntityDao;
    }

    public LatencyDBEntityDao getLatencyDBEntityDao() {
        return latencyDBEntityDao;
    }

    public LogsDao getLogsDao() {
        return logsDao;
    }

    public MuiltiPartDBEntityDao getMuiltiPartDBEntityDao() {
        return muiltiPartDBEntityDao;
    }

    public MyRecordingsDao getMyRecordingsDao() {
        return myRecordingsDao;
    }

    public RecentPlaylistDao getRecentPlaylistDao() {
        return recentPlaylistDao;
    }

    public RequestMessageEntityDao getRequestMessageEntityDao() {
        return requestMessageEntityDao;
    }

    public SMCompressControllerDBEntryDao getSMCompressControllerDBEntryDao() {
        return smCompressControllerDBEntryDao;
    }

    public SongDataEntityDao getSongDataEntityDao() {
        return songDataEntityDao;
    }

    public UserAlbumPhotoLocalDao getUserAlbumPhotoLocalDao() {
        return userAlbumPhotoLocalDao;
    }

    public UserInfoEntityDao getUserInfoEntityDao() {
        return userInfoEntityDao;
    }

}
