package com.lorrenia.quasato;

import java.util.Map;

import org.greenrobot.greendao.b.d;

/**
 * Holds one DAO per entity for a single session. Every DAO is created in the constructor and the
 * fields are final, so each getter returns the same instance for the session's life.
 */
public class DaoSession extends org.greenrobot.greendao.c_2 {

    private final org.greenrobot.greendao.c.a_2 conversationEntityDaoConfig;
    private final org.greenrobot.greendao.c.a_2 latencyDBEntityDaoConfig;
    private final org.greenrobot.greendao.c.a_2 logsDaoConfig;
    private final org.greenrobot.greendao.c.a_2 muiltiPartDBEntityDaoConfig;
    private final org.greenrobot.greendao.c.a_2 myRecordingsDaoConfig;
    private final org.greenrobot.greendao.c.a_2 recentPlaylistDaoConfig;
    private final org.greenrobot.greendao.c.a_2 requestMessageEntityDaoConfig;
    private final org.greenrobot.greendao.c.a_2 smCompressControllerDBEntryDaoConfig;
    private final org.greenrobot.greendao.c.a_2 songDataEntityDaoConfig;
    private final org.greenrobot.greendao.c.a_2 userAlbumPhotoLocalDaoConfig;
    private final org.greenrobot.greendao.c.a_2 userInfoEntityDaoConfig;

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
     * daoConfigMap must hold an entry for each of the eleven DAO classes below. Map.get returns
     * null for a missing key, and the call on that null throws NullPointerException, so the
     * session is never built.
     */
    public DaoSession(org.greenrobot.greendao.a.a_2 db, d type,
            Map<Class<? extends org.greenrobot.greendao.a_2<?, ?>>, org.greenrobot.greendao.c.a_2> daoConfigMap) {
        super(db);

        // Each config is taken through a() and then given type. The DAOs below are built from
        // these results, not from the map entries themselves.
        conversationEntityDaoConfig = daoConfigMap.get(ConversationEntityDao.class).a();
        conversationEntityDaoConfig.a(type);

        latencyDBEntityDaoConfig = daoConfigMap.get(LatencyDBEntityDao.class).a();
        latencyDBEntityDaoConfig.a(type);

        logsDaoConfig = daoConfigMap.get(LogsDao.class).a();
        logsDaoConfig.a(type);

        muiltiPartDBEntityDaoConfig = daoConfigMap.get(MuiltiPartDBEntityDao.class).a();
        muiltiPartDBEntityDaoConfig.a(type);

        myRecordingsDaoConfig = daoConfigMap.get(MyRecordingsDao.class).a();
        myRecordingsDaoConfig.a(type);

        recentPlaylistDaoConfig = daoConfigMap.get(RecentPlaylistDao.class).a();
        recentPlaylistDaoConfig.a(type);

        requestMessageEntityDaoConfig = daoConfigMap.get(RequestMessageEntityDao.class).a();
        requestMessageEntityDaoConfig.a(type);

        smCompressControllerDBEntryDaoConfig = daoConfigMap.get(SMCompressControllerDBEntryDao.class).a();
        smCompressControllerDBEntryDaoConfig.a(type);

        songDataEntityDaoConfig = daoConfigMap.get(SongDataEntityDao.class).a();
        songDataEntityDaoConfig.a(type);

        userAlbumPhotoLocalDaoConfig = daoConfigMap.get(UserAlbumPhotoLocalDao.class).a();
        userAlbumPhotoLocalDaoConfig.a(type);

        userInfoEntityDaoConfig = daoConfigMap.get(UserInfoEntityDao.class).a();
        userInfoEntityDaoConfig.a(type);

        // All configs must be set before this point, because each DAO constructor takes its config
        // together with this session.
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
        // with LogsDao, Recording with MyRecordingsDao, ProfileRecordingItem with
        // RecentPlaylistDao, ChatEntity with RequestMessageEntityDao, and RecordingEntry with
        // SMCompressControllerDBEntryDao.
        a(ConversationEntity.class, conversationEntityDao);
        a(LatencyDBEntity.class, latencyDBEntityDao);
        a(LogEntity.class, logsDao);
        a(MuiltiPartDBEntity.class, muiltiPartDBEntityDao);
        a(Recording.class, myRecordingsDao);
        a(ProfileRecordingItem.class, recentPlaylistDao);
        a(ChatEntity.class, requestMessageEntityDao);
        a(RecordingEntry.class, smCompressControllerDBEntryDao);
        a(SongDataEntity.class, songDataEntityDao);
        a(UserAlbumPhotoLocal.class, userAlbumPhotoLocalDao);
        a(UserInfoEntity.class, userInfoEntityDao);
    }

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
