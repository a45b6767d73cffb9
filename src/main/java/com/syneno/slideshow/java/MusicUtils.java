/*
 * Reads the title, path and duration of every audio item in the external media store into
 * LocalSong objects. It then filters that list by a folder name that appears between slashes in
 * the path.
 */
package com.syneno.slideshow.java;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.syneno.slideshow.models.LocalSong;

import java.util.ArrayList;

/**
 * Songs from the media store. A folder match means a folder of that name anywhere in the path.
 */
public class MusicUtils {

    public static ArrayList<LocalSong> bindAllSongs(Context context) {
        ArrayList<LocalSong> songs = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null)) {
            // With no cursor the result is an empty list.
            if (cursor == null) return songs;
            while (cursor.moveToNext()) {
                // Column indexes follow the projection order; DURATION is in milliseconds and is
                // truncated to whole seconds, so 185900 becomes 185.
                songs.add(new LocalSong(cursor.getString(0), cursor.getString(1), (int) (cursor.getLong(2) / 1000)));
            }
        }
        return songs;
    }

    public static ArrayList<LocalSong> bindSongsFromFolder(Context context, String folderName) {
        return filter(context, folderName, true);
    }

    public static ArrayList<LocalSong> bindAllSongsExcept(Context context, String folderName) {
        return filter(context, folderName, false);
    }

    private static ArrayList<LocalSong> filter(Context context, String folderName, boolean inside) {
        ArrayList<LocalSong> songs = new ArrayList<>();
        for (LocalSong song : bindAllSongs(context)) {
            // For "Music", ".../Music/a.mp3" matches and ".../MyMusic/a.mp3" does not; each call
            // queries the whole store again.
            if (song.getSongData().contains("/" + folderName + "/") == inside) songs.add(song);
        }
        return songs;
    }
}
