/*
 * Filters the in-house ad entries down to those whose app the device lacks, so that only
 * uninstalled apps are promoted.
 */
package com.bralavex.adhouse;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class MyTool {

  /**
   * The entries whose package is not installed on the device; a null list gives an empty one.
   */
  public static List<AdHouse> getAppNotInstalled(List<AdHouse> list, Context context) {
    List<AdHouse> result = new ArrayList<>();
    if (list == null) return result;
    PackageManager pm = context.getPackageManager();
    for (AdHouse adHouse : list) {
      try {
        // getPackageInfo throws NameNotFoundException when a package is not installed. That
        // exception is the only path that adds an entry, so installed apps are dropped.
        pm.getPackageInfo(adHouse.getPackage(), 0);
      } catch (PackageManager.NameNotFoundException e) {
        result.add(adHouse);
      }
    }
    return result;
  }
}
