/*
 * Builds and shows a rating dialog entirely in code, with no layout file: a vertical column
 * holding a row of two images, a row of five tappable stars and a submit button. The star
 * listeners write the chosen count into the shared rating field, and the submit listener reads it
 * to decide whether to open the store page. getInstance hands out one shared instance, so rating
 * is reset at the start of each showRateDialog.
 */
package com.bralavex.dialoglib;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

/**
 * Rate dialog built in code: two decoration images, five stars and a submit button.
 */
public class MyDialog {
  private static MyDialog instance;
  private int rating;

  public static MyDialog getInstance() {
    if (instance == null) instance = new MyDialog();
    return instance;
  }

  /**
   * Tapping star k selects 1..k. Submit dismisses, calls onRate and, for 4 or 5 stars, opens the
   * store page of packageName.
   */
  public void showRateDialog(Context context, int imgTop1, int imgTop2, int starOn, int starOff,
                             int submitBackground, int submitTextColor, String packageName,
                             String appName, RateInterface rateInterface) {
    // Without this reset, an earlier dialog's choice would carry over. Submitting without tapping
    // a star gives 0, which never opens the store.
    rating = 0;
    LinearLayout root = row(context);
    root.setOrientation(LinearLayout.VERTICAL);
    LinearLayout top = row(context);
    LinearLayout stars = row(context);
    for (int res : new int[]{imgTop1, imgTop2}) {
      ImageView image = new ImageView(context);
      image.setImageResource(res);
      top.addView(image);
    }
    ImageView[] starViews = new ImageView[5];
    for (int i = 0; i < 5; i++) {
      // k is captured per iteration. Tapping the third star (i = 2) stores 3 and lights stars 0 to
      // 2.
      int k = i + 1;
      starViews[i] = new ImageView(context);
      starViews[i].setImageResource(starOff);
      starViews[i].setOnClickListener(v -> {
        rating = k;
        for (int j = 0; j < 5; j++) starViews[j].setImageResource(j < k ? starOn : starOff);
      });
      stars.addView(starViews[i]);
    }
    Button submit = new Button(context);
    submit.setText("Submit");
    submit.setBackgroundResource(submitBackground);
    submit.setTextColor(submitTextColor);
    root.addView(top);
    root.addView(stars);
    root.addView(submit);
    // The submit listener is set after show() because the lambda needs the dialog reference to
    // dismiss it, so dialog must be assigned first.
    AlertDialog dialog = new AlertDialog.Builder(context).setTitle(appName).setView(root).show();
    submit.setOnClickListener(v -> {
      dialog.dismiss();
      rateInterface.onRate();
      if (rating >= 4) openMarket(context, packageName);
    });
  }

  private LinearLayout row(Context context) {
    LinearLayout layout = new LinearLayout(context);
    layout.setGravity(Gravity.CENTER);
    return layout;
  }

  /**
   * Tries the store app's market: scheme first. If no activity handles it, the method falls back
   * to the web page for the same package.
   */
  private void openMarket(Context context, String pkg) {
    try {
      context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
    } catch (ActivityNotFoundException e) {
      context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
    }
  }
}
