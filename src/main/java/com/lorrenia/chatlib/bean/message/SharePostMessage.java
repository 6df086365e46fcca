/*
 * Carries a shared recording post as a chat message for io.rong.imlib, registered under the tag in
 * its annotation. Data enters either through obtain, from a ChatRecordingBean, or through the
 * byte[] constructor, from a UTF-8 JSON payload. It leaves through encodeToJsonObject, which
 * writes the owner and recording fields on top of BaseMessage's JSON. Parcel transport carries the
 * same eight fields in a fixed order after BaseMessage's data. Its keys and parcel layout are
 * identical to InviteCollabMessage's.
 */
package com.lorrenia.chatlib.bean.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(flag = 3, value = "SMIM:SharedMsg")
public class SharePostMessage extends BaseMessage {
    public static final Parcelable.Creator<SharePostMessage> CREATOR = new Parcelable.Creator<SharePostMessage>() {
        @Override
        public SharePostMessage createFromParcel(Parcel parcel) {
            return new SharePostMessage(parcel);
        }

        @Override
        public SharePostMessage[] newArray(int size) {
            return new SharePostMessage[size];
        }
    };
    public String ownerAvatar;
    public String ownerId;
    public boolean ownerIsVerified;
    public String ownerName;
    public String recordingCover;
    public String recordingDesc;
    public String recordingId;
    public String recordingName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    void encodeToJsonObject(JSONObject jsonObject) {
        super.encodeToJsonObject(jsonObject);
        try {
            // put with a null value stores no key, so owner or recording strings that are absent
            // are simply missing from the encoded JSON.
            jsonObject.put("ownerId", this.ownerId).put("ownerAvatar", this.ownerAvatar).put("ownerName", this.ownerName).put("ownerIsVerified", this.ownerIsVerified).put("recordingCover", this.recordingCover).put("recordingName", this.recordingName).put("recordingDesc", this.recordingDesc).put("recordingId", this.recordingId);
        } catch (JSONException e) {
            LogUtils.error("JSONException " + e.getMessage());
        }
    }

    protected SharePostMessage() {
    }

    /**
     * Each field falls back to null, or false for ownerIsVerified, when its key is missing. For
     * example, {"recordingId":"42","ownerIsVerified":true} yields recordingId "42",
     * ownerIsVerified true and the other six strings null. Unparseable JSON leaves all eight at
     * their defaults.
     */
    public SharePostMessage(byte[] rawMessage) {
        super(rawMessage);
        String jsonStr = null;
        try {
            jsonStr = new String(rawMessage, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            this.ownerId = jsonObject.optString("ownerId", null);
            this.ownerAvatar = jsonObject.optString("ownerAvatar", null);
            this.ownerName = jsonObject.optString("ownerName", null);
            this.ownerIsVerified = jsonObject.optBoolean("ownerIsVerified", false);
            this.recordingCover = jsonObject.optString("recordingCover", null);
            this.recordingName = jsonObject.optString("recordingName", null);
            this.recordingDesc = jsonObject.optString("recordingDesc", null);
            this.recordingId = jsonObject.optString("recordingId", null);
        } catch (JSONException e) {
            LogUtils.error("JSONException " + e.getMessage());
        }
    }

    /**
     * Must read in the same order writeToParcel writes, after the BaseMessage part; the verified
     * flag is one byte, with non-zero meaning true.
     */
    protected SharePostMessage(Parcel parcel) {
        super(parcel);
        this.ownerId = parcel.readString();
        this.ownerAvatar = parcel.readString();
        this.ownerName = parcel.readString();
        this.ownerIsVerified = parcel.readByte() != 0;
        this.recordingCover = parcel.readString();
        this.recordingName = parcel.readString();
        this.recordingDesc = parcel.readString();
        this.recordingId = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.ownerId);
        parcel.writeString(this.ownerAvatar);
        parcel.writeString(this.ownerName);
        parcel.writeByte((byte) (this.ownerIsVerified ? 1 : 0));
        parcel.writeString(this.recordingCover);
        parcel.writeString(this.recordingName);
        parcel.writeString(this.recordingDesc);
        parcel.writeString(this.recordingId);
    }

    /**
     * Maps userId, avatar, stageName, isVerified, coverUrl, songName, shareDesc and recordingId
     * onto the message fields. The bean is dereferenced without a check, so it must not be null.
     */
    public static SharePostMessage obtain(ChatRecordingBean chatRecordingBean) {
        SharePostMessage sharePostMessage = new SharePostMessage();
        sharePostMessage.ownerId = chatRecordingBean.userId;
        sharePostMessage.ownerAvatar = chatRecordingBean.avatar;
        sharePostMessage.ownerName = chatRecordingBean.stageName;
        sharePostMessage.ownerIsVerified = chatRecordingBean.isVerified;
        sharePostMessage.recordingCover = chatRecordingBean.coverUrl;
        sharePostMessage.recordingName = chatRecordingBean.songName;
        sharePostMessage.recordingDesc = chatRecordingBean.shareDesc;
        sharePostMessage.recordingId = chatRecordingBean.recordingId;
        return sharePostMessage;
    }
}
