/*
 * Robolectric tests for the settings screen and for backup export, import and progress reset. pick
 * taps an item in the latest list dialog. await polls a condition for up to about five seconds
 * while running the main looper, since backup work finishes off the main thread. addProgress seeds
 * one saved term and one completed module. Export and import run through the system document
 * picker: the tests answer the activity's request with a file URI in the cache dir.
 */
package online.vazin.vlingvo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Settings, backup export and import, and the progress reset. */
@RunWith(RobolectricTestRunner.class)
public class SettingsBackupTest {
    static void pick(int item) {
        // Item indexes count from zero in the dialog's list order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the backup threads, running the main looper meanwhile. */
    static void await(MainActivity a, java.util.function.BooleanSupplier done) throws InterruptedException {
        // 500 tries of 10 ms each is about five seconds before the assertion fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Adds one saved word and one completion for the module named "<course>-01", with best 3 of
     * 10.
     */
    static void addProgress(MainActivity a, String course, int term) {
        ContentValues saved = new ContentValues();
        saved.put("course", course);
        saved.put("term", term);
        saved.put("created", 5L);
        a.database.getWritableDatabase().insert("saved", null, saved);
        ContentValues done = new ContentValues();
        done.put("module", course + "-01");
        done.put("course", course);
        done.put("best", 3);
        done.put("total", 10);
        done.put("created", 5L);
        a.database.getWritableDatabase().insert("completions", null, done);
    }

    @Test
    public void pickersChangeInterfaceTranslationAndCourse() {
        MainActivity a = Screens.start();
        a.switchTab("settings");
        Screens.tap(a, "Translation language: English");
        // With Russian as the translation language and French as the course, lesson 0 shows
        // "Salut" over "Привет".
        pick(5); // Russian
        Screens.tap(a, "Learning language: Spanish");
        pick(2); // French
        a.startLesson(0);
        assertTrue(StartApp.text(a).contains("Salut\nПривет"));

        a.switchTab("settings");
        Screens.tap(a, "App language: English");
        pick(7); // Persian
        assertEquals("fa", a.prefs.getString("locale", ""));
        String screen = StartApp.text(a);
        assertTrue(screen, screen.contains("تنظیمات"));
        // Persian is stored as locale "fa" and is expected to switch the root layout to
        // right-to-left.
        assertEquals(android.view.View.LAYOUT_DIRECTION_RTL, a.root.getLayoutDirection());
    }

    @Test
    public void dailyGoalIsSavedAndShownAndLinksOpenTheBrowser() {
        MainActivity a = Screens.start();
        a.switchTab("settings");
        Screens.tap(a, "Daily goal: 50 XP");
        // The goal list starts from 50 XP; item 2 is expected to store 100 under daily_goal_v1.
        pick(2);
        assertEquals(100, a.prefs.getInt("daily_goal_v1", 0));
        assertEquals("Daily goal saved", ShadowToast.getTextOfLatestToast());
        Screens.tap(a, "Privacy");
        // Privacy opens an ACTION_VIEW intent for the browser, captured here instead of run.
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://app.company.example/privacy/android/", browser.getDataString());
        Screens.tap(a, "Learn");
        // The new goal shows on Learn as 0 of 100 XP, since nothing has been practised.
        assertTrue(StartApp.text(a).contains("0 / 100 XP"));
    }

    @Test
    public void exportWritesTheProgressToThePickedFile() throws Exception {
        MainActivity a = Screens.start();
        addProgress(a, "es", 7);
        a.switchTab("settings");
        Screens.tap(a, "Export progress");
        // Export asks the system to create a document; the test answers with a file URI in the
        // cache dir.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.getAction());
        File file = new File(a.getCacheDir(), "picked.json");
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The file is read straight after the result is delivered, with no wait.
        JSONObject backup = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals(7, backup.getJSONArray("saved").getJSONObject(0).getInt("term"));
        assertEquals("es-01", backup.getJSONArray("completions").getJSONObject(0).getString("module"));
    }

    @Test
    public void importPreviewsTheCountsKeepsARecoveryCopyAndMerges() throws Exception {
        MainActivity a = Screens.start();
        addProgress(a, "es", 7);
        File file = new File(a.getCacheDir(), "backup.json");
        // The file holds one French completion and two saved words. One of them, es term 7, is
        // already in the database, which tests the merge.
        JSONObject backup = new JSONObject().put("version", 1).put("language", "fr")
                .put("attempts", new JSONArray()).put("reviews", new JSONArray())
                .put("completions", new JSONArray().put(new JSONObject().put("module", "fr-01").put("course", "fr")
                        .put("best", 4).put("total", 10).put("created", 9)))
                .put("saved", new JSONArray().put(new JSONObject().put("course", "fr").put("term", 3).put("created", 9))
                        .put(new JSONObject().put("course", "es").put("term", 7).put("created", 9)));
        Files.write(file.toPath(), backup.toString().getBytes(StandardCharsets.UTF_8));

        a.switchTab("settings");
        Screens.tap(a, "Import progress");
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The preview dialog appears only after the file has been read on another thread.
        await(a, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog preview = ShadowAlertDialog.getLatestAlertDialog();
        // The preview message is expected to carry the file's counts as "1 / 2 / 0".
        assertTrue(shadowOf(preview).getMessage().toString().contains("1 / 2 / 0"));

        // Confirming starts the merge. A recovery file of the data as it was is expected to be
        // written in the files dir.
        preview.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(a, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Backup imported", ShadowToast.getTextOfLatestToast());
        assertFalse(a.backupBusy);
        assertEquals("settings", a.tab);
        assertTrue(new File(a.getFilesDir(), "recovery-before-import.json").exists());
        assertTrue(a.database.isCourseSaved("fr", 3));
        // Two rows, not three: es 7 was already saved, fr 3 is added, and the file's copy of es 7
        // is not stored twice.
        assertEquals(2, a.database.queryInt("SELECT COUNT(*) FROM saved"));
        assertEquals(4, a.database.queryInt("SELECT best FROM completions WHERE module='fr-01'"));
    }

    @Test
    public void importRefusesOversizedNonUtf8AndMisshapenFiles() throws Exception {
        MainActivity a = Screens.start();
        // 2,097,153 bytes, 2 MiB plus one, all spaces, for the size limit.
        byte[] large = new byte[2097153];
        java.util.Arrays.fill(large, (byte) ' ');
        // Four bad inputs: the oversized file, a brace-wrapped byte that is not valid UTF-8, a
        // file lacking the attempts, completions and reviews arrays, and a complete file whose
        // saved row has course "xx".
        byte[][] files = {large, {'{', (byte) 0xC3, '}'}, "{\"version\":1,\"saved\":[]}".getBytes(StandardCharsets.UTF_8),
                "{\"version\":1,\"attempts\":[],\"completions\":[],\"reviews\":[],\"saved\":[{\"course\":\"xx\",\"term\":1,\"created\":1}]}"
                        .getBytes(StandardCharsets.UTF_8)};
        for (byte[] bytes : files) {
            File file = File.createTempFile("bad", ".json", a.getCacheDir());
            Files.write(file.toPath(), bytes);
            // Clearing the toast makes the wait below see this file's toast, not the one left by
            // the previous file.
            ShadowToast.reset();
            // onActivityResult is called directly, skipping the picker, to hand each file to the
            // import.
            a.onActivityResult(312, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            // Waits for the import to be idle and to have reported, so each file is judged on its
            // own.
            await(a, () -> !a.backupBusy && ShadowToast.getTextOfLatestToast() != null);
            assertEquals("This is not a valid backup file", ShadowToast.getTextOfLatestToast());
        }
        // None of the rejected files left any saved row behind.
        assertEquals(0, a.database.queryInt("SELECT COUNT(*) FROM saved"));
    }

    @Test
    public void resetWipesTheProgressAfterConfirmation() {
        // The reset needs the dialog's positive button. Afterwards the tab is home, saved words
        // and completions are empty, and the path no longer shows 1 of 12.
        MainActivity a = Screens.start();
        addProgress(a, "es", 7);
        a.switchTab("settings");
        Screens.tap(a, "Reset progress");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("home", a.tab);
        assertEquals(0, a.database.queryInt("SELECT COUNT(*) FROM saved"));
        assertEquals(0, a.database.queryInt("SELECT COUNT(*) FROM completions"));
        assertFalse(StartApp.text(a).contains("1 / 12"));
    }
}
