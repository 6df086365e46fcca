/*
 * Carries an invitation to join a recording as a chat message, registered with the io.rong.imlib
 * framework under the tag in its annotation. obtain maps a ChatRecordingBean onto owner and
 * recording fields, encodeToJsonObject adds those eight fields to the BaseMessage JSON, and the
 * byte[] constructor parses them back. The Parcel constructor and writeToParcel carry the same
 * fields after BaseMessage's own data. Its fields and JSON keys match SharePostMessage field for
 * field; within these files, only the annotation's tag value sets the two types apart.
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

@MessageTag(flag = 3, value = "SMIM:ChorusInvitedMsg")
public class InviteCollabMessage extends BaseMessage {
    public static final Parcelable.Creator<InviteCollabMessage> CREATOR = new Parcelable.Creator<InviteCollabMessage>() {
        @Override
        public InviteCollabMessage createFromParcel(Parcel parcel) {
            return new InviteCollabMessage(parcel);
        }

        @Override
        public InviteCollabMessage[] newArray(int size) {
            return new InviteCollabMessage[size];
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
            // put with a null value leaves no key, so null string fields drop out of the JSON,
            // while ownerIsVerified is always written.
            jsonObject.put("ownerId", this.ownerId).put("ownerAvatar", this.ownerAvatar).put("ownerName", this.ownerName).put("ownerIsVerified", this.ownerIsVerified).put("recordingCover", this.recordingCover).put("recordingName", this.recordingName).put("recordingDesc", this.recordingDesc).put("recordingId", this.recordingId);
        } catch (JSONException e) {
            LogUtils.error("JSONException " + e.getMessage());
        }
    }

    protected InviteCollabMessage() {
    }

    /**
     * Any key absent from the payload leaves its string field null and ownerIsVerified false. A
     * payload that does not parse as JSON leaves every field at those defaults, and the failure is
     * only logged.
     */
    public InviteCollabMessage(byte[] rawMessage) {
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
     * The read order here must mirror writeToParcel field for field, after BaseMessage's data. A
     * boolean is stored as one byte, 1 for true and 0 for false.
     */
    protected InviteCollabMessage(Parcel parcel) {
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
     * Renames bean fields to message fields: userId becomes ownerId, avatar ownerAvatar, stageName
     * ownerName, coverUrl recordingCover, songName recordingName and shareDesc recordingDesc. The
     * bean is read without a null check, so callers must pass a non-null bean.
     */
    public static InviteCollabMessage obtain(ChatRecordingBean chatRecordingBean) {
        InviteCollabMessage inviteCollabMessage = new InviteCollabMessage();
        inviteCollabMessage.ownerId = chatRecordingBean.userId;
        inviteCollabMessage.ownerAvatar = chatRecordingBean.avatar;
        inviteCollabMessage.ownerName = chatRecordingBean.stageName;
        inviteCollabMessage.ownerIsVerified = chatRecordingBean.isVerified;
        inviteCollabMessage.recordingCover = chatRecordingBean.coverUrl;
        inviteCollabMessage.recordingName = chatRecordingBean.songName;
        inviteCollabMessage.recordingDesc = chatRecordingBean.shareDesc;
        inviteCollabMessage.recordingId = chatRecordingBean.recordingId;
        return inviteCollabMessage;
    }
}
