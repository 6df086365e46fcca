package com.lorrenia.quasato.user.connect.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One contact of the phone's address book, as uploaded to POST /contacts: the name and every
 * phone number and e-mail it has.
 */
@Keep
public class ContactsModel {
    @SerializedName("name")
    public String name;

    @SerializedName("phone_list")
    public List<String> phoneList = new ArrayList<>();

    @SerializedName("email_list")
    public List<String> emailList = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    public void addPhone(String phone) {
        phoneList.add(phone);
    }

    public void addEmail(String email) {
        emailList.add(email);
    }
}
