/*
 * Reply event whose replyUserId is private, so only this class reads it.
 */
package com.lorrenia.quasato.detail.event

import com.lorrenia.quasato.detail.bean.CommentBean

class CommentReplyEvent(val commentBean: CommentBean?,val type:Int,val replyId:String?=null,private val replyUserId:String?=null,val errorMessage:String?=null){
    companion object {
    }
}
