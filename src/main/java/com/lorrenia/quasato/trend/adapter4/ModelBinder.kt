/*
 * Component base class that makes subclasses implement bindModel for a holder and a model.
 */
package com.lorrenia.quasato.trend.adapter4

import android.support.v7.widget.RecyclerView
import com.quavarex.lego.Component

abstract class ModelBinder<V : RecyclerView.ViewHolder, M> : Component<V, M>() {

    abstract fun bindModel(holder: V, model: M)

}
