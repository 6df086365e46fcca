package com.lorrenia.quasato.profile.event

/**
 * Posted on RxEventBus with ProfileStatusEvent, for the Me tab's top bar: isDarkStyle asks for
 * dark icons.
 */
class ProfileStyleEvent(val isDarkStyle: Boolean)
