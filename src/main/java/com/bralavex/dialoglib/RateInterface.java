/*
 * Callback run when the rate dialog's submit button is tapped, whatever rating was chosen.
 */
package com.bralavex.dialoglib;

public interface RateInterface {
  void onRate();
}
