/*
 * Plain holder for one listed file. MainActivity reads only its name and path fields.
 */
package com.caltatia.exelion.picturemanagerdly;

public class FileInfo {

    public String name;
    public String path;
    public int type;
    public long ltime;
    public String time;
    public String size;
    public long byteSize;
    public int icon;
    public String txt;
    public String txtname;

}
