/*
 * Holds one in-house ad entry as Gson parses it: each @SerializedName maps a JSON key to a private
 * field, and @Expose marks all six fields for Gson when it is set to honour that annotation. Only
 * Gson's reflection writes the fields, and the getters only read them.
 */
package com.bralavex.adhouse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one in-house ad entry. "package" is a Java keyword, so its field is appPackage.
 */
public class AdHouse {

  @SerializedName("id")
  @Expose
  private String id;
  @SerializedName("name")
  @Expose
  private String name;
  @SerializedName("title")
  @Expose
  private String title;
  @SerializedName("image")
  @Expose
  private String image;
  @SerializedName("icon")
  @Expose
  private String icon;
  @SerializedName("package")
  @Expose
  private String appPackage;

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getTitle() {
    return title;
  }

  public String getImage() {
    return image;
  }

  public String getIcon() {
    return icon;
  }

  /**
   * MyTool passes this value to PackageManager to test whether the app is installed.
   */
  public String getPackage() {
    return appPackage;
  }
}
