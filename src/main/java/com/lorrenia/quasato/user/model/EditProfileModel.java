package com.lorrenia.quasato.user.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.user.profile.CareerInfoModel;
import com.lorrenia.quasato.user.profile.EducationInfoModel;

import java.util.List;

/**
 * The body of POST /users/profile/edit. Only the fields set are sent (Gson leaves nulls out), so
 * an edit changes just those.
 */
@Keep
public class EditProfileModel {
    @SerializedName("stage_name")
    public String stageName;

    @SerializedName("email")
    public String email;

    @SerializedName("gender")
    public Integer gender;

    /** yyyyMMdd, e.g. 20010405. */
    @SerializedName("birthday")
    public Integer birthday;

    @SerializedName("full_name")
    public String fullName;

    @SerializedName("hometown")
    public String hometown;

    @SerializedName("career_list")
    public List<CareerInfoModel> career;

    @SerializedName("edu_list")
    public List<EducationInfoModel> education;

    public void setGender(int gender) {
        this.gender = gender;
    }

    /** True while nothing has been set, so there is nothing to send. */
    public boolean isEmpty() {
        return stageName == null && email == null && gender == null && birthday == null && fullName == null
                && hometown == null && career == null && education == null;
    }
}
