/*
 * Base for tab categories, holding the Gson-mapped fields shared by both subclasses plus an
 * unserialized isSelected flag. Equality and hashing compare id, name, callback, isSelected and
 * isFixed but ignore key and the concrete subclass. The converter copies fields from one subclass
 * to the other.
 */
package com.lorrenia.quasato.trend.tabchannel

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.utils.HashUtils

abstract class TrendTabCategory : Parcelable{


    @SerializedName("id")
    var id:Int? = -1

    @SerializedName("name")
    var name:String? = ""

    @SerializedName("callback")
    var callback:String? = null

    @SerializedName("key")
    var key:String? = ""

    @SerializedName("fixed")
    var isFixed:Boolean = false

    @Transient
    var isSelected:Boolean = false

    override fun hashCode(): Int {
        return HashUtils.hash(id, name, callback, isSelected, isFixed)
    }

    fun defaultHashCode() : Int {
        return super.hashCode()
    }

    /**
     * Because isSelected is compared, selecting a category changes both equals and hashCode;
     * defaultHashCode gives the identity-based value instead.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is TrendTabCategory -> false
            id != other.id -> false
            name != other.name -> false
            callback != other.callback -> false
            isSelected != other.isSelected -> false
            isFixed != other.isFixed -> false
            else -> true
        }

    }


    companion object CategoryConverter  {

         /**
          * Only id, name, callback and key are copied, so a fixed category converts to one with
          * isFixed false.
          */
         fun toDiyCategory(defCategory: TrendDefCategory) : TrendDiyCategory {
            return TrendDiyCategory().apply {
                id = defCategory.id
                name = defCategory.name
                callback = defCategory.callback
                key = defCategory.key
            }
        }

         fun toDefCategory(diyCategory: TrendDiyCategory) : TrendDefCategory {
            return TrendDefCategory().apply {
                id = diyCategory.id
                name = diyCategory.name
                callback = diyCategory.callback
                key = diyCategory.key
            }
        }
    }
}
