/*
 * Reads a text file from the app's assets into one string, adding a newline after every line read.
 * If opening or reading fails, the error is logged as a warning and whatever text was read before
 * the failure is returned. A missing asset therefore gives an empty string, not an exception.
 */
package jp.solveren.melrotia.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import timber.log.Timber;

public class AssetsUtils {

    public static String readAssetFile(Context context, String filename) {
        StringBuilder sb = new StringBuilder();

        {
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(
                        new InputStreamReader(context.getResources().getAssets().open(filename)));
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null)
                        break;
                    sb.append(line).append("\n");
                }
            } catch (IOException e) {
                Timber.w("loadAssetsFile", e);
            } finally {
                if (bufferedReader != null) {
                    try {
                        // Close errors are ignored because the content is already in the builder.
                        bufferedReader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        return sb.toString();
    }
}
