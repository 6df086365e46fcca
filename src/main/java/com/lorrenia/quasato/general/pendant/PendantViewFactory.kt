/*
 * Picks the pendant view for a model: LottiePendantView when isLottieStateType is true, otherwise
 * ImagePendantView.
 */
@file:JvmName("PendantViewFactory")

package com.lorrenia.quasato.general.pendant

import android.content.Context
import com.lorrenia.live.model.PendantInfoModel

fun create(pendantInfoModel: PendantInfoModel, context: Context): PendantItemView {
    return if(pendantInfoModel.isLottieStateType) LottiePendantView(context) else ImagePendantView(context)
}
