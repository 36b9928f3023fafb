/*
 * Reads an audio file's playing time with the platform MediaPlayer and returns it in whole
 * seconds, or 0 when opening or preparing the file throws.
 */
package com.belrerel.android.util;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class AudioUtil {

    public static long getAudioLength(File file) {
        FileInputStream fileInputStream = null;
        MediaPlayer mediaPlayer = new MediaPlayer();
        long duration = 0;

        try {
            fileInputStream = new FileInputStream(file);
            FileDescriptor fileDescriptor = fileInputStream.getFD();
            // The player reads through this stream's descriptor, so the stream must stay open
            // until getDuration returns; the finally block closes it.
            mediaPlayer.setDataSource(fileDescriptor);
            mediaPlayer.prepare();
            // getDuration reports milliseconds, and the division below truncates, so 4,999 ms
            // returns 4.
            duration = mediaPlayer.getDuration();
            // Converting duration to seconds
            duration = duration/1000;
            // explicitly releasing the resource
            mediaPlayer.reset();
            mediaPlayer.release();
        } catch (Exception exception) {
            // The player is released on this path too. duration keeps whatever was assigned before
            // the throw, which is 0 if setDataSource or prepare failed.
            Log.d("Warning","Getting duration error.");
            mediaPlayer.release();
        } finally {
            try {
                if(fileInputStream != null){
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return duration;
    }
}
