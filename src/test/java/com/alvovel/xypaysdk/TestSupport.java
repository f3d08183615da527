/*
 * Shared helpers for the Robolectric tests. idleUntil waits for the library's asynchronous answers
 * by repeatedly idling the main looper. assertInstallOffered walks the install dialog through to
 * the started install intent and checks that the APK can be read back through its content URI.
 */
package com.alvovel.xypaysdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

public final class TestSupport {

    /** Runs the main looper, as the app's would run, until the library's background work has answered. */
    public static void idleUntil(BooleanSupplier answered) throws InterruptedException {
        // The ten-second cap makes a missing callback fail the test instead of hanging it.
        long deadline = System.currentTimeMillis() + 10_000;
        // Idling once before the first check delivers answers that are already queued without any
        // sleep.
        shadowOf(Looper.getMainLooper()).idle();
        while (!answered.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("no answer within 10 s");
            // Answers are posted to the main looper, which only runs them when the test idles it,
            // so polling every 10 ms gives background work time to post.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The dialog shows the message, and its positive button starts the install of the installer copied to the
     * app's private cache, which the installer reads through the library's provider.
     */
    static void assertInstallOffered(Activity activity, File apk, String message) throws IOException {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        // Nothing may be started until the user accepts the dialog.
        assertNull(shadowOf(activity).getNextStartedActivity());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's work is queued on the main looper and has to run before the intent is looked
        // for.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(activity.getCacheDir(), apk.getParentFile());
        assertEquals(ContentResolver.SCHEME_CONTENT, install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver goes to the provider registered for the URI's
        // authority, so this compares what the installer would read with the file on disk.
        try (InputStream read = activity.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(Files.readAllBytes(apk.toPath()), read.readAllBytes());
        }
        // Byte equality alone would also pass if both sides were empty.
        assertTrue(apk.length() > 0);
    }
}
