/*
 * Loads a bundled asset into a String, and returns "" on any read error.
 */
package com.ixrorix.plamreading.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an asset file as UTF-8 text; "" when it can't be read.
 */
public class AssetReader {

    public String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            // Bytes are collected before decoding so a UTF-8 character split across two 4096-byte
            // reads is still decoded intact.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
