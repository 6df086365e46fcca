/*
 * Models onboarding step names exchanged as JSON. The outer class carries the server's "next_step"
 * string, and the nested OnboardingStep pairs a current step with a fixed list of supported step
 * names.
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

class NextStepModel {

    /**
     * Starts as an empty string, so it stays non-null when the key is missing.
     */
    @SerializedName("next_step")
    var mNext: String = ""

    class OnboardingStep {
        companion object {
            val CONTACT_FRIENDS: String = "contact_friends"
            val FACEBOOK_FRIENDS: String = "facebook_friends"
            val LOCATION_FRIENDS: String = "location_friends"
            val PROFILE_EDIT: String = "profile_edit"
            val AGE_VERIFICATION: String = "age_verification"
            val LANGUAGE: String = "language"

            /**
             * Returns a new object on each call. The supported list keeps its six defaults, and
             * the current step is not checked against that list.
             */
            fun getNextStep(mCurrentStep: String): OnboardingStep {
                val supportStep = OnboardingStep()
                supportStep.mStep = mCurrentStep
                return supportStep
            }

        }

        @SerializedName("current_step")
        private var mStep: String? = null

        @SerializedName("support_step")
        private val mSteps: Array<String> = arrayOf(
                CONTACT_FRIENDS, // 上传通讯录
                FACEBOOK_FRIENDS, // 上传 Facebook 好友
                LOCATION_FRIENDS, // 上传地址位置
                PROFILE_EDIT, // 编辑个人信息
                AGE_VERIFICATION, // 年龄检测
                LANGUAGE // 设置语言
        )
    }
}
