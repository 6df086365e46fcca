/*
 * Fields-only holder for shared content: link, title, description, cover, plus slogan and stage
 * strings.
 */
package com.lorrenia.quasato.bean;

public class ShareModel {

  public String sharedUrl; //分享的链接
  public String sharedTitle;//分享的标题
  public String sharedDesc; //分享的描述
  public String sharedCover;//分享的封面
  public String slogan;
  public String stage;

}
