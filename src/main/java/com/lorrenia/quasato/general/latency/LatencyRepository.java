/*
 * Stores latency measurements in a greenDAO table and looks them up for an audio setup. Rows are
 * keyed by fromType, the four fields adaptation type, sample rate, channel count and stream type,
 * and a headphone flag. saveLatency and saveDefaultLatency go through upsertLatency, which updates
 * the row with the same key or inserts a new one. Lookups try exact matches first, a fromType 2
 * row and then fromType 1 rows; findBestLatencyInfo then falls back to the closest row with the
 * same sample rate. fromType 2 rows carry an upload flag that listLatencyEntities reads and
 * invalidateLatency clears.
 */
package com.lorrenia.quasato.general.latency;

import com.lorrenia.framework.database.DaoManager;
import com.lorrenia.quasato.LatencyDBEntity;
import com.lorrenia.quasato.LatencyDBEntityDao;
import com.lorrenia.quasato.general.bean.LatencyInfo;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 管理所有延时记录实体的地方
 */
public class LatencyRepository {
    private LatencyRepository() {}

    private static class InstanceHolder {
        private static LatencyRepository instance = new LatencyRepository();
    }

    public static LatencyRepository getInstance() {
        return LatencyRepository.InstanceHolder.instance;
    }

    private LatencyDBEntityDao getDao() {
        return DaoManager.Companion.getInstance().getLatencyDBEntityDao();
    }

    /**
     * Writes a fromType 1 row for either headphone state; a new row starts with the upload flag
     * false.
     */
    public void saveLatency(int adaptationType, int samplerate, int channelCount, int streamType, int latencyTimeMs, boolean isHeadPhonePlug) {
        upsertLatency(1, adaptationType, samplerate, channelCount, streamType, latencyTimeMs, isHeadPhonePlug, false);
    }

    /**
     * Writes a fromType 2 row, always as the non-headphone row. A new row starts with the upload
     * flag true, while an existing row keeps its flag.
     */
    public void saveDefaultLatency(int adaptationType, int samplerate, int channelCount, int streamType, int latencyTimeMs) {
        upsertLatency(2, adaptationType, samplerate, channelCount, streamType, latencyTimeMs, false, true);
    }


    /**
     * Returns the fromType 2 non-headphone rows still marked for upload.
     */
    public List<LatencyDBEntity> listLatencyEntities() {
        return getDao().queryBuilder().where(LatencyDBEntityDao.Properties.FromType.eq(2),
                new WhereCondition[]{LatencyDBEntityDao.Properties.IsHeadPhonePlug.eq(false),
                LatencyDBEntityDao.Properties.IsNeedUpload.eq(true)})
                .build().list();
    }

    /**
     * Clears the upload flag on the matching fromType 2 row so listLatencyEntities no longer
     * returns it; the latency value stays. Nothing happens when no such row exists.
     */
    public void invalidateLatency(int adaptationType, int samplerate, int channelCount, int streamType) {
        LatencyDBEntity latencyDBEntity =
                findLatencyEntity(2, adaptationType, samplerate, channelCount, streamType, false);
        if (latencyDBEntity != null) {
            latencyDBEntity.setNeedUpload(false);
            getDao().insertOrReplace(latencyDBEntity);
        }
    }

    public void saveLatencyEntity(LatencyDBEntity latencyDBEntity) {
        if (latencyDBEntity != null) {
            getDao().insertOrReplace(latencyDBEntity);
        }
    }

    /**
     * 根据声卡信息，找到可用的延迟信息
     */
    public LatencyInfo findLatencyInfo(int adaptationType, int samplerate, int channelCount, int streamType) {
        LatencyInfo result;
        LatencyDBEntity localDefaultLatency =
                findLatencyEntity(2, adaptationType, samplerate, channelCount, streamType, false);
        // A fromType 2 row fills both fields with its one value and ends the search, so fromType 1
        // rows for the same setup are not read.
        if(localDefaultLatency!= null){
            LatencyInfo latencyInfo = new LatencyInfo();
            latencyInfo.setLatencyDefault(localDefaultLatency.getLatencyTime());
            latencyInfo.setLatencyPlug(localDefaultLatency.getLatencyTime());
            result = latencyInfo;

        } else{
            // 没有 fromType 为 2 的记录时，改用 fromType 为 1 的记录
            LatencyDBEntity localPlugLatency =
                    findLatencyEntity(1, adaptationType, samplerate, channelCount, streamType, false);
            // The plug field starts from the non-headphone value and is replaced by the headphone
            // row's value when one exists. If there is only a headphone row and no non-headphone
            // row, the result is null.
            if(localPlugLatency != null){
                LatencyInfo latencyInfo = new LatencyInfo();
                latencyInfo.setLatencyDefault(localPlugLatency.getLatencyTime());
                latencyInfo.setLatencyPlug(localPlugLatency.getLatencyTime());
                localPlugLatency =
                        findLatencyEntity(1, adaptationType, samplerate, channelCount, streamType, true);

                if(localPlugLatency != null){
                    latencyInfo.setLatencyPlug(localPlugLatency.getLatencyTime());
                }
                result = latencyInfo;
            } else {
                result = null;
            }
        }
        return result;
    }

    /**
     * 根据声卡信息，找到最佳的可用的延迟信息
     * 1. 若有【adaptationType，samplerate，channelCount，streamType】完全匹配的对象，返回之
     * 2. 否则在采样率相同的记录中，按 adaptationType、streamType、channelCount 的匹配程度选出最相近的
     */
    public LatencyInfo findBestLatencyInfo(int adaptationType, int samplerate, int channelCount, int streamType) {
        LatencyInfo result = findLatencyInfo(adaptationType, samplerate, channelCount, streamType);
        if(result == null){
            // In the fallback, only rows of fromType 1 or 2 with the same sample rate are scored,
            // headphone rows included.
            List<LatencyDBEntity> localLatencyEntities = getDao().queryBuilder()
                    .whereOr(LatencyDBEntityDao.Properties.FromType.eq(2),
                            LatencyDBEntityDao.Properties.FromType.eq(1), new WhereCondition[0])
                    .where(LatencyDBEntityDao.Properties.Samplerate.eq(samplerate), new WhereCondition[0])
                    .build().list();
            if(localLatencyEntities != null && localLatencyEntities.size() > 0){
                result = new LatencyInfo();
                int bestWeight = 0;
                LatencyDBEntity bestFitEntity = localLatencyEntities.get(0);
                for (LatencyDBEntity localLatencyEntity : localLatencyEntities) {
                    int weight = 0;
                    // Adaptation type (5) outweighs stream type and channel count together (3).
                    // Example: for adaptation 3, stream 3 and 2 channels, a row matching only the
                    // adaptation scores 5 and beats a row matching stream and channels, which
                    // scores 3.
                    if(localLatencyEntity.getAdaptationType() == adaptationType){
                        weight += 5;
                    }
                    if(localLatencyEntity.getStreamType() == streamType){
                        weight += 2;
                    }
                    if(localLatencyEntity.getChannelCount() == channelCount){
                        weight += 1;
                    }

                   // The comparison is strict, so among equal weights the earliest row wins, and
                   // when no row scores above 0 the first row is used.
                   if(weight > bestWeight){
                       bestWeight = weight;
                       bestFitEntity = localLatencyEntity;
                    }
                }
                // Both fields get the same time, so this fallback does not tell headphone and
                // non-headphone latency apart.
                result.setLatencyDefault(bestFitEntity.getLatencyTime());
                result.setLatencyPlug(bestFitEntity.getLatencyTime());
            }
        }
        return result;
    }


    /**
     * On an existing row only the latency time changes; its other fields, including the upload
     * flag, stay as they are.
     */
    private void upsertLatency(int fromType, int adaptationType, int samplerate, int channelCount, int streamType,
                               int latencyTimeMs, boolean isHeadPhonePlug, boolean defaultIsNeedUpload) {
        LatencyDBEntity oldItem = findLatencyEntity(fromType, adaptationType, samplerate, channelCount, streamType, isHeadPhonePlug);
        if (oldItem == null) {
            oldItem = new LatencyDBEntity(adaptationType, samplerate, channelCount, streamType, fromType, isHeadPhonePlug, defaultIsNeedUpload);
        }
        oldItem.setLatencyTime(latencyTimeMs);
        getDao().insertOrReplace(oldItem);
    }



    /**
     * 按 fromType、四元组（AdaptationType，SampleRate，ChannelCount，StreamType）和是否插耳机查找记录
     */
    private LatencyDBEntity findLatencyEntity(int fromType, int adaptationType, int samplerate, int channelCount, int streamType, boolean isHeadPhonePlug) {
        LatencyDBEntity result = null;
        List<LatencyDBEntity> oldItems = getDao().queryBuilder()
                .where(LatencyDBEntityDao.Properties.FromType.eq(fromType),
                        new WhereCondition[]{LatencyDBEntityDao.Properties.AdaptationType.eq(adaptationType),
                        LatencyDBEntityDao.Properties.Samplerate.eq(samplerate),
                        LatencyDBEntityDao.Properties.ChannelCount.eq(channelCount),
                        LatencyDBEntityDao.Properties.StreamType.eq(streamType),
                        LatencyDBEntityDao.Properties.IsHeadPhonePlug.eq(isHeadPhonePlug)})
                .build().list();
        // With several rows for one key, the first one the query returns is used; the query sets
        // no sort order.
        if (oldItems != null && oldItems.size() > 0) {
            result = oldItems.get(0);
        }
        return result;
    }

}
