/*
 * Static helpers for the picture folder. They give the external storage root path, list the
 * pictures in Constant.SAVE_DIR as FileInfo entries, and hand one file to other apps through an
 * ACTION_SEND intent.
 */
package com.caltatia.exelion.picturemanagerdly.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.caltatia.exelion.picturemanagerdly.Constant;
import com.caltatia.exelion.picturemanagerdly.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

    //SD卡路径
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The picture files (jpg, jpeg, png, gif, bmp, any case) in Constant.SAVE_DIR. A folder that
     * does not exist gives an empty list.
     */
    public static List<FileInfo> getPicList() {
        List<FileInfo> list = new ArrayList<FileInfo>();
        // listFiles also returns null when the path is a plain file rather than a folder.
        File[] files = new File(Constant.SAVE_DIR).listFiles();
        if (files == null) {
            return list;
        }
        for (File file : files) {
            // Lower case is used only for matching. The stored name keeps its case, so "blue.JPG"
            // matches and is stored as "blue.JPG".
            String name = file.getName().toLowerCase();
            // matches needs the whole name to fit, so "a.png.txt" is rejected. Folders are skipped
            // even when named like pictures. The order follows listFiles, which promises none.
            if (file.isFile() && name.matches(".*\\.(jpg|jpeg|png|gif|bmp)")) {
                FileInfo info = new FileInfo();
                info.name = file.getName();
                info.path = file.getAbsolutePath();
                list.add(info);
            }
        }
        return list;
    }

    //分享图片
    public static void openFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.setType("image/*");
        // No chooser is wrapped around the intent; the system resolves the handler itself.
        context.startActivity(intent);
    }
}
