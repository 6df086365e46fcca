/*
 * Empty class with a no-argument constructor and no members.
 */
package com.lorrenia.quasato.general.language

class LanguageStub constructor()
