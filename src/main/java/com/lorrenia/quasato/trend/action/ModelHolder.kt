/*
 * Wraps one value of any type in a read-only property.
 */
package com.lorrenia.quasato.trend.action

class ModelHolder(val model: Any)
