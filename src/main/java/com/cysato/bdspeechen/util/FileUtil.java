/*
 * Static helpers for local files and bundled assets: ensuring a directory exists, reading an asset
 * whole into a UTF-8 string, and copying an asset to a file path with an overwrite switch. The
 * methods share no state and can be called in any order.
 */
package com.cysato.bdspeechen.util;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
    /**
     * Returns true when the path already exists; otherwise returns the result of mkdirs, which
     * also creates any missing parent directories.
     */
    public static boolean makeDir(String dirPath){
        File file = new File(dirPath);
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }

    public static String getContentFromAssetsFile(AssetManager assetManager, String fileName) {
        String text = "";
        try (InputStream is = assetManager.open(fileName)) {
            // The buffer is sized from available(). An IOException from open or read leaves the
            // empty string as the result.
            int length = is.available();

            byte[] buffer = new byte[length];
            is.read(buffer);
            text = new String(buffer, "utf8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text;
    }

    public static boolean copyFromAssets(AssetManager assets, String source, String dest, boolean isCover) throws IOException {
        boolean res = false;
        File file = new File(dest);
        // Copies when overwriting is requested or the destination is absent. An existing file with
        // isCover false is left untouched and the method returns false.
        if (isCover || (!isCover && !file.exists())) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = assets.open(source);
                String path = dest;
                fos = new FileOutputStream(path);
                byte[] buffer = new byte[1024];
                int size = 0;
                // read returns -1 only at end of stream, so the loop stops there. Each chunk of up
                // to 1024 bytes is written with its actual size.
                while ((size = is.read(buffer, 0, 1024)) >= 0) {
                    fos.write(buffer, 0, size);
                }
                res = true;
            } finally {
                // The nested finally closes the input even if closing the output throws.
                // IOExceptions from the copy itself still reach the caller.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }
            }
        }
        return res;
    }

}
