/*
 * A component that holds others: its children are painted in order and report to it when they fire.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Container extends Widget {
    public Vector components = new Vector();

    public void add(Component c) {
        components.addElement(c);
        c.listener = this;
    }

    public void paint(Graphics g) {
        for (int i = 0; i < components.size(); i++) {
            Component c = (Component) components.elementAt(i);
            if (c.visible) {
                c.paint(g);
            }
        }
    }
}
