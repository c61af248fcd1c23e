/*
 * Prints timestamped, level-tagged trace lines to standard output, gated by two static settings
 * shared by every caller: a debug switch that starts off and a minimum level that starts at INFO.
 * A message appears only when debugging is on and its level is at or above that minimum, so
 * setDebugOn must run before anything prints.
 */
package com.calneria.kenya.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IMTrace {

    public static final int DETAIL = 1;
    public static final int INFO = 2;
    public static final int PROGRESS = 3;
    public static final int WARNING = 4;
    public static final int ERROR = 5;
    /**
     * ALLOFF is above every tagged level, so making it the trace level silences all of them.
     */
    public static final int ALLOFF = 6;

    private static int mTraceLevel = INFO;

    private static boolean mDebugOn = false;

    private static DateFormat mTimestampFormat;

    private IMTrace() { }

    public static void setTraceLevel(int level) {
        mTraceLevel = level;
    }

    public static int getTraceLevel() {
        return mTraceLevel;
    }

    public static void setDebugOn() {
        mDebugOn = true;
    }

    public static void setDebugOff() {
        mDebugOn = false;
    }

    public static void out(String str) {
        out(INFO, str);
    }
    
    public static void out(int level, String str) {

        if (!mDebugOn)
            return;

        // With the level at WARNING (4), an ERROR (5) message prints and a PROGRESS (3) one is
        // dropped.
        if (level >= mTraceLevel) {
            printTraceLevel(level);
            System.out.println(str);
        }
    }

    private static void printTraceLevel(int level) {

        // A level outside DETAIL to ERROR gets no prefix, so only the bare message is printed.
        switch (level) {
            case DETAIL: System.out.print(getTime() + " : DETAIL:\t");
                         break;
            case INFO: System.out.print(getTime() + " : INFO :\t\t");
                      break;
            case PROGRESS: System.out.print(getTime() + " : PROGRESS:\t");
                           break;
            case WARNING: System.out.print(getTime() + " : WARNING:\t");
                          break;
            case ERROR: System.out.print(getTime() + " : ERROR:\t\t");
                        break;
        }

    }

    private static String getTime() {
        Date timestamp = new Date();
        return mTimestampFormat.format(timestamp).toString();
    }

    static {
        mTimestampFormat = new SimpleDateFormat("HH:mm:ss");
    }
}
