/*
 * Wraps one private SharedPreferences file named "Cache" for string key/value storage, and stores
 * PNG images in private app directories obtained through Context.getDir. Image paths are built
 * from the folder's absolute path, a separator, the name and ".png".
 */
package com.tcc.android.dimarzio.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class StorageHelper {
    public static final String DIR_SEPARATOR = "/";

    //Namings
    public static final String DIR_VOLLEY_CACHE = "VolleyCache";

    public static void ClearSharedPreferences(Context context) {
        //Editor preferences
        GetSharedPreferences(context).edit().clear().commit();
    }

    private static SharedPreferences GetSharedPreferences(Context context) {
        //return private preference shared
        return context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
    }

    public static void PutInShared(Context context, String ID, String Content) {
        //get editor
        SharedPreferences.Editor e = GetSharedPreferences(context).edit();
        //put content
        e.putString(ID, Content);
        //commit changes
        e.commit();
    }

    public static String GetFromShared(Context context, String ID, String DefaultValue) {
        //returns cached data
        return GetSharedPreferences(context).getString(ID, DefaultValue);
    }

    public static Bitmap GetImage(Context context, String folder, String name)
            throws Exception {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        String path = GetInternalFolder(context, folder) + StorageHelper.DIR_SEPARATOR + name + ".png";
        // decodeFile returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    public static String GetInternalFolder(Context context, String FolderName)
            throws Exception {
        // getDir already creates the directory when needed. mkdirs is a second attempt, and the
        // method throws only if that also fails.
        File file = context.getDir(FolderName, Context.MODE_PRIVATE);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                throw new Exception("Coudln't create the directory: " + file);
            }
        }
        return file.getAbsolutePath();
    }

    public static boolean ImageExists(Context context, String path,
                                      String imageName) throws Exception {
        return new File(GetInternalFolder(context, path)
                + StorageHelper.DIR_SEPARATOR + imageName + ".png").exists();
    }

    public static void PutInDiskCache(Context context, String path, String name,
                                      Bitmap bitmap) throws Exception {
        new File(path).mkdirs();
        try (FileOutputStream fos = new FileOutputStream(
                GetInternalFolder(context, path) + StorageHelper.DIR_SEPARATOR
                        + name + ".png"))// file to save to
        {
            // PNG is lossless, so the quality value of 100 does not change the output. An
            // IOException, including failure to open the file, is printed rather than thrown.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
