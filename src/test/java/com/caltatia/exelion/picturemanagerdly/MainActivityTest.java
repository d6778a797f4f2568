/*
 * Robolectric tests drive MainActivity against real files in Constant.SAVE_DIR. setUp empties that
 * folder and writes two small one-colour pictures. Each test starts the activity with start(),
 * then clicks views and reads shadows to check the grid, the ticks, select-all, delete, share and
 * the detail screen. Before the grid is read, the tests wait until the activity's pd dialog stops
 * showing while idling the main looper.
 */
package com.caltatia.exelion.picturemanagerdly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Each job of the picture grid, started as the app starts: MainActivity over Constant.SAVE_DIR. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    File dir;
    File red;
    File blue;
    MainActivity activity;

    @Before
    public void setUp() throws IOException {
        // The flag is static and lives on between tests in one JVM, so it is reset before each
        // one.
        Constant.selectedAll = false;
        dir = new File(Constant.SAVE_DIR);
        dir.mkdirs();
        // Leftover files are removed so that every test starts with exactly red and blue.
        for (File file : dir.listFiles()) {
            file.delete();
        }
        red = picture("red.png", Color.RED);
        // The upper-case extension checks that matching ignores case, and it also exercises the
        // JPEG branch of picture().
        blue = picture("blue.JPG", Color.BLUE);
    }

    File picture(String name, int color) throws IOException {
        File file = new File(dir, name);
        // An 8x6 bitmap filled with one colour lets any pixel, such as (0,0), show which file a
        // view displays.
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /**
     * Polls the condition and idles the main looper each round so posted callbacks run, then
     * yields to other threads. It fails with "timed out" after 20000 ms.
     */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    void start() {
        // setup() runs the create, start and resume steps of the lifecycle.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !activity.pd.isShowing());
        // One more idle makes sure anything posted as the dialog closed has run before views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches by absolute path because the listing order is not fixed. It throws AssertionError
     * when the file is missing.
     */
    int position(File file) {
        for (int i = 0; i < activity.gridView.getCount(); i++) {
            if (((FileInfo) activity.gridView.getItemAtPosition(i)).path.equals(file.getAbsolutePath())) {
                return i;
            }
        }
        throw new AssertionError(file + " not in the grid");
    }

    View cell(File file) {
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts only visible children, so the first visible position is subtracted.
        // Position 1 with first visible 0 gives child 1. The idle lets pending layout finish
        // first.
        return activity.gridView.getChildAt(position(file) - activity.gridView.getFirstVisiblePosition());
    }

    boolean shows(ImageView view, int drawable) {
        // Two drawables from the same resource are different objects, so their constant states are
        // compared to tell which resource a view shows.
        return view.getDrawable().getConstantState().equals(activity.getDrawable(drawable).getConstantState());
    }

    boolean ticked(File file) {
        return shows(cell(file).findViewById(R.id.pic_select), R.drawable.danxuan);
    }

    void tapMark(File file) {
        cell(file).findViewById(R.id.pic_select).performClick();
    }

    void press(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String selectAllText() {
        return activity.xuan_text.getText().toString();
    }

    @Test
    public void gridShowsEachPictureWithThumbnailNameAndUntickedMark() throws IOException {
        // A non-picture file that must not show up, which is why the count stays at 2.
        new File(dir, "notes.txt").createNewFile();
        start();
        assertEquals(2, activity.gridView.getCount());
        View cell = cell(red);
        assertEquals("red.png", ((TextView) cell.findViewById(R.id.pic_name)).getText().toString());
        assertFalse(ticked(red));
        ImageView thumbnail = cell.findViewById(R.id.pic_image);
        // The thumbnail arrives asynchronously, so the test waits until a BitmapDrawable is set.
        waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
        assertEquals(Color.RED, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void missingFolderGivesEmptyGrid() {
        red.delete();
        blue.delete();
        // Removing the folder itself makes listFiles return null.
        dir.delete();
        start();
        assertEquals(0, activity.gridView.getCount());
    }

    @Test
    public void tapOpensShowActivityWithPictureAndName() {
        start();
        int position = position(red);
        // The position is passed as the id too, matching the adapter's getItemId.
        activity.gridView.performItemClick(cell(red), position, position);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowActivity.class.getName(), intent.getComponent().getClassName());
        // Launches ShowActivity with the captured intent, as the system would.
        ShowActivity show = Robolectric.buildActivity(ShowActivity.class, intent).setup().get();
        assertEquals("red.png", show.tv_big_picname.getText().toString());
        assertEquals(Color.RED, ((BitmapDrawable) show.iv_big_pic.getDrawable()).getBitmap().getPixel(0, 0));
        RoboMenu menu = new RoboMenu(show);
        assertTrue(show.onCreateOptionsMenu(menu));
        assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());
    }

    @Test
    public void undecodablePathShowsNameOnly() {
        // The path points to a file never written, so nothing decodes, but the name must still
        // appear.
        Intent intent = new Intent().putExtra(Constant.DATU_PATH, new File(dir, "broken.png").getPath())
                .putExtra(Constant.DATU_NAME, "broken.png");
        ShowActivity show = Robolectric.buildActivity(ShowActivity.class, intent).setup().get();
        assertNull(((BitmapDrawable) show.iv_big_pic.getDrawable()).getBitmap());
        assertEquals("broken.png", show.tv_big_picname.getText().toString());
    }

    @Test
    public void longPressShowsDetailsAndOpensNothing() {
        start();
        int position = position(blue);
        // The listener is called directly. A null next activity shows that a long press does not
        // also open the picture.
        activity.gridView.getOnItemLongClickListener().onItemLongClick(activity.gridView, cell(blue), position, position);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("信息", shadowOf(dialog).getTitle().toString());
        assertEquals(" 文件名:blue.JPG \n路径:" + blue.getAbsolutePath(), shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void markTapFlipsTick() {
        start();
        // Two taps on one mark toggle it on and then off. Blue staying unticked shows each
        // position is tracked on its own.
        tapMark(red);
        assertTrue(ticked(red));
        assertFalse(ticked(blue));
        tapMark(red);
        assertFalse(ticked(red));
    }

    @Test
    public void selectAllTicksEveryPictureAndPressedAgainUnticksAll() {
        start();
        // press idles the looper so the click's view updates are applied before checking.
        press(R.id.AllSelect);
        assertTrue(ticked(red) && ticked(blue));
        assertEquals("全不选", selectAllText());
        assertTrue(shows(activity.xuan_ico, R.drawable.buxuan));
        press(R.id.AllSelect);
        assertFalse(ticked(red) || ticked(blue));
        assertEquals("全选", selectAllText());
        assertTrue(shows(activity.xuan_ico, R.drawable.xuan));
    }

    @Test
    public void untickingOneWhileAllSelectedResetsSelectAll() {
        start();
        press(R.id.AllSelect);
        // After select-all, unticking one clears the static flag and resets the label and icon,
        // while red stays ticked.
        tapMark(blue);
        assertFalse(Constant.selectedAll);
        assertEquals("全选", selectAllText());
        assertTrue(shows(activity.xuan_ico, R.drawable.xuan));
        assertTrue(ticked(red));
    }

    /**
     * Opens the confirm dialog, checks its message, then clicks the given button and lets the
     * result run.
     */
    void delete(int button) {
        press(R.id.Delete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否删除所选文件?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteRemovesTickedFilesAndReloads() {
        start();
        tapMark(red);
        delete(DialogInterface.BUTTON_POSITIVE);
        assertFalse(red.exists());
        assertTrue(blue.exists());
        assertEquals("所选图片删除完毕", ShadowToast.getTextOfLatestToast());
        // The reload shows the dialog again. Afterwards the remaining picture comes back unticked.
        waitFor(() -> !activity.pd.isShowing());
        assertEquals(1, activity.gridView.getCount());
        assertFalse(ticked(blue));
    }

    @Test
    public void deleteSkipsFileAlreadyGoneAndCancelDeletesNothing() {
        start();
        press(R.id.AllSelect);
        delete(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(red.exists() && blue.exists());
        // Red is removed outside the app while still ticked, so the delete must cope with a file
        // already gone.
        red.delete();
        delete(DialogInterface.BUTTON_POSITIVE);
        assertFalse(blue.exists());
        waitFor(() -> !activity.pd.isShowing());
        assertEquals(0, activity.gridView.getCount());
    }

    @Test
    public void shareSendsEachTickedPicture() {
        start();
        press(R.id.Share);
        // Sharing with nothing ticked starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        tapMark(blue);
        press(R.id.Share);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals(Uri.fromFile(blue), intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(intent.getType().startsWith("image/"));
        // One picture is ticked, so only one intent is expected and a second poll is null.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
