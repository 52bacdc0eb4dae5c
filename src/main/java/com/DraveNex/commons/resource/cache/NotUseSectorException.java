/*
 * Signals that a cache could not get an ID or enough free sectors. As a subclass of
 * AccessException, it is also caught by code that handles AccessException.
 */
package com.DraveNex.commons.resource.cache;

import com.DraveNex.commons.exception.AccessException;
import com.DraveNex.commons.exception.BaseException;

/**** <b>NotUseSectorException 空きセクタなし</b><br/>
 * このクラスは空きセクタがない時に発生します。
 */
public class NotUseSectorException extends AccessException
{
  public NotUseSectorException(){super();}
  public NotUseSectorException( Throwable e ){super( e );}
  public NotUseSectorException( BaseException e ){super( e );}
  public NotUseSectorException( String message ){super( message );}
}
