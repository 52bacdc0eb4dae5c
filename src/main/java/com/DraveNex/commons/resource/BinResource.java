package com.DraveNex.commons.resource;

/**
バイナリオペレーション操作定義。<br>
*/
public interface BinResource {
	/** バイナリリソースデータ形式「one memory」 */
	public final static int BIN_RESOURCE_TYPE_MEMORY = 1;
  /** バイナリリソースデータ形式「file」 */
	public final static int BIN_RESOURCE_TYPE_FILE = 2;
  /** バイナリリソースデータ形式「cache」 */
	public final static int BIN_RESOURCE_TYPE_CACHE = 3;
  /**
  リソースクリア
  */
  public void clear();
  /**
  リソースリセット。
  */
  public void reset();
  /**
  リソース書き込み
  @param  no     登録位置
  @param  b      登録データ
  @exception ArrayIndexOutOfBoundsException   登録位置に不正がある場合
  @see    #get
  */
  public void set(final int no,final int b);
  /**
  リソースバイナリ書き込み
  @param  no      登録位置
  @param  bin     登録データ
  @exception ArrayIndexOutOfBoundsException   登録位置または登録データに不正がある場合
  @return 正常に書換えが完了した場合はデータ長、失敗の場合はすべて0
  @see    #getBinary
  */
  public int setBinary(final int no, final byte[] bin)throws ArrayIndexOutOfBoundsException;
  /**
  リソースバイナリ書き込み
  @param  no      登録位置
  @param  bin     登録データ
  @param  off     登録データ取得位置
  @param  len     登録データ取得長
  @exception ArrayIndexOutOfBoundsException   登録位置または登録データに不正がある場合
  @return 正常に書換えが完了した場合はデータ長、失敗の場合はすべて0
  @see    #getBinary
  */
  public int setBinary(int no, final byte[] bin,int off,int len)throws ArrayIndexOutOfBoundsException;
  /**
  リソースバイナリ書き込み
  @param  no      登録位置
  @param  bin     登録データ
  @exception ArrayIndexOutOfBoundsException   登録位置または登録データに不正がある場合
  @return 正常に書換えが完了した場合はデータ長、失敗の場合はすべて0
  @see    #getBinary
  */
  public int setBinary(int no,final BinResource bin)throws ArrayIndexOutOfBoundsException;
  /**
  リソースバイナリを登録
  @param  no  登録位置
  @param  bin 登録リソース
  @param  off 登録データ取得位置
  @param  len 登録データ取得長
  @exception ArrayIndexOutOfBoundsException   登録位置または登録データに不正がある場合
  @return 正常に書換えが完了した場合はデータ長、失敗の場合はすべて0
  @see    #getBinary
  */
  public int setBinary(int no,final BinResource bin,int off,int len)throws ArrayIndexOutOfBoundsException;
  /**
  リソースバイナリ読み込み
  @param  no  取得位置
  @exception ArrayIndexOutOfBoundsException   指定位置に不正がある場合
  @return 正常な場合取得データ、管理データに異常がある場合は-1
  */
  public int get(final int no) throws ArrayIndexOutOfBoundsException;
  /**
  リソースバイナリ読み込み
  @return 管理オブジェクトに登録されたバイナリ配列、管理オブジェクトに異常がある場合はnull
  */
  public byte[] getBinary();
  /**
  リソースバイナリ読み込み
  @param  no  取得位置
  @exception ArrayIndexOutOfBoundsException   指定位置に不正がある場合
  @return 正常な場合リソースバイナリ、管理データに異常がある場合はnull
  */
  public byte[] getBinary(final int no) throws ArrayIndexOutOfBoundsException;
  /**
  リソースバイナリ読み込み
  @param  no  取得位置
  @param  len 取得長
  @exception ArrayIndexOutOfBoundsException   指定位置に不正がある場合
  @return 正常な場合リソースバイナリ、取得長が0以下の場合または管理データに異常がある場合はnull
  */
  public byte[] getBinary(final int no,int len) throws ArrayIndexOutOfBoundsException;
  /**
  登録されたリソースバイナリを読み込み
  指定バイナリ配列に登録されたデータを取り込む。
  @param  out 取得バイナリ配列
  @exception ArrayIndexOutOfBoundsException   取得バイナリ配列に不正がある場合
  @return 取得したデータ長、失敗の場合はすべて0
  @see    #setBinary
  */
  public int getBinary(final byte[] out);
  /**
  リソースバイナリ読み込み
  指定バイナリ配列に登録されたデータを取り込む。
  @param  out 取得バイナリ配列
  @param  no  取得位置
  @exception ArrayIndexOutOfBoundsException   取得バイナリ配列または指定位置に不正がある場合
  @return 取得したデータ長、失敗の場合はすべて0
  @see    #setBinary
  */
  public int getBinary(final byte[] out,final int no) throws ArrayIndexOutOfBoundsException;
  /**
  リソースバイナリ読み込み
  指定バイナリ配列に登録されたデータを取り込む。
  @param  out 取得バイナリ配列
  @param  no  取得位置
  @param  off 取得バイナリ配列登録位置
  @param  len 取得長
  @exception ArrayIndexOutOfBoundsException   取得バイナリ配列または指定位置に不正がある場合
  @return 取得したデータ長、失敗の場合はすべて0
  @see    #setBinary
  */
  public int getBinary(final byte[] out,int no, int off,int len) throws ArrayIndexOutOfBoundsException;
  /**
  リソースバイナリを抜き取り
  自身にあるリソースバイナリを指定されたリソースバイナリに登録する。
  元リソースのリソースデータに変動はない。
  @param  out 登録リソースクラス
  @exception ArrayIndexOutOfBoundsException   登録リソースクラスにエラーがある場合
  @return 取得したデータ長、失敗の場合はすべて0
  */
  public int getBinary(final BinResource out);
  /**
  リソースバイナリ読取り
  自身にあるリソースバイナリを指定されたリソースバイナリに登録する。
  元リソースのリソースデータに変動はない。
  @param  out インプット先バッファハンドラ
  @param  no  取込みオフセット
  @exception ArrayIndexOutOfBoundsException   登録リソースクラスまたは指定位置に不正がある場合
  @return 取得したデータ長、失敗の場合はすべて0
  */
  public int getBinary(final BinResource out,final int no) throws ArrayIndexOutOfBoundsException;
  /**
  リソースバイナリ読取り
  自身にあるリソースバイナリを指定されたリソースバイナリに登録する。
  元リソースのリソース部にデータの変動はない。
  @param  out インプット先バッファハンドラ
  @param  no  取込みオフセット
  @param  off 設定開始位置
  @param  len 設定バイナリ長
  @exception ArrayIndexOutOfBoundsException   登録リソースクラスまたは指定位置に不正がある場合
  @return 取得したデータ長、失敗の場合はすべて0
  */
  public int getBinary(final BinResource out,int no, int off,int len) throws ArrayIndexOutOfBoundsException;
  /**
  リソース使用サイズ
  @return リソースサイズ
  */
  public int size();
  /**
  リソース確保サイズ
  @return 確保されたリソースサイズ
  */
  public int getAllSize();
  /**
  リソース種別
  @return リソースタイプ
  BinResource#BIN_RESOURCE_TYPE_MEMORY
  BinResource#BIN_RESOURCE_TYPE_FILE
  BinResource#BIN_RESOURCE_TYPE_CACHE
  */
  public int getType();
  /**
  リソース使用状態
  @return リソース使用可否
  */
  public boolean isUse();
}
