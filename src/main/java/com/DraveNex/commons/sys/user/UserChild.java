/*
 * Holds one registered user's settings as public fields: ID, password, in-use object count against
 * a maximum, root owner and group flags, and a client-set extension array; clear restores every
 * field to its initial value.
 */
package com.DraveNex.commons.sys.user;

/**
 * 登録されるユーザの個別ユーザ定義を管理するクラスです。
 *
 */
class UserChild {
    
	/** ユーザID **/
	public int m_userID = -1;
	
	/** ユーザが使用しているオブジェクト数 **/
	public int m_nowUserCount = 0;
	
	/** ユーザが使用できるオブジェクトの最大数 **/
	public int m_max = -1;
	
	/** ユーザのパスワード **/
	public String m_passwd = null;
	
	/** rootユーザを使用 **/
	public boolean m_rootOwner = false;
	
	/** rootユーザグループを使用 **/
	public boolean m_rootGroup = false;
	
	/** ユーザの拡張コード  　(※ 任意でクライアントが指定する 参照は可) **/
	public String[] m_extension = null;
		
	/**
	 * 定義内容を初期値に戻す
	 *
	 */
	public final void clear() {
	    // -1 marks both an unassigned ID and an unset maximum, matching the field initializers,
	    // while the in-use count returns to 0.
	    m_userID = -1;
	    m_nowUserCount = 0;
	    m_max = -1;
		m_passwd = null;
		m_rootOwner = false;
		m_rootGroup = false;
	    m_extension = null;	
	}
	
}
