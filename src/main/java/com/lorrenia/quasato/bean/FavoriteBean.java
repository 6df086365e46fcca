package com.lorrenia.quasato.bean;

/**
 * The answer to adding or removing a recording from the favorites.
 */
public class FavoriteBean extends BaseServerBean {
}
