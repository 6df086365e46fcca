package com.lorrenia.framework.database

import com.lorrenia.quasato.DaoSession
import com.lorrenia.quasato.LogsDao

/**
 * Short access to the app's greenDAO session, which DaoManager opens.
 */
object DBHelper {
    @JvmStatic
    fun daoSession(): DaoSession = DaoManager.instance.daoSession

    @JvmStatic
    fun logsDao(): LogsDao = daoSession().logsDao
}
