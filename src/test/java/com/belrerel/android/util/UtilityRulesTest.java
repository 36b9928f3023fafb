package com.belrerel.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belrerel.android.entity.Recording;
import com.belrerel.android.utility.AudioFileFilter;
import com.belrerel.android.utility.ChecksumCRC32;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilityRulesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Fails while this process still holds a descriptor open on the file. */
	private static void assertClosed(File file) throws Exception {
		Path real = file.toPath().toRealPath();
		try (DirectoryStream<Path> descriptors = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
			for (Path descriptor : descriptors) {
				try {
					assertFalse(real.equals(Files.readSymbolicLink(descriptor)));
				} catch (NoSuchFileException e) {
					// closed while listing
				}
			}
		}
	}

	@Test
	public void checksumsOfAFileAndAMissingFile() throws Exception {
		File file = folder.newFile("check.bin");
		Files.write(file.toPath(), "123456789".getBytes(StandardCharsets.US_ASCII));
		File missing = new File(folder.getRoot(), "missing.bin");

		assertEquals("cbf43926", ChecksumCRC32.getCRC32(file));
		assertClosed(file);
		assertTrue(ChecksumCRC32.doChecksum(file.getPath(), 0xcbf43926L));
		assertClosed(file);
		assertEquals("cbf43926", com.android.sample.ChecksumCRC32.getCRC32(file));
		assertClosed(file);
		assertTrue(com.android.sample.ChecksumCRC32.doChecksum(file.getPath(), 0xcbf43926L));
		assertClosed(file);
		assertFalse(ChecksumCRC32.doChecksum(file.getPath(), 0xcbf43927L));
		assertEquals("", ChecksumCRC32.getCRC32(missing));
		assertFalse(ChecksumCRC32.doChecksum(missing.getPath(), 0L));
	}

	@Test
	public void fileRules() throws Exception {
		AudioFileFilter filter = new AudioFileFilter();
		assertTrue(filter.accept(new File("SONG.MP3")));
		assertTrue(filter.accept(new File("memo.3gp")));
		assertFalse(filter.accept(new File("notes.txt")));

		File older = folder.newFile("older");
		File newer = folder.newFile("newer");
		older.setLastModified(1000000L);
		newer.setLastModified(2000000L);
		File[] files = { newer, older };
		Arrays.sort(files, new FileComparator());
		assertEquals(Arrays.asList(older, newer), Arrays.asList(files));
		assertEquals(0, new FileComparator().compare(older, older));

		assertEquals("gz", FileUtil.getExtension("a.tar.gz"));
		assertEquals("", FileUtil.getExtension("memo"));
		assertEquals("rec.v1", FileUtil.getFileName("C:\\a\\rec.v1.mp3"));
		assertEquals("memo", FileUtil.getFileName("memo"));
		File folderMade = FileUtil.getFolder(folder.getRoot().getPath(), "a/b");
		assertTrue(folderMade.isDirectory());
	}

	@Test
	public void dateLengthAndSizeFormats() {
		Date date = new Date(1700000000000L);
		assertEquals(date, DateConverter.convert(date.toString()));
		assertNull(DateConverter.convert(""));
		assertNull(DateConverter.convert("not a date"));
		assertNull(DateConverter.convertToString(null, DateConverter.FORMAT_DATE));

		assertEquals("00:00:00", AudioLengthConverter.toHrsMinsSecs(null));
		assertEquals("01:02:05", AudioLengthConverter.toHrsMinsSecs(3725999L));
		assertEquals("100:00:00", AudioLengthConverter.toHrsMinsSecs(360000000L));

		long[] sizes = { 1023, 1024, 1024 * 1024 - 1, 1024 * 1024, 1024L * 1024 * 1024,
				1024L * 1024 * 1024 * 1024 };
		String[] shown = { "1023 bytes", "1 KB", "1023 KB", "1 MB", "1 GB", "1099511627776 bytes" };
		Recording recording = new Recording();
		assertEquals("0 bytes", recording.getFormattedSize());
		for (int i = 0; i < sizes.length; i++) {
			recording.setSize(sizes[i]);
			assertEquals(shown[i], recording.getFormattedSize());
		}
	}
}
