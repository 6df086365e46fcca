/*
 * Converts between integer gender codes and their localized labels, reading each label through
 * ResourceUtils on every call. The two methods are inverses for MALE, FEMALE and SECRET. DEFAULT
 * (0) has no label, so it becomes an empty string, and any text that matches none of the three
 * labels comes back as DEFAULT.
 */
package com.lorrenia.quasato.profile.editprofile.model

import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R

class GenderOptions {

    companion object {
        const val TYPE_GENDER_DEFAULT = 0
        const val TYPE_GENDER_MALE = 1
        const val TYPE_GENDER_FEMALE = 2
        const val TYPE_GENDER_SECRET = 3

        fun getGenderTypeString(type:Int?):String{
            return when(type){
                TYPE_GENDER_SECRET -> ResourceUtils.getString(R.string.profile_gender_secret)
                TYPE_GENDER_MALE -> ResourceUtils.getString(R.string.profile_gender_male)
                TYPE_GENDER_FEMALE -> ResourceUtils.getString(R.string.profile_gender_female)
                else -> ""
            }
        }

        /**
         * Matches by exact string equality against the current resource text, so a label from
         * another locale or with extra spaces yields TYPE_GENDER_DEFAULT.
         */
        fun getGenderType(genderTypeString: String): Int {
            return when {
                genderTypeString == ResourceUtils.getString(R.string.profile_gender_secret) -> {
                    TYPE_GENDER_SECRET
                }
                genderTypeString == ResourceUtils.getString(R.string.profile_gender_male) -> {
                    TYPE_GENDER_MALE
                }
                genderTypeString == ResourceUtils.getString(R.string.profile_gender_female) -> {
                    TYPE_GENDER_FEMALE
                }
                else -> {
                    TYPE_GENDER_DEFAULT
                }
            }
        }
    }


}
