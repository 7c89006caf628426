/*
 * Converts a film into a PDF with one page per kept frame, all inside setup, then exits. Width,
 * height, threshold and mode come from data/temp.txt, and the film path from data/fileselect.txt.
 * The PDF is written beside the film. Mode 1 keeps every frame; otherwise a frame is kept only
 * when it differs enough from the last kept one.
 */
import processing.core.PApplet;
import processing.pdf.PGraphicsPDF;
import processing.video.Movie;

public class process extends PApplet {

	Movie film;
	PGraphicsPDF pdf;

	public void setup() {

		String[] temp = loadStrings("data/temp.txt");
		String chemin = loadStrings("data/fileselect.txt")[0];
		int filmw = parseInt(temp[0]);
		int filmh = parseInt(temp[1]);
		int seuil = parseInt(temp[2]);//diffseuil
		int algo = parseInt(temp[3]);//1 sans pertes, 2 avec pertes

		film = new Movie(this, chemin);
		pdf = (PGraphicsPDF) createGraphics(filmw, filmh, PDF, chemin.substring(0, chemin.lastIndexOf('.')) + ".pdf");
		pdf.beginDraw();

		int[] garde = null;//pixels de la dernière image gardée
		int images = round(film.duration() * film.getSourceFrameRate());
		for (int i = 0; i < images; i++) {
			film.jump(i / film.getSourceFrameRate());
			if (algo == 1 || garde == null || change(garde, film.pixels, seuil)) {
				// Skipped before the first image, so the PDF never starts with a blank page.
				if (garde != null) pdf.nextPage();
				pdf.image(film, 0, 0, filmw, filmh);
				garde = film.pixels.clone();
			}
		}
		pdf.dispose();
		pdf.endDraw();
		exit();
	}

	public void movieEvent(Movie m) {
		m.read();
	}

	// l'image a changé quand la différence moyenne de luminosité (0-255) d'un pixel atteint le seuil
	boolean change(int[] garde, int[] image, int seuil) {
		long somme = 0;
		for (int i = 0; i < image.length; i++) somme += abs(luminosite(garde[i]) - luminosite(image[i]));
		// luminosite sums three channels, so the threshold is scaled by three. Grey 0x64 against
		// 0x69 gives 15 ≥ 15 and is kept; against 0x68 it gives 12 and is dropped.
		return somme >= 3L * seuil * image.length;
	}

	int luminosite(int c) {
		return (c >> 16 & 255) + (c >> 8 & 255) + (c & 255);
	}

	static public void main(String args[]) {
		PApplet.main(new String[] { "process" });
	}
}
