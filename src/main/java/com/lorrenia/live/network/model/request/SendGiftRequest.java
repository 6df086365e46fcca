package com.lorrenia.live.network.model.request;

/**
 * A gift sent to a user, on a work or in a room; numbers travel as strings.
 */
public class SendGiftRequest {
    public String touid;
    public String gift_id;
    public String count;
    public String work_id;
    public String request_id;
    public String activity_ids;
    public String work_type;
    public String scenes;
    public String to_sub_uid;
    public String singing_id;
    public String barrage_msg;
    public String ids;
    public String send_type;
    public String pk_id;
    public int bubble_id;
    public int barrage_id;
    public String batch_to_uids;
    public String uids;
}
