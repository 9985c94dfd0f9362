/*
 * Checks StorageList.isCanWrite on a fresh folder, where the call must succeed and leave its probe
 * file, and on a plain file's path, where it must fail.
 */
package com.td.utils;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StorageListTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void aFolderCountsAsWritableOnlyWhenTheTestFileCanBeWritten() throws Exception {
		StorageList storage = new StorageList(Robolectric.setupActivity(Activity.class));
		File folder = temp.newFolder();
		assertTrue(storage.isCanWrite(folder.getPath()));
		// The probe file stays behind after a successful check.
		assertTrue(new File(folder, "mhcq.onlyForTestCanWrite").isFile());
		// A plain file stands for an unwritable folder: even root cannot create a file inside it.
		assertFalse(storage.isCanWrite(temp.newFile().getPath()));
	}
}
