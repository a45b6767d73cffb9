/*
 * Shows a rotating in-house ad card inside a LinearLayout supplied by the caller, cycling through
 * a list of AdHouse entries on a Handler timer. inflateAd inflates the card, binds its views and
 * posts the first loadData. Each loadData fills the card from one entry, reports it through the
 * callback, wires clicks to that entry's store listing, then advances the shared position and
 * schedules itself again. pauseAd and resumeAd stop and restart that chain from the saved
 * position, and each step is skipped while the host fragment is not attached with a view.
 */
package com.bralavex.adhouse;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class InHouseNative {
  private static final String TAG = "dsk1";
  private Context context;
  private Fragment fragment;
  private View adView;
  private LinearLayout layout_ad_inhouse;
  private List<AdHouse> adHouseList;
  /**
   * Index of the next entry to show. loadData advances it right after filling the card, so it is
   * one ahead of the entry on screen.
   */
  private int position = 0;
  private long oldTime = 0;
  private final String BASE_GOOGLE_PLAY = "https://play.google.com/store/apps/details?id=";

  private ImageView img_ad_preview;
  private ImageView img_ad_icon;
  private TextView txtName;
  private TextView txt_ad_description;
  private Button btnDown;
  private Handler handler;
  private int SECOND;

  public InHouseNative(Context context, Fragment fragment) {
    this.context = context;
    this.fragment = fragment;
    // The no-argument Handler binds to the Looper of the constructing thread, so every posted
    // loadData runs on that thread; constructing this object on a thread without a Looper throws.
    handler = new Handler();
  }

  public interface CrossClickCallback {
    void onshowItem(String idAd);

    void onclickItem(String idAd);
  }

  CrossClickCallback callback;

  public void inflateAd(LinearLayout layoutAd, List<AdHouse> adHouseList, int second, CrossClickCallback callback) {
    this.callback = callback;
    if (layoutAd != null) {
      layoutAd.removeAllViews();
    }
    SECOND = second;
    // The container is already cleared and SECOND already stored before this check, so a null
    // context leaves an empty layout and starts no rotation.
    if(context == null) return;
    LayoutInflater inflater = LayoutInflater.from(context);
    adView = inflater.inflate(R.layout.layout_adinhouse_native, layoutAd, false);
    layout_ad_inhouse = adView.findViewById(R.id.layout_ad_inhouse);
    if (layoutAd == null) return;
    layoutAd.addView(layout_ad_inhouse);
    img_ad_preview = adView.findViewById(R.id.img_ad_preview);
    img_ad_icon = adView.findViewById(R.id.img_ad_icon);
    txtName = adView.findViewById(R.id.txt_ad_appname);
    txt_ad_description = adView.findViewById(R.id.txt_ad_description);
    btnDown = adView.findViewById(R.id.btn_down);
    this.adHouseList = adHouseList;
    position = 0;
    // Posting instead of calling directly runs the first fill on the handler's thread after this
    // method returns; position was reset to 0 just above, so the field and the argument agree.
    handler.post(() -> loadData(0, callback));


  }

  public void pauseAd() {
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }

  }

  public void resumeAd() {
    if (handler != null) {
      // Because position was advanced past the entry last shown, resuming shows the following one:
      // with entry 1 on screen, position is 2, so resume loads entry 2.
      handler.post(() -> loadData(position, callback));
    } else {
      handler = new Handler();
      handler.post(() -> loadData(position, callback));
    }
  }


  protected boolean isSafe() {
    // Dereferences fragment, so it must not be null; returns true only when the fragment is added,
    // not removing or detached, and has both an activity and a view.
    if (fragment.isRemoving() ||
        fragment.getActivity() == null ||
        fragment.isDetached() ||
        !fragment.isAdded() ||
        fragment.getView() == null) {
      return false;
    } else {
      return true;
    }
  }

  private void loadData(int position, CrossClickCallback callback) {
    // Returning here skips the rescheduling below, which ends the rotation chain until resumeAd or
    // inflateAd posts again; an empty list also stops at the next check.
    if (!isSafe()) return;
    if (adHouseList == null || position >= adHouseList.size()) return;
    AdHouse item = adHouseList.get(position);
    // Fires on every display, so each time the rotation comes back to an entry, it is reported
    // again.
    callback.onshowItem(item.getId());
    if (context != null) {
      if (img_ad_preview != null) {
        // Glide puts the cross drawable in place when the image URL fails to load or is null; the
        // icon below uses the ic drawable the same way.
        Glide.with(context).load(item.getImage())
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.drawable.cross)
            .fallback(R.drawable.cross)
            .into(img_ad_preview);

      }
      if (img_ad_icon != null) {
        Glide.with(context).load(item.getIcon())
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .error(R.drawable.ic)
            .fallback(R.drawable.ic)
            .into(img_ad_icon);

      }
      if (txtName != null) {
        txtName.setText(item.getName());
      }
      if (txt_ad_description != null) {
        txt_ad_description.setText(item.getTitle());
      }
      if (layout_ad_inhouse != null) {
        // Each pass replaces the listeners, so a click reports and opens the entry currently
        // shown, not the one from when the card was inflated.
        layout_ad_inhouse.setOnClickListener(v -> {
          callback.onclickItem(item.getId());
          String appPackageName = item.getPackage();
          Intent intent = new Intent(Intent.ACTION_VIEW);
          // Tries the store app through the market scheme first; if no activity handles it,
          // ActivityNotFoundException sends the same package to the web listing instead.
          try {
            intent.setData(Uri.parse("market://details?id=" + appPackageName));
            if (context != null)
              context.startActivity(intent);
          } catch (ActivityNotFoundException anfe) {
            if (context != null)
              openBrowser(context, BASE_GOOGLE_PLAY + appPackageName);
          }
        });
      }
      if (btnDown != null) {
        btnDown.setOnClickListener(v -> {
          callback.onclickItem(item.getId());
          String appPackageName = item.getPackage();
          Intent intent = new Intent(Intent.ACTION_VIEW);
          try {
            intent.setData(Uri.parse("market://details?id=" + appPackageName));
            if (context != null)
              context.startActivity(intent);
          } catch (ActivityNotFoundException anfe) {
            if (context != null)
              openBrowser(context, BASE_GOOGLE_PLAY + appPackageName);
          }
        });
      }
    }


    // rotate to the next ad after SECOND seconds
    if (adHouseList != null && adHouseList.size() > 0) {

      // Advances the field, not the parameter; every caller passes the field's value, so they
      // match. With 3 entries and position 2, it becomes 3 and wraps to 0.
      this.position++;
      if (this.position >= adHouseList.size()) {
        this.position = 0;
      }
      // Delay is in milliseconds: a SECOND of 5 gives 5000 ms, and a SECOND of 0 reloads on the
      // next pass. Whatever else is pending (a second inflate or resume) is dropped first, so only
      // one rotation runs.
      if (handler != null) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> loadData(this.position, callback), 1000 * SECOND);
      }
    }
  }

  /**
   * Adds an http scheme only when none is present, so the https store URL passes through
   * unchanged. A failure to start the browser is printed and otherwise ignored.
   */
  private void openBrowser(Context context, String url) {
    if (!url.startsWith("http://") && !url.startsWith("https://"))
      url = "http://" + url;
    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    try {
      context.startActivity(browserIntent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
