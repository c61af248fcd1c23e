/*
 * Starts the application through its main method and checks the window it shows: the toolbar
 * buttons and their icons, the two tabs, the status bar, and the settings it holds for the
 * compiler, the working directory and its own location.
 */
package com.calneria.kenya.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class KenyaTest {

	@Test
	void startShowsTheMainWindowWithToolbarTabsAndSettings() throws Exception {
		Kenya.main(new String[0]);
		// Found among all frames, so main must have shown the window by the time it returns, or
		// orElseThrow fails the test.
		KenyaUI ui = (KenyaUI) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof KenyaUI && f.isShowing())
				.findFirst().orElseThrow();
		try {
			SwingUtilities.invokeAndWait(() -> {
				// Counts only JButton children, leaving separators and other toolbar parts out.
				long buttons = Arrays.stream(ui.toolbar.getComponents()).filter(c -> c instanceof JButton).count();
				assertEquals(11, buttons);
				assertEquals(2, ui.tabbedPane.getTabCount());
				assertTrue(ui.mKenyaStatusBar.isShowing());
			});
			assertEquals("javac", ui.prop.getProperty("compiler"));
			// kenya.location is expected to be this JVM's class path.
			assertEquals(System.getProperty("java.class.path"), ui.prop.getProperty("kenya.location"));
			assertTrue(new File(ui.prop.getProperty("working.dir")).isDirectory());
			assertTrue(new File(ui.prop.getProperty("javac.location")).canExecute());
			for (Component c : ui.toolbar.getComponents())
				if (c instanceof JButton)
					assertTrue(((JButton) c).getIcon().getIconWidth() > 0);
		} finally {
			ui.dispose();
		}
	}
}
