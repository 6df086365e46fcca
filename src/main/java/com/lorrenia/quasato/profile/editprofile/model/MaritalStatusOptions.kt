/*
 * Converts between integer marital status codes and their localized labels, fetching each label
 * through ResourceUtils on every call. getMaritalStatusString and getMaritalStatusType mirror each
 * other for codes 1 to 8, so any of those codes survives a round trip through its label. Code 0
 * and any unknown value fall outside that table.
 */
package com.lorrenia.quasato.profile.editprofile.model

import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R

class MaritalStatusOptions {

    companion object {
        /**
         * Codes 1 to 7 are private, so code outside this class can only name KEEP_SECRET and
         * DEFAULT directly and must get the others by converting a label.
         */
        private const val TYPE_MARITAL_STATUS_SINGLE = 1
        private const val TYPE_MARITAL_STATUS_SEEKING_CONTACTS = 2
        private const val TYPE_MARITAL_STATUS_IN_A_RELATIONSHIP = 3
        private const val TYPE_MARITAL_STATUS_ENGAGED = 4
        private const val TYPE_MARITAL_STATUS_MARRIED = 5
        private const val TYPE_MARITAL_STATUS_DIVORCED = 6
        private const val TYPE_MARITAL_STATUS_WIDOWED = 7
        const val TYPE_MARITAL_STATUS_KEEP_SECRET = 8
        const val TYPE_MARITAL_STATUS_DEFAULT = 0

        /**
         * A null, 0 or any code outside 1 to 8 gives an empty string; for example,
         * getMaritalStatusString(9) returns "".
         */
        fun getMaritalStatusString(type: Int?): String {
            return when (type) {
                TYPE_MARITAL_STATUS_SINGLE -> ResourceUtils.getString(R.string.profile_marital_status_single)
                TYPE_MARITAL_STATUS_SEEKING_CONTACTS -> ResourceUtils.getString(R.string.profile_marital_status_seeking_contacts)
                TYPE_MARITAL_STATUS_IN_A_RELATIONSHIP -> ResourceUtils.getString(R.string.profile_marital_status_in_relationship)
                TYPE_MARITAL_STATUS_ENGAGED -> ResourceUtils.getString(R.string.profile_marital_status_dngaged)
                TYPE_MARITAL_STATUS_MARRIED -> ResourceUtils.getString(R.string.profile_marital_status_married)
                TYPE_MARITAL_STATUS_DIVORCED -> ResourceUtils.getString(R.string.profile_marital_status_divorced)
                TYPE_MARITAL_STATUS_WIDOWED -> ResourceUtils.getString(R.string.profile_marital_status_widowed)
                TYPE_MARITAL_STATUS_KEEP_SECRET -> ResourceUtils.getString(R.string.profile_marital_status_secret)
                else -> ""
            }
        }

        /**
         * Branches are tried in order and compared by exact equality with the current resource
         * text. The empty string, or text in another locale, matches none and returns
         * TYPE_MARITAL_STATUS_DEFAULT. Two resources with identical text would resolve to the
         * earlier code.
         */
        fun getMaritalStatusType(maritalStatusString: String): Int {
            return when {
                maritalStatusString == ResourceUtils.getString(R.string.profile_marital_status_single) -> {
                    TYPE_MARITAL_STATUS_SINGLE
                }
                maritalStatusString == ResourceUtils.getString(R.string.profile_marital_status_seeking_contacts) -> {
                    TYPE_MARITAL_STATUS_SEEKING_CONTACTS
                }
                maritalStatusString == ResourceUtils.getString(R.string.profile_marital_status_in_relationship) -> {
                    TYPE_MARITAL_STATUS_IN_A_RELATIONSHIP
                }
                // This must use the same resource as the ENGAGED branch of getMaritalStatusString,
                // or the round trip for code 4 no longer returns 4.
                maritalStatusString == ResourceUtils.getString(R.string.profile_marital_status_dngaged) -> {
                    TYPE_MARITAL_STATUS_ENGAGED
                }
                maritalStatusString == ResourceUtils.getString(R.string.profile_marital_status_married) -> {
                    TYPE_MARITAL_STATUS_MARRIED
                }
                maritalStatusString == ResourceUtils.getString(R.string.profile_marital_status_divorced) -> {
                    TYPE_MARITAL_STATUS_DIVORCED
                }
                maritalStatusString == ResourceUtils.getString(R.string.profile_marital_status_widowed) -> {
                    TYPE_MARITAL_STATUS_WIDOWED
                }
                maritalStatusString == ResourceUtils.getString(R.string.profile_marital_status_secret) -> {
                    TYPE_MARITAL_STATUS_KEEP_SECRET
                }
                else -> {
                    TYPE_MARITAL_STATUS_DEFAULT
                }
            }
        }
    }
}
