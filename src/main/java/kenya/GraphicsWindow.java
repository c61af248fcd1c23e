package kenya;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The window that the draw statements of a translated program draw in. It opens when it is made
 * and shows what is drawn until clear(): lines, boxes, triangles, ellipses and strings, each in
 * the colour set when it was drawn, filled or outlined as fill() last said, on the background
 * colour. Coordinates are pixels from the top left corner; a box and an ellipse are given by two
 * opposite corners, a string by the left end of its baseline.
 */
public class GraphicsWindow {

	private final List<Item> items = new ArrayList<Item>();
	private Color colour = Color.BLACK;
	private Color background = Color.WHITE;
	private boolean filled;
	private JPanel canvas;

	public GraphicsWindow() {
		try {
			SwingUtilities.invokeAndWait(() -> {
				canvas = new JPanel() {
					protected void paintComponent(Graphics g) {
						paintItems((Graphics2D) g);
					}
				};
				canvas.setPreferredSize(new Dimension(400, 400));
				JFrame frame = new JFrame("Kenya Graphics");
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				frame.getContentPane().add(canvas);
				frame.pack();
				frame.setVisible(true);
			});
		} catch (InterruptedException | InvocationTargetException e) {
			throw new IllegalStateException("Unable to open the graphics window", e);
		}
	}

	public void clear() {
		synchronized (items) {
			items.clear();
		}
		canvas.repaint();
	}

	public void drawLine(double x1, double y1, double x2, double y2) {
		add(new Line2D.Double(x1, y1, x2, y2), null, 0, 0);
	}

	public void drawBox(double x1, double y1, double x2, double y2) {
		add(new Rectangle2D.Double(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)), null, 0, 0);
	}

	public void drawTriangle(double x1, double y1, double x2, double y2, double x3, double y3) {
		Path2D.Double p = new Path2D.Double();
		p.moveTo(x1, y1);
		p.lineTo(x2, y2);
		p.lineTo(x3, y3);
		p.closePath();
		add(p, null, 0, 0);
	}

	public void drawEllipse(double x1, double y1, double x2, double y2) {
		add(new Ellipse2D.Double(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)), null, 0, 0);
	}

	public void drawString(String text, double x, double y) {
		add(null, text, x, y);
	}

	public void setColour(double r, double g, double b) {
		colour = new Color((int) r, (int) g, (int) b);
	}

	public void setBgColour(double r, double g, double b) {
		background = new Color((int) r, (int) g, (int) b);
		canvas.repaint();
	}

	public void fill(boolean on) {
		filled = on;
	}

	private void add(Shape shape, String text, double x, double y) {
		synchronized (items) {
			items.add(new Item(shape, text, x, y, colour, filled));
		}
		canvas.repaint();
	}

	private void paintItems(Graphics2D g) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(background);
		g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		synchronized (items) {
			for (Item i : items) {
				g.setColor(i.colour);
				if (i.text != null)
					g.drawString(i.text, (float) i.x, (float) i.y);
				else if (i.filled && !(i.shape instanceof Line2D))
					g.fill(i.shape);
				else
					g.draw(i.shape);
			}
		}
	}

	private record Item(Shape shape, String text, double x, double y, Color colour, boolean filled) {
	}
}
