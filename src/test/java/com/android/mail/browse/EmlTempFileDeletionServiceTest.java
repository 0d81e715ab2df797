/*
 * Creates one .eml file and one other file in the service's cache directory, runs the delete-all
 * intent through the service, and checks that only the .eml file is removed.
 */
package com.android.mail.browse;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EmlTempFileDeletionServiceTest {
    @Test
    public void deleteAllRemovesTheCachedEmlFilesOnly() throws Exception {
        EmlTempFileDeletionService service = Robolectric.buildIntentService(EmlTempFileDeletionService.class).create().get();
        File eml = new File(service.getCacheDir(), "opened.eml");
        File other = new File(service.getCacheDir(), "photo.png");
        assertTrue(eml.createNewFile());
        assertTrue(other.createNewFile());
        // The handler is called directly, so the deletion finishes before the checks run.
        service.onHandleIntent(new Intent("com.draberen.email.action.DELETE_ALL"));
        assertFalse(eml.exists());
        assertTrue(other.exists());
    }
}
