/*
 * Gives the app's own message types one shared sender field that travels both as JSON bytes and in
 * a Parcel. encode starts an empty JSONObject and lets encodeToJsonObject fill it, so a subclass
 * extends that hook and calls up to keep "user". The byte constructor reads "user" back. The
 * Parcel constructor reads three strings in the order writeToParcel writes them, so subclass
 * fields must come after those three on both sides.
 */
package com.lorrenia.chatlib.bean.message;

import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;

import com.lorrenia.framework.utils.LogUtils;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the app's own chat message types. A message travels as one JSON object: the sender's user
 * info under "user", then the fields each subclass adds in encodeToJsonObject. The parcel carries the
 * user info first, then the subclass fields.
 */
public abstract class BaseMessage extends MessageContent {

    protected BaseMessage() {
    }

    public BaseMessage(byte[] rawMessage) {
        super(rawMessage);
        // A null payload still reaches the superclass constructor first, and the message simply
        // has no user info.
        if (rawMessage == null) {
            return;
        }
        try {
            // Bytes are decoded as UTF-8 to match encode; bad JSON is logged and leaves the user
            // info unset instead of failing construction.
            JSONObject jsonObject = new JSONObject(new String(rawMessage, StandardCharsets.UTF_8));
            setUserInfo(parseJsonToUserInfo(jsonObject.optJSONObject("user")));
        } catch (JSONException e) {
            LogUtils.error("JSONException " + e.getMessage());
        }
    }

    protected BaseMessage(Parcel parcel) {
        String userId = parcel.readString();
        String name = parcel.readString();
        String portrait = parcel.readString();
        // A message written with no user info reads back three nulls, so no UserInfo is set; an
        // empty portrait string becomes a null Uri.
        if (userId != null) {
            setUserInfo(new UserInfo(userId, name, TextUtils.isEmpty(portrait) ? null : Uri.parse(portrait)));
        }
    }

    void encodeToJsonObject(JSONObject jsonObject) {
        try {
            // putOpt adds no "user" key when the user info JSON is null.
            jsonObject.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            LogUtils.error("JSONException " + e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        encodeToJsonObject(jsonObject);
        return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        UserInfo userInfo = getUserInfo();
        // All three strings are written even when null, so the reader's field order never shifts.
        parcel.writeString(userInfo == null ? null : userInfo.getUserId());
        parcel.writeString(userInfo == null ? null : userInfo.getName());
        parcel.writeString(userInfo == null || userInfo.getPortraitUri() == null ? null
                : userInfo.getPortraitUri().toString());
    }
}
