/*
 * Unrelated static helpers with no shared state; each acts at once on the given context or view.
 * openMarket also serves SharePhotorUtils when a target app is missing.
 */
package com.syneno.slideshow.java;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.syneno.slideshow.java.util.OnCustomClickListener;

import java.io.File;

public class PhotorTool {

    public static void createFolder(String path) {
        new File(path).mkdirs();
    }

    public static void scanFile(Context context, String path) {
        // Registers the file with the media store so gallery and player apps list it; no MIME type
        // or completion callback is passed.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * The view shrinks while pressed; a release inside it calls the listener. performClick() calls
     * it too, with a null event.
     */
    public static void clickScaleView(View view, OnCustomClickListener listener) {
        // The touch listener returns true, so touches never reach the view's own click handling;
        // this listener fires only through performClick, such as accessibility actions.
        view.setOnClickListener(v -> listener.OnCustomClick(v, null));
        view.setOnTouchListener((v, event) -> {
            // ACTION_MOVE is not handled, so the view stays shrunk while a finger drags off it.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setScaleX(0.9f);
                    v.setScaleY(0.9f);
                    break;
                case MotionEvent.ACTION_UP:
                    v.setScaleX(1f);
                    v.setScaleY(1f);
                    // Coordinates are relative to the view: on a 200-pixel-wide view, a release at
                    // x = 210 restores the size but does not click.
                    if (event.getX() >= 0 && event.getX() <= v.getWidth()
                            && event.getY() >= 0 && event.getY() <= v.getHeight()) {
                        listener.OnCustomClick(v, event);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    v.setScaleX(1f);
                    v.setScaleY(1f);
                    break;
            }
            return true;
        });
    }

    public static boolean checkHasPermission(Activity activity) {
        // Both read and write must be granted; either one missing gives false.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void sendEmailMoree(Context context, String[] to, String subject, String body) {
        // ACTION_SENDTO with a mailto: Uri limits the chooser to email apps; to is an array of
        // addresses.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(intent, "Send email"));
    }

    /**
     * Opens the Play Store app, or the store web page when no app handles market: links.
     */
    public static void openMarket(Context context, String pkg) {
        try {
            // market: links need a store app; without one startActivity throws
            // ActivityNotFoundException and the web page opens.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }
}
