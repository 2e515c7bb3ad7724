package com.am.amutils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtils {

    /**
     * The whole asset file as UTF-8 text, or null when it cannot be read.
     */
    public static String getAllFileData(Context context, String fileName) {
        try {
            // Only IOException is caught; other failures still propagate to the caller.
            return readFile(context, fileName);
        } catch (IOException e) {
            Log.e("AMLOG-amutils", "Can't read asset " + fileName, e);
            return null;
        }
    }

    /**
     * The whole asset file as UTF-8 text. A missing file throws AssetManager.open's exception,
     * whose message names the file.
     */
    public static String readFile(Context context, String fileName) throws IOException {
        // open comes before the try, so a missing file throws before there is any stream to close.
        InputStream inputStream = context.getAssets().open(fileName);
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // 4096 is only the chunk size: the whole file is held in memory, whatever its length.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            // Decoding happens once all bytes are in, so a UTF-8 character split across two reads
            // still decodes whole.
            return outputStream.toString("UTF-8");
        } finally {
            inputStream.close();
        }
    }
}
