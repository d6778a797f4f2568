/*
 * Shows one picture with its name. onCreate reads the path and name extras that MainActivity sets
 * under the Constant keys, decodes the file into a Bitmap, and fills the image and title views.
 * The options menu comes from menu_show, and its settings item is consumed with no action.
 */
package com.caltatia.exelion.picturemanagerdly;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

public class ShowActivity extends Activity {

    String pathimage;
    String name;
    Bitmap bitmap;
    ImageView iv_big_pic;
    TextView tv_big_picname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);
        pathimage = getIntent().getStringExtra(Constant.DATU_PATH);
        name = getIntent().getStringExtra(Constant.DATU_NAME);
        iv_big_pic = findViewById(R.id.iv_big_pic);
        tv_big_picname = findViewById(R.id.tv_big_picname);
        // decodeFile returns null when the file cannot be decoded, which leaves the ImageView
        // empty.
        bitmap = BitmapFactory.decodeFile(pathimage);
        iv_big_pic.setImageBitmap(bitmap);
        tv_big_picname.setText(name);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_show, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Drops this activity's reference to the bitmap once the back press has been handled.
        bitmap = null;
    }


}
