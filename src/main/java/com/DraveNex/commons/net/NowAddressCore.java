package com.DraveNex.commons.net;

import com.DraveNex.commons.exception.ExecutionException;

import java.net.InetAddress;

/**
 * <p>Title: IPアドレス取得クラス<br>
 * Description: ローカルIPアドレス取得クラス</p>
 */
class NowAddressCore {

//-------------------------------------
//	定数定義
//-------------------------------------

	//-------------------------------------
	//	コマンドコード
	//-------------------------------------
//	アドレス指定：　現在のアドレス
	public static final String NOW_IPADDR = "-I";
//	アドレス指定：　現在のドメイン名
	public static final String NOW_DOMAIN = "-D";
//	アドレス指定：　全アドレス
	public static final String ALL_IPADDR = "-A";
//	アドレス指定：　全データ(IPアドレスとドメイン)
	public static final String ALL_DATA = "-X";
//	区切り用
	public static final String ALL_PAUSE = ":";
	/**
	 * "$" separates the three -X parts, ":" separates list entries, and "/" splits an entry into
	 * address and host name; NowAddressThread splits on the same constants.
	 */
	public static final String ALL_DATA_PAUSE = "$";
	public static final String DOMAIN_PAUSE = "/";

	//	コード
	public static final int CODE_NOT = 0;
	/**
	 * These codes also serve as keys for NowAddressThread.getNow; getCommand never yields
	 * CODE_ALL_DOMAIN, and getCode sends it to the default branch.
	 */
	public static final int CODE_NOW_IPADDR = 1;
	public static final int CODE_NOW_DOMAIN = 2;
	public static final int CODE_ALL_IPADDR = 3;
	public static final int CODE_ALL_DOMAIN = 4;
	public static final int CODE_ALL_DATA = 5;

//-------------------------------------
//	パブリックメソッド
//-------------------------------------

	public static void main(String[] args){

		String cmd = null;
		NowAddressCore addr = null;

		try{

			addr = new NowAddressCore();
			cmd = addr.execution(args);

		}catch(Exception t){
			// A failure during any lookup prints this address, which has none of the "$" parts
			// that the -X caller expects.
			cmd = "127.0.0.1";
		}
		finally{
			addr = null;
		}

		System.out.println(cmd);

	}

//-------------------------------------
//	プライベートメソッド
//-------------------------------------

	/**
	 * コンストラクタ
	 */
	protected NowAddressCore(){
	}

	/**
	 * コマンド実行
	 *
	 * @throws ExecutionException
	 */
	private final String execution(String[] args)
		throws ExecutionException
	{

		String ret = null;
		StringBuffer buf = null;
		int code = CODE_NOT;

		//	コードを求める
		code = getCommand(args);

		try{
			if(code == CODE_ALL_DATA){
				buf = new StringBuffer();
				buf.append(getCode(CODE_NOW_IPADDR)); buf.append(ALL_DATA_PAUSE);
				buf.append(getCode(CODE_NOW_DOMAIN)); buf.append(ALL_DATA_PAUSE);
				buf.append(getCode(CODE_ALL_IPADDR)); buf.append(ALL_DATA_PAUSE);
				ret = buf.toString();
			}else{
				ret = getCode(code);
			}

		}catch(ExecutionException ex){
			throw ex;
		}finally{
			buf = null;
		}

		return ret;

	}

	/**
	 * コマンド実行
	 *
	 * @param code : コード
	 * @throws ExecutionException
	 */
	private final String getCode(int code)
		throws ExecutionException
	{
		String addr = null;
		String host = null;
		String ret = null;
		StringBuffer buf = null;
		InetAddress[] addrs = null;

		try{

			switch(code){

			case CODE_NOW_IPADDR:
				addr = java.net.InetAddress.getLocalHost().getHostAddress().trim();
				if(addr.equals("127.0.0.1")){
					addr = "0.0.0.0";
				}
				ret = addr;
				break;

			case CODE_NOW_DOMAIN:
				ret = java.net.InetAddress.getLocalHost().getHostName().trim();
				break;

			case CODE_ALL_IPADDR:
				/*
					ホスト情報取得
				*/
				addrs = InetAddress.getAllByName(java.net.InetAddress.getLocalHost().getHostName());
				if((addrs != null)&&(addrs.length > 0)){
					buf = new StringBuffer();

					for(int i=0,len=addrs.length;i<len;i++){

						/*
							IPアドレス取得
						*/
						addr = addrs[i].getHostAddress().trim();
						// The separator goes before every entry except the first, so the list has
						// no leading or trailing ":".
						if(i != 0){
							buf.append(ALL_PAUSE);
						}
						if(addr.equals("127.0.0.1")){
							buf.append("0.0.0.0");
						}
						else{
							buf.append(addr);
							/*
								ホスト情報取得
							*/
							host = addrs[i].getHostName().trim();
							// getHostName returns the address text when no name is found, so a
							// host is appended only when it is non-empty and differs from the
							// address.
							if((host.length() != 0)&&(!addr.equals(host))){
								buf.append(DOMAIN_PAUSE);
								buf.append(host);
							}
						}
					}
					ret = buf.toString();
				}else{
					ret = "0.0.0.0";
				}
				break;

			default:
				// CODE_NOT and CODE_ALL_DOMAIN both end up here.
				ret = "0.0.0.0";
			}

		}
		catch(Exception t){
			throw new ExecutionException(t);
		}
		finally{
			addr = null;
			buf = null;
			addrs = null;
		}

		return ret;
	}

	/**
	 * コマンドを求める
	 *
	 * @param args : コマンド配列
	 */
	private final int getCommand(String[] args){

		// The first recognised option wins, matched without regard to case, and unknown ones are
		// skipped; e.g. {"x","-a","-i"} gives CODE_ALL_IPADDR. A null or unmatched array gives
		// CODE_NOW_IPADDR.
		int ret = CODE_NOT;
		String cmd = null;

		//	コードを求める
		if(args != null){
			//	該当コマンドが無い場合は現在のアドレス
			ret = CODE_NOW_IPADDR;
			for(int i=0,len=args.length;i<len;i++){
				cmd = (String)args[i];
				if(cmd.equalsIgnoreCase(NOW_IPADDR)){
					ret = CODE_NOW_IPADDR;
					break;
				}
				else if(cmd.equalsIgnoreCase(NOW_DOMAIN)){
					ret = CODE_NOW_DOMAIN;
					break;
				}
				else if(cmd.equalsIgnoreCase(ALL_IPADDR)){
					ret = CODE_ALL_IPADDR;
					break;
				}
				else if(cmd.equalsIgnoreCase(ALL_DATA)){
					ret = CODE_ALL_DATA;
					break;
				}
			}
		}
		else{
			ret = CODE_NOW_IPADDR;
		}
		cmd = null;

		return ret;

	}

}
