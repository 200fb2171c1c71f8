/*
 * Drives VipTipsActivity under Robolectric against the in-process FirebaseDatabase tree at
 * "viptips". Each test writes tips with write, starts the screen through start, and then either
 * builds rows through the list adapter or taps views and inspects the intents they start.
 * FirebaseDatabase posts every child event to the main Looper, so each write and each start must
 * be followed by idle before asserting; otherwise the rows are not there yet.
 */
package net.tallaza.footballpredictionssure;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VipTipsActivityTest {
    private final DatabaseReference tips = FirebaseDatabase.getInstance().getReference("viptips");
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void emptyDatabase() {
        // Writing null removes the node and everything under it. Idling then delivers the
        // resulting removal events before the test begins.
        tips.setValue(null);
        idle();
    }

    /** Starts the screen as the launcher does, with the "cal" extra when it is not null. */
    private VipTipsActivity start(String cal) {
        // Using the launcher intent gives the activity the same start a user's tap on the app icon
        // would. The manifest must declare a launcher activity for this intent to exist.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (cal != null) {
            launch.putExtra("cal", cal);
        }
        // setup runs the activity through create, start, resume and visible. The idle that follows
        // delivers the onChildAdded events posted when the listener was registered.
        VipTipsActivity activity = Robolectric.buildActivity(VipTipsActivity.class, launch).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Runs every task queued on the main Looper, where database events and Glide's finished
        // loads are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a tip under key; a null truefalse1 leaves that key out. */
    private void write(String key, String tipleft, String calender, String truefalse1) {
        // FirebaseDatabase.normalize drops null children, so a null truefalse1 stores the tip
        // without that key. An empty string, by contrast, is stored as it is.
        HashMap<String, Object> tip = new HashMap<>();
        tip.put("tipleft", tipleft);
        tip.put("tipright", "Away");
        tip.put("calender", calender);
        // The default flag points at no existing file; only flagIsLoadedByGlide replaces it with a
        // real image.
        tip.put("flag1", "file:///nowhere.png");
        tip.put("betting1", "Over 2.5");
        tip.put("point1", "2:1");
        tip.put("truefalse1", truefalse1);
        tips.child(key).setValue(tip);
    }

    private static ListView list(VipTipsActivity activity) {
        return activity.findViewById(R.id.viplist1);
    }

    private static View row(VipTipsActivity activity, int position, View recycled) {
        // The row is built straight through the adapter, bypassing layout, so any position can be
        // requested. Passing an earlier row as recycled checks that each field is set again rather
        // than kept from before.
        return list(activity).getAdapter().getView(position, recycled, list(activity));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherStartShowsTheInfoDialogOnceAndAnEmptyList() {
        VipTipsActivity activity = start(null);
        assertEquals("VIP Tips Info", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertTrue(context.getSharedPreferences("MyPrefs", 0).getBoolean("hasShownVipTipsDialog", false));
        assertEquals(0, list(activity).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressbar1).getVisibility());
        for (int id : new int[] {R.id.button1, R.id.button2}) {
            GradientDrawable background = (GradientDrawable) activity.findViewById(id).getBackground();
            assertEquals(0xFF2196F3, background.getColor().getDefaultColor());
            assertEquals(10f, background.getCornerRadius(), 0f);
        }

        // reset clears the record of the latest dialog, so a null afterwards proves that the
        // second start built none.
        ShadowAlertDialog.reset();
        start(null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void tipsAreListedLastDeliveredOnTopAsTheyArriveAndRefreshKeepsThem() {
        write("a", "First", "01-01-2020", "won");
        write("b", "Second", "01-01-2020", "won");
        VipTipsActivity activity = start(null);
        assertEquals("Second", text(row(activity, 0, null), R.id.tip1));
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar1).getVisibility());

        write("c", "Third", "01-01-2020", "won");
        idle();
        assertEquals("Third", text(row(activity, 0, null), R.id.tip1));

        // button1 is expected to swap in a new adapter that still holds all three tips, with the
        // newest first.
        Object before = list(activity).getAdapter();
        activity.findViewById(R.id.button1).performClick();
        assertNotSame(before, list(activity).getAdapter());
        assertEquals(3, list(activity).getAdapter().getCount());
        assertEquals("Third", text(row(activity, 0, null), R.id.tip1));

        // A second screen is started and then destroyed. Its list must stay at three while the
        // live screen reaches four, which shows that destroying it stops its listener.
        ActivityController<VipTipsActivity> left = Robolectric.buildActivity(VipTipsActivity.class).setup();
        idle();
        left.destroy();
        write("d", "Fourth", "01-01-2020", "won");
        idle();
        assertEquals(3, list(left.get()).getAdapter().getCount());
        assertEquals(4, list(activity).getAdapter().getCount());
    }

    @Test
    public void rowShowsTheTipAndMarksItPendingWhileTruefalse1IsEmpty() {
        // Key "c" arrives last, so "First" (with an empty truefalse1) is row 0, and "a" (with no
        // truefalse1 at all) is row 2. The pending icon is expected for both and hidden for "won".
        write("a", "Third", "01-01-2020", null);
        write("b", "Second", "01-01-2020", "won");
        write("c", "First", "01-01-2020", "");
        VipTipsActivity activity = start(null);

        View row = row(activity, 0, null);
        assertEquals("First", text(row, R.id.tip1));
        assertEquals("Away", text(row, R.id.tip2));
        assertEquals("2:1", text(row, R.id.beat));
        assertEquals("Over 2.5", text(row, R.id.tip_disc));
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageview1).getVisibility());
        assertEquals("Third", text(row(activity, 2, row), R.id.tip1));
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageview1).getVisibility());
        // The same view is passed in after showing the icon, so GONE proves that the adapter hides
        // it again for a decided tip.
        assertEquals(View.GONE, row(activity, 1, row).findViewById(R.id.imageview1).getVisibility());
    }

    @Test
    public void calExtraHighlightsTodaysTips() {
        write("a", "Old", "01-01-2020", "won");
        // Today's date is formatted as dd-MM-yyyy in the default locale, the form the screen is
        // expected to match against calender.
        write("b", "Today", new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()), "");
        // Any non-null cal turns highlighting on; its content is not compared with the date.
        VipTipsActivity activity = start("anything");

        View today = row(activity, 0, null);
        assertEquals("today", text(today, R.id.textview1));
        for (int id : new int[] {R.id.textview1, R.id.tip1, R.id.tip2, R.id.beat, R.id.tip_disc}) {
            assertEquals(0xFFFFEB3B, ((TextView) today.findViewById(id)).getCurrentTextColor());
        }
        assertEquals(View.VISIBLE, today.findViewById(R.id.linear14).getVisibility());
        assertEquals(View.VISIBLE, today.findViewById(R.id.linear22).getVisibility());

        View old = row(activity, 1, null);
        assertEquals("01-01-2020", text(old, R.id.textview1));
        assertEquals(0xFFFFFFFF, ((TextView) old.findViewById(R.id.tip1)).getCurrentTextColor());
        assertEquals(View.GONE, old.findViewById(R.id.linear14).getVisibility());
        assertEquals(View.GONE, old.findViewById(R.id.linear22).getVisibility());

        // Without cal, the date label is expected to be empty, while linear22 stays visible.
        View withoutCal = row(start(null), 0, null);
        assertEquals("", text(withoutCal, R.id.textview1));
        assertEquals(View.VISIBLE, withoutCal.findViewById(R.id.linear22).getVisibility());
    }

    @Test
    public void flagIsLoadedByGlide() throws Exception {
        // An 8×8 PNG is written to the cache directory so that Glide has a real file to decode.
        File png = new File(context.getCacheDir(), "flag.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        write("a", "Flag", "01-01-2020", "won");
        // No listener exists yet, so the screen later receives tip "a" once, already carrying the
        // new flag1.
        tips.child("a").child("flag1").setValue(Uri.fromFile(png).toString());
        ImageView flag = list(start(null)).getChildAt(0).findViewById(R.id.img_flg);
        // Glide decodes off the main thread, so the loop polls up to 100 times at 50 ms each
        // (about 5 seconds). It idles after each sleep so that the posted result is applied.
        for (int i = 0; i < 100 && flag.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNotNull(flag.getDrawable());
    }

    @Test
    public void rowTapOpensThatTipInViewtipsActivity() {
        write("a", "Unknown", "01-01-2020", null);
        write("b", "Home", "02-02-2020", "won");
        VipTipsActivity activity = start(null);

        // Position 0 is "Home", because key "b" arrived last; the clicked view may be null here.
        list(activity).performItemClick(null, 0, 0);
        Intent tapped = shadowOf(activity).getNextStartedActivity();
        // The exact intent is fed into ViewtipsActivity so that each extra is checked against the
        // view it fills.
        View shown = Robolectric.buildActivity(ViewtipsActivity.class, tapped).setup().get().getWindow().getDecorView();
        assertEquals("Home", text(shown, R.id.tipleft));
        assertEquals("Away", text(shown, R.id.tipright));
        assertEquals("02-02-2020", text(shown, R.id.calender));
        assertEquals("Over 2.5", text(shown, R.id.betting1));
        assertEquals("2:1", text(shown, R.id.point1));
        assertEquals("won", text(shown, R.id.truefalse1));

        list(activity).performItemClick(null, 1, 1);
        tapped = shadowOf(activity).getNextStartedActivity();
        assertEquals("Unknown", tapped.getStringExtra("tipleft"));
        // A tip without truefalse1 is expected to add no extra at all, not an empty one.
        assertFalse(tapped.hasExtra("truefalse1"));
    }

    @Test
    public void screenOpensChaAndOldTipsAndGoesBack() {
        // This cal value is expected to reach OldVipTipsActivity unchanged.
        VipTipsActivity activity = start("17-12-2026");
        activity.findViewById(R.id.linear9).performClick();
        Intent cha = shadowOf(activity).getNextStartedActivity();
        assertFalse(Robolectric.buildActivity(ChaActivity.class, cha).setup().get().isFinishing());
        assertEquals(ChaActivity.class.getName(), cha.getComponent().getClassName());

        activity.findViewById(R.id.button2).performClick();
        Intent old = shadowOf(activity).getNextStartedActivity();
        assertEquals(OldVipTipsActivity.class.getName(), old.getComponent().getClassName());
        assertEquals("17-12-2026", old.getStringExtra("cal"));
        assertFalse(Robolectric.buildActivity(OldVipTipsActivity.class, old).setup().get().isFinishing());

        activity.findViewById(R.id.linear11).performClick();
        assertTrue(activity.isFinishing());
        VipTipsActivity again = start(null);
        // Both the down and the up event are sent, so that back handling tied to either one runs.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
    }
}
