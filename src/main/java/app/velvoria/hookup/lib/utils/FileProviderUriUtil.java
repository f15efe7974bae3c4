package app.velvoria.hookup.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/** The content Uri under which another app (the camera) may write a file of this app. */
public class FileProviderUriUtil {

    /** The file's Uri from the manifest's FileProvider (the cache folder photos/); the intent lets its receiver write it. */
    public static Uri getUriForFileWithIntent(Context context, Intent intent, File file) {
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return FileProvider.getUriForFile(context, "app.velvoria.hookup.fileprovider", file);
    }
}
