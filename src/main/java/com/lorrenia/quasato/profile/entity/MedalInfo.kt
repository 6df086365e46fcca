/*
 * Immutable holder of three medal strings: name, position and duringTime.
 */
package com.lorrenia.quasato.profile.entity

class MedalInfo(val name: String, val position: String, val duringTime: String)
