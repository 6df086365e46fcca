package com.lorrenia.live.network.model.request;

/**
 * A backpack item sent to a user on a work.
 */
public class SendBackPackRequest {
    public String to_uid;
    public String ids;
    public String props_id;
    public String work_id;
    public String work_type;
}
