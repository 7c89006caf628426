/*
 * Checks the converter end to end by running data/process.exe on a copy of the test clip and
 * counting the pages of the PDF it writes. It also checks change directly on one-pixel images.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;

import processing.core.PApplet;

public class processTest {

	int pages(String temp) throws Exception {
		File film = new File("target/clip.mp4").getAbsoluteFile();
		// The copy sits in target, so the PDF named after the film is written to target/clip.pdf.
		Files.copy(new File("src/test/resources/clip.mp4").toPath(), film.toPath(), StandardCopyOption.REPLACE_EXISTING);
		PApplet.saveStrings(new File("data/fileselect.txt"), new String[] { film.getPath() });
		// The space-separated settings become one line each: width, height, threshold, then mode.
		PApplet.saveStrings(new File("data/temp.txt"), PApplet.split(temp, ' '));
		assertEquals(0, new ProcessBuilder("data/process.exe").inheritIO().start().waitFor());
		return new PdfReader("target/clip.pdf").getNumberOfPages();
	}

	@Test
	public void convertsEveryFrameOrOnlyChangedOnes() throws Exception {
		assertEquals(15, pages("40 30 0 1"));
		assertEquals(3, pages("40 30 5 2"));
	}

	@Test
	public void changeKeptFromThreshold() {
		int[] gris = { 0xFF646464 };
		// 0x68 differs from 0x64 by 4 per channel, which is below the threshold of 5, while 0x69
		// reaches it exactly.
		assertFalse(new process().change(gris, new int[] { 0xFF686868 }, 5));
		assertTrue(new process().change(gris, new int[] { 0xFF696969 }, 5));
	}
}
