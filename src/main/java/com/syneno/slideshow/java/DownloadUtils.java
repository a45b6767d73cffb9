/*
 * Downloads a file from a URL into the temporary music folder, saving it under a name the caller
 * chooses. download makes sure the folder exists, logs its inputs through Lo, then builds a
 * PRDownloader request, attaches listeners and starts it. When the download completes it calls
 * complete() on the given DownloadInterface, and on failure it logs the error with its connection
 * and server flags. download2 runs the same request but gives the caller no callback and logs only
 * the error.
 */
package com.syneno.slideshow.java;

import android.util.Log;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.syneno.slideshow.common.AppConst;
import com.syneno.slideshow.interfaces.DownloadInterface;

public class DownloadUtils {


    /**
     * The URL is args[0].toString(), so args needs at least one element; an empty varargs array
     * throws ArrayIndexOutOfBoundsException before any folder or download work starts.
     */
    public void download(DownloadInterface downloadInterface, String name, Object... args) {
        String url = args[0].toString();
        // The folder is created before the request is built so the downloader has a target
        // directory to write the file into.
        PhotorTool.createFolder(AppConst.INSTANCE.getFOLDER_TEMP_MUSIC());

        String folder = AppConst.INSTANCE.getFOLDER_TEMP_MUSIC();
        Lo.d("url " + url);
        Lo.d("name " + name);
        Lo.d("folder " + folder);

        PRDownloader.download(url, folder, name).build().setOnStartOrResumeListener(() -> {
            Log.d("uan", "onStartOrResume: ");
        }).setOnPauseListener(() -> {

        }).setOnCancelListener(() -> {

        }).setOnProgressListener(progress -> {
            // Integer percentage: 512 of 2048 bytes gives 51200 / 2048 = 25.
            long currentProgress = (long) (progress.currentBytes * 100 / progress.totalBytes);
        }).start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                Log.d("dsk", "onDownloadComplete: ");
                // complete() is called from the downloader's completion listener after the
                // transfer finishes, not when download() returns.
                downloadInterface.complete();
            }

            @Override
            public void onError(com.downloader.Error error) {
                boolean connectionError = error.isConnectionError();
                boolean serverError = error.isServerError();
                Log.d("dsk", "tai that bai " + error + " - " + connectionError + " - " + serverError);
            }
        });

    }


    public void download2(String name, Object... args) {
        String url = args[0].toString();
        PhotorTool.createFolder(AppConst.INSTANCE.getFOLDER_TEMP_MUSIC());

        PRDownloader.download(url, AppConst.INSTANCE.getFOLDER_TEMP_MUSIC(), name).build().setOnStartOrResumeListener(() -> {
            Log.d("uan", "onStartOrResume: ");
        }).setOnPauseListener(() -> {

        }).setOnCancelListener(() -> {

        }).setOnProgressListener(progress -> {
            long currentProgress = (long) (progress.currentBytes * 100 / progress.totalBytes);
        }).start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
            }

            @Override
            public void onError(com.downloader.Error error) {
                Log.d("dsk", "tai that bai " + error);

            }

        });

    }

}
