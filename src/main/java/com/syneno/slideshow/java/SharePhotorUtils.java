package com.syneno.slideshow.java;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

public class SharePhotorUtils {
    private static SharePhotorUtils instance;

    public static SharePhotorUtils getInstance() {
        if (instance == null) instance = new SharePhotorUtils();
        return instance;
    }

    private Intent shareIntent(String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/mp4");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        return intent;
    }

    public void shareVideoMore(Context context, String path) {
        context.startActivity(Intent.createChooser(shareIntent(path), "Share video"));
    }

    /**
     * When the app is not installed, its store page is opened instead.
     */
    public void shareVideoApplication(Context context, String pkg, String path) {
        Intent intent = shareIntent(path);
        intent.setPackage(pkg);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "App is not installed", Toast.LENGTH_SHORT).show();
            PhotorTool.openMarket(context, pkg);
        }
    }
}
