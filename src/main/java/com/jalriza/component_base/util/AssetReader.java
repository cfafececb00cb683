/*
 * Reads a bundled asset into one string through a single shared instance. The nested holder class
 * creates that instance the first time getInstance is called, and the instance keeps no state
 * between reads.
 */
package com.jalriza.component_base.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader {

    private AssetReader() {
    }

    public static AssetReader getInstance() {
        return AssetReader.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static AssetReader instance = new AssetReader();
    }

    public String readAssetAsString(Context context, String name) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        // Lines are joined with no separator, so an asset holding "a", a newline, then "b" comes
        // back as "ab"; the reader uses the platform default charset.
        InputStream inputStream = context.getResources().getAssets().open(name);
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            stringBuilder.append(line);
        }
        bufferedReader.close();
        inputStreamReader.close();
        inputStream.close();
        return stringBuilder.toString();
    }
}
