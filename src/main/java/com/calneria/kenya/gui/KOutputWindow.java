package com.calneria.kenya.gui;

import com.calneria.kenya.DataFlowAnalyser;
import com.calneria.kenya.ErrorMsgWriter;
import com.calneria.kenya.KParser;
import com.calneria.kenya.KTypeChecker;
import com.calneria.kenya.gui.varview.KVarWatchPanel;
import com.calneria.kenya.interpreter.ExecutionManager;
import com.calneria.kenya.interpreter.KInterException;
import com.calneria.kenya.interpreter.KInterHaltException;
import com.calneria.kenya.interpreter.KInterpreter;
import com.calneria.kenya.minijava.lexer.Lexer;
import com.calneria.kenya.minijava.lexer.LexerException;
import com.calneria.kenya.minijava.node.Start;
import com.calneria.kenya.minijava.parser.ParserException;
import com.calneria.kenya.utils.IMTrace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.PrintWriter;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.StringReader;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;

/**
 * This class is the interpreter window.
 */

class KOutputWindow
    extends JFrame implements KenyaOutputWindow
{
    /**
     * Program output is shown here. The user cannot edit it, and Clear empties it.
     */
    JTextArea outputArea;
    private JScrollPane outputScrollPane;
    private InputBox inputbox;
    private JToolBar toolbar;
    private KVarWatchPanel mVarWatchPanel;
    private JSplitPane mSplitPane;
    private JPanel mOutputPanel;
    
    // the main program window
    KenyaUI ui;
    JTextAreaWriter mStdout;
    Reader    mOutputFromInt;
    PipedWriter mInputToInt;
    PipedReader mStdin;
    PrintWriter mStdoutWriter;
    private PrintWriter mOutputWriter;
    
    Start mAst;
    /**
     * Set when a run starts and reset in finished(). Run and Step check it to choose between
     * starting a new run and driving the current one.
     */
    SwingWorker mWorker = null;
    /**
     * Null whenever no interpreter is running, and Stop does nothing then.
     */
    KInterpreter mInterpreter = null;
    /**
     * Created lazily and kept across runs, so breakpoints set before the first run or between runs
     * carry into the next one.
     */
    ExecutionManager mExecutionManager = null;
    /**
     * Starts empty, so the first Run or Step parses any non-empty editor text. With an empty
     * editor, the AST passed to the constructor is used.
     */
    private String mLastParsedCode = "";
    
    /**
     * Tracks whether the variable panel is currently the split pane's right component.
     */
    private boolean mVarViewWindowVisible = false;
    
    /**
     * Constructor.
     * @param ui KenyaUI
     * @param ast Start
     */
    public KOutputWindow(KenyaUI ui, Start ast)
    {
        super("Kenya Interpreter");
        
        setIconImage(Util.getKenyaIcon().getImage());
        
        this.ui = ui;
        this.mAst = ast;
        
        //create the layout
        getContentPane().setLayout(new BorderLayout());
        
        // set up text area
        outputArea = new JTextArea();

        inputbox = new InputBox(this);
        // The size comes from the font.size property, default 14. A non-numeric value makes
        // Integer.parseInt throw, and the window is not built.
        Font font = new Font("Courier",
                             Font.PLAIN,
                             Integer.parseInt(this.ui.prop.getProperty("font.size", "14")));
        inputbox.setFont(font);
        
        outputArea.setMargin(new Insets(5,5,5,5));
        outputArea.setFont(font);
        outputArea.setLineWrap(true);
        outputArea.setWrapStyleWord(true);
        outputArea.setEditable(false);
        
        // create and setup the JScrollPane for the outputArea
        outputScrollPane = new JScrollPane(outputArea);
        // Size comes from outputwindow.width and outputwindow.height, defaulting to 400 by 300
        // pixels. Both must be integers.
        int initialWidth = Integer.parseInt
                                        (this.ui.prop.getProperty("outputwindow.width", "400"));
        int initialHeight = Integer.parseInt
                                    (this.ui.prop.getProperty("outputwindow.height", "300"));
        outputScrollPane.setPreferredSize(new Dimension(initialWidth, initialHeight));
        outputScrollPane.setVerticalScrollBarPolicy
                                    (ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // The titled border and 5-pixel padding wrap the scroll pane's existing border instead of
        // replacing it.
        outputScrollPane.setBorder(BorderFactory.createCompoundBorder
                                    (BorderFactory.createCompoundBorder
                                    (BorderFactory.createTitledBorder("Program Output"),
                                    BorderFactory.createEmptyBorder(5,5,5,5)),
                                    outputScrollPane.getBorder()));
        
        //create toolbar for interpreter
        toolbar = new KInterToolBar(this, this.ui);
        
        // add components to the window
        mOutputPanel = new JPanel(new BorderLayout());
        mOutputPanel.add(toolbar, BorderLayout.NORTH);
        mOutputPanel.add(outputScrollPane, BorderLayout.CENTER);
        JPanel lowerPanel = new JPanel(new BorderLayout());
        lowerPanel.add(inputbox, BorderLayout.CENTER);
        lowerPanel.add(new EOFButton(this), BorderLayout.EAST);
        mOutputPanel.add(lowerPanel, BorderLayout.SOUTH);
        
        // create and set up the variable view panel
        mVarWatchPanel = new KVarWatchPanel();
        
        // create split pane and add output panel as left compoenent to start with
        mSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        // Only the output panel is placed at first. The variable view is added as the right
        // component on demand.
        mSplitPane.setLeftComponent(mOutputPanel);
        
        // add split panel to out window
        getContentPane().add(mSplitPane, BorderLayout.CENTER);
        
        // add a window listener so we can tell when interpreter is activated
        // Used to make sure the font is right
        this.addWindowListener(new WindowAdapter()
                          {
                            // Each activation resets the output font to the editor's painter font,
                            // so the font.size setting only holds until the first activation. The
                            // input box keeps it.
                            public void windowActivated(WindowEvent e)
                            {
                                // use the font of the KenyaPane for the output area
                                outputArea.setFont(KOutputWindow.this.ui.kenyaArea().getPainter().getFont());
                            }
                          });
    }
    
    /**
     * Builds fresh pipes for each run. Program output reaches the text area through an
     * auto-flushing PrintWriter. Input for the program is written to mOutputWriter, and the
     * interpreter reads it from mStdin.
     */
    final void createIOPipes() throws IOException
    {
        //This pipe to capture output from interpreter. Used so we can
        // display output in our output window
        mStdout = new JTextAreaWriter(outputArea);
        // Autoflush makes each println reach the text area at once instead of waiting in a buffer.
        mStdoutWriter = new PrintWriter(mStdout, true);
        
        // This pipe is used to send input to interpreter from our
        // inputbox.
        mInputToInt = new PipedWriter();
        mOutputWriter = new PrintWriter(mInputToInt);
        // The reader is tied to the new writer, so any input left unread from an earlier run is
        // dropped with the old pipe.
        mStdin = new PipedReader(mInputToInt);
    }
    
    /**
     * Parses, type-checks and dataflow-checks the code, returning the tree only when all three
     * pass and null otherwise. Lexer and parser errors highlight their line, while other
     * exceptions are only printed to standard error.
     */
    private Start parse(String code)
    {
        Start retTree = null;
        try
        {
            // parse, typecheck and dataflow check
            ui.msgsArea.append("Parsing...\n");
            
            //create pushbackreader instances to send to parser
            PushbackReader lexIn = new PushbackReader(new StringReader(code));
            
            //create a lexer
            Lexer lexer = new Lexer(lexIn);

            KParser parser = new KParser(lexer);
            
            // Parse
            Start tree = parser.parse();
            
            ui.msgsArea.append("done.\n");

            // Check types
            ui.msgsArea.append("Type checking...\n");
            // Old highlights are cleared before checking, so only this pass's errors are shown.
            ui.kenyaArea.removeAllLineHighlights();
            //create an ErrorMsgWriter which will report errors to this window
            ErrorMsgWriter errWriter = new KUIErrorMsgWriter(ui);
            // Type and dataflow errors both go through this writer, which highlights each error
            // line.
            KTypeChecker checker = new KTypeChecker(errWriter, tree);

            ui.msgsArea.append("done.\n");
            
            // run the type checker
            if(checker.execute())
            {
                // type checking ok
                // go ahead with the dataflowanalyser
                DataFlowAnalyser dataflowanalyser = new DataFlowAnalyser(errWriter);
                tree.apply(dataflowanalyser);
                // Dataflow analysis runs only on a tree that type-checked.
                if(dataflowanalyser.errorsHaveOccurred())
                {
                    // there was a dataflow error
                    retTree = null;
                }
                else
                {
                    // return tree for execution if all is ok
                    retTree = tree;
                }
            }
            else
            {
                // type checking broke so no chance
                retTree = null;
            }
        }
        catch (ParserException e)
        {
            // give error to messages window
            ui.msgsArea.append(e.getMessage());
            // highlight line and scroll to error
            ui.kenyaArea.addLineHighlight(e.getToken().getLine(),
                                                         Color.orange);
            // The editor scrolls to column 0 of the offending token's line.
            ui.kenyaArea.scrollTo(e.getToken().getLine(), 0);
            retTree = null;
        }
        catch (LexerException e)
        {
            // give error to messages window
            ui.msgsArea.append(e.getMessage());
            // highlight line and scroll to error
            ui.kenyaArea.addLineHighlight(e.line,
                                                       Color.orange);
            ui.kenyaArea.scrollTo(e.line, 0);
            retTree = null;
        }
        catch(IOException e)
        {
            // No line is known here, so nothing is highlighted.
            ui.msgsArea.append("Error. Probable syntax error.");
            retTree = null;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            retTree = null;
        }
        
        return retTree;
    }
    
    /**
     * Starts the interpreter on a SwingWorker thread. The step mode is always set explicitly
     * because the manager may be reused from a previous run.
     */
    private void createInterpreterThread(boolean stepMode)
    {
  if(mExecutionManager == null)
  {
      // create new execution manager
      mExecutionManager = new ExecutionManager();
  }
  mExecutionManager.addListener(ui);
  mExecutionManager.addListener(mVarWatchPanel);
  
  if(stepMode)
  {
      // put the execution manager in step mode
      mExecutionManager.stepModeOn();
  }
  else
  {
      // just in case...
      mExecutionManager.stepModeOff();
  }
  
  // create swing worker thread to run interpreter on
  mWorker = new SwingWorker() {

      public Object construct()
      {
          try
          {
              // The pipes are made on the worker thread just before the interpreter needs them.
              // getOutputWriter stays null until the first run reaches this point.
              createIOPipes();
              ui.msgsArea.append(">>> Starting interpreter\n");
              // execute interpreter
              mInterpreter = new KInterpreter
                                                      (mStdin,
                                                       mStdoutWriter,
                                                       mExecutionManager,
                                                       KOutputWindow.this.mAst);
              mInterpreter.execute();
              
              ui.msgsArea.append("<<< Exiting interpreter\n");
          }
          catch(IOException e)
          {
              ui.msgsArea.append("\nError initialising interpreter I/O pipes!");
              // After a pipe failure the I/O fields are cleared and no interpreter is started.
              mInputToInt = null;
              mStdin = null;
              mStdout = null;
              mOutputFromInt = null;
              mStdoutWriter = null;
           }
          catch(KInterException e)
          {
              // display exception message
              ui.msgsArea.setText("");
              ui.msgsArea.append(e.getMessage());
              
              // highlight error if available
              int line = e.getLine();
              // A line of -1 means the error has no source position, so existing highlights are
              // left as they are.
              if(line != -1)
              {
                  ui.removeAllLineHighlights();
                  ui.addLineHighlight(line, Color.orange);
              }
          }
          catch(KInterHaltException e)
          {
              // A halt requested through Stop ends the run here rather than as an error.
              ui.msgsArea.append("<<< Interpreter halted\n");
          }
          catch(Exception e)
          {
              e.printStackTrace();
          }
          
          // return a value for completeness
          return new Integer(0);
      }
      
      // Runs after construct returns, whatever the outcome. Clearing mWorker lets the next Run or
      // Step start a new thread, and clearing mInterpreter makes Stop do nothing.
      public void finished()
      {
          mWorker = null;
          mInterpreter = null;
          
          IMTrace.out("Interpreter SwingWorker thread dying.");
  }};

  // run the thread....
  mWorker.start();
    }
    
    // --- Event listeners ---
    
    // run listener
    private class RunListener
        implements ActionListener
    {
        /**
         * With no run in progress this starts one, re-parsing only when the editor text differs
         * from the last parsed text. Otherwise it switches the current run from stepping to
         * running.
         */
        public void actionPerformed(ActionEvent ae)
        {
            // we must either create a new execution manager and put
            // it in run mode, or if it already exists, just stop
            // looping on this.step()
            if(mWorker == null)
            {
                // check code has not changed since last parse
                String code = Util.trimCarriageReturns(ui.kenyaArea.getText());
                // Carriage returns are trimmed before comparing, so text that differs only in line
                // endings is not re-parsed. Code whose last parse failed is parsed again.
                if(!mLastParsedCode.equals(code) || mAst == null)
                {
                    ui.msgsArea.setText("");
                    // display message
                    ui.msgsArea.setText("Code changed since last parse.\n");
                    // clear any error highlights
                    ui.removeAllLineHighlights();
                    // The text is recorded before the parse, so repeated clicks on unchanged code
                    // that parsed skip parsing.
                    mLastParsedCode = code;
                    // do a parse
                    mAst = parse(code);
                    if(mAst == null)
                    {
                        // parse() has already reported the errors, and no thread is started.
                        return;
                    }
                }
                
                // create new interpreter thread
                createInterpreterThread(false);
            }
            else
            {
                // put execution manager into run mode
                mExecutionManager.run();
            }
        }
    }
    
    // step listener
    private class StepListener
        implements ActionListener
    {
        /**
         * Like Run, but starts the interpreter in step mode. During a run, each press switches to
         * step mode and advances one step.
         */
        public void actionPerformed(ActionEvent ae)
        {
            // start appropriate swing worker interpreter thread
            if(mWorker == null)
            {
                // check code has not changed since last parse
                String code = Util.trimCarriageReturns(ui.kenyaArea.getText());
                if(!mLastParsedCode.equals(code) || mAst == null)
                {
                    // display message
                    ui.msgsArea.setText("Code changed since last parse.\n");
                    // clear any error highlights
                    ui.removeAllLineHighlights();
                    mLastParsedCode = code;
                    // do a parse
                    mAst = parse(code);
                    if(mAst == null)
                    {
                        return;
                    }
                }
                
                // create new interpreter thread
       createInterpreterThread(true);
   }
   else
   {
       // put execution manager into step mode
    mExecutionManager.stepModeOn();
    mExecutionManager.step();
   }
        }
    }
    
    // add break point listener
    private class AddBreakPointListener
        implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            // The caret line is offset by one for the execution manager, so caret line 4 sets a
            // breakpoint on line 5.
            IMTrace.out("Breakpoint requested on line: "
                                + (ui.kenyaArea.getCaretLine() + 1));
            
            // create an execution manager to hold the breakpoint if none exists yet
            if(mExecutionManager == null)
            {
                // A manager made here is reused by createInterpreterThread, so the breakpoint
                // survives into the next run.
                mExecutionManager = new ExecutionManager();
                mExecutionManager.addListener(ui);
            }
            // set break point at the current line of cursor
                mExecutionManager.setBreakpoint(ui.kenyaArea.getCaretLine() + 1);
        }
    }
    
    // stop listener
    private class StopListener
        implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            if(mInterpreter != null)
            {
                // request halt of interpreter on next statement
                ui.msgsArea.append("Requesting halt...\n");
                // Stepping after the request lets a run paused in step mode move on to the
                // statement where the halt takes effect.
                mInterpreter.requestHalt();
                mExecutionManager.step();
            }
        }
    }
    
    // clear listener
    private class ClearListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            outputArea.setText("");
        }
    }
    
    // remove break point listener
    private class RemoveBreakPointListener
        implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            IMTrace.out("Breakpoint removal requested on line: " 
                                + (ui.kenyaArea.getCaretLine() + 1));
                                
            // Without a manager there are no breakpoints, so there is nothing to remove.
            if(mExecutionManager != null)
            {
              // clear break point at the current line of cursor if present
                mExecutionManager.removeBreakpoint
                                                (ui.kenyaArea.getCaretLine() + 1);
            }
        }
    }
    
    // clear break points listner
    private class ClearBreakPointsListener
        implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            IMTrace.out("Remove all breakpoints requested");
                                
            if(mExecutionManager != null)
            {
                // clear all breakpoints
                mExecutionManager.clearBreakpoints();
            }
        }
    }
    
    private class VarViewListener
        implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            // hide or display variable view panel
            if(mVarViewWindowVisible)
            {
                // Removing the right component leaves the output panel alone in the split pane.
                mSplitPane.remove(mVarWatchPanel);
                mVarViewWindowVisible = false;
            }
            else
            {
                mSplitPane.setRightComponent(mVarWatchPanel);
                mVarViewWindowVisible = true;
            }
        }
    }
    
    /**
     * This class creates a toolbar for the Kenya Interpreter Window.
     */
    private static class KInterToolBar
        extends JToolBar
    {
        /**
         * The listeners are inner classes of the window, so each is created with window.new to
         * bind it to that window's state.
         */
        private final KOutputWindow window;
        
        KInterToolBar(KOutputWindow window, KenyaUI ui)
        {
            // init var
            this.window = window;
            
            // run button
            JButton runButton = new JButton(new ImageIcon(ClassLoader.getSystemResource("images/run.gif")));
            runButton.setToolTipText("Run");
            runButton.addActionListener(window.new RunListener());
            add(runButton);
            
            // step button
            JButton stepButton = new JButton(new ImageIcon(ClassLoader.getSystemResource("images/stepInto.gif")));
            stepButton.setToolTipText("Step into");
   stepButton.addActionListener(window.new StepListener());
   add(stepButton);
   
   // stop button
   JButton stopButton = new JButton(new ImageIcon(ClassLoader.getSystemResource("images/stop.gif")));
   stopButton.setToolTipText("Stop");
   stopButton.addActionListener(window.new StopListener());
   add(stopButton);
            
   // sep
   addSeparator();
   
   // set break point button
   JButton addBreakPointButton = new JButton(new ImageIcon(ClassLoader.getSystemResource("images/addBreak.gif")));
   addBreakPointButton.setToolTipText("Set breakpoint");
   addBreakPointButton.addActionListener(window.new AddBreakPointListener());
   add(addBreakPointButton);
   
   // remove break point button
   JButton removeBreakPointButton = new JButton(new ImageIcon(ClassLoader.getSystemResource("images/removeBreak.gif")));
   removeBreakPointButton.setToolTipText("Remove breakpoint");
   removeBreakPointButton.addActionListener(window.new RemoveBreakPointListener());
   add(removeBreakPointButton);
   
   // clear all button
   JButton removeAllBreakPointsButton = new JButton(new ImageIcon(ClassLoader.getSystemResource("images/clearBreaks.gif")));
   removeAllBreakPointsButton.setToolTipText("Clear All breakpoints");
   removeAllBreakPointsButton.addActionListener(window.new ClearBreakPointsListener());
   add(removeAllBreakPointsButton);
   
   // sep
   addSeparator();
            
   // clear button
   JButton clearButton = new JButton(new ImageIcon(ClassLoader.getSystemResource("images/clear.gif")));
   clearButton.setToolTipText("Clear output window");
   clearButton.addActionListener(window.new ClearListener());
   add(clearButton);
   
   // Variable View button
   JButton variableViewButton = new JButton(new ImageIcon(ClassLoader.getSystemResource("images/varWatch.gif")));
   variableViewButton.setToolTipText("Variable watch");
   variableViewButton.addActionListener(window.new VarViewListener());
   add(variableViewButton);
        }
    }
    
    /**
     * Writer for input to the running program. It is null until the first run creates the pipes,
     * and each later run replaces it.
     */
    public PrintWriter getOutputWriter()
    {
        return mOutputWriter;
    }
    
    /**
     * Appends directly to the output area without going through the stdout pipe.
     */
    public void appendText(String str)
    {
        outputArea.append(str);
    }
}
