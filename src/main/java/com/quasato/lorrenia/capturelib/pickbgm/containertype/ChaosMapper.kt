/*
 * Converts ChaosBean lists into SubListEntity items and can be passed to an RxJava map step. Beans
 * whose containerType is null, or is not LABEL, BGM, BANNER or TAB, are dropped. Each kept bean
 * goes through the conversion that matches its type, and the input order is kept.
 */
package com.quasato.lorrenia.capturelib.pickbgm.containertype

import com.lorrenia.quasato.general.bean.ChaosBean
import com.lorrenia.quasato.general.bean.ContainerType
import com.lorrenia.quasato.general.entity.SubListEntity
import io.reactivex.functions.Function

class ChaosMapper : Function<List<ChaosBean>, List<SubListEntity<*>>> {

    // 每个模块的数据
    override fun apply(beans: List<ChaosBean>): List<SubListEntity<*>> = beans
            .filter { it.containerType != null }
            .mapNotNull {
                // If a conversion returns null, mapNotNull drops that bean as well.
                when (it.containerType) {
                    // 这里的具体bean要和 ChaosBean 里对应
                    ContainerType.LABEL -> it.toLabelEntity()
                    ContainerType.BGM -> it.toBgmSongEntity()
                    ContainerType.BANNER -> it.toBannerEntity()
                    ContainerType.TAB -> it.toTabEntity()
                    else -> null
                }
            }
}
