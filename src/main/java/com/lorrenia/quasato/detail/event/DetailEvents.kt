/*
 * Empty class with no members, state or behaviour.
 */
package com.lorrenia.quasato.detail.event

class DetailEvents {
}
