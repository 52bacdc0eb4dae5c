/*
 * Runs an external command through Runtime.exec, collects its standard output and returns it as an
 * array of trimmed lines. The public execution overloads only normalise their input for runExec.
 * runExec passes the input through CmdCommon.getCmdHeader, starts the process in the directory set
 * by setDirectory and records the command text and exit code in fields. It reads the output via
 * getResult before waiting for the process. The fields keep the last run's values until clear
 * resets them. Any failure is reported as NoExitProcessException.
 */
package com.DraveNex.commons.sys.cmd;

import com.DraveNex.commons.def.BaseDef;
import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.util.ByteUtil;
import com.DraveNex.commons.util.UtilCom;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class NativeCmd {

//////////////////////////////////////////////////////////////////////////////
//
//・クラス変数
//
//////////////////////////////////////////////////////////////////////////////
  public static final String NO_RESULT   = "ok.";
  /**
   * getResult stops after this many end-of-stream reads in a row, each followed by a WAIT_TIME
   * millisecond sleep, so about 20 × 5 = 100 ms.
   */
  private static final int MAX_COUNT    = 20;
  private static final int WAIT_TIME    = 5;
  /**
   * Size of the read buffer, so one read copies at most 4096 bytes.
   */
  private static final int BUFFER_LENGTH= 4096;


//////////////////////////////////////////////////////////////////////////////
//
//・メンバー変数
//
//////////////////////////////////////////////////////////////////////////////
  private int    m_retCode   = Integer.MAX_VALUE;
  /**
   * Holds the command as last run: either the array form joined with a space after each element,
   * e.g. "cmd /c dir ", or the single string as given.
   */
  private String m_setCommand= null;
  private String m_directory = null;


//////////////////////////////////////////////////////////////////////////////
//
//・実行
//
//////////////////////////////////////////////////////////////////////////////
  public final void clear() {

    // Integer.MAX_VALUE is the marker for no exit code; runExec also sets it on any failure.
    m_retCode    = Integer.MAX_VALUE;
    m_setCommand = null;
    m_directory  = null;
  }

  public final void setDirectory(String path) {

    // A null or empty path clears the directory, so the process starts in the JVM's current
    // working directory.
    if (path != null && path.length() > 0) {

      m_directory = path;

    } else {

      m_directory = (String) null;
    }
  }

  public final String[] execution(boolean mode, ArrayList cmd) throws NoExitProcessException {

    String[] param = (String[]) null;
    String[] nodeList = (String[]) null;

    // A null list returns null without running anything. Each element must be a String, or the
    // cast throws ClassCastException before the command starts.
    if (cmd == null) return nodeList;

    int len = cmd.size();
    param = new String[len];

    for (int i=0; i<len; ++i) {

      param[i] = (String)cmd.get(i);
    }

    nodeList = runExec(mode, param, null, null);
    param = (String[]) null;

    return nodeList;
  }

  public final String[] execution(boolean mode, String[] cmd) throws NoExitProcessException {

    return runExec(mode, cmd, null, null);
  }

  /**
   * The string reaches exec(String) unless getCmdHeader adds a launcher; in that case it runs as
   * the last element of an argument array.
   */
  public final String[] execution(boolean mode, String cmd) throws NoExitProcessException {

    return runExec(mode, null, cmd, null);
  }

  public final String[] execution(boolean mode, ArrayList cmd, String[] env) throws NoExitProcessException {

    String[] param = (String[]) null;
    String[] nodeList = (String[]) null;

    if (cmd == null) return nodeList;

    int len = cmd.size();
    param = new String[len];

    for (int i=0; i<len; ++i) {

      param[i] = (String)cmd.get(i);
    }

    nodeList = runExec(mode, param, null, env);
    param = (String[]) null;

    return nodeList;
  }

  public final String[] execution(boolean mode, String[] cmd, String[] env) throws NoExitProcessException {

    return runExec(mode, cmd, null, env);
  }

  public final String[] execution(boolean mode, String cmd, String[] env) throws NoExitProcessException {

    return runExec(mode, null, cmd, env);
  }

  public final String getCommand() {

    return m_setCommand;
  }

  public final String getDirectory() {

    return m_directory;
  }

  public final int getReturnCode() {

    return m_retCode;
  }

  private final String[] runExec(boolean mode, String[] param, String cmd, String[] env) throws NoExitProcessException {

    Process    proc    = null;
    ByteUtil buf     = null;
    String     dir     = null;
    StringBuffer   stb     = null;
    String     output  = null;
    InputStream in      = null;
    String[]   retAry  = (String[]) null;
    ArrayList lst     = null;

    try {

      dir = m_directory;

      param = CmdCommon.getCmdHeader(param, cmd);

      // More than one element selects the array form of exec, which passes each element unsplit.
      // Otherwise the single element becomes cmd for exec(String), which splits it on whitespace.
      if (param != null && param.length > 1) {

        if (env != null) {

          if (dir != null && dir.length() > 0) {
            proc = Runtime.getRuntime().exec(param, env, new File(dir));
          } else {
            proc = Runtime.getRuntime().exec(param, env);
          }

        } else {

          if (dir != null && dir.length() > 0) {
            proc = Runtime.getRuntime().exec(param, null, new File(dir));
          } else {
            proc = Runtime.getRuntime().exec(param);
          }
        }

        stb = new StringBuffer();

        for (int i=0, len=param.length; i<len; ++i) {

          stb.append(param[i]);
          stb.append(" ");
        }

        m_setCommand = stb.toString();
        stb = null;

      } else {

        if (param != null && param.length == 1) {
          cmd = param[0];
        }

        if (env != null) {

          if (dir != null && dir.length() > 0) {
            proc = Runtime.getRuntime().exec(cmd, env, new File(dir));
          } else {
            proc = Runtime.getRuntime().exec(cmd, env);
          }

        } else {

          if (dir != null && dir.length() > 0) {
            proc = Runtime.getRuntime().exec(cmd, null, new File(dir));
          } else {
            proc = Runtime.getRuntime().exec(cmd);
          }
        }

        m_setCommand = cmd;
      }

      // The error stream is read to its end on its own thread and dropped, so a command that
      // writes much to it does not block on a full pipe.
      final InputStream err = proc.getErrorStream();
      Thread drain = new Thread(() -> {
        try { err.transferTo(OutputStream.nullOutputStream()); } catch (IOException ex) { }
      });
      drain.setDaemon(true);
      drain.start();

      in = new BufferedInputStream(proc.getInputStream());

      buf = new ByteUtil();

      // Standard output is read to its end before waitFor, so a process that fills the output pipe
      // is not left blocked while this thread waits for it to exit.
      getResult(buf, in, MAX_COUNT);
      m_retCode = proc.waitFor();

      if (buf.size() > 0) {

        output = new String(buf.get(), BaseDef.THIS_CHARSET);

        buf.clear();
        buf = null;

        if (output != null && output.trim().length() > 0) {

          // The bytes, decoded with BaseDef.THIS_CHARSET, are split on BaseDef.ENTER_SEPARATOR
          // into one entry per line.
          lst    = UtilCom.pauseString(output, BaseDef.ENTER_SEPARATOR);
          output = null;

          int size = lst.size();
          retAry  = new String[size];

          // mode true also lowercases each line after UtilCom.trimPlus.
          if (mode) {

            for (int i=0; i<size; ++i) {

              retAry[i] = UtilCom.trimPlus((String)lst.get(i)).toLowerCase();
            }

          } else {

            for (int i=0; i<size; ++i) {

              retAry[i] = UtilCom.trimPlus((String)lst.get(i));
            }
          }

        } else {

          // Output that is empty or only whitespace yields the single entry NO_RESULT, "ok.", so a
          // successful run never returns null.
          retAry    = new String[1];
          retAry[0] = NO_RESULT;
        }

      } else {

        retAry    = new String[1];
        retAry[0] = NO_RESULT;
      }

    } catch (IOException io) {

      io.printStackTrace();
      // Each failure prints its stack, resets m_retCode to the no-exit marker and is rethrown as
      // NoExitProcessException.
      m_retCode = Integer.MAX_VALUE;
      throw new NoExitProcessException(io);

    } catch (AccessException ac) {

      ac.printStackTrace();
      m_retCode = Integer.MAX_VALUE;
      throw new NoExitProcessException(ac);

    } catch (Exception t) {

      t.printStackTrace();
      m_retCode = Integer.MAX_VALUE;
      throw new NoExitProcessException(t);

    } finally {

      // Each cleanup step is guarded separately, since in, proc, lst or buf may still be null when
      // an early step failed.
      try {in.close();}             catch (Exception ex) { }
      try {proc.destroy();}         catch (Exception ex) { }
      try {lst.clear();}      catch (Exception ex) { }
      try {buf.clear();} catch (Exception ex) { }

      proc    = (Process)       null;
      stb   = (StringBuffer)  null;
      in      = (InputStream)   null;
      lst   = (ArrayList)     null;
      buf = (ByteUtil)null;
      output  = (String)        null;
    }

    return retAry;
  }

  private static final void getResult(ByteUtil out, InputStream is, int roop) throws InputException, AccessException {

    byte[] input = (byte[]) null;

    try {

      input = new byte[BUFFER_LENGTH];

      int count = 0;
      int len;

      do {

        // End of stream does not end the loop at once. The counter rises with each such read and
        // any data resets it to 0, so reading stops only after roop end-of-stream results in a
        // row.
        if ((len = is.read(input)) == -1) {

          try { Thread.sleep(WAIT_TIME); } catch (Exception ex) { }
          if (++count < roop) continue;

          break;
        }

        out.add(input, 0, len);
        count = 0;

      } while (true);

    } catch (InputException in) {

      // An InputException from ByteUtil.add passes through unchanged, while read errors become
      // AccessException; runExec's handlers wrap both.
      throw in;
      
    } catch (IOException io) {

      throw new AccessException(io);

    } finally {

      // The stream is closed here even on success, so runExec's later in.close() finds it already
      // closed.
      try { is.close(); } catch(Exception ex) { }

      input = (byte[]) null;
    }
  }


}
