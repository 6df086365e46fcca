package com.lorrenia.quasato.interaction.picture

/**
 * Posted by likePicture with isRequestSuccess false up front, then with true after the response.
 */
class PictureLikeEvent(val imageId: String?, val isLiked: Boolean, val isRequestSuccess: Boolean)
