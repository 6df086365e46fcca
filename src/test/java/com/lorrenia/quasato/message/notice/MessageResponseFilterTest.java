package com.lorrenia.quasato.message.notice;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.lorrenia.quasato.message.bean.MessageItemBean;
import com.lorrenia.quasato.message.bean.MessageResponseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rule the notifications inbox rests on: of a page the server sends, only the messages whose users (and,
 * by type, objects) are complete are listed, each with its users paired up; the rest are dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageResponseFilterTest {

    @Test
    public void incompleteAndRetiredMessagesAreDroppedAndTheRestPaired() {
        String page = "{\"messages\":["
                + "{\"type\":1,\"user_ids\":[\"7\"],\"user_names\":[\"Ann\"]},"
                + "{\"type\":1,\"user_ids\":[\"7\",\"8\"],\"user_names\":[\"Ann\"]},"
                + "{\"type\":1001,\"user_ids\":[\"7\"],\"user_names\":[\"Ann\"]},"
                + "{\"type\":10002,\"num\":2,\"user_ids\":[\"8\"],\"user_names\":[\"Bo\"],\"object_ids\":[\"r1\"]}"
                + "],\"top_list\":[{\"type\":2,\"user_ids\":[],\"user_names\":[]}],\"callback\":\"\"}";
        MessageResponseBean response = new Gson().fromJson(page, MessageResponseBean.class);

        new MessageResponseHandler().handleResponse(response);

        assertEquals(1, response.getMessageList().size());
        MessageItemBean follow = response.getMessageList().get(0);
        assertEquals("7", follow.getMessageUserBeanList().get(0).getUserId());
        assertEquals("Ann", follow.getMessageUserBeanList().get(0).getUserName());
        assertEquals(0, response.getTopList().size());
    }
}
