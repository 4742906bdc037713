/*
 * Tests the gallery end to end under Robolectric. Each test writes files into PATH_DIRECTORY,
 * opens the Gallery through MainActivity's toolbar, and reads each tab's RecyclerView and the file
 * list of its MyAdapter. reset returns the statics and the FileProvider cache to a first start,
 * media and threeMedia write dated files, and settle runs the looper while the sort threads post
 * back. longPress, select, find and title drive the selection mode's bar. The tests cover sorting,
 * switching the order, refresh, the empty state, marking, sharing, deleting, saving and copying.
 */
package com.evnenix.facebook;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evnenix.facebook.listFragments.AllFragment;
import com.evnenix.facebook.listFragments.ImageFragment;
import com.evnenix.facebook.listFragments.VideoFragment;
import com.evnenix.facebook.ui.gallery.Gallery;
import com.evnenix.facebook.ui.home.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The gallery as MainActivity's toolbar opens it, over files written into PATH_DIRECTORY. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * The gallery under test, set by longPress or by the test itself, so that select and title can
     * reach its window.
     */
    private Gallery gallery;

    /** Puts the app's statics back to a first start over this test's own storage. */
    @Before
    public void reset() throws Exception {
        // Points the folder at the external storage Robolectric gives this test.
        MainActivity.PATH_DIRECTORY = Environment.getExternalStorageDirectory().getPath() + HomeFragment.FOLDER_NAME;
        MainActivity.checkFolder();
        MyAdapter.toShowInterstitialAd = 0;
        FirstFragment.staticAdapter = null;
        // The three tabs keep their last order and file count in private statics; reflection sets
        // savedOrderFile to null and sets oldOrder and filesNumber to 0.
        for (Class<?> tab : new Class<?>[]{AllFragment.class, ImageFragment.class, VideoFragment.class}) {
            for (String name : new String[]{"savedOrderFile", "oldOrder", "filesNumber"}) {
                Field field = tab.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, name.equals("savedOrderFile") ? null : (Object) 0);
            }
        }
        // FileProvider keeps the roots it read first, and each test has its own storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** Writes a small real PNG, or bytes under any other name, into the folder, dated modified s. */
    static File media(File folder, String name, long modified) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (name.endsWith(".png")) {
                // Images are real 8 by 8 PNGs, so they decode as images; a file with any other
                // name holds the bytes of its own name.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write(name.getBytes());
            }
        }
        // Times are given in seconds and stored in milliseconds, so 1000 becomes 1,000,000 ms.
        file.setLastModified(modified * 1000);
        return file;
    }

    /** a.png, then v.mp4, then b.png, and a text file the gallery leaves out. */
    static void threeMedia() throws Exception {
        // Modified times rise in the order a, v, b, notes, so newest first the media read b.png,
        // v.mp4, a.png.
        File folder = new File(MainActivity.PATH_DIRECTORY);
        media(folder, "a.png", 1000);
        media(folder, "v.mp4", 2000);
        media(folder, "b.png", 3000);
        media(folder, "notes.txt", 4000);
    }

    /**
     * Runs the main looper 100 ms a step, past the tabs' 500 ms start and then until done, while
     * the sort threads and Glide post back to it.
     */
    static void settle(BooleanSupplier done) throws InterruptedException {
        // Runs at least 8 steps (800 ms, past the 500 ms start) and at most 100 (10 s); after step
        // 8 it stops as soon as done holds. The 20 ms real sleep gives background threads time to
        // post.
        for (int step = 0; step < 100 && (step < 8 || !done.getAsBoolean()); step++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    static void settle() throws InterruptedException {
        // With a done that always holds, this runs exactly the 8 minimum steps.
        settle(() -> true);
    }

    /**
     * Opens the gallery as a user does, through the toolbar's gallery item, and checks that the
     * started intent targets Gallery before building the activity from that intent.
     */
    static Gallery openGallery() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.toolbar.getMenu().performIdentifierAction(R.id.gallery, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Gallery.class.getName(), intent.getComponent().getClassName());
        Gallery gallery = Robolectric.buildActivity(Gallery.class, intent).setup().get();
        settle();
        return gallery;
    }

    static RecyclerView grid(Gallery gallery, int tab) throws InterruptedException {
        ViewPager pager = gallery.findViewById(R.id.viewPager);
        pager.setCurrentItem(tab);
        // The tab's fragment comes from the pager's TabAdapter; its loading bar turning GONE marks
        // the list as loaded.
        View page = ((TabAdapter) pager.getAdapter()).getItem(tab).getView();
        settle(() -> page.findViewById(R.id.loading).getVisibility() == View.GONE);
        return page.findViewById(R.id.recyclerView);
    }

    /**
     * Returns the file names in the order MyAdapter holds them.
     */
    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (File file : ((MyAdapter) grid.getAdapter()).files) {
            names.add(file.getName());
        }
        return names;
    }

    /** Opens the gallery over threeMedia and long-presses the All tab's item at position. */
    private RecyclerView longPress(int position) throws Exception {
        threeMedia();
        gallery = openGallery();
        RecyclerView all = grid(gallery, 0);
        // Positions follow the All tab's newest-first order: 0 is b.png, 1 is v.mp4, 2 is a.png.
        all.getChildAt(position).performLongClick();
        // idle runs every task already due on the main looper, letting the long-press open the
        // action mode.
        shadowOf(getMainLooper()).idle();
        return all;
    }

    private void select(int menuItem) {
        // Passing true finds the ActionMenuView inside the action mode's bar, not the toolbar's
        // own menu.
        Menu menu = ((ActionMenuView) find(gallery.getWindow().getDecorView(), ActionMenuView.class, true)).getMenu();
        menu.performIdentifierAction(menuItem, 0);
        shadowOf(getMainLooper()).idle();
    }

    /** The first view of the type, with inContextBar under the action mode's bar only. */
    private static View find(View view, Class<?> type, boolean inContextBar) {
        // Searches depth first, parent before children, so the first match in layout order wins;
        // returns null when nothing matches.
        if (type.isInstance(view) && (!inContextBar || view.getParent() instanceof ActionBarContextView)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, inContextBar);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private String title() {
        // The context bar's title shows the count of marked items, and the tests read it as that
        // count.
        return ((ActionBarContextView) find(gallery.getWindow().getDecorView(), ActionBarContextView.class, false)).getTitle().toString();
    }

    private static boolean marked(RecyclerView grid, int position) {
        // An item counts as marked when its mark view is visible.
        return grid.getChildAt(position).findViewById(R.id.mark).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theMenuOpensTabsOfMediaNewestFirstWithVideosMarked() throws Exception {
        threeMedia();
        gallery = openGallery();

        RecyclerView all = grid(gallery, 0);
        // Newest first, with notes.txt left out; the video at position 1 shows the play icon and
        // the image at position 0 does not.
        assertEquals(List.of("b.png", "v.mp4", "a.png"), names(all));
        assertEquals(3, all.getChildCount());
        assertEquals(View.VISIBLE, all.getChildAt(1).findViewById(R.id.play).getVisibility());
        assertEquals(View.GONE, all.getChildAt(0).findViewById(R.id.play).getVisibility());
        assertEquals(View.VISIBLE, all.getChildAt(0).findViewById(R.id.container).getVisibility());
        // The Images tab holds only the PNGs, and the Videos tab holds only the clip.
        assertEquals(List.of("b.png", "a.png"), names(grid(gallery, 1)));
        assertEquals(List.of("v.mp4"), names(grid(gallery, 2)));
    }

    @Test
    public void theOrderItemsSortOldestAndNewestFirstAndRefreshFindsNewFiles() throws Exception {
        threeMedia();
        gallery = openGallery();
        Context app = RuntimeEnvironment.getApplication();
        int accent = app.getColor(R.color.colorAccent);

        Gallery.mainMenu.performIdentifierAction(R.id.orderOld, 0);
        settle();
        // The active order's icon is tinted with the accent colour through SRC_IN; choosing the
        // other item tints it back to secondary.
        assertEquals(new PorterDuffColorFilter(accent, PorterDuff.Mode.SRC_IN), Gallery.mainMenu.findItem(R.id.orderOld).getIcon().getColorFilter());
        assertEquals(List.of("a.png", "v.mp4", "b.png"), names(grid(gallery, 0)));
        assertEquals(List.of("a.png", "b.png"), names(grid(gallery, 1)));
        // getInt's default is the opposite of the expected value, so a missing key fails the
        // check; oldest first stores 0, newest first stores 1.
        assertEquals(0, app.getSharedPreferences("com.evnenix.facebook.preference", Context.MODE_PRIVATE).getInt("order", 1));

        Gallery.mainMenu.performIdentifierAction(R.id.orderRecent, 0);
        settle();
        assertEquals(new PorterDuffColorFilter(app.getColor(R.color.secondary), PorterDuff.Mode.SRC_IN), Gallery.mainMenu.findItem(R.id.orderOld).getIcon().getColorFilter());
        assertEquals(List.of("b.png", "v.mp4", "a.png"), names(grid(gallery, 0)));
        assertEquals(1, app.getSharedPreferences("com.evnenix.facebook.preference", Context.MODE_PRIVATE).getInt("order", 0));

        // c.png, dated 5000 s, is the newest, so after the refresh it heads the list.
        media(new File(MainActivity.PATH_DIRECTORY), "c.png", 5000);
        Gallery.mainMenu.performIdentifierAction(R.id.refresh, 0);
        settle();
        assertEquals(List.of("c.png", "b.png", "v.mp4", "a.png"), names(grid(gallery, 0)));
    }

    @Test
    public void aFolderWithoutMediaShowsTheEmptyStateWhoseButtonClosesTheGallery() throws Exception {
        media(new File(MainActivity.PATH_DIRECTORY), "notes.txt", 1000);
        gallery = openGallery();
        RecyclerView all = grid(gallery, 0);
        // The tab's root view is the grid's grandparent, where the empty-state layout lives.
        View tab = (View) all.getParent().getParent();

        assertEquals(View.VISIBLE, tab.findViewById(R.id.noFileLayout).getVisibility());
        assertEquals(View.GONE, all.getVisibility());
        // The empty state's button finishes the gallery.
        tab.findViewById(R.id.noFileBtn).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void aLongPressSelectsTapsToggleAndShareSendsTheMarkedFiles() throws Exception {
        // The long-press marks b.png and opens the selection with the title 1.
        RecyclerView all = longPress(0);
        assertEquals("1", title());
        assertTrue(marked(all, 0));
        // Taps now toggle marks: a.png is marked, and v.mp4 is marked then unmarked, leaving two.
        all.getChildAt(2).performClick();
        all.getChildAt(1).performClick();
        all.getChildAt(1).performClick();
        assertEquals("2", title());
        assertFalse(marked(all, 1));

        select(R.id.share);
        // Sharing goes through a chooser that wraps one SEND_MULTIPLE intent, whose streams are
        // FileProvider URIs under the app's authority.
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        List<String> shared = new ArrayList<>();
        for (Uri uri : send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            assertEquals("com.evnenix.facebook.provider", uri.getAuthority());
            shared.add(uri.getLastPathSegment());
        }
        // Sorting makes the check independent of the order in which the files were shared.
        shared.sort(null);
        assertEquals(List.of("a.png", "b.png"), shared);
        // Sharing ends the selection and clears the marks.
        assertFalse(marked(all, 0));
    }

    @Test
    public void markAllMarksEveryItemAndPressedAgainClearsThem() throws Exception {
        RecyclerView all = longPress(1);

        // Mark all marks the three media items; pressed again, it clears them and the title drops
        // to 0.
        select(R.id.mark_all);
        assertEquals("3", title());
        assertTrue(marked(all, 0) && marked(all, 1) && marked(all, 2));
        select(R.id.mark_all);
        assertEquals("0", title());
    }

    @Test
    public void deleteRemovesTheMarkedFilesAndTheGridDropsOnlyThose() throws Exception {
        RecyclerView all = longPress(1);

        // Position 1 is v.mp4. Only that file leaves the disk and the grid, and notes.txt, never
        // listed, stays.
        select(R.id.delete);
        assertFalse(new File(MainActivity.PATH_DIRECTORY, "v.mp4").exists());
        assertEquals(List.of("b.png", "a.png"), names(all));
        assertEquals(2, all.getChildCount());
        assertTrue(new File(MainActivity.PATH_DIRECTORY, "notes.txt").exists());
    }

    @Test
    public void aDeleteRequestsResultRefreshesTheTabsUnlessCancelled() throws Exception {
        threeMedia();
        gallery = openGallery();
        RecyclerView images = grid(gallery, 1);
        new File(MainActivity.PATH_DIRECTORY, "a.png").delete();

        // Request code 2 with RESULT_CANCELED keeps the old list even though a.png is gone;
        // RESULT_OK reloads the tabs without it.
        gallery.onActivityResult(2, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("b.png", "a.png"), names(images));
        gallery.onActivityResult(2, Activity.RESULT_OK, null);
        assertEquals(List.of("b.png"), names(images));
        // The All tab reloads too, going from b, v, a to b, v.
        assertEquals(List.of("b.png", "v.mp4"), names(grid(gallery, 0)));
    }

    @Test
    public void reopenedTabsListFilesThatReplacedAsManyOthers() throws Exception {
        threeMedia();
        // A first gallery is opened and its Videos tab loaded before two files are renamed.
        grid(openGallery(), 2);
        File folder = new File(MainActivity.PATH_DIRECTORY);
        // Renaming swaps two names while keeping three files; the expected order b, w, c shows the
        // modified times carried over.
        new File(folder, "a.png").renameTo(new File(folder, "c.png"));
        new File(folder, "v.mp4").renameTo(new File(folder, "w.mp4"));

        gallery = openGallery();
        assertEquals(List.of("b.png", "w.mp4", "c.png"), names(grid(gallery, 0)));
        assertEquals(List.of("b.png", "c.png"), names(grid(gallery, 1)));
        assertEquals(List.of("w.mp4"), names(grid(gallery, 2)));
    }

    @Test
    public void aGalleryTurnedInItsFirstHalfSecondLoadsAndAResultRefreshesItsTabs() throws Exception {
        threeMedia();
        // With a bottom banner, a load on a tab whose view is gone throws for want of a context.
        MainActivity.isEnableBottomBannerAd = MainActivity.SwitchToAppLovin = MainActivity.isNewOnCreate = true;
        // The gallery is rebuilt by recreate before any settle, inside the tabs' first half
        // second.
        ActivityController<Gallery> turned = Robolectric.buildActivity(Gallery.class).setup();
        ((ViewPager) turned.get().findViewById(R.id.viewPager)).setCurrentItem(2);
        gallery = turned.recreate().get();
        settle();
        // Statics persist past the test, so the banner and network flags go back off.
        MainActivity.isEnableBottomBannerAd = MainActivity.SwitchToAppLovin = false;

        new File(MainActivity.PATH_DIRECTORY, "a.png").delete();
        gallery.onActivityResult(2, Activity.RESULT_OK, null);
        ViewPager pager = gallery.findViewById(R.id.viewPager);
        // Every page the pager holds after the result must have dropped a.png.
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertFalse(names(pager.getChildAt(i).findViewById(R.id.recyclerView)).contains("a.png"));
        }
    }

    @Test
    public void saveCopiesTheMarkedFilesBehindTheProgressBarThenEndsTheSelection() throws Exception {
        RecyclerView all = longPress(0);
        // The progress bar sits in the tab's root, which is the grid's grandparent.
        View loading = ((View) all.getParent().getParent()).findViewById(R.id.loading);

        ((ActionMenuView) find(gallery.getWindow().getDecorView(), ActionMenuView.class, true)).getMenu().performIdentifierAction(R.id.save, 0);
        // Save shows the progress bar at once; the copy is done once the bar turns GONE.
        assertEquals(View.VISIBLE, loading.getVisibility());
        settle(() -> loading.getVisibility() == View.GONE);
        // Position 0 was b.png, which is saved into PATH_DIRECTORY as Fibi_IMG_b.png, and the
        // selection ends with the save.
        assertTrue(new File(MainActivity.PATH_DIRECTORY, "Fibi_IMG_b.png").exists());
        assertFalse(marked(all, 0));
    }

    @Test
    public void aCopyTakesTheTypesPrefixAndTheSameBytes() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        File image = media(cache, "photo.png", 1000);

        // copy writes into PATH_DIRECTORY, putting Fibi_IMG_ before an image's name and Fibi_VID_
        // before a video's, and keeps the bytes; a missing source throws FileNotFoundException.
        File copy = MyAdapter.copy(RuntimeEnvironment.getApplication(), image);
        assertEquals(new File(MainActivity.PATH_DIRECTORY, "Fibi_IMG_photo.png").getPath(), copy.getPath());
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals("Fibi_VID_clip.mp4", MyAdapter.copy(RuntimeEnvironment.getApplication(), media(cache, "clip.mp4", 1000)).getName());
        assertThrows(FileNotFoundException.class, () -> MyAdapter.copy(RuntimeEnvironment.getApplication(), new File(cache, "gone.png")));
    }
}
