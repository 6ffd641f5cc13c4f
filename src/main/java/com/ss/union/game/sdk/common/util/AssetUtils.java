package com.ss.union.game.sdk.common.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtils {

    /**
     * Reads a whole file of the game's assets as UTF-8 text.
     */
    public static String readString(Context context, String name) throws IOException {
        // The stream is closed even when reading fails.
        try (InputStream in = context.getAssets().open(name)) {
            return readString(in);
        }
    }

    /**
     * Reads the rest of a stream as UTF-8 text.
     */
    public static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // Bytes are decoded only once all are in, so a multi-byte character split across 4096-byte
        // chunks stays whole.
        return out.toString("UTF-8");
    }
}
