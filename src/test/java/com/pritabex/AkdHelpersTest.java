/*
 * Runs Robolectric tests for AkdDictionary, which loads words from a stream in the background,
 * completes prefixes and logs read failures, and for AkdRealPathUtil, whose three URI-to-path
 * lookups query the Media provider registered under MediaStore's authority.
 */
package com.pritabex;

import static com.pritabex.AkdTheme_keyboardTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class AkdHelpersTest {

    @Test
    public void dictionaryCompletesAPrefixOnceLoaded() throws Exception {
        // The stream's line " banana " comes back from "ban" as "banana", so the loader trims each
        // line.
        AkdDictionary dictionary = AkdDictionary.getInstance(
                new ByteArrayInputStream("apple\nape\n banana \napply\n".getBytes("UTF-8")));
        // Completion is empty right after getInstance because loading has not finished yet.
        assertTrue(dictionary.complete("ap").isEmpty());

        idleUntil(() -> !dictionary.complete("ap").isEmpty());
        assertEquals(new HashSet<>(Arrays.asList("apple", "ape", "apply")), new HashSet<>(dictionary.complete("ap")));
        assertEquals(Arrays.asList("banana"), dictionary.complete("ban"));
        assertTrue(dictionary.complete("cat").isEmpty());
    }

    @Test
    public void unreadableDictionaryStaysEmptyAndLogsWhy() throws Exception {
        // Every read throws, so loading fails on its first byte.
        AkdDictionary dictionary = new AkdDictionary(new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("unreadable");
            }
        });
        // The log tag is the nested loader class's binary name, and exactly one entry must appear.
        idleUntil(() -> ShadowLog.getLogsForTag("com.pritabex.AkdDictionary$FromFileLoader").size() == 1);
        assertTrue(dictionary.complete("").isEmpty());
        assertEquals("unreadable", ShadowLog.getLogsForTag("com.pritabex.AkdDictionary$FromFileLoader").get(0).throwable.getMessage());
    }

    /** MediaStore's images: the one with id 42 lies at /sdcard/DCIM/42.jpg. */
    public static class Media extends ContentProvider {
        /**
         * Returns a cursor with the caller's projection and one row holding the file path for id
         * 42, otherwise no rows; the path fills the first requested column.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // With selection arguments the first one is the id; without them the URI's last path
            // segment is, e.g. "42" from an image URI ending in /42.
            String id = args == null ? uri.getLastPathSegment() : args[0];
            if (id.equals("42")) {
                cursor.addRow(new Object[]{"/sdcard/DCIM/42.jpg"});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void realPathComesFromMediaStore() {
        // Registers Media under MediaStore's authority, so the helpers' queries reach it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Relies on Robolectric having created AkdApplication, whose onCreate sets myApp.
        AkdApplication context = AkdApplication.myApp;
        String documents = "com.android.providers.media.documents";

        // Document id "image:42" resolves through Media to the path stored for id 42.
        assertEquals("/sdcard/DCIM/42.jpg", AkdRealPathUtil.getRealPathFromURI_API19(context,
                DocumentsContract.buildDocumentUri(documents, "image:42")));
        // For an unknown id the API 19 lookup returns an empty string, whereas the older lookups
        // below return null.
        assertEquals("", AkdRealPathUtil.getRealPathFromURI_API19(context,
                DocumentsContract.buildDocumentUri(documents, "image:7")));
        Uri image = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42");
        assertEquals("/sdcard/DCIM/42.jpg", AkdRealPathUtil.getRealPathFromURI_API11to18(context, image));
        assertEquals("/sdcard/DCIM/42.jpg", AkdRealPathUtil.getRealPathFromURI_BelowAPI11(context, image));
        Uri missing = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        assertNull(AkdRealPathUtil.getRealPathFromURI_API11to18(context, missing));
        assertNull(AkdRealPathUtil.getRealPathFromURI_BelowAPI11(context, missing));
    }
}
