/*
 * Turns the Kenya code in the editor into compiled classes. It reparses only when the editor text
 * differs from the last compiled code, writes the Java text area to a file in the working
 * directory, runs the configured external compiler on that file, and shows the compiler's error
 * output or a success message. Locations and the compiler choice come from the UI's properties
 * once, when the listener is built.
 */
package com.calneria.kenya.gui;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.JOptionPane;

class CompileListener implements ActionListener {

    private KenyaUI ui;
    private String lastCompiledKCode;
    private String slash;
    private String pathsep;
    private String temp;
    private String java;
    private String kenya;
    private String gj;
    private String compiler;


    /**
     * A missing "compiler" property leaves that field null. actionPerformed then fails inside its
     * compile try block and shows "Error on compiling".
     */
    CompileListener(KenyaUI ui) {
	this.ui = ui;
	lastCompiledKCode = "";
	slash = System.getProperty("file.separator");
	pathsep = System.getProperty("path.separator");
	temp = this.ui.prop.getProperty("working.dir");
	java = this.ui.prop.getProperty("java.location");
	kenya = this.ui.prop.getProperty("kenya.location");
	gj = this.ui.prop.getProperty("gj.location");
	compiler = this.ui.prop.getProperty("compiler");
    }


    public void actionPerformed(ActionEvent e) {
	
	Process process = null;
	// the compiler's error output, read while it runs so that a full pipe cannot stop it
	String errors = "";
	
	// Both sides are trimmed text, so an edit that only adds leading or trailing whitespace does
	// not trigger a new parse.
	if (!ui.kenyaArea.getText().trim().equals(ui.lastCompiledKCode)) {
	    // translate the kenya code
	    if (ParseListener.parse() == false)
	      // parse failed
	      return;
        }
	
	// An empty or whitespace-only Java area stops here, before any file is written or the cursor
	// changes.
	if ( ui.javaArea.getText().trim().equals("") ) {
            ui.msgsArea.setText("No code to compile.");
	    return;
	}

	ui.setCursor(new Cursor(Cursor.WAIT_CURSOR));
	
	// write out java code to disk
	try {
	    File javaFile = new File(temp + slash + ui.packagename + ".java");
	    if (!javaFile.exists())
	        javaFile.createNewFile();
	    // FileWriter truncates an existing file, so a shorter program leaves no text from the
	    // previous one behind.
	    FileWriter fw = new FileWriter(javaFile);
	    fw.write(ui.javaArea.getText());
	    fw.close();
	    fw = null;
	}
	catch (IOException io) {
	    JOptionPane.showMessageDialog(ui,
                 "An error occurred writing a file.",
                 "Error",
                 JOptionPane.ERROR_MESSAGE);
	    ui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            return;
	}

	// compile the java code
	try {
	    // Each command is one string that Runtime.exec splits at whitespace, so no configured path
	    // may contain spaces. For example, with working.dir /tmp/k and package name Prog, the
	    // javac line reads "javac -classpath K -d /tmp/k /tmp/k/Prog.java", which puts the class
	    // files beside the source.
	    if (compiler.equals("gj")) {
	        // compile with GJ
		String cmd = 
		    java + " -cp " +
		    gj + slash + "classes" + pathsep +
		    kenya +
		    " gjc.Main -d " + temp +
		    " " + temp + slash + ui.packagename + ".java";
	        System.err.println("About to exec:" + cmd);
		process = Runtime.getRuntime().exec(cmd);
		if (process == null) {
		    System.err.println("Unable to spawn external process. Error executing command: " + cmd);
		    ui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		    return;
		}
		errors = new String(process.getErrorStream().readAllBytes());
		process.waitFor();
	    } else if (compiler.equals("javac")) {
	        // compile with javac
		String javac = ui.prop.getProperty("javac.location");
		String cmd =
		    javac + " -classpath " +
		    kenya +
		    " -d " + temp +
		    " " + temp + slash + ui.packagename + ".java";
		process = Runtime.getRuntime().exec(cmd);
		if (process == null)	{
		    System.err.println("Could not spawn external process, error executing command: " + cmd);
		}
		errors = new String(process.getErrorStream().readAllBytes());
		process.waitFor();
	
		// remove extraneous libs
		File r1 = new File(temp + slash + "kenya" + slash + 
				   "io" + slash + "GraphicsWindow.class");
		// File.delete returns false rather than throwing when a file is absent or a directory is
		// not empty. The files go first, then the io and kenya directories, so only what exists
		// and has been emptied is removed.
		r1.delete();
		r1 = new File(temp + slash + "kenya" + slash +
			      "io" + slash + "InputReader.class");
		r1.delete();
		r1 = new File(temp + slash + "kenya" + slash +
			      "io" + slash);
		r1.delete();
		r1 = new File(temp + slash + "kenya" + slash);
		r1.delete();
	    } else {
	        System.err.println("Unknown compiler:" + compiler);
		ui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		return;
	    }
	}
	catch (Exception ee) {
	    // Any exception, including an interrupted wait, ends here with a fixed message and no
	    // compiler output.
	    ui.msgsArea.setText("Error on compiling");
	    ui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	    return;
	}
	ui.msgsArea.setText("");

	try {
	    String s;
	    // Copying line by line turns every line ending into "\n".
	    BufferedReader inStream = new BufferedReader(new StringReader(errors));
	    while ((s=inStream.readLine()) != null) {
		ui.msgsArea.append(s+"\n");
	    }
	    inStream.close();
	}
	catch (IOException io) {
	    System.err.println("Error on inStream.readLine()");
	    io.printStackTrace();
	}
	// A zero exit replaces any warnings just shown with the success message. A non-zero exit
	// leaves the errors visible and the recorded compiled code unchanged.
	if (process.exitValue() == 0) {
	    ui.msgsArea.setText("Compiled OK.");
	    // ExecuteListener treats an empty lastCompiledKCode as nothing compiled, and compares it
	    // with the editor to warn about stale code.
	    ui.lastCompiledKCode = ui.lastParsedKCode;
	}

	ui.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
}
