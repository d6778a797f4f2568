/*
 * Shared constants: the download folder under the SD card path, the intent extra keys used between
 * activities, and the global select-all flag.
 */
package com.caltatia.exelion.picturemanagerdly;

import com.caltatia.exelion.picturemanagerdly.Utils.FileUtil;

public class Constant {

    public final static String SAVE_DIR = FileUtil.getSDCardPath() + "/ImagegrabdlyDownLoad";

    public final static String DATU_PATH = "path";

    public final static String DATU_NAME = "name";

    /**
     * MainActivity's picSelect and picBtn read and flip this static flag to keep it in step with
     * the select-all button.
     */
    public static boolean selectedAll = false;
}
