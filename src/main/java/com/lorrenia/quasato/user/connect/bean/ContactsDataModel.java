/*
 * Carries an uploaded contact list and the user's own phone number, and turns itself into a
 * gzip-compressed JSON request body. Gson writes the two fields under the keys contact_list and
 * my_mobile. The result has the NetworkRequestBody type that ApiService.uploadContacts takes.
 */
package com.lorrenia.quasato.user.connect.bean;

import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.network.model.NetworkRequestBody;
import com.lorrenia.framework.utils.LogUtils2;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;

@Keep
public class ContactsDataModel {
    @SerializedName("contact_list")
    public List<ContactsModel> contactUserList;
    @SerializedName("my_mobile")
    public String userPhone;

    /**
     * Serializes this object with Gson, encodes it as UTF-8 and gzips it in memory. On any
     * exception it only logs the message. It still returns the body with its media type set but
     * its content never assigned.
     */
    public NetworkRequestBody toTypedByteArray() {
        NetworkRequestBody requestBody = new NetworkRequestBody();
        requestBody.mediaType = MediaType.parse("application/gzjson");
        try {
            Gson gson = new Gson();
            String body = gson.toJson(this);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(baos);
            gzipOutputStream.write(body.getBytes("utf-8"));
            // finish() writes the gzip trailer; reading baos before it would give an incomplete
            // stream.
            gzipOutputStream.finish();
            byte[] data = baos.toByteArray();
            requestBody.content = data;
        } catch (Exception e) {
            LogUtils2.error(e.getMessage());
        }
        return requestBody;
    }
}
