/*
 * Static logging front end used across the engine: every public helper funnels into println, which
 * drops the call unless LogEnable is true and then hands priority, tag, message and throwable to
 * the current LogNode. The default node prefixes each line with the caller's file and line, found
 * by reading a fixed depth of the current stack, and sends it to logcat under a tag that starts
 * with TAG_PRE. A separate, ungated path (df) writes to logcat and also appends to a text file
 * that is rotated by size, keeping at most three numbered files.
 */
package com.allelor.stt.eng.common;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeMap;
import java.util.regex.Pattern;

/*
 * ALOG : Android - LOG.
 *   1. Log.java를 Wrapping한 클래스.
 *   2. ADB로 디버깅 출력 확인:
 *       adb> adb logcat Allelor:V *:S
 *        - Allelor: -> 은 태그이름,
 *        - V -> 은 디버깅 출력 레벨(V, D, I, W, E, ...)
 *   3. LogNode : 실제 출력을 담당하는 Logger (setLogNode로 교체 가능)
 *   4. 디버깅을 출력하려면, setDebug(true) 설정해주고, 출시할 때에는 LogEnable = false; 해서, 조건문에서 걸리게 만들어서,
 * 		DEBUG Flag를 갖고 컨트롤할 수 있다.
 * */

public class ALOG {

    /**
     * Starts false, so nothing reaches the node until setDebug(true); every println-based helper
     * checks it, while df writes regardless.
     */
    public static boolean LogEnable = false;	// true : 로그 출력, false : 로그 출력 안 함.
    /**
     * Read only by the dd overloads, which also go through println, so detail messages appear only
     * when this and LogEnable are both true.
     */
    public static boolean LogDetailEnable = false;	// true : 자세히 보여라, 디버깅 메시지 중 자세히 보아야 하는 메시지가 있을 때.
    /**
     * Read by the default node on every call; when false, a null message becomes "" and the tag
     * string passed in is printed in brackets instead of the caller's file and line.
     */
    public static boolean useCallerString = true;  // true : 호출한 소스의 파일이름과 줄번호를 함께 출력.
    public static final String Log_Enable_FieldName = "ALLELOR_STT_LOG_ENABLE";

    // Log 포멧 만들기
    public static final String TAG_PRE = "Allelor";

    public static final int NONE = -1;
    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;
    public static final int ASSERT = Log.ASSERT;

    public static void setDebug(boolean isDebug) { LogEnable = isDebug; }
    public static void setDetailDebug(boolean isDetailDebug) { LogDetailEnable = isDetailDebug; }
    public static boolean getDebug() { return LogEnable; }
    public static boolean getDetailDebug() { return LogDetailEnable; }

    /**
     * Logs only the caller's position: the null message makes the default node substitute "call At
     * method()" when useCallerString is on.
     */
    public static void simple() { if (ALOG.getDebug()) println(Log.DEBUG,null,null,null); }
    public static void i(String msg) { println(Log.INFO,null,msg,null); }
    public static void d(String msg) { println(Log.DEBUG,null,msg,null); }
    public static void dd(String msg) { if (ALOG.getDetailDebug()) println(Log.DEBUG,null,msg,null); }
    public static void e(String msg) { println(Log.ERROR,null,msg,null); }
    public static void v(String msg) { println(Log.VERBOSE,null,msg,null); }
    public static void w(String msg) { println(Log.WARN,null,msg,null); }
    public static void wtf(String msg) { println(Log.ASSERT,null,msg,null); }

    public static void i(Throwable th) { println(Log.INFO,null,null,th); }
    public static void d(Throwable th) { println(Log.DEBUG,null,null,th); }
    public static void e(Throwable th) { println(Log.ERROR,null,null,th); }
    public static void v(Throwable th) { println(Log.VERBOSE,null,null,th); }
    public static void w(Throwable th) { println(Log.WARN,null,null,th); }
    public static void wtf(Throwable th) { println(Log.ASSERT,null,null,th); }

    /**
     * Walks the whole cause chain and returns "" if any link is an UnknownHostException, so such
     * errors log only their message; otherwise it returns the full printStackTrace text, including
     * causes.
     */
    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        // This is to reduce the amount of log spew that apps do in the non-error
        // condition of the network being unavailable.
        Throwable t = tr;
        while (t != null) {
            if (t instanceof UnknownHostException) { return ""; }
            t = t.getCause();
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    // 실제 로그 출력을 담당하는 노드.
    public static interface LogNode { public void println(int priority, String tag, String msg, Throwable tr); }
    /**
     * Default node. The tag is always "Allelor": a tagstring starting with "_" is appended to it
     * ("_Rec" gives "Allelor_Rec"); any other tagstring goes before the message as "<X> ". With
     * useCallerString on, the line then carries the caller's file and line, e.g. "[Foo.java#42 ]
     * <X> hi".
     */
    private static LogNode mLogNode = new LogNode() {
        @Override
        public void println(int priority, String tagstring, String msg, Throwable tr) {
            String tag = TAG_PRE;
            if (msg == null) {
                if (useCallerString) { msg = getCallerMethodName();}
                else msg = "";
            }
            if(useCallerString) {
                if(tagstring != null) {
                    if(tagstring.startsWith("_")){
                        tag = TAG_PRE + tagstring;
                    } else {
                        msg = "<"+tagstring+"> "+msg;
                    }
                }
                tagstring = getCallerString();			// 호출한 위치의 소스파일 이름과 줄번호 리턴.
            }
            if (tr != null)
                msg += "\n" + getStackTraceString(tr);
            if (tagstring == null) System.out.print(msg);
            else Log.println(priority, tag, "[" + tagstring + "] " + msg);
        }
    };
    public static LogNode getLogNode() { return mLogNode; }
    /**
     * Passing null silences every println-based helper, because println skips a null node; a
     * replacement node also takes over tag and caller formatting.
     */
    public static void setLogNode(LogNode node) { mLogNode = node; }

    /**
     * Sole gate for all level helpers: the node is called only when a node is set and LogEnable is
     * true.
     */
    public static void println(int priority, String tag, String msg, Throwable tr) {
        if (mLogNode != null) {
            if(ALOG.getDebug()) mLogNode.println(priority, tag, msg, tr);
        }
    }
    public static void println(int priority, String tag, String msg) { ALOG.println(priority,tag,msg,null); }
    public static void v(String tag, String msg, Throwable th) { println(Log.VERBOSE,tag,msg,th); }
    public static void v(String tag, String msg) { println(Log.VERBOSE,tag,msg,null); }
    public static void d(String tag, String msg, Throwable th) { println(Log.DEBUG,tag,msg,th); }
    public static void d(String tag, String msg) { println(Log.DEBUG,tag,msg,null); }
    public static void dd(String tag, String msg) {
        if(ALOG.getDetailDebug()) println(Log.DEBUG,tag,msg,null);
    }
    public static void i(String tag, String msg, Throwable th) { println(Log.INFO,tag,msg,th); }
    public static void i(String tag, String msg) { println(Log.INFO,tag,msg,null); }
    public static void w(String tag, String msg, Throwable th) { println(Log.WARN,tag,msg,th); }
    public static void w(String tag, String msg) { println(Log.WARN,tag,msg,null); }
    public static void w(String tag, Throwable th) { println(Log.WARN,tag,null,th); }
    public static void e(String tag, String msg, Throwable th) { println(Log.ERROR,tag,msg,th); }
    public static void e(String tag, String msg) { println(Log.ERROR,tag,msg,null); }
    public static void wtf(String tag, String msg, Throwable th) { println(Log.ASSERT,tag,msg,th); }
    public static void wtf(String tag, String msg) { println(Log.ASSERT,tag,msg,null); }
    public static void wtf(String tag, Throwable th) { println(Log.ASSERT,tag,null,th); }

    /**
     * Index 6 is a fixed depth in the current stack, so adding or removing a wrapper layer between
     * a public helper and this call shifts which frame is named; a stack of fewer than 7 frames
     * gives "".
     */
    public static String getCallerMethodName() {
        String ret = "";
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        try {
            if (traces.length > 6) {
                ret = "call At " + traces[6].getMethodName() + "()";
            } else {
                return "";
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        } catch (NullPointerException e) {
        }
        return ret;
    }

    /**
     * Same fixed depth as getCallerMethodName; the result keeps a trailing space, e.g.
     * "Foo.java#42 ", and is "" for a stack of fewer than 7 frames.
     */
    public static String getCallerString() {
        String ret = "";
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        try {
            if (traces.length > 6) {
                ret = traces[6].getFileName() + "#" + traces[6].getLineNumber() + " ";
            } else {
                return "";
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        } catch (NullPointerException e) {
        }
        return ret;
    }

    /**
     * Lets the caller choose the frame depth n; any lookup failure yields "".
     */
    public static String getCallerString(int n) {
        String ret = "";
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        try {
            if (traces.length > n) {
                ret = traces[n].getFileName() + "#" + traces[n].getLineNumber() + " ";
            } else {
                return "";
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            ret = "";
        } catch (NullPointerException e) {
            ret = "";
        }
        return ret;
    }

    /***************************************************************************************************
     *  File Logging
     ***************************************************************************************************/

    /**
     *  Logcat 출력과 함께 File Logging을 구현.
     * */

    public static synchronized void df(String path, String name, String msg) {
        // Goes straight to logcat with the caller string as the tag, bypassing LogEnable, then
        // appends to path/name001.txt, rotating past 10*1024*1024 = 10485760 bytes and keeping 3
        // files; synchronized so that two threads cannot interleave rotation and append.
        Log.d(getCallerString(), msg);
        fileLogWriteSplitbyteLn(path, name, msg, 10*1024*1024, 3);
    }

    /**
     * The size check runs only before writing, so the 001 file can pass the limit by one line
     * before the next call rotates it; returns false on any IOException while writing.
     */
    private static boolean fileLogWriteSplitbyteLn(String _path, final String _file_header, String _txt, long _limit_bytes, final int _up_level) {
        File nDir = new File(_path);
        nDir.mkdirs();
        File[] nFileArr = new File(_path).listFiles(new FilenameFilter() {
            // Accepts names of the form header plus three digits plus ".txt", e.g. "app002.txt"
            // for header "app".
            Pattern p = Pattern.compile("^" + _file_header + "[0-9][0-9][0-9].txt$");
            @Override
            public boolean accept(File dir, String name) {
                if (p.matcher(name).find()) return true;
                else return false;
            }
        });
        // Keyed by the parsed number: "app002.txt" becomes key 2.
        TreeMap<Integer, File> nFileMap = new TreeMap<Integer, File>();
        for (int i=0; nFileArr != null && i<nFileArr.length; i++) {
            nFileMap.put(Integer.parseInt(nFileArr[i].getName()
                    .replace(_file_header,"").replace(".txt","")), nFileArr[i]);
        }
        File nFile = new File(_path, _file_header+"001.txt");
        if (nFile.exists()==true) {
            long file_size = nFile.length();
            // Strictly greater: a file of exactly the limit is still appended to. With up level 3,
            // rotation deletes 003, renames 002 to 003 and 001 to 002, and the write below then
            // creates a new 001.
            if (file_size > _limit_bytes) {
                moveLogFile(_path, _file_header, 1, _up_level);
            }
        }
        try {
            // Append mode; after a rotation this creates 001 afresh.
            BufferedWriter bw = new BufferedWriter(new FileWriter(nFile,true));
            try {
                bw.write(getTimeString() + "\t" + _txt);
                bw.newLine();
            } finally {
                bw.close();
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    private static String getTimeString() {
        Date dnow = new Date();
        // Each file line begins with this timestamp, then a tab, then the text.
        SimpleDateFormat sdfnow = new SimpleDateFormat("yyyy-MM-dd, HH:mm:ss");
        return sdfnow.format(dnow).toString();
    }

    /**
     * Recursive shift: it first frees slot num+1 by moving that file up, then renames num into it;
     * a file at num >= up level is deleted, and a missing file ends the chain.
     */
    private static void moveLogFile(String _path, String _header, int _num, int _up_level ) {
        String filename = String.format(_header+"%03d.txt", _num);
        File nFile = new File(_path, filename);
        if (nFile.exists()==false) {
            return;
        }
        if(_num >= _up_level) {
            nFile.delete();
            return;
        }
        String new_filename = String.format(_header+"%03d.txt", _num+1);
        File new_nfile = new File(_path, new_filename);
        if(new_nfile.exists()==true) {
            moveLogFile(_path, _header, (_num+1), _up_level);
        }
        nFile.renameTo(new_nfile);
        return;
    }

    /**
     * Overwrites the file at path with a single line on every call, outside rotation; returns
     * false on IOException.
     */
    public static boolean fileLogWriteLn(String path, String txt){
        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter(path));
            try {
                bw.write(txt);
                bw.newLine();
            } finally {
                bw.close();
            }
        }catch (IOException e) {
            return false;
        }
        return true;
    }
}
