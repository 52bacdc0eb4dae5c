/*
 * Builds the argument array for starting a native command. When the code from
 * Os.getInstance().getOS() matches one of the listed cases, it puts a launcher pair such as
 * {"cmd","/c"} in front. NativeCmd.runExec calls it before Runtime.exec, and the length of the
 * result decides whether the array form or the single-string form of exec is used.
 */
package com.DraveNex.commons.sys.cmd;

import com.DraveNex.commons.sys.Os;

class CmdCommon {

//////////////////////////////////////////////////////////////////////////////
//
//・デフォルト・コマンド
//
//////////////////////////////////////////////////////////////////////////////
  // コンストラクタを外部に実行されないようにする
  private CmdCommon() { }

  private static final String[] WINNT_ENVCMD = {"cmd",        "/c"};
  private static final String[] WIN9X_ENVCMD = {"command.com","/c"};
  private static final String[] OS_2_ENVCMD  = {"cmd",        "/c"};


//////////////////////////////////////////////////////////////////////////////
//
//・実行
//
//////////////////////////////////////////////////////////////////////////////
  public static final String[] getCmdHeader(String[] param, String cmd) {

    String[] tmp_ary = (String[]) null;
    String[] ret_ary = (String[]) null;

    // A one-element array is treated as the single command string, replacing cmd, and takes the
    // prefixing path below.
    if (param != null && param.length == 1) {

      cmd = param[0];
      param = (String[]) null;
    }

    // 環境設定コマンドの有無をチェック
    if (param != null) {

      switch (Os.getInstance().getOS()) {

        case 16           :
        case 34           :
               tmp_ary = WIN9X_ENVCMD;
               break;

        case 33           :
               tmp_ary = WINNT_ENVCMD;
               break;

        case 49           :
               tmp_ary = OS_2_ENVCMD;
               break;

        default           :
               tmp_ary = (String[]) null;
      }

      // コマンド指定の実行文字列を組み立てる
      if (tmp_ary != null) {

        int  len = tmp_ary.length;
        boolean flg = true;

        // 環境設定コマンドの有無をチェック
        if (len > 0) {

          // Compares the first len entries case-insensitively with the launcher. For OS code 33,
          // param {"CMD","/C","dir"} matches and is returned unchanged, while {"dir","/w"} becomes
          // {"cmd","/c","dir","/w"}.
          for (int i=0; i<len; ++i) {

            if (!(tmp_ary[i].toLowerCase().equals(param[i].toLowerCase()))) {

              flg = false;
              break;
            }
          }
        }

        if (!flg) {

          ret_ary = new String[len + param.length];

          System.arraycopy(tmp_ary, 0,   ret_ary, 0,   len);
          System.arraycopy(param, 0, ret_ary, len, param.length);

        } else {

          ret_ary = param;
        }

      } else {

      // With an OS code outside the cases, the array is returned as given.
      ret_ary = param;
      }
    } else {

      // 実行文字列を環境設定コマンド付きに組み立てる
      switch (Os.getInstance().getOS()) {

        case 16           :
        case 34           :
               tmp_ary = WIN9X_ENVCMD;
               break;

        case 33           :
               tmp_ary = WINNT_ENVCMD;
               break;

        case 49           :
               tmp_ary = OS_2_ENVCMD;
               break;

        default           :
               tmp_ary = (String[]) null;
      }

      // コマンド指定の実行文字列を組み立てる
      if (tmp_ary != null) {

        int  len = tmp_ary.length;

        // For code 16 or 34 and cmd "dir" this gives {"command.com","/c","dir"}; for any other
        // code the result is just {cmd}.
        ret_ary    = new String[len + 1];

        System.arraycopy(tmp_ary, 0, ret_ary, 0, len);

        ret_ary[len] = cmd;

      } else {
  
        ret_ary = new String[1];
        ret_ary[0] = cmd;
      }
    }

    return ret_ary;
  }


}
