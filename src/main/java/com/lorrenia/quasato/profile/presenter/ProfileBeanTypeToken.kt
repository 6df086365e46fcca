/*
 * Gson TypeToken subclass that captures the ProfileMediaListBean type.
 */
package com.lorrenia.quasato.profile.presenter

import com.google.gson.reflect.TypeToken
import com.lorrenia.quasato.profile.bean.ProfileMediaListBean

class ProfileBeanTypeToken : TypeToken<ProfileMediaListBean>()
