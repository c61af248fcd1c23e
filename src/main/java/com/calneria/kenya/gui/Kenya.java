package com.calneria.kenya.gui;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JFrame;

/**
 * Starts the Kenya IDE: builds the settings, shows the splash screen while the main window is
 * built, then shows the main window. Closing the main window ends the program.
 */
public class Kenya {

	private Kenya() {
	}

	public static void main(String[] args) throws IOException {
		Util.showSplash();
		KenyaUI ui = new KenyaUI(settings());
		ui.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		ui.pack();
		ui.show();
		Util.hideSplash();
	}

	/**
	 * The settings of kenya.properties, with the locations that depend on the machine taken from
	 * the running JVM. Programs compiled and run by the IDE get its classpath, so they find the
	 * runtime library.
	 */
	static Properties settings() throws IOException {
		Properties prop = new Properties();
		try (InputStream in = Kenya.class.getResourceAsStream("/kenya.properties")) {
			prop.load(in);
		}
		String bin = System.getProperty("java.home") + File.separator + "bin" + File.separator;
		File work = new File(System.getProperty("java.io.tmpdir"), "kenya");
		work.mkdirs();
		prop.setProperty("kenya.base.dir", System.getProperty("user.dir"));
		prop.setProperty("working.dir", work.getPath());
		prop.setProperty("java.location", bin + "java");
		prop.setProperty("javac.location", bin + "javac");
		prop.setProperty("kenya.location", System.getProperty("java.class.path"));
		return prop;
	}
}
