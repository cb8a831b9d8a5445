/*
 * Checks that reading the cached config gives null both when the cache file is absent and when it
 * holds bytes that are not a config.
 */
package net.lannevo.epicshortcuts.data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static net.lannevo.epicshortcuts.AppFixtures.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NotifConfigTest {

    @Test
    public void missingOrCorruptCacheGivesNull() throws Exception {
        assertNull(new NotifConfig().getObject(app()));

        // Overwrites the same notif.data file that saveObject writes, with plain text.
        try (FileOutputStream out = new FileOutputStream(new File(app().getCacheDir(), "notif.data"))) {
            out.write("not a config".getBytes("UTF-8"));
        }
        assertNull(new NotifConfig().getObject(app()));
    }
}
