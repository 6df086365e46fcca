/*
 * Request body with a single gender value, serialized as "gender" and defaulting to 0.
 */
package com.lorrenia.quasato.user.guide.model

import com.google.gson.annotations.SerializedName

class GenderUpdateModel(@SerializedName("gender")
                        var gender: Int? = 0
)
