/*
 * Shows pictures in a grid, loads the list on a background thread, and lets the user view,
 * inspect, select, delete or share pictures. onCreate sets up the ImageLoader singleton and the
 * grid and adapter. updateData then runs FileUtil.getPicList off the UI thread and posts message
 * 1, so that handler passes the new list to the adapter and dismisses the progress dialog.
 * Selection state lives in the adapter's position-to-boolean check map. picSelect toggles it, and
 * picBtn's delete and share branches read it, using each key as an index into list. The static
 * Constant.selectedAll flag is kept in step with the select-all button.
 */
package com.caltatia.exelion.picturemanagerdly;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltatia.exelion.picturemanagerdly.Utils.FileUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MainActivity extends Activity implements
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,ISelect {

    ProgressDialog pd;
    TextView xuan_text;
    ImageView xuan_ico;
    GridView gridView;
    public final static int T_DIR = 0;
    public final static int T_FILE = 1;
    public final static int T_PIC = 2;
    public final static int T_VIDEO = 3;
    final String ROOT = FileUtil.getSDCardPath();
    /**
     * The loader thread in updateData replaces this field wholesale. The adapter gets the new list
     * only when onCreate or handler calls setList.
     */
    List<FileInfo> list = new ArrayList<FileInfo>();
    MyAdapter adapter;

    /**
     * Must run after setContentView, since it looks up views in the inflated layout. Registering
     * this activity as ISelect is what routes the adapter's toggles to picSelect.
     */
    private void initView() {


        xuan_text = findViewById(R.id.xuan_text);
        xuan_ico = findViewById(R.id.xuan_ico);
        // 初始化UI与事件
        gridView = findViewById(R.id.gridview);
        adapter = new MyAdapter(MainActivity.this);
        //实现回调接口
        adapter.setiSelect(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
    }

    /**
     * ImageLoader is initialised before any views are built. updateData only starts the load, so
     * the setList call below may still pass the empty initial list; the real data arrives through
     * handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 创建ImageLoader配置参数
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
                MainActivity.this).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb sd卡(本地)缓存的最大值
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(configuration);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        updateData();
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens ShowActivity with the tapped item's path and name, under the same Constant keys that
     * ShowActivity reads back.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        FileInfo info = (FileInfo) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.setClass(this, ShowActivity.class);
        //记录图片路径，传值
        intent.putExtra(Constant.DATU_PATH, info.path);
        //记录图片名字
        intent.putExtra(Constant.DATU_NAME, info.name);
        startActivity(intent);
    }

    public void showProgressDialog() {
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setTitle("刷新列表");
        pd.setMessage("请耐心等待");
        pd.show();
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * the adapter. Message 1 means the loader thread has replaced list.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                adapter.setList(list);
                adapter.notifyDataSetChanged();
                // pd is already set: updateData calls showProgressDialog synchronously after
                // starting the thread, before this thread can handle the message.
                pd.dismiss();
            }
        }
    };

    /**
     * Each call shows a new dialog and reassigns pd.
     */
    private void updateData() {
        new Thread() {

            @Override
            public void run() {
                // The field is written on the worker thread. The main thread uses the new list
                // once it handles message 1.
                list = FileUtil.getPicList();
                handler.sendEmptyMessage(1);
            }
        }.start();
        showProgressDialog();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        FileInfo info = (FileInfo) parent.getItemAtPosition(position);
        new AlertDialog.Builder(this)
                .setTitle("信息")
                .setIcon(android.R.drawable.stat_sys_warning)
                .setMessage(" 文件名:" + info.name + " \n" + "路径:" + info.path)
                .setPositiveButton("确定", null).show();
        // Returning true consumes the long press.
        return true;
    }


    /**
     * Flips the flag at position. Only when select-all is on does it then scan the map: the first
     * false switches the flag off and resets the button, while all-true keeps it on. Example:
     * three items checked with select-all on; unchecking position 1 makes the scan meet false and
     * the button returns to offering select-all.
     */
    @Override
    public void picSelect(int position) {
        // get unboxes, so the map must already hold an entry for this position.
        boolean b = adapter.getCheckList().get(position);
        if (b) {
            adapter.getCheckList().put(position, false);
        } else {
            adapter.getCheckList().put(position, true);
        }
        adapter.notifyDataSetChanged();
        if (Constant.selectedAll) {
            Iterator<Boolean> it = adapter.getCheckList().values().iterator();
            while (it.hasNext()) {
                if (it.next() == false) {
                    Constant.selectedAll = false;
                    xuan_ico.setImageResource(R.drawable.xuan);
                    xuan_text.setText("全选");
                    break;
                } else {
                    Constant.selectedAll = true;
                    xuan_ico.setImageResource(R.drawable.buxuan);
                    xuan_text.setText("全不选");
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    //删除 全选 分享
    public void picBtn(View v) {
        // Each branch tests the button id on its own.
        if (v.getId() == R.id.Delete) {
            new AlertDialog.Builder(this)
                    .setTitle("警告")
                    .setIcon(android.R.drawable.stat_sys_warning)
                    .setMessage("是否删除所选文件?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Deletes every checked entry by indexing list, so the map's keys must
                            // match positions in the current list.
                            Iterator<Integer> it = adapter.getCheckList().keySet().iterator();
                            while (it.hasNext()) {
                                int position = it.next();
                                boolean b = adapter.getCheckList().get(position);
                                if (b) {
                                    FileInfo info = list.get(position);
                                    File file = new File(info.path);
                                    if (file.exists()) {
                                        file.delete();
                                    }

                                }
                            }
                            Toast.makeText(MainActivity.this, "所选图片删除完毕", Toast.LENGTH_SHORT).show();
                            //重新加载图片，并刷新

                            updateData();
                            // updateData has only started the reload, so this passes the
                            // pre-delete list. The refreshed list reaches the adapter later,
                            // through handler.
                            adapter.setList(list);
                            adapter.notifyDataSetChanged();
                            adapter.initCheckList();

                            adapter.notifyDataSetChanged();
                        }
                    }).setNegativeButton("取消", null).show();
        }
        if(v.getId() == R.id.AllSelect){
            // Flips the shared flag, passes it to allSelectCheck, then sets the icon and label to
            // offer the opposite action.
            Constant.selectedAll = !Constant.selectedAll;
            adapter.allSelectCheck(Constant.selectedAll);
            adapter.notifyDataSetChanged();
            if (Constant.selectedAll) {
                xuan_ico.setImageResource(R.drawable.buxuan);
                xuan_text.setText("全不选");
            } else {
                xuan_ico.setImageResource(R.drawable.xuan);
                xuan_text.setText("全选");
            }
        }
        if (v.getId() == R.id.Share) {
            // Calls FileUtil.openFile once for each checked file that exists, in the map's key
            // order.
            Iterator<Integer> it = adapter.getCheckList().keySet().iterator();
            while (it.hasNext()) {
                int position = it.next();
                boolean b = adapter.getCheckList().get(position);
                if (b) {
                    FileInfo info = list.get(position);
                    File file = new File(info.path);
                    if (file.exists()) {
                        FileUtil.openFile(this, file);
                    }
                }
            }

        }
    }
}
