package com.lorrenia.quasato.trend.action

import com.lorrenia.quasato.trend.bean.ClickSplitLineModel

/*
 * 点击split line
 */
class CardClickEvent(val page:String,val model:ClickSplitLineModel,val position:Int)
