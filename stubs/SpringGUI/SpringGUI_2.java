/* Stand-in for the SpringGUI library, which no registry serves: the sketch's AWT buttons and
   choices, placed on it, whose events go to its handleEvent(String[]) as
   {type of object, object name, event, additional info}. */
package SpringGUI;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import processing.core.PApplet;

public class SpringGUI_2 {

	PApplet parent;
	HashMap<String, Choice> choices = new HashMap<String, Choice>();

	public SpringGUI_2(PApplet parent) {
		this.parent = parent;
		parent.setLayout(null);
	}

	public void addButton(String name, String label, int x, int y, int w, int h) {
		add(new Button(label), name, x, y, w, h);
	}

	public void addChoice(String name, int x, int y, int w, int h) {
		final Choice choice = new Choice();
		choices.put(name, choice);
		choice.addItemListener(e -> send(choice, "selected", (String) e.getItem()));
		add(choice, name, x, y, w, h);
	}

	public void addItem(String choiceName, String item) {
		choices.get(choiceName).add(item);
	}

	void add(final Component c, String name, int x, int y, int w, int h) {
		c.setName(name);
		c.setBounds(x, y, w, h);
		c.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				send(c, "mouseEntered");
			}
			public void mouseExited(MouseEvent e) {
				send(c, "mouseExited");
			}
			public void mouseClicked(MouseEvent e) {
				send(c, "mouseClicked");
			}
		});
		parent.add(c);
	}

	void send(Component c, String... event) {
		String[] theEvent = PApplet.concat(new String[] { c.getClass().getSimpleName(), c.getName() }, event);
		try {
			parent.getClass().getMethod("handleEvent", String[].class).invoke(parent, (Object) theEvent);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
