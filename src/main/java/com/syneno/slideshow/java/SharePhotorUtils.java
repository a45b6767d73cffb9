/*
 * Sends a saved video to other apps, either through a chooser or straight to one named package,
 * with the file exposed as a content Uri.
 */
package com.syneno.slideshow.java;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

public class SharePhotorUtils {
    private static SharePhotorUtils instance;

    public static SharePhotorUtils getInstance() {
        if (instance == null) instance = new SharePhotorUtils();
        return instance;
    }

    /**
     * The video goes out as a content Uri of the app's FileProvider, readable by the receiving app.
     */
    private Intent shareIntent(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/mp4");
        // The authority must match a FileProvider declared under this name whose path config
        // covers the file, or getUriForFile throws IllegalArgumentException.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public void shareVideoMore(Context context, String path) {
        context.startActivity(Intent.createChooser(shareIntent(context, path), "Share video"));
    }

    /**
     * When the app is not installed, its store page is opened instead.
     */
    public void shareVideoApplication(Context context, String pkg, String path) {
        Intent intent = shareIntent(context, path);
        // setPackage limits delivery to that app; if it is missing or cannot take video/mp4,
        // startActivity throws ActivityNotFoundException.
        intent.setPackage(pkg);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "App is not installed", Toast.LENGTH_SHORT).show();
            PhotorTool.openMarket(context, pkg);
        }
    }
}
