package com.calneria.kenya.gui;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;

/**
 * Runs the last compiled class in a separate JVM and copies its output into a new OutputWindow.
 */
class ExecuteListener implements	ActionListener {
    KenyaUI ui;
    Process theProcess = null;
    BufferedReader inStream = null;
    BufferedReader errStream = null;
    String slash;
    String pathsep;
    String java;
    String temp;
    String gj;
    String kenya;

    ExecuteListener(KenyaUI ui) {
	this.ui = ui;

	/*
	 * grab required locations from the configuration properties.
	 */
	slash = System.getProperty("file.separator");
	pathsep = System.getProperty("path.separator");
	java = this.ui.prop.getProperty("java.location");
	kenya = this.ui.prop.getProperty("kenya.location");
	gj = this.ui.prop.getProperty("gj.location");
	temp = this.ui.prop.getProperty("working.dir");
    }

    public void actionPerformed(ActionEvent e) {

	// is there any java code to run ?
	if ( ui.lastCompiledKCode.equals("") ) {
	    ui.msgsArea.setText("No code has been compiled.");
	    return;
	}

	// has the kenya code been changed since last compilation ?
	if ( !ui.kenyaArea.getText().trim().equals(ui.lastCompiledKCode) ) {
	    ui.msgsArea.setText("Warning: Kenya code altered since last compile. Running old version.");
	}
	else {
	    ui.msgsArea.setText("Running ...");
	}

	ui.setCursor(new Cursor(Cursor.WAIT_CURSOR));

	// create the output window
	ui.out = new OutputWindow( ui );
	ui.out.outputArea.setEditable(false);
	
	/* 
	 * use a SwingWorker to allow the UI reponsiveness
	 * while we run the external process etc.
	 */
	new SwingWorker() {
		// Runs off the event thread, so reading the process output does not freeze the UI.
		public Object construct() {

		    try {
			
			/*
			 * We use the process to execute the command
			 * line contained in 'cmd'. We then use the two
			 * InputStreams to read in the output and display
			 * it in the output window. 
			 */

			String cmd =
			    java   + " -cp " +
			    temp     + pathsep +
			    gj       + slash + "classes" + pathsep +
			    kenya + " " +
			    ui.packagename;
			
			// The classpath is working.dir, then the GJ classes, then the Kenya library. The final
			// argument is the class name.
			theProcess =
			    Runtime.getRuntime().exec(cmd);
			if (theProcess == null)		{
			    System.err.println("Unable to spawn external process, error executing command: " + cmd);
			    return new Integer(-1);
			}
			
			inStream =
			    new BufferedReader(
					       new InputStreamReader(theProcess.getInputStream() ) );
			errStream =
			    new BufferedReader(
					       new InputStreamReader(theProcess.getErrorStream() ) );
			
		    }
		    catch (IOException io) {
			System.err.println("Error spawning external process");
			io.printStackTrace();
			ui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			return new Integer(-1);
		    }
	      
		    // connect the process to the output window
		    ui.out.connectProcess(theProcess);
		    ui.out.pack();
		    ui.out.setVisible(true);
		    ui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

		    // The error output is gathered on a thread of its own meanwhile, so a program that fills
		    // the error pipe does not stop. It is shown once the standard output has ended, so all
		    // standard output appears before any error output.
		    final Reader err = errStream;
		    final StringWriter errText = new StringWriter();
		    Thread errReader = new Thread() {
			    public void run() {
				try (err) {
				    err.transferTo(errText);
				}
				catch (IOException io) {
				    io.printStackTrace();
				}
			    }
			};
		    errReader.start();

		    try (Reader out = inStream) {
			int c;
			while ((c=out.read())!=-1) {
			    ui.out.outputArea.append(String.valueOf((char)c));
			    // Moving the caret to the end keeps the newest character in view.
			    ui.out.outputArea.setCaretPosition(ui.out.outputArea.getText().length());
			}
			errReader.join();
			ui.out.outputArea.append(errText.toString());
			ui.out.outputArea.setCaretPosition(ui.out.outputArea.getText().length());
		    }
		    catch (IOException | InterruptedException io) {
			System.err.println("Error on inStream.readLine()");
			io.printStackTrace();
		    }
		    ui.msgsArea.append(" Finished.");
		    return new Integer(0);
		}
	    }.start();  // end of swingworker
    }

}
