package com.lorrenia.quasato.event

/**
 * Posted once the signed-in user's stored copy has been refreshed from the server after a profile
 * change, so the profile editor can rebuild its education and career lists from it.
 */
class EditUserInfoUpdateEvent
