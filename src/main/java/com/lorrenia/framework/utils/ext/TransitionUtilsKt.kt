/*
 * Extension functions on a nullable Activity and a support Fragment that set, time or listen to
 * the seven window and shared-element transitions on the activity's Window. Each Activity function
 * builds a filter array from the required first type plus the varargs, and ALL in that filter
 * matches every slot. The Fragment variants forward to their host activity, so a null fragment or
 * a missing activity ends up in the Activity null checks. The listener and duration functions only
 * touch transitions that are already set, so a transition should be applied to a slot before its
 * duration is set or a listener is added.
 */
package com.lorrenia.framework.utils.ext

import android.annotation.TargetApi
import android.app.Activity
import android.os.Build
import android.support.v4.app.Fragment
import android.transition.Transition
import android.transition.TransitionInflater

fun Activity?.applyTransitionRes(
  type: TransitionType,
  vararg types: TransitionType,
  transitionRes: Int
): Boolean {
  // A null receiver returns false and nothing is changed.
  if (this == null) return false
  // A null window also returns false, before the version check runs.
  val window = window ?: return false
  // Below API 22 nothing is applied and false is returned, so true only means this branch ran, not
  // that any slot matched.
  if (Build.VERSION.SDK_INT >= 22) {
    val inflater = TransitionInflater.from(this)
    // Because the first type is a required parameter, the filter is never empty. Duplicate types
    // do no harm, because `in` only tests membership.
    val filter = arrayOf(type, *types)
    if (TransitionType.ALL in filter || TransitionType.WINDOW_ENTER in filter)
      // Each matching slot gets its own inflateTransition call, so the resource is inflated once
      // per slot: with ALL, seven separate objects are created.
      window.enterTransition = inflater.inflateTransition(transitionRes)
    if (TransitionType.ALL in filter || TransitionType.WINDOW_RETURN in filter)
      window.returnTransition = inflater.inflateTransition(transitionRes)
    if (TransitionType.ALL in filter || TransitionType.WINDOW_REENTER in filter)
      window.reenterTransition = inflater.inflateTransition(transitionRes)
    if (TransitionType.ALL in filter || TransitionType.ENTER in filter)
      window.sharedElementEnterTransition = inflater.inflateTransition(transitionRes)
    if (TransitionType.ALL in filter || TransitionType.EXIT in filter)
      window.sharedElementExitTransition = inflater.inflateTransition(transitionRes)
    if (TransitionType.ALL in filter || TransitionType.RETURN in filter)
      window.sharedElementReturnTransition = inflater.inflateTransition(transitionRes)
    if (TransitionType.ALL in filter || TransitionType.REENTER in filter)
      window.sharedElementReenterTransition = inflater.inflateTransition(transitionRes)
    return true
  }
  return false
}

@TargetApi(22)
fun Activity?.applyTransition(
  type: TransitionType,
  vararg types: TransitionType,
  transition: Transition
) {
  if (this == null) return
  val window = window ?: return
  // The same Transition instance is assigned to every matched slot, so later changes to it, such
  // as a duration or a listener, show up in all of those slots.
  val filter = arrayOf(type, *types)
  if (TransitionType.ALL in filter || TransitionType.WINDOW_ENTER in filter)
    window.enterTransition = transition
  if (TransitionType.ALL in filter || TransitionType.WINDOW_RETURN in filter)
    window.returnTransition = transition
  if (TransitionType.ALL in filter || TransitionType.WINDOW_REENTER in filter)
    window.reenterTransition = transition
  if (TransitionType.ALL in filter || TransitionType.ENTER in filter)
    window.sharedElementEnterTransition = transition
  if (TransitionType.ALL in filter || TransitionType.EXIT in filter)
    window.sharedElementExitTransition = transition
  if (TransitionType.ALL in filter || TransitionType.RETURN in filter)
    window.sharedElementReturnTransition = transition
  if (TransitionType.ALL in filter || TransitionType.REENTER in filter)
    window.sharedElementReenterTransition = transition
  return
}

/**
 * Attaches listeners to transitions that are already set on the window. Slots that are null are
 * skipped silently.
 */
fun Activity?.addTransitionListeners(
  type: TransitionType,
  vararg types: TransitionType,
  onStart: ((transition: Transition) -> Unit)? = null,
  onEnd: ((transition: Transition) -> Unit)? = null,
  onCancel: ((transition: Transition) -> Unit)? = null,
  onPause: ((transition: Transition) -> Unit)? = null,
  onResume: ((transition: Transition) -> Unit)? = null
): Boolean {
  if (this == null) return false
  val window = window ?: return false
  if (Build.VERSION.SDK_INT >= 22) {
    // A single listener object is shared by every matched transition. Each callback forwards only
    // when its lambda was supplied, and the others do nothing.
    val listener = object : Transition.TransitionListener {
      override fun onTransitionStart(transition: Transition) {
        onStart?.invoke(transition)
      }

      override fun onTransitionEnd(transition: Transition) {
        onEnd?.invoke(transition)
      }

      override fun onTransitionCancel(transition: Transition) {
        onCancel?.invoke(transition)
      }

      override fun onTransitionPause(transition: Transition) {
        onPause?.invoke(transition)
      }

      override fun onTransitionResume(transition: Transition) {
        onResume?.invoke(transition)
      }
    }
    // For example, passing (ENTER, RETURN) adds the listener only to sharedElementEnterTransition
    // and sharedElementReturnTransition, if those are set.
    val filter = arrayOf(type, *types)
    if (TransitionType.ALL in filter || TransitionType.WINDOW_ENTER in filter)
      // A safe call skips unset slots, and true is still returned even if no transition received
      // the listener.
      window.enterTransition?.addListener(listener)
    if (TransitionType.ALL in filter || TransitionType.WINDOW_RETURN in filter)
      window.returnTransition?.addListener(listener)
    if (TransitionType.ALL in filter || TransitionType.WINDOW_REENTER in filter)
      window.reenterTransition?.addListener(listener)
    if (TransitionType.ALL in filter || TransitionType.ENTER in filter)
      window.sharedElementEnterTransition?.addListener(listener)
    if (TransitionType.ALL in filter || TransitionType.EXIT in filter)
      window.sharedElementExitTransition?.addListener(listener)
    if (TransitionType.ALL in filter || TransitionType.RETURN in filter)
      window.sharedElementReturnTransition?.addListener(listener)
    if (TransitionType.ALL in filter || TransitionType.REENTER in filter)
      window.sharedElementReenterTransition?.addListener(listener)
    // If one Transition instance sits in several matched slots, the listener is added to it once
    // per slot.
    return true
  }
  return false
}

fun Activity?.setTransitionDuration(
  type: TransitionType,
  vararg types: TransitionType,
  duration: Long
): Boolean {
  // The window is read through the property here, and it is read again on each line below.
  if (this == null || window == null) return false
  if (Build.VERSION.SDK_INT >= 22) {
    val filter = arrayOf(type, *types)
    if (TransitionType.ALL in filter || TransitionType.WINDOW_ENTER in filter)
      // Unset slots are skipped. For example, (WINDOW_ENTER) with 300 changes only
      // enterTransition, and only if it is non-null.
      window.enterTransition?.duration = duration
    if (TransitionType.ALL in filter || TransitionType.WINDOW_RETURN in filter)
      window.returnTransition?.duration = duration
    if (TransitionType.ALL in filter || TransitionType.WINDOW_REENTER in filter)
      window.reenterTransition?.duration = duration
    if (TransitionType.ALL in filter || TransitionType.ENTER in filter)
      window.sharedElementEnterTransition?.duration = duration
    if (TransitionType.ALL in filter || TransitionType.EXIT in filter)
      window.sharedElementExitTransition?.duration = duration
    if (TransitionType.ALL in filter || TransitionType.RETURN in filter)
      window.sharedElementReturnTransition?.duration = duration
    if (TransitionType.ALL in filter || TransitionType.REENTER in filter)
      window.sharedElementReenterTransition?.duration = duration
    return true
  }
  return false
}

fun Fragment?.applyTransitionRes(
  type: TransitionType,
  vararg types: TransitionType,
  transitionRes: Int
): Boolean {
  // When the fragment or its activity is null, a null Activity is passed on, and that call returns
  // false.
  return this?.activity.applyTransitionRes(type, *types, transitionRes = transitionRes)
}

@TargetApi(22)
fun Fragment?.applyTransition(
  type: TransitionType,
  vararg types: TransitionType,
  transition: Transition
) {
  // A null fragment or activity makes the Activity version return without doing anything.
  this?.activity.applyTransition(type, *types, transition = transition)
}

fun Fragment?.addTransitionListeners(
  type: TransitionType,
  vararg types: TransitionType,
  onStart: ((transition: Transition) -> Unit)? = null,
  onEnd: ((transition: Transition) -> Unit)? = null,
  onCancel: ((transition: Transition) -> Unit)? = null,
  onPause: ((transition: Transition) -> Unit)? = null,
  onResume: ((transition: Transition) -> Unit)? = null
): Boolean {
  // The lambdas are passed by name, because they follow the vararg parameter.
  return this?.activity.addTransitionListeners(
      type,
      *types,
      onStart = onStart,
      onEnd = onEnd,
      onCancel = onCancel,
      onPause = onPause,
      onResume = onResume
  )
}

fun Fragment?.setTransitionDuration(
  type: TransitionType,
  vararg types: TransitionType,
  duration: Long
): Boolean {
  // The duration is passed by name after the spread, because a positional value would be taken as
  // another vararg element.
  return this?.activity.setTransitionDuration(type, *types, duration = duration)
}
