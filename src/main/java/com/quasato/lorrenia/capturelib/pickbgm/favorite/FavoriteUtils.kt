package com.quasato.lorrenia.capturelib.pickbgm.favorite

/**
 * @description: 收藏工具类
 */
class FavoriteUtils
