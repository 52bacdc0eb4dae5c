/*
 * Converts Serializable objects to and from storage in three ways: plain Java serialization to a
 * file, a scrambled file format, and in-memory byte arrays that are also used for deep copies. The
 * scrambled path serializes with convertObjectByBinary, GZIP-compresses the bytes, runs CodeBase32
 * encryption and then an ScIO pass, and prefixes a fixed header, a step code and a two-byte random
 * value. getCb32Serialize checks that header and undoes the steps in reverse order. Both
 * CodeBase32 keys are rebuilt by getDefaultKey and getCb32Key, so a read works only with the same
 * mode and cb32, the same file name string when mode is true, and the same BaseDef user, Java, VM,
 * OS and charset values as the write. Each read path ends in execInitSerialize, so a restored
 * object that implements InitSerialize can rebuild the state its constructor would have set.
 */
package com.DraveNex.commons.serialize;

import com.DraveNex.commons.conv.CodeBase32;
import com.DraveNex.commons.conv.SHA1;
import com.DraveNex.commons.conv.ScIO;
import com.DraveNex.commons.def.BaseDef;
import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.io.IOCom;
import com.DraveNex.commons.util.UtilCom;
import com.DraveNex.commons.util.zip.GZIPBinary;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * <br><br>
 * [シリアライズユーティリティークラス]<br>
 *    以下の用途で使用します。<br>
 *    １、メモリーイメージをデスクランブル付きのバイナリ情報に変換してストレージに書き出す<br>
 *    ２、ストレージ上のデスクランブル付きのバイナリ情報からメモリーイメージを復元する<br>
 */

public class SerializeUtil
{
  //======== ローカル定義 ========
  private static final byte[] C32SERI_HEADER = 
  { //_              s      3      2       S
    (byte)0x73,(byte)0x33,(byte)0x32,(byte)0x53
  };

  //======== メソッド定義 ========
  /**
   * フォーカスするクラスからのシリアルＩＤ発行ロジックです。<br>
   * 引数.リテラルから、64ビットのシリアルＩＤをオブジェクト側がこのロジックを使用して発行されるだろうシリアルＩＤを
   * サービス側で生成する為のメソッドです。<br>
   *
   * @param name (String) シリアルＩＤを発行するクラス名
   *
   * @return 64ビット：シリアルＩＤ
   *
   */

  public static final long serialVersionUID(String name)
  {
    long ret = 0;
    
    int len = name.length();
    for(int i = 0; i < len; i ++){
      // Polynomial hash in the style of String.hashCode, but kept in a long and masked to the low
      // 62 bits at each step so the result is never negative; for "AB" it gives 65, then 31*65+66
      // = 2081. An empty name returns 0, and a null name throws NullPointerException at
      // name.length().
      ret = (31 * ret + (name.charAt(i)&0xFFFF)) & 0x3FFFFFFFFFFFFFFFL;
    }
    
    return ret;
  }

  /**
   * オブジェクトデータをシリアル化します。<br>
   *
   * @param name (String) ファイル名と引数ファイル名とストレージファイルとする
   * @param obj (Serializable) オブジェクト
   *
   * @return なし
   *
   * @exception AccessException 通知可能な例外が発生した場合
   *
   */

  public static final void putSerialize(String name, Serializable obj)
  throws InputException, AccessException
  {
    //変数 default設定
    ObjectOutputStream o = null;
    
    // Bad arguments are rejected before FileOutputStream is constructed, so no file is created for
    // them.
    if(name == null || name.length() <= 0 || obj == null){
      throw new InputException("引数は不正です");
    }
    
    try{
      
      //保存設定
      o = new ObjectOutputStream(new FileOutputStream(name));
      
      //保存実行
      o.writeObject(obj);
      
    }catch(Exception e){
      // Any failure, including a NotSerializableException from writeObject, is reported as
      // AccessException; by then the file may already exist and hold partial data.
      throw new AccessException(e);
    }finally{
      // Errors from close are swallowed here, so they do not take the place of the exception
      // thrown in the try block.
      try{ o.close(); }catch(Exception e){ }
      o = null;
    }
    
    return;
  }

  /**
   * オブジェクトデータを逆シリアル化します。<br>
   *
   * @param name (String) ストレージファイル名
   *
   * @return Serializable オブジェクト
   *
   * @exception AccessException 通知可能な例外が発生した場合
   *
   */

  public static final Serializable getSerialize(String name)
  throws AccessException
  {
    ObjectInputStream in = null;
    
    Serializable ret = null;
    
    // A null or empty name returns null without touching storage, whereas putSerialize throws
    // InputException for the same input.
    if(name == null || name.length() <= 0){
      return ret;
    }
    
    try{
      
      //読込設定
      FileInputStream fin = new FileInputStream(name);
      // If the ObjectInputStream constructor fails while reading the stream header, in is still
      // null, so the file stream is closed here before the error is rethrown.
      try{
        in = new ObjectInputStream(fin);
      }catch(IOException ie){
        try{ fin.close(); }catch(Exception e){ }
        throw ie;
      }
      
      //読込実行
      ret = (Serializable)in.readObject();
      
      //復元後の初期化
      execInitSerialize(ret);
      
    }catch(Exception e){
      // Read failures, class-lookup failures, cast failures and runtime errors from
      // initSerializable are all wrapped in AccessException.
      throw new AccessException(e);
    }finally{
      try{ in.close(); }catch(Exception e){ }
      in = null;
    }
    
    return ret;
  }

  /**
   * オブジェクトデータをCodeBase32方式でシリアル化します。<br>
   *
   * @param mode (boolean) true:ファイル名をキーに含める false:クラス名固定キー
   * @param cb32 (String) CodeBase32クラスに割り当てる追加キー(null:クラス固定)
   * @param name (String) デフォルトでバインド済みのキーの一つとしてのファイル名
   * @param obj (Serializable) シリアライズ対象のオブジェクト
   *
   * @return なし
   *
   * @exception AccessException 通知可能な例外が発生した場合
   *
   */

  public static final void putCb32Serialize
  (boolean mode, String cb32, String name, Serializable obj)
  throws InputException, AccessException
  {
    //変数 default設定
    byte[] objBin = (byte[])null;
    byte[] defKey = (byte[])null;
    byte[] key = (byte[])null;
    
    byte[] seri = (byte[])null;
    
    CodeBase32 cb32Obj = null;
    
    // A null object is refused here, so the stored format never has to represent a null.
    if(name == null || name.length() <= 0 || obj == null){
      throw new InputException("引数は不正です");
    }
    
    try{
      
      //オブジェクトをバイナリ情報に変換
      objBin = convertObjectByBinary(obj);
      
      //内蔵鍵生成
      defKey = getDefaultKey(mode, name);
      
      //追加鍵生成
      key = getCb32Key(cb32);
      
      //ＧＺＩＰ圧縮
      objBin = GZIPBinary.getInstance().convertBinaryByGZIP(objBin);
      
      //デスクランブル実行
      cb32Obj = new CodeBase32(defKey);
      // encryption returns the step code that analysis later needs, so it is stored with the data.
      // Only its low 8 bits survive the one-byte field.
      int stepCd = cb32Obj.encryption(key, objBin, 0, objBin.length);
      
      //ＣＯＭ初期化
      cb32Obj = null;
      defKey = (byte[])null;
      key = (byte[])null;
      
      //バイナルデータシンボル付加
      int rnd = UtilCom.random(0xFFFF);
      
      // A second scrambling pass over objBin keyed by rnd; rnd must be stored, because ScIO.output
      // needs the same value to reverse the pass.
      ScIO.input(objBin, rnd, 0, objBin.length);
      
      //ストレージデータ変換
      int len = objBin.length;
      int pnt = C32SERI_HEADER.length;
      
      // The layout is header, one step-code byte, rnd as two bytes with the low byte first, then
      // the payload; with the four-byte header the file is 7 bytes longer than objBin.
      seri = new byte[len + 1 + 2 + pnt];
      
      System.arraycopy(C32SERI_HEADER, 0, seri, 0, pnt);
      seri[pnt] = (byte)stepCd; pnt ++;
      seri[pnt] = (byte)(rnd & 0xFF);
      // Example: rnd 0x1234 is written as 0x34 followed by 0x12, and getCb32Serialize reassembles
      // it with the same shifts.
      seri[pnt + 1] = (byte)((rnd & 0xFF00) >> 8); pnt += 2;
      System.arraycopy(objBin, 0, seri, pnt, len);
      
      //初期化
      objBin = (byte[])null;
      
      //保存実行
      IOCom.setFile(name, seri);
      
      //ストレージ初期化
      seri = (byte[])null;
      
    }catch(AccessException ae){
      // AccessException from the helpers is rethrown unchanged so it is not wrapped a second time.
      throw ae;
    }catch(Exception e){
      throw new AccessException(e);
    }finally{
      //初期化
      objBin = (byte[])null;
      defKey = (byte[])null;
      key = (byte[])null;
      
      seri = (byte[])null;
      
      cb32Obj = null;
    }
    
    return;
  }

  /**
   * CodeBase32方式で暗号化されたオブジェクトデータを逆シリアル化します。<br>
   *
   * @param mode (boolean) true:ファイル名をキーに含める false:クラス名固定キー
   * @param cb32 (String) CodeBase32クラスに割り当てる追加キー(null:クラス固定)
   * @param name (String) デフォルトでバインド済みのキーの一つとしてのファイル名
   *
   * @return Serializable オブジェクト
   *
   * @exception AccessException 通知可能な例外が発生した場合
   *
   */

  public static final Serializable getCb32Serialize
  (boolean mode, String cb32, String name)
  throws InputException, AccessException
  {
    //変数 default設定
    byte[] bin = (byte[])null;
    
    byte[] seri = (byte[])null;
    byte[] defKey = (byte[])null;
    byte[] key = (byte[])null;
    
    CodeBase32 cb32Obj = null;
    
    Serializable ret = null;
    
    // Unlike getSerialize, an empty or null name throws InputException here instead of returning
    // null.
    if(name == null || name.length() <= 0){
      throw new InputException("引数は不正です");
    }
    
    try{
      
      //ストレージデータ取込
      bin = IOCom.getFile(name);
      
      //ヘッダチェック
      int len = C32SERI_HEADER.length;
      
      // A wrong header fails before any key is built. A file shorter than the header makes bin[i]
      // throw ArrayIndexOutOfBoundsException, which the generic catch turns into AccessException.
      for(int i = 0; i < len; i ++){
        if(bin[i] != C32SERI_HEADER[i]){
          throw new AccessException("ファイルシンボルが不正です");
        }
      }
      
      //内蔵鍵生成
      defKey = getDefaultKey(mode, name);
      
      //追加鍵生成
      key = getCb32Key(cb32);
      
      //バイナルデータシンボル取出
      int stepCd = bin[len] & 0xFF;
      // The fields are read at the offsets putCb32Serialize wrote them: the step code at offset 4,
      // rnd at offsets 5 and 6, and the payload from offset 7.
      int pnt = len + 1;
      int rnd = (bin[pnt] & 0xFF) | ((bin[pnt + 1] & 0xFF) << 8); pnt += 2;
      
      //圧縮データ変換
      len = bin.length - pnt;
      
      seri = new byte[len];
      
      System.arraycopy(bin, pnt, seri, 0, len);
      
      // The steps run in reverse of the write order: the ScIO pass first, then CodeBase32 analysis
      // with the stored step code, then GZIP decompression.
      ScIO.output(seri, rnd, 0, len);
      
      //デスクランブル実行
      cb32Obj = new CodeBase32(defKey);
      cb32Obj.analysis(key, stepCd, seri, 0, len);
      
      //ＣＯＭ初期化
      cb32Obj = null;
      defKey = (byte[])null;
      key = (byte[])null;
      
      //ＧＺＩＰ解凍
      seri = GZIPBinary.getInstance().convertGZIPByBinary(seri);
      
      //オブジェクト化
      ret = convertBinaryByObject(seri);
      // convertBinaryByObject reports failure as null, so null is turned into an AccessException
      // here.
      if(ret == null){
        throw new AccessException("オブジェクトの復元に失敗しました");
      }
      
      //ストレージ初期化
      seri = (byte[])null;
      
    }catch(AccessException ac){
      throw ac;
    }catch(Exception e){
      throw new AccessException(e);
    }finally{
      //初期化
      bin = (byte[])null;
      
      seri = (byte[])null;
      defKey = (byte[])null;
      key = (byte[])null;
      
      cb32Obj = null;
    }
    
    return ret;
  }

  /**
   * オブジェクトのコピーを実行します。<br>
   *
   * @param obj (Serializable) 対象
   *
   * @return Serializable オブジェクト
   *
   * @exception IOException 通知可能な例外が発生した場合
   * @exception ClassNotFoundException 通知可能な例外が発生した場合
   *
   */

  public static final Serializable copyObject(Serializable obj)
  throws IOException, ClassNotFoundException
  {
    //変数 default設定
    byte[] tmp = (byte[])null;
    
    ByteArrayOutputStream bin = null;
    ObjectInputStream in = null;
    ObjectOutputStream out = null;
    
    Object cp = null;
    
    Serializable ret = null;
    
    try{
      
      // Makes a deep copy by writing obj to an in-memory serialization stream and reading it back.
      // A null obj is written as null and comes back as null, and execInitSerialize is then not
      // called.
      bin = new ByteArrayOutputStream();
      out = new ObjectOutputStream(bin);
      
      //保存実行
      out.writeObject(obj);
      
      //バイナリ取得前に書き出しを確定させる為ここでcloseする
      out.close();
      out = null;
      
      //バイナリ情報取得
      tmp = bin.toByteArray();
      
      //読込設定
      in = new ObjectInputStream(new ByteArrayInputStream(tmp));
      
      //読込実行
      cp = in.readObject();
      
      in.close();
      in = null;
      
      if(cp != null){
        
        //取込オブジェクト化
        ret = (Serializable)cp;
        
        //復元後の初期化
        execInitSerialize(ret);
        
      }else{
        
        //取込失敗の場合は、nullが復元される為、復元が行われなかったとする。
        ret = null;
      }
      
    }catch(ClassNotFoundException cf){
      // IO and class-lookup errors propagate unchanged; convertBinaryByObject turns the same
      // errors into null instead.
      throw cf;
    }catch(IOException ie){
      throw ie;
    }finally{
      // out and in are non-null here only when an exception skipped their explicit close in the
      // try block.
      if(out != null){
        try{ out.close(); }catch(Exception e){ }
      }
      if(in != null){
        try{ in.close(); }catch(Exception e){ }
      }
      tmp = (byte[])null;
      bin = null;
      in = null;
      out = null;
      cp = null;
    }
    
    return ret;
  }

  /**
   * オブジェクトをバイナリ情報に変換します。<br>
   *
   * @param obj (Serializable) 変換オブジェクト
   *
   * @return byte[] バイナリ情報
   *
   */

  public static final byte[] convertObjectByBinary(Serializable obj)
  {
    //変数 default設定
    ByteArrayOutputStream bin = null;
    ObjectOutputStream out = null;
    
    byte[] ret = (byte[])null;
    
    try{
      
      //保存設定
      bin = new ByteArrayOutputStream();
      out = new ObjectOutputStream(bin);
      
      //保存実行
      out.writeObject(obj);
      
      //バイナリ取得前に書き出しを確定させる為ここでcloseする
      out.close();
      out = null;
      
      // Any failure, such as a field that is not serializable, makes this method return null
      // instead of throwing, so callers must check the result for null.
      ret = bin.toByteArray();
      
    }catch(Exception e){
      ret = (byte[])null;
    }finally{
      if(out != null){
        try{ out.close(); }catch(Exception e){ }
      }
      bin = null;
      out = null;
    }
    
    return ret;
  }

  /**
   * バイナリ情報からオブジェクトに復元します<br>
   *
   * @param bin (byte[]) バイナリ情報
   *
   * @return Serializable オブジェクト
   *
   */

  public static final Serializable convertBinaryByObject(byte[] bin)
  {
    //変数 default設定
    ObjectInputStream in = null;
    
    Object cp = null;
    
    Serializable ret = null;
    
    try{
      
      //読込設定
      in = new ObjectInputStream(new ByteArrayInputStream(bin));
      
      //読込実行
      cp = in.readObject();
      
      in.close();
      in = null;
      
      if(cp != null){
        
        //取込オブジェクト化
        ret = (Serializable)cp;
        
        //復元後の初期化
        execInitSerialize(ret);
        
      }else{
        
        //取込失敗の場合は、nullが復元される為、復元が行われなかったとする。
        ret = null;
      }
      
    }catch(ClassNotFoundException cf){
      // Only IOException and ClassNotFoundException are turned into null. Other exceptions are not
      // caught here, for example the NullPointerException that ByteArrayInputStream throws for a
      // null bin.
      ret = null;
    }catch(IOException ie){
      ret = null;
    }finally{
      if(in != null){
        try{ in.close(); }catch(Exception e){ }
      }
      in = null;
      
      cp = null;
    }
    
    return ret;
  }

  /**
   *  指定オブジェクトがInitSerializeを実装しているかチェックし、実装している場合だけ
   *  initSerializableを実行します。<br>
   *
   * @param o (Serializable) 対象
   *
   * @return なし
   *
   */

  private static final void execInitSerialize(Serializable o)
  {
    // Every deserialization in this class passes through here; objects that do not implement
    // InitSerialize are left as they are.
    if(o == null){ return; }
    
    if(o instanceof InitSerialize){
     ((InitSerialize)o).initSerializable();
    }
    
    return;
  }

  /**
   * デフォルトキーを生成します。<br>
   *
   * @param mode (boolean) true:ファイル名をキーに含める false:クラス名固定
   * @param name (String) デフォルトでバインド済みのキーの一つとしてのファイル名
   *
   * @return byte[] キー
   *
   */

  private static final byte[] getDefaultKey(boolean mode, String name)
  {
    //変数 default設定
    StringBuffer buf = null;
    byte[] ret = (byte[])null;
    
    try{
      
      // The key source is the class name, then either the file name (mode true) or the class name
      // again, then the login user, Java version, VM name, OS name and charset from BaseDef. A
      // file therefore decodes only where all of these match the values at write time.
      buf = new StringBuffer();
      
      //キー元情報設定
      buf.append(SerializeUtil.class.getName()); buf.append("@@");
      if(mode){
        buf.append(name); buf.append("@");
      }else{
        buf.append(SerializeUtil.class.getName()); buf.append("$");
      }
      buf.append(BaseDef.LOGIN_USERNAME); buf.append("@");
      buf.append(BaseDef.JAVA_VERSION); buf.append("&");
      buf.append(BaseDef.JAVA_VM_NAME); buf.append("&");
      buf.append(BaseDef.OS_NAME); buf.append(":");
      buf.append(BaseDef.THIS_CHARSET);
      
      // The source string is encoded with the platform default charset, hashed with SHA1 and
      // turned into a CodeBase32 key; any failure yields null.
      ret = CodeBase32.convertStringByCode32Key(SHA1.convert(buf.toString().getBytes()));
      
    }catch(Exception e){
      ret = (byte[])null;
    }finally{
      buf = null;
    }
    
    return ret;
  }

  /**
   * CodeBase32方式の暗号化キーを生成します。<br>
   *
   * @param cb32 (String) CodeBase32クラスに割り当てる追加キー(null:クラス固定)
   *
   * @return byte[] キー
   *
   */

  private static final byte[] getCb32Key(String cb32)
  {
    //変数 default設定
    byte[] ret = null;
    
    try{
      
      // A null cb32 uses the class name itself as the key source; any other string is hashed with
      // SHA1 first.
      if(cb32 == null){
        ret = CodeBase32.convertStringByCode32Key(SerializeUtil.class.getName());
      }else{
        ret = CodeBase32.convertStringByCode32Key(SHA1.convert(cb32.getBytes()));
      }
      
    }catch(Exception e){
      
      // If building the key from cb32 fails, the class-name key is used instead, and null is
      // returned only if that also fails.
      if(cb32 != null){
        try{
          ret = CodeBase32.convertStringByCode32Key(SerializeUtil.class.getName());
        }catch(Exception ee){
          ret = (byte[])null;
        }
      }else{
        ret = (byte[])null;
      }
    }
    
    return ret;
  }

}
