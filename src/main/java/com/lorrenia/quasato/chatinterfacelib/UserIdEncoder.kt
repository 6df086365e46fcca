/*
 * Maps ids character by character through a fixed table and back, using two hard-coded tables that
 * are inverses of each other. Both directions return an empty string for empty input or for any
 * character outside their table, so a non-empty result always has the same length as the input.
 */
package com.lorrenia.quasato.chatinterfacelib

import android.text.TextUtils

object UserIdEncoder {

    /**
     * SM userId to ImId
     */
    @JvmStatic
    fun encodeUserId(smUserId: String): String {
        if (TextUtils.isEmpty(smUserId)) {
            return ""
        }

        // The table is rebuilt on every call; for example "12" encodes to "7c".
        val encodeMap = HashMap<Char, Char>()
        encodeMap['0'] = '2'
        encodeMap['1'] = '7'
        encodeMap['2'] = 'c'
        encodeMap['3'] = 'd'
        encodeMap['4'] = 'z'
        encodeMap['5'] = 'e'
        encodeMap['6'] = '8'
        encodeMap['7'] = 'a'
        encodeMap['8'] = 'y'
        encodeMap['9'] = '0'

        val stringBuilder = StringBuilder()
        smUserId.forEach {
            if (encodeMap.containsKey(it)){
                stringBuilder.append(encodeMap[it])
            } else {
                // The non-local return drops the partial result, so "1a" yields "" rather than
                // "7".
                return ""
            }
        }
        return stringBuilder.toString()
    }

    /**
     * ImId to SM userId
     */
    @JvmStatic
    fun decodeUserId(easeModeUserId: String): String {
        if (TextUtils.isEmpty(easeModeUserId)) {
            return ""
        }

        // Each entry reverses one from encodeUserId, so decodeUserId("7c") gives back "12".
        val encodeMap = HashMap<Char, Char>()
        encodeMap['2'] = '0'
        encodeMap['7'] = '1'
        encodeMap['c'] = '2'
        encodeMap['d'] = '3'
        encodeMap['z'] = '4'
        encodeMap['e'] = '5'
        encodeMap['8'] = '6'
        encodeMap['a'] = '7'
        encodeMap['y'] = '8'
        encodeMap['0'] = '9'

        val stringBuilder = StringBuilder()
        easeModeUserId.forEach {
            if (encodeMap.containsKey(it)){
                stringBuilder.append(encodeMap[it])
            } else {
                return ""
            }
        }
        return stringBuilder.toString()
    }
}
