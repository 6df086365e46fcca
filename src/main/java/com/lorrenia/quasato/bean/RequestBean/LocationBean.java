/*
 * Gson-mapped location payload: an id, a nullable latitude/longitude pair, a description, and a
 * city name held in the field location under the JSON key "city".
 */
package com.lorrenia.quasato.bean.RequestBean;

import com.google.gson.annotations.SerializedName;

public class LocationBean {

  @SerializedName("sm_id")
  public String smId;

  @SerializedName("latitude")
  public Double latitude;

  @SerializedName("longitude")
  public Double longitude;

  // 城市名
  @SerializedName("city")
  public String location;

  @SerializedName("description")
  public String description;




}
