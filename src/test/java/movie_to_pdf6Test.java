/*
 * Launches one movie_to_pdf6 sketch at screen position 0,0 and shares it across all tests, so its
 * state carries from one test to the next. A Robot moves the pointer and reads screen colours
 * relative to the sketch window. Other actions go straight to its AWT components: index 0 is the
 * open button, 1 the convert button and 2 the mode choice.
 */
import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.*;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.BeforeClass;
import org.junit.Test;

import processing.core.PApplet;

public class movie_to_pdf6Test {

	static movie_to_pdf6 s = new movie_to_pdf6();
	static Robot robot;

	@BeforeClass
	public static void start() throws Exception {
		PApplet.runSketch(new String[] { "--location=0,0", "movie_to_pdf6" }, s);
		robot = new Robot();
		while (s.frameCount < 60) Thread.sleep(50);
	}

	static void pointer(int x, int y) throws Exception {
		Point p = s.getLocationOnScreen();
		robot.mouseMove(p.x + x, p.y + y);
		// Waits five more sketch frames so the sketch can react to the move and redraw before
		// anything is checked.
		for (int f = s.frameCount + 5; s.frameCount < f; ) Thread.sleep(20);
	}

	static int ecran(int x, int y) {
		Point p = s.getLocationOnScreen();
		return robot.getPixelColor(p.x + x, p.y + y).getRGB();
	}

	static JFileChooser ouvrir() throws Exception {
		Button b = (Button) s.getComponent(0);
		// A synthetic click goes to the button's mouse listeners without needing the pointer to be
		// over it.
		b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, 0, 0, 9, 9, 1, false));
		// Polls until a file dialog is showing, then returns the chooser held as the first child
		// of its content pane.
		while (true) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog) return (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
			Thread.sleep(50);
		}
	}

	static void choisir(String item) throws Exception {
		Choice c = (Choice) s.getComponent(2);
		c.select(item);
		// Choice.select does not fire item events on its own, so the selection event is dispatched
		// by hand.
		c.dispatchEvent(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
		pointer(0, 0);
	}

	@Test
	public void startShowsPanelsAndControls() {
		assertEquals("film>pdf>livre", s.frame.getTitle());
		assertEquals("ouvrir fichier", ((Button) s.getComponent(0)).getLabel());
		assertEquals("convertir en pdf", ((Button) s.getComponent(1)).getLabel());
		assertEquals("avec pertes", ((Choice) s.getComponent(2)).getItem(2));
		assertEquals(0xFF7D7D7D, ecran(380, 400));
	}

	@Test
	public void helpLineFollowsPointer() throws Exception {
		pointer(340, 370);
		assertEquals("convertir la video en PDF", s.texthelp);
		pointer(200, 320);
		assertEquals(" ", s.texthelp);
	}

	@Test
	public void openFilmShowsMiddleFrameElseError() throws Exception {
		File clip = new File("src/test/resources/clip.mp4").getAbsoluteFile();
		JFileChooser chooser = ouvrir();
		chooser.setSelectedFile(clip);
		// Run on the event thread, as Swing components expect, and it blocks until the selection
		// has been handled.
		EventQueue.invokeAndWait(chooser::approveSelection);
		pointer(0, 0);
		// The chosen path must be saved to data/fileselect.txt, the file process reads.
		assertEquals(clip.getPath(), PApplet.loadStrings(new File("data/fileselect.txt"))[0]);
		assertEquals(40, s.filmw);
		assertEquals(0xFFFFFFFF, ecran(200, 170));
		chooser = ouvrir();
		// A file that is not a film must leave the error text in the help line.
		chooser.setSelectedFile(new File("pom.xml").getAbsoluteFile());
		EventQueue.invokeAndWait(chooser::approveSelection);
		pointer(0, 0);
		assertEquals("erreur format de fichier non reconnu", s.texthelp);
	}

	@Test
	public void lossyShowsThresholdSlider() throws Exception {
		choisir("avec pertes");
		pointer(110, 441);
		// Drags along the slider row while the button is held, which should leave the threshold at
		// 5.
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		pointer(200, 441);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		pointer(0, 0);
		assertEquals(5, s.difference);
		assertEquals(0xFF7D7D7D, ecran(105, 430));
		choisir("sans pertes");
		assertEquals(0xFF000000, ecran(105, 430));
	}
}
