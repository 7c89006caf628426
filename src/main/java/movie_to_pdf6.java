/*
 * Runs a Processing window for turning a QuickTime or MP4 movie into a PDF. The user picks a file,
 * which is previewed at its middle frame, then picks a lossless or lossy mode, with a slider
 * setting a difference threshold for lossy. On "convert", draw writes the movie width, height,
 * threshold and algorithm code to data/temp.txt, launches data/process.exe and exits. Widget
 * events only set flags (openfile, conver, algo, help), which draw acts on each frame.
 */
import SpringGUI.SpringGUI_2;

import java.io.File;
import java.io.PrintWriter;

import javax.swing.JFileChooser;
import javax.swing.UIManager;

import processing.core.PApplet;
import processing.core.PFont;
import processing.video.Movie;

public class movie_to_pdf6 extends PApplet {

	/**
	 * Holds the chosen movie path, rewritten on each valid selection.
	 */
	PrintWriter output;
	/**
	 * Receives the four parameter lines read by process.exe; it is closed after one conversion.
	 */
	PrintWriter output2;
	SpringGUI_2 gui;

	Movie myMovie;
	int timer;
	PFont font;

	//variable timer et film
	float temps;
	float Frame;
	int filmw;
	int filmh;

	/**
	 * Conversion mode: 0 means none chosen, 1 lossy with slider threshold, 2 lossless.
	 */
	int algo=0;

	//variable bouton
	int filmcharge=0;
	boolean openfile=false;
	boolean conver=false;
	String[] v;
	int help=0;
	String texthelp;

	/**
	 * Slider knob x, kept between 110 and 290 by tirette.
	 */
	float bx;
	float by = 441.0f;//position verticale de la tirette
	int bs = 5;//taille de la tirette

	boolean bover = false;
	boolean locked = false;

	float bdifx = 0.0f;
	float bdify = 0.0f; 
	
	int difference;
	
	public void setup() {

		size(400, 500);
		
		output2 = createWriter("data/temp.txt");
		myMovie = new Movie(this, "data/defaut.mov");

		output = createWriter("data/fileselect.txt");

		font = loadFont("ArialMT-15.vlw");
		gui = new SpringGUI_2(this);

		gui.addButton("myButton", "ouvrir fichier", 10, 360, 90, 20);
		gui.addButton("myButton2", "convertir en pdf", 300, 360, 90, 20);

		gui.addChoice("myChoice", 145, 385, 90, 20);
		gui.addItem("myChoice", " ");
		gui.addItem("myChoice", "sans pertes");
		gui.addItem("myChoice", "avec pertes");

		frame.setTitle("film>pdf>livre");

	}

	public void draw() {    

		background(0);
		fill(125);
		noStroke();
		rectMode(CORNER);
		rect(5, 355, 390, 55);//panneau inférieur
		rect(40, 50, 320, 240);//zone de la video
		rect(5, 475, 390, 20);//zone du texte d'aide
		smooth();

		help();
		dialogbox();
		palette();

		// Conversion waits until both a mode is chosen and the convert button was clicked. Lines
		// are written as width, height, threshold, algorithm code, and the file is closed before
		// launching process.exe so the file is complete when it is read. Lossless sends a fixed
		// threshold of 0 and code 1.
		if (algo==2 && conver==true) {
			output2.println(filmw);
			output2.println(filmh);
			output2.println("0");//diffseuil
			output2.println("1");//seqtifAlgo
			output2.flush();
			output2.close();
			open(sketchPath("data/process.exe"));  
			conver=false;
			filmcharge=0;
			exit();
		}
		
		// Lossy sends the slider threshold and code 2.
		if (algo==1 && conver==true) {
			output2.println(filmw);
			output2.println(filmh);
			output2.println(difference);//diffseuil
			output2.println("2");//seqtifAlgo
				output2.flush();
			output2.close();
			open(sketchPath("data/process.exe"));  
			conver=false;
			filmcharge=0;
			exit();
		}
		
		if (filmcharge==1) {
			myMovie.play();
		}
		//filmcharge==1 veut juste dire qu'un film avec le bouton est chargé
		if (filmcharge==1 || filmcharge==2) {
			//filmcharge==2 veut dire que la lecture a déjà été lancée

			image(myMovie, 40, 50, 320, 240);
			myMovie.jump((myMovie.duration())/2);//image du centre du film en aperçu

			filmcharge=2;//1 devient 2 parce qu'on a plus besoin du démarage de la lecture automatique après le premier chargement
			// Dimensions are refreshed every frame, so they hold real values once frames have
			// arrived.
			filmw=myMovie.width;
			filmh=myMovie.height;
		}
	}

	public void movieEvent(Movie m) {
		// Reads each new frame so image() in draw shows the current one.
		m.read();
	}

	// dialogue d'ouverture d'un fichier vidéo
	public void dialogbox() {

		if (openfile==true) {

			try {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			JFileChooser chooser = new JFileChooser();

			// Runs from draw while openfile is set, so the dialog appears on the frame after the
			// click.
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {

				File selectedFile = chooser.getSelectedFile();
				// The extension check is case-sensitive: "clip.MOV" falls through to help code 4.
				if (selectedFile.getName().endsWith("mov") || selectedFile.getName().endsWith("mp4")) {

					loadStrings(selectedFile.getPath());

					output.close();
					// The path is written to the file, then read back as v[0] to build the new
					// Movie.
					output = createWriter("data/fileselect.txt");
					output.println(selectedFile);
					output.flush();
					output.close();

					v = loadStrings("data/fileselect.txt");
					println(v);
					myMovie.dispose();
					myMovie = new Movie(this, v[0]);
					filmcharge=1;
				}
				else {
					help=4;

				}
			}
			else {

				println("Open command cancelled by user.");
				help=0;
				openfile=false;
			}
			// Cleared on every outcome, so each click opens the dialog only once.
			openfile=false;
		}

	}

	public void handleEvent(String[] theEvent)
	{
		String eventData = "type of object: "+theEvent[0]+"; object name: "+theEvent[1]+"; event: "+theEvent[2];
		for (int i=3; i<theEvent.length; i++) {
			eventData += "; additional info: "+theEvent[i];
		}
		println(eventData);

		// Hover events set a help code shown by help(), and exit events reset it to 0. A click
		// toggles openfile.
		if (theEvent[1].equals("myButton") && theEvent[2].equals("mouseEntered"))help=1;
		if (theEvent[1].equals("myButton") && theEvent[2].equals("mouseExited"))help=0;

		if (theEvent[1].equals("myButton") && theEvent[2].equals("mouseClicked")) {
			if (openfile==false)openfile=true;
			else openfile=false;
		}

		if (theEvent[1].equals("myButton2") && theEvent[2].equals("mouseClicked")) conver=true;
		if (theEvent[1].equals("myButton2") && theEvent[2].equals("mouseEntered"))help=2;
		if (theEvent[1].equals("myButton2") && theEvent[2].equals("mouseExited"))help=0;

		if (theEvent[1].equals("myChoice") && theEvent[2].equals("mouseEntered")) help=3;
		if (theEvent[1].equals("myChoice") && theEvent[2].equals("mouseExited"))help=0;
		// theEvent[3] holds the chosen item text, which selects the mode.
		if (theEvent[1].equals("myChoice") && theEvent[2].equals("selected") && theEvent[3].equals("avec pertes")) algo=1;
		if (theEvent[1].equals("myChoice") && theEvent[2].equals("selected") && theEvent[3].equals("sans pertes")) algo=2;
	}

	public void help() {
		// Maps the help code 0 to 4 to the text drawn in the bottom bar.
		if (help==0)texthelp=" ";
		if (help==1)texthelp= "ouvrir un fichier video quicktime";
		if (help==2)texthelp= "convertir la video en PDF";
		if (help==3)texthelp= "Choisir le type de conversion: avec ou sans pertes d'images";
		if (help==4)texthelp= "erreur format de fichier non reconnu";

		textFont(font, 15);
		fill(255);
		text(texthelp, 10, 490);

		textFont(font, 15);
		text("conversion:", 150, 373);
	}


	public void palette() {


		if (algo==1) {

			fill(125);
			noStroke();
			rectMode(CORNER);
			rect(100, 418, 200, 50);//panneau de contole

			//tirette
			tirette();
			textFont(font, 13);
			fill(255);
			text("seuil de difference: "+difference, 110, 460);
		}
	}


	public void tirette() {

		// Maps knob x to a threshold from 1 to 10 by integer division, e.g. bx=200 gives 90/20=4,
		// plus 1, so 5. bx=290 gives 10.
		difference = PApplet.parseInt(bx)-110;
		difference = (difference /20)+1;

		if (bx>=290)bx=290;
		if (bx<=110)bx=110;

		// The knob counts as hovered inside a square reaching bs pixels on each side of its
		// centre.
		if (mouseX > bx-bs && mouseX < bx+bs && mouseY > by-bs && mouseY < by+bs) {
			bover = true; 
			if (!locked) { 
				fill(255);
			} 
		} 
		else { 
			fill(255); 
			bover = false;
		} 


		rectMode(RADIUS);
		//base tirette
		fill(255);
		stroke(255);
		line(110, by, 290, by);

		//tirette
		rect(bx, by, bs, bs);

	}

	public void mousePressed() {  
		if (bover) { 
			locked = true; 
			fill(255);
		} 

		else { 
			locked = false;
		} 

		// The grab offset keeps the knob from jumping to the cursor while dragged.
		bdifx = mouseX-bx; 
		bdify = mouseY-by;
	}  

	public void mouseDragged() {  
		if (locked) { 
			// Only x follows the mouse; by stays fixed on the slider line.
			bx = mouseX-bdifx; 
		}
	}  

	public void mouseReleased() { 
		locked = false;
	}

	static public void main(String args[]) {
		PApplet.main(new String[] { "movie_to_pdf6" });
	}
}
