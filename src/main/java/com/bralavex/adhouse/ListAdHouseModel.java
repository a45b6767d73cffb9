/*
 * Gson model for the ad feed: a version number, the AdHouse entries under the JSON key listapp,
 * and a rotation interval under second.
 */
package com.bralavex.adhouse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public
class ListAdHouseModel {

  @SerializedName("version")
  @Expose
  private Integer version;
  @SerializedName("listapp")
  @Expose
  private List<AdHouse> adHouse = null;

  /**
   * A boxed Integer, so a missing key leaves null rather than 0.
   */
  @SerializedName("second")
  @Expose
  private Integer second;

  public Integer getVersion() {
    return version;
  }

  public void setVersion(Integer version) {
    this.version = version;
  }

  public List<AdHouse> getAdHouse() {
    return adHouse;
  }

  public void setAdHouse(List<AdHouse> adHouse) {
    this.adHouse = adHouse;
  }

  public Integer getSecond() {
    return second;
  }

  public void setSecond(Integer second) {
    this.second = second;
  }
}
