/*
 * Checks the StateFile singleton's four slots, kept in one file under the cache directory that
 * ServerConfig sets. Written values come back, and a later write replaces a slot. A missing
 * directory, an empty file, zero-filled space and a damaged record all read as -1.
 */
package com.baidu.location.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.RandomAccessFile;

public class StateFileTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private final StateFile file = StateFile.getInstance();

    @After
    public void noCacheDir() {
        // The instance is shared across tests, so the directory is cleared for the next test.
        ServerConfig.setCacheDir(null);
    }

    @Test
    public void slotsKeepTheirTimes() {
        ServerConfig.setCacheDir(dir.getRoot().getAbsolutePath());
        file.setSlotOne(1500000000000L);
        file.setSlotTwo(1600000000000L);
        file.setSlotFour(1700000000000L);
        // This second write replaces the first value in slot two; slots one and four keep their
        // own values.
        file.setSlotTwo(1650000000000L);
        assertEquals(1500000000000L, file.getSlotOne());
        assertEquals(1650000000000L, file.getSlotTwo());
        assertEquals(1700000000000L, file.getSlotFour());
    }

    @Test
    public void missingOrBrokenRecordsReadAsMinusOne() throws Exception {
        assertEquals(-1, file.getSlotOne()); // no cache dir
        ServerConfig.setCacheDir(dir.getRoot().getAbsolutePath());
        assertEquals(-1, file.getSlotTwo()); // empty file
        // writing slot four leaves zeros in front of it, which are no record
        file.setSlotFour(1700000000000L);
        assertEquals(-1, file.getSlotOne());
        assertEquals(-1, file.getSlotTwo());
        // a torn record: its trailing marker no longer matches
        RandomAccessFile raf = new RandomAccessFile(new File(dir.getRoot(), "firll.dat"), "rw");
        // Offset 72 lies inside slot four's record, and writing 7 there changes that record.
        raf.seek(60 + 12);
        raf.writeInt(7);
        raf.close();
        assertEquals(-1, file.getSlotFour());
    }
}
