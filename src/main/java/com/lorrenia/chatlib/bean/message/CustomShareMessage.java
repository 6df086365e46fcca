/*
 * Carries a shared-content card as a chat message for the io.rong.imlib framework, registered
 * under the tag name in the annotation. The card holds an owner, a title, a description, an image,
 * an optional action button with a link, and an icon type. obtain copies a ChatShareBean into a
 * new instance, encodeToJsonObject writes the fields as JSON on top of the BaseMessage fields, and
 * the byte[] constructor parses that JSON back. The Parcel constructor and writeToParcel move the
 * same twelve fields through an Android Parcel, and both defer to BaseMessage first, so the base
 * class's data comes before these fields.
 */
package com.lorrenia.chatlib.bean.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean;

import io.rong.imlib.MessageTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(flag = 3, value = "SMIM:CustomSharedMsg")
public class CustomShareMessage extends BaseMessage {
    /**
     * Android rebuilds instances from a Parcel through this object, and the Parcelable contract
     * requires the field to be named CREATOR.
     */
    public static final Parcelable.Creator<CustomShareMessage> CREATOR = new Parcelable.Creator<CustomShareMessage>() {
        @Override
        public CustomShareMessage createFromParcel(Parcel parcel) {
            return new CustomShareMessage(parcel);
        }

        @Override
        public CustomShareMessage[] newArray(int size) {
            return new CustomShareMessage[size];
        }
    };
    public boolean isShowButton;
    public String ownerAvatar;
    public String ownerId;
    public boolean ownerIsVerified;
    public String ownerName;
    public String shareActionButtonName;
    public String shareActionLink;
    public String shareDesc;
    public String shareFeaturesIconType;
    public String shareId;
    public String shareImageURL;
    public String shareTitle;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    void encodeToJsonObject(JSONObject jsonObject) {
        super.encodeToJsonObject(jsonObject);
        try {
            // org.json's put with a null value stores no key, so null string fields are absent
            // from the JSON while both booleans are always written. If any put throws, the chain
            // stops and the keys after it are missing, with only a log line to show for it.
            jsonObject.put("ownerId", this.ownerId).put("ownerAvatar", this.ownerAvatar).put("ownerName", this.ownerName).put("ownerIsVerified", this.ownerIsVerified).put("shareId", this.shareId).put("shareTitle", this.shareTitle).put("shareDesc", this.shareDesc).put("shareImageURL", this.shareImageURL).put("isShowButton", this.isShowButton).put("shareActionButtonName", this.shareActionButtonName).put("shareActionLink", this.shareActionLink).put("shareFeaturesIconType", this.shareFeaturesIconType);
        } catch (JSONException e) {
            LogUtils.error("JSONException " + e.getMessage());
        }
    }

    protected CustomShareMessage() {
    }

    /**
     * Decodes a received payload: the bytes are read as UTF-8 and parsed as one JSON object, and
     * each field is filled with optString or optBoolean, so a missing key yields null or false
     * rather than an exception.
     */
    public CustomShareMessage(byte[] rawMessage) {
        super(rawMessage);
        String jsonStr = null;
        try {
            // Every Java platform must support UTF-8, so the catch below is not expected to run.
            jsonStr = new String(rawMessage, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            // Only this constructor call can throw inside the block. On malformed input every
            // field keeps its default of null or false, so shareFeaturesIconType is then null
            // rather than "none".
            JSONObject jsonObject = new JSONObject(jsonStr);
            this.ownerId = jsonObject.optString("ownerId", null);
            this.ownerAvatar = jsonObject.optString("ownerAvatar", null);
            this.ownerName = jsonObject.optString("ownerName", null);
            this.ownerIsVerified = jsonObject.optBoolean("ownerIsVerified", false);
            this.shareId = jsonObject.optString("shareId", null);
            this.shareTitle = jsonObject.optString("shareTitle", null);
            this.shareDesc = jsonObject.optString("shareDesc", null);
            this.shareImageURL = jsonObject.optString("shareImageURL", null);
            this.isShowButton = jsonObject.optBoolean("isShowButton", false);
            this.shareActionButtonName = jsonObject.optString("shareActionButtonName", null);
            this.shareActionLink = jsonObject.optString("shareActionLink", null);
            // Unlike the other strings, a missing icon type becomes "none". For example, a payload
            // of {"shareId":"7"} gives shareId "7", shareTitle null and shareFeaturesIconType
            // "none".
            this.shareFeaturesIconType = jsonObject.optString("shareFeaturesIconType", "none");
        } catch (JSONException e) {
            LogUtils.error("JSONException " + e.getMessage());
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, after BaseMessage has read
     * its own data. Reordering a field, or adding one on only one side, shifts every later read.
     * Booleans travel as one byte, and any non-zero value reads as true.
     */
    protected CustomShareMessage(Parcel parcel) {
        super(parcel);
        this.ownerId = parcel.readString();
        this.ownerAvatar = parcel.readString();
        this.ownerName = parcel.readString();
        this.ownerIsVerified = parcel.readByte() != 0;
        this.shareId = parcel.readString();
        this.shareTitle = parcel.readString();
        this.shareDesc = parcel.readString();
        this.shareImageURL = parcel.readString();
        this.isShowButton = parcel.readByte() != 0;
        this.shareActionButtonName = parcel.readString();
        this.shareActionLink = parcel.readString();
        this.shareFeaturesIconType = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.ownerId);
        parcel.writeString(this.ownerAvatar);
        parcel.writeString(this.ownerName);
        parcel.writeByte((byte) (this.ownerIsVerified ? 1 : 0));
        parcel.writeString(this.shareId);
        parcel.writeString(this.shareTitle);
        parcel.writeString(this.shareDesc);
        parcel.writeString(this.shareImageURL);
        parcel.writeByte(this.isShowButton ? (byte) 1 : 0);
        parcel.writeString(this.shareActionButtonName);
        parcel.writeString(this.shareActionLink);
        parcel.writeString(this.shareFeaturesIconType);
    }

    /**
     * Builds an outgoing message from a ChatShareBean and returns null for a null bean. Fields are
     * copied as they are, so a null icon type stays null here; the "none" default applies only
     * when parsing JSON.
     */
    public static CustomShareMessage obtain(ChatShareBean chatShareBean) {
        if (chatShareBean == null) {
            return null;
        }
        CustomShareMessage customShareMessage = new CustomShareMessage();
        customShareMessage.ownerId = chatShareBean.ownerId;
        customShareMessage.ownerAvatar = chatShareBean.ownerAvatar;
        customShareMessage.ownerName = chatShareBean.ownerName;
        customShareMessage.ownerIsVerified = chatShareBean.ownerIsVerified;
        customShareMessage.shareId = chatShareBean.shareId;
        customShareMessage.shareTitle = chatShareBean.shareTitle;
        customShareMessage.shareDesc = chatShareBean.shareDesc;
        customShareMessage.shareImageURL = chatShareBean.shareImageURL;
        customShareMessage.isShowButton = chatShareBean.isShowButton;
        customShareMessage.shareActionButtonName = chatShareBean.shareActionButtonName;
        customShareMessage.shareActionLink = chatShareBean.shareActionLink;
        customShareMessage.shareFeaturesIconType = chatShareBean.shareFeaturesIconType;
        return customShareMessage;
    }
}
