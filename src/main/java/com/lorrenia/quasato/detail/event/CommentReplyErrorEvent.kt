package com.lorrenia.quasato.detail.event

import com.lorrenia.quasato.detail.bean.CommentBean

        /**
         * 回复评论失败的事件回调
         *
         * @param replyId 回复的内部评论的id
         * @param replyUserId 回复内部评论的userId
         * @param errorMessage 错误信息
         *
         */
class CommentReplyErrorEvent(val commentBean: CommentBean?,val type:Int, val replyId:String?=null, private val replyUserId:String?=null, val errorMessage:String?=null){
    /**
     * replyUserId is private, so code outside this class cannot read it.
     */
    companion object {
    }
}
