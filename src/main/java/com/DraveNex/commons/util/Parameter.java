/*
 * Holds named, typed values in a table where each name can carry several values, and converts the
 * whole set to and from a byte array. Each put method wraps a value in a ParamPause with a type
 * code and appends it under its name in m_table. The typed getters look an element up by name and
 * index, then check or convert its code. Nested Parameter instances are recorded in m_inParamTbl
 * so putGroup can refuse duplicates and cycles. getBinary encodes through ParameterTblToBinary and
 * getBinaryValue, while create and the byte constructors clear the instance and rebuild it through
 * binaryToParameterTbl and getConvertValue.
 */
package com.DraveNex.commons.util;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.exception.ReadSyntaxException;
import com.DraveNex.commons.exception.UnsupportException;
import com.DraveNex.commons.util.array.ObjectArray;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * <PRE>
 * 汎用の変数格納オブジェクトクラスです
 * 以下の型をサポートします
 *
 * ・基本型
 *         (boolean,byte,char,short,int,long,float,double)
 * ・オブジェクト型
 *         (boolean,byte,char,short,int,long,float,double)
 * ・String
 * ・byte[]
 * ・char[]
 * ・java.math.BigDecimal
 * ・java.sql.Date
 * ・java.sql.Time
 * ・java.sql.Timestamp
 *
 * 同一名称キーにて複数の変数格納が可能で、その型は要素毎に保持します。<br>
 * (Ex. param.put("Table",hireDate); param.put("Table",empId); 利用可能)
 * <br>
 * ※ Parameter同士の格納について<br>
 * この際同一オブジェクトを格納することは出来ません ( 格納されません )。
 * </PRE>
 */
public class Parameter {

    /*
     * 以下の定数はこのクラスで扱う型を表します
     */
    /** 基本型 boolean   */
    static public final byte TYPE_BOOLEAN               = 0x01;
    /** 基本型 byte      */
    static public final byte TYPE_BYTE                  = 0x02;
    /** 基本型 char      */
    static public final byte TYPE_CHAR                  = 0x03;
    /** 基本型 short     */
    static public final byte TYPE_SHORT                 = 0x04;
    /** 基本型 int       */
    static public final byte TYPE_INT                   = 0x05;
    /** 基本型 long      */
    static public final byte TYPE_LONG                  = 0x06;
    /** 基本型 float     */
    static public final byte TYPE_FLOAT                 = 0x07;
    /** 基本型 double    */
    static public final byte TYPE_DOUBLE                = 0x09;
    /** java.math.BigDecimal オブジェクト型 */
    static public final byte TYPE_DECIMAL               = 0x11;
    /** java.sql.Date オブジェクト型        */
    static public final byte TYPE_DATE                  = 0x21;
    /** java.sql.Time オブジェクト型        */
    static public final byte TYPE_TIME                  = 0x22;
    /** java.sql.Timestamp オブジェクト型   */
    static public final byte TYPE_TIMESTAMP             = 0x23;
    /** byte[] オブジェクト型               */
    static public final byte TYPE_BINARY                = 0x31;
    /** char[] オブジェクト型               */
    static public final byte TYPE_CHARS                 = 0x32;
    /** String  オブジェクト型              */
    static public final byte TYPE_STRING                = 0x41;
    /** java.lang.Boolean オブジェクト型    */
    static public final byte TYPE_BOOLEAN_OBJECT        = 0x51;
    /** java.lang.Byte オブジェクト型       */
    static public final byte TYPE_BYTE_OBJECT           = 0x52;
    /** java.lang.Character オブジェクト型  */
    static public final byte TYPE_CHARACTER_OBJECT      = 0x53;
    /** java.lang.Short オブジェクト型      */
    static public final byte TYPE_SHORT_OBJECT          = 0x54;
    /** java.lang.Integer オブジェクト型    */
    static public final byte TYPE_INTEGER_OBJECT        = 0x55;
    /** java.lang.Long オブジェクト型       */
    static public final byte TYPE_LONG_OBJECT           = 0x56;
    /** java.lang.Float オブジェクト型      */
    static public final byte TYPE_FLOAT_OBJECT          = 0x57;
    /** java.lang.Double オブジェクト型     */
    static public final byte TYPE_DOUBLE_OBJECT         = 0x58;

    /** Parameter オブジェクト型 */
    static public final byte TYPE_GROUP                 = 0x7f;

    /**
     * Terminator appended after the last key of each table level. Its four bytes sit where the
     * next key length would be read, so the reader's test against CKEND_TBL ends the loop there.
     * ParameterTblToBinary also returns a clone of it for an empty table, which keeps the shared
     * static array from being changed through a returned result.
     */
    static private final byte[] END_TBL                 = new byte[4];
    /**
     * Key length that binaryToParameterTbl treats as the end of a table; it matches the terminator
     * the writer appends.
     */
    static private final int CKEND_TBL                  = 0;

    /**
     * Maps each name to its ordered elements, each one a ParamPause. The index no in the getters
     * counts within one name, and a second put under the same name adds a further element rather
     * than replacing the first.
     */
    private final ArrayTable m_table = new ArrayTable();
    /**
     * Every nested Parameter this instance holds, compared by identity. putGroup and
     * getConvertValue add to it, clear empties it, and putGroup and containsGroup search it.
     */
    private final ObjectArray m_inParamTbl = new ObjectArray();

    /**
     * One stored element. type is one of the TYPE_ codes and decides how the getters cast value
     * and how getBinaryValue encodes it. The put methods set a non-null value in every case;
     * getConvertValue can leave it null for a zero-length entry.
     */
    class ParamPause {
        public byte type = 0;
        public Object value = null;
    }

    /**
     * このクラスの新しいインスタンスを初期化します
     */
    public Parameter() {
        super();
    }

    /**
     * このクラスの新しいインスタンスを初期化します
     *
     * @param binary プロトコル移送型のバイナリ配列
     *
     * @see #getBinary()
     */
    public Parameter(byte[] binary) throws InputException, ReadSyntaxException{
        super();

        try {
            // Decodes from offset 0 into a cleared instance; any InputException or
            // ReadSyntaxException from the decode reaches the caller unchanged.
            create(binary);

        } catch( InputException in ){
            throw in;

        } catch( ReadSyntaxException rs ){
            throw rs;
        }
    }

    /**
     * このクラスの新しいインスタンスを初期化します
     *
     * @param binary プロトコル移送型のバイナリ配列
     * @param offset バイナリ配列開始オフセット値
     *
     * @see #getBinary()
     */
    public Parameter(byte[] binary , int offset) throws InputException, ReadSyntaxException{
        super();

        try {
            // Starts decoding at offset, so the encoded table may sit inside a larger buffer. The
            // decoder's range checks still measure against the end of the whole array, not against
            // offset.
            create(binary , offset);

        } catch( InputException in ){
            throw in;

        } catch( ReadSyntaxException rs ){
            throw rs;
        }
    }
    
    /**
     * このクラスの新しいインスタンスを初期化します
     *
     * @param table java.lang.Objectを格納可能なTableクラス
     *
     * @see com.DraveNex.commons.util.ArrayTable
     */
    public Parameter(ArrayTable table)
    throws  InputException, UnsupportException{
        super();

        String[] keys = (String[]) null;
        String   key  = null;
        Object   value= null;

        try{

            // Copies every element of table by name and index through put, so each value gets its
            // type code from its runtime class. A value of an unsupported class stops the copy
            // with UnsupportException, and the elements copied before it stay in this instance.
            keys = table.getNames();
            int len = keys.length;

            for( int i = 0 ; i < len ; i++ ){
                key = keys[i];

                // Each slot of the returned name array is cleared once its key has been taken.
                keys[i] = null;

                int lenJ = table.getElements(key);

                for( int j = 0 ; j < lenJ ; j++ ){
                    value = table.get(key , j);
                    // A Parameter value goes through putGroup, so its duplicate and cycle checks
                    // apply to copied groups too.
                    put(key , value);

                    value = null;
                }
            }

        }catch( InputException in ){
            throw in;

        } catch( UnsupportException ue ){
            throw ue;
            
        }finally{
            keys = (String[]) null;
            key  = null;
            value= null;
        }
    }

    //  Javaにおいてのデストラクター実装
    protected final void finalize() throws Exception{

        try{
            // Empties both tables when the object is finalized; any exception thrown by clear is
            // discarded.
            clear();

        } catch ( Exception e  ){
        }
    }

    /**
     * このメソッドはclearメソッドを呼び出します
     */
    public final void create() {

        clear();
    }

    /**
     * 本クラスのインスタンスをバイナリから再生成します
     *
     * @param binary プロトコル移送型のバイナリ配列
     *
     * @see #getBinary()
     */
    public final void create(byte[] binary) throws InputException, ReadSyntaxException {
        try {
            // Clearing first makes the decoded entries replace the current contents instead of
            // joining them. It also empties m_inParamTbl, so groups once held here can be added
            // again.
            clear();

            // If decoding fails part way, the elements already read stay in the table and the
            // exception is rethrown.
            binaryToParameterTbl(this , 0 /*offset*/ , binary);

        } catch (InputException in) {
            throw in;

        } catch (ReadSyntaxException rs) {
            throw rs;
        }
    }

    /**
     * 本クラスのインスタンスをバイナリから再生成します
     *
     * @param binary プロトコル移送型のバイナリ配列
     * @param offset バイナリ配列開始オフセット値
     *
     * @see #getBinary()
     */
    public final void create(byte[] binary , int offset) throws InputException, ReadSyntaxException {
        try {
            clear();

            // Same as create(byte[]) except that reading starts at offset inside binary.
            binaryToParameterTbl(this , offset , binary);

        } catch (InputException in) {
            throw in;

        } catch (ReadSyntaxException rs) {
            throw rs;
        }
    }
    
    /**
     * このクラスのインスタンスを初期化（クリア）します
     * Parameter生成直後のこのクラスのインスタンス状態と同じになります
     */
    public final void clear(){

        // Both tables are cleared together. Clearing only m_table would leave old groups in
        // m_inParamTbl, and putGroup would keep refusing them.
        m_table.clear();

        m_inParamTbl.clear();
    }

    /**
     * このクラスのインスタンスを転送するのに適したバイナリ型に変換します
     *
     * @return このクラスのバイナリ変換された配列を戻します
     */
    public final byte[] getBinary(){

        // Returns four terminator bytes for an empty instance, and null if any element fails to
        // encode, because ParameterTblToBinary discards the partial output on an exception.
        return ParameterTblToBinary(m_table);
    }

    /**
     * 自動的に各型から型合わせを実施し設定します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param info 設定情報を指定します
     */
    public final void put(String name, Object info)
    throws InputException, UnsupportException{

        // A null value is stopped here, before the instanceof chain, which would otherwise end in
        // UnsupportException instead of InputException.
        if ( (name == null) || (info == null) ){
            throw new InputException("引数は不正です");

        } else {
            try {
                // Boxed values are stored under their *_OBJECT codes, not the primitive ones, so
                // put(name, Integer.valueOf(5)) records TYPE_INTEGER_OBJECT. getInt still accepts
                // it because the getters test both codes. java.sql.Time and java.sql.Timestamp are
                // not subclasses of java.sql.Date, so the Date test does not catch them first.
                if (      info instanceof Boolean     ) { putBooleanObject( name , (Boolean)     info);

                } else if (info instanceof Byte        ) { putByteObject(    name , (Byte)        info);

                } else if (info instanceof Character   ) { putCharacterObject(name , (Character)   info);

                } else if (info instanceof Short       ) { putShortObject(   name , (Short)       info);

                } else if (info instanceof Integer     ) { putIntegerObject( name , (Integer)     info);

                } else if (info instanceof Long        ) { putLongObject(    name , (Long)        info);

                } else if (info instanceof Float       ) { putFloatObject(   name , (Float)       info);

                } else if (info instanceof Double      ) { putDoubleObject(  name , (Double)      info);

                } else if (info instanceof BigDecimal  ) { putDecimal( name , (BigDecimal)info);

                } else if (info instanceof Date        ) { putDate(    name , (Date)   info);

                } else if (info instanceof Time        ) { putTime(    name , (Time)   info);

                } else if (info instanceof Timestamp   ) { putTimestamp(  name , (Timestamp)  info);

                } else if (info instanceof byte[]      ) { putBinary( name , (byte[])     info);

                } else if (info instanceof char[]      ) { putChars(     name , (char[])     info);

                } else if (info instanceof String      ) { putString(     name , (String)     info);

                } else if (info instanceof Parameter   ) { putGroup(       name , (Parameter)   info);

                } else {
                    /* これ以外の型は、とりあえず対応しないが・・・ */
                    throw new UnsupportException("設定されたオブジェクトは、対応外です");
                }

            } catch (InputException in) {
                throw in;
            }
        }
    }

    /**
     * 要求された型へ変換し設定します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param info 設定情報を指定します
     */
    public final void putBoolean(String name, boolean info)
    throws InputException{
        ParamPause pause = null;


        // Only the name is checked because a primitive argument cannot be null.
        if (name == null) {
            throw new InputException("引数は不正です");

        } else {
            pause = createParamPause();
            // The primitive code is kept here, unlike put(Object) with a Boolean. Both codes
            // encode the same data, and only the type byte in the stream tells them apart.
            pause.type = TYPE_BOOLEAN;
            pause.value= new Boolean(info);

            try {
                // On success the table holds the only reference to the holder. On failure the
                // holder's value is dropped and the table's exception goes to the caller
                // unchanged; every put method below follows the same pattern.
                m_table.add(name , pause);

                pause = null;

            } catch (InputException in) {
                pause.value = null;
                pause = null;

                throw in;
            }
        }
    }

    /**
     * 要求された型へ変換し設定します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param info 設定情報を指定します
     */
    public final void putByte(String name, byte info)
    throws InputException{
        ParamPause pause = null;


        if (name == null) {
            throw new InputException("引数は不正です");

        } else {
            pause = createParamPause();
            // getByte and getByteObject both accept this code.
            pause.type = TYPE_BYTE;
            pause.value= new Byte(info);

            try {
                m_table.add(name , pause);

                pause = null;

            } catch (InputException in) {
                pause.value = null;
                pause = null;

                throw in;
            }
        }
    }

    /**
     * 要求された型へ変換し設定します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param info 設定情報を指定します
     */
    public final void putChar(String name, char info)
    throws InputException{
        ParamPause pause = null;


        if (name == null) {
            throw new InputException("引数は不正です");

        } else {
            pause = createParamPause();
            // Stored as a Character. getString and getBinary on this element give its text form.
            pause.type = TYPE_CHAR;
            pause.value= new Character(info);

            try {
                m_table.add(name , pause);

                pause = null;

            } catch (InputException in) {
                pause.value = null;
                pause = null;

                throw in;
            }
        }
    }

    /**
     * 要求された型へ変換し設定します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param info 設定情報を指定します
     */
    public final void putShort(String name, short info)
    throws InputException{
        ParamPause pause = null;


        if (name == null) {
            throw new InputException("引数は不正です");

        } else {
            pause = createParamPause();
            // getInt on this element throws UnsupportException; the getters never widen from one
            // numeric type to another.
            pause.type = TYPE_SHORT;
            pause.value= new Short(info);

            try {
                m_table.add(name , pause);

                pause = null;

            } catch (InputException in) {
                pause.value = null;
                pause = null;

                throw in;
            }
        }
    }

    /**
     * 要求された型へ変換し設定します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param info 設定情報を指定します
     */
    public final void putInt(String name, int info)
    throws InputException{
        ParamPause pause = null;


        if (name == null) {
            throw new InputException("引数は不正です");

        } else {
            pause = createParamPause();
            // Stored under TYPE_INT. getLong on this element throws rather than widening the
            // value.
            pause.type = TYPE_INT;
            pause.value= new Integer(info);

            try {
                m_table.add(name , pause);

                pause = null;

            } catch (InputException in) {
                pause.value = null;
                pause = null;

                throw in;
            }
        }
    }

    /**
     * 要求された型へ変換し設定します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param info 設定情報を指定します
     */
    public final void putLong(String name, long info)
    throws InputException{
        ParamPause pause = null;


        if (name == null) {
            throw new InputException("引数は不正です");

        } else {
            pause = createParamPause();
            // Only getLong and getLongObject accept this code.
            pause.type = TYPE_LONG;
            pause.value= new Long(info);

            try {
                m_table.add(name , pause);

                pause = null;

            } catch (InputException in) {
                pause.value = null;
                pause = null;

                throw in;
            }
        }
    }

    /**
     * 要求された型へ変換し設定します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param info 設定情報を指定します
     */
    public final void putFloat(String name, float info)
    throws InputException{
        ParamPause pause = null;


        if (name == null) {
            throw new InputException("引数は不正です");

        } else {
            pause = createParamPause();
            // getDouble on a float element throws; only the float getters match TYPE_FLOAT.
            pause.type = TYPE_FLOAT;
            pause.value= new Float(info);

            try {
                m_table.add(name , pause);

                pause = null;

            } catch (InputException in) {
                pause.value = null;
                pause = null;

                throw in;
            }
        }
    }

    /**
     * 要求された型へ変換し設定します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param info 設定情報を指定します
     */
    public final void putDouble(String name, double info)
    throws InputException{
        ParamPause pause = null;


        if (name == null) {
            throw new InputException("引数は不正です");

        } else {
            pause = createParamPause();
            // Only getDouble and getDoubleObject accept this code.
            pause.type = TYPE_DOUBLE;
            pause.value= new Double(info);

            try {
                m_table.add(name , pause);

                pause = null;

            } catch (InputException in) {
                pause.value = null;
                pause = null;

                throw in;
            }
        }
    }

    /**
     * 要求された型へ変換し設定します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param info 設定情報を指定します
     */
    public final void putDecimal(String name, BigDecimal info)
    throws InputException{
        ParamPause pause = null;


        if ( (name == null) || (info == null) ){
            throw new InputException("引数は不正です");

        } else {
            pause = createParamPause();
            pause.type = TYPE_DECIMAL;
            // BigDecimal is immutable, so storing the caller's instance without a copy is enough.
            pause.value= info;

            try {
                m_table.add(name , pause);

                pause = null;

            } catch (InputException in) {
                pause.value = null;
                pause = null;

                throw in;
            }
        }
    }

    /**
     * 要求された型へ変換し設定します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param info 設定情報を指定します
     */
    public final void putDate(String name, Date info)
    throws InputException{
        ParamPause pause = null;


        if ( (name == null) || (info == null) ){
            throw new InputException("引数は不正です");

        } else {
            pause = createParamPause();
            pause.type = TYPE_DATE;
            // The caller's Date is stored itself. It can still be changed through setTime, and
            // such a change shows in later gets and in getBinary.
            pause.value= info;

            try {
                m_table.add(name , pause);

                pause = null;

            } catch (InputException in) {
                pause.value = null;
                pause = null;

                throw in;
            }
        }
    }

    /**
     * 要求された型へ変換し設定します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param info 設定情報を指定します
     */
    public final void putTime(String name, Time info)
    throws InputException{
        ParamPause pause = null;


        if ( (name == null) || (info == null) ){
            throw new InputException("引数は不正です");

        } else {
            pause = createParamPause();
            pause.type = TYPE_TIME;
            // getDate and getTimestamp can also read this element; they build new objects from its
            // milliseconds.
            pause.value= info;

            try {
                m_table.add(name , pause);

                pause = null;

            } catch (InputException in) {
                pause.value = null;
                pause = null;

                throw in;
            }
        }
    }

    /**
     * 要求された型へ変換し設定します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param info 設定情報を指定します
     */
    public final void putTimestamp(String name, Timestamp info)
    throws InputException{
        ParamPause pause = null;


        if ( (name == null) || (info == null) ){
            throw new InputException("引数は不正です");

        } else {
            pause = createParamPause();
            pause.type = TYPE_TIMESTAMP;
            // Sub-millisecond nanos are kept in memory, but getBinaryValue writes only getTime(),
            // so a round trip through bytes keeps whole milliseconds only.
            pause.value= info;

            try {
                m_table.add(name , pause);

                pause = null;

            } catch (InputException in) {
                pause.value = null;
                pause = null;

                throw in;
            }
        }
    }

    /**
     * 要求された型へ変換し設定します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param info 設定情報を指定します
     */
    public final void putBinary(String name, byte[] info)
    throws InputException{
        ParamPause pause = null;


        if ( (name == null) || (info == null) ){
            throw new InputException("引数は不正です");

        } else {
            pause = createParamPause();
            pause.type = TYPE_BINARY;
            // The array is stored by reference, and getBinary(name, no) hands back the same array,
            // so a write through either side alters the stored element.
            pause.value= info;  // byte[]

            try {
                m_table.add(name , pause);

                pause = null;

            } catch (InputException in) {
                pause.value = null;
                pause = null;

                throw in;
            }
        }
    }

    /**
     * 要求された型へ変換し設定します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param info 設定情報を指定します
     */
    public final void putChars(String name, char[] info)
    throws InputException{
        ParamPause pause = null;


        if ( (name == null) || (info == null) ){
            throw new InputException("引数は不正です");

        } else {
            pause = createParamPause();
            pause.type = TYPE_CHARS;
            // Stored by reference. getBinary expands it to two bytes per char, and getChars
            // returns this same array.
            pause.value= info;  // char[]

            try {
                m_table.add(name , pause);

                pause = null;

            } catch (InputException in) {
                pause.value = null;
                pause = null;

                throw in;
            }
        }
    }

    /**
     * 要求された型へ変換し設定します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param info 設定情報を指定します
     */
    public final void putString(String name, String info)
    throws InputException{
        ParamPause pause = null;


        if ( (name == null) || (info == null) ){
            throw new InputException("引数は不正です");

        } else {
            pause = createParamPause();
            pause.type = TYPE_STRING;
            // getChars returns a fresh array copied from this string, while getBinary encodes it
            // with the platform default charset.
            pause.value= info;  // String

            try {
                m_table.add(name , pause);

                pause = null;

            } catch (InputException in) {
                pause.value = null;
                pause = null;

                throw in;
            }
        }
    }

    /**
     * 要求された型へ変換し設定します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param info 設定情報を指定します
     */
    public final void putBooleanObject(String name, Boolean info)
    throws InputException{
        ParamPause pause = null;


        if ( (name == null) || (info == null) ){
            throw new InputException("引数は不正です");

        } else {
            pause = createParamPause();
            pause.type = TYPE_BOOLEAN_OBJECT;
            // Shares TYPE_BOOLEAN's encoding in getBinaryValue; only the type byte differs.
            pause.value= info;  // Boolean

            try {
                m_table.add(name , pause);

                pause = null;

            } catch (InputException in) {
                pause.value = null;
                pause = null;

                throw in;
            }
        }
    }

    /**
     * 要求された型へ変換し設定します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param info 設定情報を指定します
     */
    public final void putByteObject(String name, Byte info)
    throws InputException{
        ParamPause pause = null;


        if ( (name == null) || (info == null) ){
            throw new InputException("引数は不正です");

        } else {
            pause = createParamPause();
            pause.type = TYPE_BYTE_OBJECT;
            // Read back by getByte as well as getByteObject.
            pause.value= info;  // Byte

            try {
                m_table.add(name , pause);

                pause = null;

            } catch (InputException in) {
                pause.value = null;
                pause = null;

                throw in;
            }
        }
    }

    /**
     * 要求された型へ変換し設定します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param info 設定情報を指定します
     */
    public final void putCharacterObject(String name, Character info)
    throws InputException{
        ParamPause pause = null;


        if ( (name == null) || (info == null) ){
            throw new InputException("引数は不正です");

        } else {
            pause = createParamPause();
            pause.type = TYPE_CHARACTER_OBJECT;
            // Read back by getChar as well as getCharacterObject.
            pause.value= info;  // Character

            try {
                m_table.add(name , pause);

                pause = null;

            } catch (InputException in) {
                pause.value = null;
                pause = null;

                throw in;
            }
        }
    }

    /**
     * 要求された型へ変換し設定します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param info 設定情報を指定します
     */
    public final void putShortObject(String name, Short info)
    throws InputException{
        ParamPause pause = null;


        if ( (name == null) || (info == null) ){
            throw new InputException("引数は不正です");

        } else {
            pause = createParamPause();
            pause.type = TYPE_SHORT_OBJECT;
            // Read back by getShort as well as getShortObject.
            pause.value= info;  // Short

            try {
                m_table.add(name , pause);

                pause = null;

            } catch (InputException in) {
                pause.value = null;
                pause = null;

                throw in;
            }
        }
    }

    /**
     * 要求された型へ変換し設定します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param info 設定情報を指定します
     */
    public final void putIntegerObject(String name, Integer info)
    throws InputException{
        ParamPause pause = null;


        if ( (name == null) || (info == null) ){
            throw new InputException("引数は不正です");

        } else {
            pause = createParamPause();
            pause.type = TYPE_INTEGER_OBJECT;
            // Read back by getInt as well as getIntegerObject.
            pause.value= info;  // Integer

            try {
                m_table.add(name , pause);

                pause = null;

            } catch (InputException in) {
                pause.value = null;
                pause = null;

                throw in;
            }
        }
    }

    /**
     * 要求された型へ変換し設定します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param info 設定情報を指定します
     */
    public final void putLongObject(String name, Long info)
    throws InputException{
        ParamPause pause = null;


        if ( (name == null) || (info == null) ){
            throw new InputException("引数は不正です");

        } else {
            pause = createParamPause();
            pause.type = TYPE_LONG_OBJECT;
            // Read back by getLong as well as getLongObject.
            pause.value= info;  // Long

            try {
                m_table.add(name , pause);

                pause = null;

            } catch (InputException in) {
                pause.value = null;
                pause = null;

                throw in;
            }
        }
    }

    /**
     * 要求された型へ変換し設定します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param info 設定情報を指定します
     */
    public final void putFloatObject(String name, Float info)
    throws InputException{
        ParamPause pause = null;


        if ( (name == null) || (info == null) ){
            throw new InputException("引数は不正です");

        } else {
            pause = createParamPause();
            pause.type = TYPE_FLOAT_OBJECT;
            // Read back by getFloat as well as getFloatObject.
            pause.value= info;  // Float

            try {
                m_table.add(name , pause);

                pause = null;

            } catch (InputException in) {
                pause.value = null;
                pause = null;

                throw in;
            }
        }
    }

    /**
     * 要求された型へ変換し設定します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param info 設定情報を指定します
     */
    public final void putDoubleObject(String name, Double info)
    throws InputException{
        ParamPause pause = null;


        if ( (name == null) || (info == null) ){
            throw new InputException("引数は不正です");

        } else {
            pause = createParamPause();
            pause.type = TYPE_DOUBLE_OBJECT;
            // Read back by getDouble as well as getDoubleObject.
            pause.value= info;  // Double

            try {
                m_table.add(name , pause);

                pause = null;

            } catch (InputException in) {
                pause.value = null;
                pause = null;

                throw in;
            }
        }
    }

    /**
     * 要求された型へ変換し設定します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param info 設定情報を指定します
     */
    public final void putGroup(String name, Parameter info)
    throws InputException{
        ParamPause pause = null;
        ObjectArray chk = null;

        // Local alias for m_inParamTbl, the identity list of groups this instance already holds.
        chk = m_inParamTbl;

        if ( (name == null) || (info == null) ){
            throw new InputException("引数は不正です");
        }

        /* InParamテーブルにあるかないかをチェック */
        int len = chk.size();

        // A Parameter instance may be held only once here, under any name, so a second put of it
        // under another name also throws. The test uses ==, so a distinct instance with the same
        // contents passes.
        for( int i = 0 ; i < len ; i++ ){
            if( chk.get(i) == info ){
                throw new InputException("対象のParameterImplオブジェクトは追加できません");
            }
        }
        // Storing an instance in itself, directly or through a group it holds, would make
        // serialization recurse into the same table.
        if( ( this == info ) || info.containsGroup(this) ){
            // Example: A holds B and B holds C. For C.putGroup(n, A), A.containsGroup(C) finds B,
            // then B.containsGroup(C) finds C, so the call is refused.
            throw new InputException("対象のParameterImplオブジェクトは追加できません");
        }

        // The group is recorded before it enters m_table. The finally block only clears locals, so
        // if the table add throws, info stays in m_inParamTbl.
        chk.add(info);

        pause = createParamPause();

        pause.type = TYPE_GROUP;
        // The nested instance is stored by reference, so entries put into it later are included
        // whenever this instance is serialized.
        pause.value= info;

        try {
            m_table.add(name , pause);

            pause = null;
            chk   = null;

        } catch (InputException in) {
            pause.value = null;
            pause = null;

            throw in;

        } finally{
            pause = null;
            chk   = null;
        }
    }

    /**
     * 設定された型を維持した状態で戻します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param no この要素のキー内からの取得対象番号
     */
    public final Object get(String name , int no) throws InputException{
        ParamPause pause = null;
        Object     ret   = null;


        try {
            // Returns the stored value object itself, not a converted copy. For decoded
            // zero-length entries other than byte[], char[] and String this is null.
            pause = (ParamPause)m_table.get(name , no);
            ret   = pause.value;

        } catch (InputException in) {
            throw in;
        }

        return ret;
    }

    /**
     * 設定された型へ変換して戻します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param no この要素のキー内からの取得対象番号
     */
    public final boolean getBoolean(String name , int no)
    throws InputException, UnsupportException{
        ParamPause pause = null;
        boolean    ret   = false;


        try {
            pause = (ParamPause)m_table.get(name , no);

            // Both codes are accepted because both store a Boolean in value. Any other code, a
            // numeric one included, raises UnsupportException naming the found and wanted types.
            if( (pause.type == TYPE_BOOLEAN) || (pause.type == TYPE_BOOLEAN_OBJECT) ){
                /* 基本型 and OBJECT TYPE 型  */
                ret = ((Boolean)(pause.value)).booleanValue();

            } else {
                // Example message: name "flag", no 0 stored by putInt reads as type :int and
                // wanted [Boolean], since the wanted name comes from TYPE_BOOLEAN_OBJECT.
                throw new UnsupportException(
                    new StringBuffer("対象の格納パラメータ( name :")
                    .append(name)
                    .append(", no :")
                    .append(no)
                    .append(", type :")
                    .append(getTypeName(pause.type))
                    .append(")は、[")
                    .append(getTypeName(TYPE_BOOLEAN_OBJECT))
                    .append("]ではありません")
                    .toString()
                );
            }

        } catch (InputException in) {
            throw in;

        } catch (UnsupportException us) {
            throw us;

        } finally{
            pause = null;
        }

        return ret;
    }

    /**
     * 設定された型へ変換して戻します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param no この要素のキー内からの取得対象番号
     */
    public final byte getByte(String name , int no)
    throws InputException, UnsupportException{
        ParamPause pause = null;
        byte       ret   = 0;


        try {
            pause = (ParamPause)m_table.get(name , no);

            // Here the message names byte as the wanted type, while getByteObject names Byte.
            if( (pause.type == TYPE_BYTE) || (pause.type == TYPE_BYTE_OBJECT) ){
                /* 基本型 and OBJECT TYPE 型  */
                ret = ((Byte)(pause.value)).byteValue();

            } else {
                throw new UnsupportException(
                    new StringBuffer("対象の格納パラメータ( name :")
                    .append(name)
                    .append(", no :")
                    .append(no)
                    .append(", type :")
                    .append(getTypeName(pause.type))
                    .append(")は、[")
                    .append(getTypeName(TYPE_BYTE))
                    .append("]ではありません").toString()
                    );
            }

        } catch (InputException in) {
            throw in;

        } catch (UnsupportException us) {
            throw us;

        } finally{
            pause = null;
        }

        return ret;
    }

    /**
     * 設定された型へ変換して戻します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param no この要素のキー内からの取得対象番号
     */
    public final char getChar(String name , int no)
    throws InputException, UnsupportException{
        ParamPause pause = null;
        char       ret   = 0;


        try {
            pause = (ParamPause)m_table.get(name , no);

            // TYPE_CHAR and TYPE_CHARACTER_OBJECT both hold a Character, so one cast serves both.
            if( (pause.type == TYPE_CHAR) || (pause.type == TYPE_CHARACTER_OBJECT) ){
                /* 基本型 and OBJECT TYPE 型  */
                ret = ((Character)(pause.value)).charValue();

            } else {
                throw new UnsupportException(
                    new StringBuffer("対象の格納パラメータ( name :")
                    .append(name)
                    .append(", no :")
                    .append(no)
                    .append(", type :")
                    .append(getTypeName(pause.type))
                    .append(")は、[")
                    .append(getTypeName(TYPE_CHAR))
                    .append("]ではありません")
                    .toString()
                );
            }

        } catch (InputException in) {
            throw in;

        } catch (UnsupportException us) {
            throw us;

        } finally{
            pause = null;
        }

        return ret;
    }

    /**
     * 設定された型へ変換して戻します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param no この要素のキー内からの取得対象番号
     */
    public final short getShort(String name , int no)
    throws InputException, UnsupportException{
        ParamPause pause = null;
        short      ret   = 0;


        try {
            pause = (ParamPause)m_table.get(name , no);

            // A byte or int element is not narrowed or widened into a short; only the two short
            // codes match.
            if( (pause.type == TYPE_SHORT) || (pause.type == TYPE_SHORT_OBJECT) ){
                /* 基本型 and OBJECT TYPE 型  */
                ret = ((Short)(pause.value)).shortValue();

            } else {
                throw new UnsupportException(
                    new StringBuffer("対象の格納パラメータ( name :")
                    .append(name)
                    .append(", no :")
                    .append(no)
                    .append(", type :")
                    .append(getTypeName(pause.type))
                    .append(")は、[")
                    .append(getTypeName(TYPE_SHORT))
                    .append("]ではありません")
                    .toString()
                );
            }

        } catch (InputException in) {
            throw in;

        } catch (UnsupportException us) {
            throw us;

        } finally{
            pause = null;
        }

        return ret;
    }

    /**
     * 設定された型へ変換して戻します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param no この要素のキー内からの取得対象番号
     */
    public final int getInt(String name , int no)
    throws InputException, UnsupportException{
        ParamPause pause = null;
        int        ret   = 0;


        try {
            pause = (ParamPause)m_table.get(name , no);

            // An element stored by putLong fails here even when its value fits in an int.
            if( (pause.type == TYPE_INT) || (pause.type == TYPE_INTEGER_OBJECT) ){
                /* 基本型 and OBJECT TYPE 型  */
                ret = ((Integer)(pause.value)).intValue();

            } else {
                throw new UnsupportException(
                    new StringBuffer("対象の格納パラメータ( name :")
                    .append(name)
                    .append(", no :")
                    .append(no)
                    .append(", type :")
                    .append(getTypeName(pause.type))
                    .append(")は、[")
                    .append(getTypeName(TYPE_INT))
                    .append("]ではありません")
                    .toString()
                );
            }

        } catch (InputException in) {
            throw in;

        } catch (UnsupportException us) {
            throw us;

        } finally{
            pause = null;
        }

        return ret;
    }

    /**
     * 設定された型へ変換して戻します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param no この要素のキー内からの取得対象番号
     */
    public final long getLong(String name , int no)
    throws InputException, UnsupportException{
        ParamPause pause = null;
        long       ret   = 0;


        try {
            pause = (ParamPause)m_table.get(name , no);

            // An element stored by putInt fails here; only the two long codes match.
            if( (pause.type == TYPE_LONG) || (pause.type == TYPE_LONG_OBJECT) ){
                /* 基本型 and OBJECT TYPE 型  */
                ret = ((Long)(pause.value)).longValue();

            } else {
                throw new UnsupportException(
                    new StringBuffer("対象の格納パラメータ( name :")
                    .append(name)
                    .append(", no :")
                    .append(no)
                    .append(", type :")
                    .append(getTypeName(pause.type))
                    .append(")は、[")
                    .append(getTypeName(TYPE_LONG))
                    .append("]ではありません")
                    .toString()
                );
            }

        } catch (InputException in) {
            throw in;

        } catch (UnsupportException us) {
            throw us;

        } finally{
            pause = null;
        }

        return ret;
    }

    /**
     * 設定された型へ変換して戻します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param no この要素のキー内からの取得対象番号
     */
    public final float getFloat(String name , int no)
    throws InputException, UnsupportException{
        ParamPause pause = null;
        float      ret   = 0;


        try {
            pause = (ParamPause)m_table.get(name , no);

            // An element stored as double fails here; only the two float codes match.
            if( (pause.type == TYPE_FLOAT) || (pause.type == TYPE_FLOAT_OBJECT) ){
                /* 基本型 and OBJECT TYPE 型  */
                ret = ((Float)(pause.value)).floatValue();

            } else {
                throw new UnsupportException(
                    new StringBuffer("対象の格納パラメータ( name :")
                    .append(name)
                    .append(", no :")
                    .append(no)
                    .append(", type :")
                    .append(getTypeName(pause.type))
                    .append(")は、[")
                    .append(getTypeName(TYPE_FLOAT))
                    .append("]ではありません")
                    .toString()
                );
            }

        } catch (InputException in) {
            throw in;

        } catch (UnsupportException us) {
            throw us;

        } finally{
            pause = null;
        }

        return ret;
    }

    /**
     * 設定された型へ変換して戻します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param no この要素のキー内からの取得対象番号
     */
    public final double getDouble(String name , int no)
    throws InputException, UnsupportException{
        ParamPause pause = null;
        double     ret   = 0;


        try {
            pause = (ParamPause)m_table.get(name , no);

            // An element stored as float fails here; there is no widening to double.
            if( (pause.type == TYPE_DOUBLE) || (pause.type == TYPE_DOUBLE_OBJECT) ){
                /* 基本型 and OBJECT TYPE 型  */
                ret = ((Double)(pause.value)).doubleValue();

            } else {
                throw new UnsupportException(
                    new StringBuffer("対象の格納パラメータ( name :")
                    .append(name)
                    .append(", no :")
                    .append(no)
                    .append(", type :")
                    .append(getTypeName(pause.type))
                    .append(")は、[")
                    .append(getTypeName(TYPE_DOUBLE))
                    .append("]ではありません")
                    .toString()
                );
            }

        } catch (InputException in) {
            throw in;

        } catch (UnsupportException us) {
            throw us;

        } finally{
            pause = null;
        }

        return ret;
    }

    /**
     * 設定された型へ変換して戻します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param no この要素のキー内からの取得対象番号
     */
    public final BigDecimal getDecimal(String name , int no)
    throws InputException, UnsupportException{
        BigDecimal   ret = null;
        ParamPause pause = null;


        try {
            pause = (ParamPause)m_table.get(name , no);

            // Only TYPE_DECIMAL matches; double and other numeric elements are not turned into a
            // BigDecimal.
            if(pause.type == TYPE_DECIMAL){
                ret = (BigDecimal)pause.value;

            } else {
                throw new UnsupportException(
                    new StringBuffer("対象の格納パラメータ( name :")
                    .append(name)
                    .append(", no :")
                    .append(no)
                    .append(", type :")
                    .append(getTypeName(pause.type))
                    .append(")は、[")
                    .append(getTypeName(TYPE_DECIMAL))
                    .append("]ではありません")
                    .toString()
                );
            }

        } catch (InputException in) {
            throw in;

        } catch (UnsupportException us) {
            throw us;

        } finally{
            pause = null;
        }

        return ret;
    }

    /**
     * 設定された型へ変換して戻します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param no この要素のキー内からの取得対象番号
     */
    public final Date getDate(String name , int no)
    throws InputException, UnsupportException{
        Date       ret = null;
        ParamPause pause = null;


        try {
            pause = (ParamPause)m_table.get(name , no);
            /* 汎用型優先 */
            if( pause.type == TYPE_TIMESTAMP ){
                // Timestamp and Time elements give a new Date built from their milliseconds, so
                // the result still carries the stored time of day. A Date element is returned as
                // the stored object itself.
                ret = new Date(((java.sql.Timestamp)pause.value).getTime());

            } else if( pause.type == TYPE_TIME ){
                ret = new Date(((java.sql.Time)pause.value).getTime());

            } else if(pause.type == TYPE_DATE){
                ret = (Date)pause.value;

            } else {
                throw new UnsupportException(
                    new StringBuffer("対象の格納パラメータ( name :")
                    .append(name)
                    .append(", no :")
                    .append(no)
                    .append(", type :")
                    .append(getTypeName(pause.type))
                    .append(")は、[")
                    .append(getTypeName(TYPE_DATE))
                    .append("]ではありません")
                    .toString()
                );
            }

        } catch (InputException in) {
            throw in;

        } catch (UnsupportException us) {
            throw us;

        } finally{
            pause = null;
        }

        return ret;
    }

    /**
     * 設定された型へ変換して戻します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param no この要素のキー内からの取得対象番号
     */
    public final Time getTime(String name , int no)
    throws InputException, UnsupportException{
        Time       ret = null;
        ParamPause pause = null;


        try {
            pause = (ParamPause)m_table.get(name , no);

            if( pause.type == TYPE_TIMESTAMP ){
                // A Timestamp element gives a new Time from getTime(), which keeps whole
                // milliseconds but drops finer nanos.
                ret = new Time(((java.sql.Timestamp)pause.value).getTime());

            } else if( pause.type == TYPE_TIME ){
                // A Time element is returned as the stored object, not a copy.
                ret = (Time)pause.value;

            } else if( pause.type == TYPE_DATE ){
                /* このTYPEでは、時間情報の取得が出来ない・・・0時扱いにする */
                ret = new Time(((java.sql.Date)pause.value).getTime());

            } else {
                throw new UnsupportException(
                    new StringBuffer("対象の格納パラメータ( name :")
                    .append(name)
                    .append(", no :")
                    .append(no)
                    .append(", type :")
                    .append(getTypeName(pause.type))
                    .append(")は、[")
                    .append(getTypeName(TYPE_TIME))
                    .append("]ではありません")
                    .toString()
                );
            }

        } catch (InputException in) {
            throw in;

        } catch (UnsupportException us) {
            throw us;

        } finally{
            pause = null;
        }

        return ret;
    }

    /**
     * 設定された型へ変換して戻します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param no この要素のキー内からの取得対象番号
     */
    public final Timestamp getTimestamp(String name , int no)
    throws InputException, UnsupportException{
        Timestamp  ret = null;
        ParamPause pause = null;


        try {
            pause = (ParamPause)m_table.get(name , no);

            if( pause.type == TYPE_TIMESTAMP ){
                // A stored Timestamp is returned as is, nanos included. Time and Date elements
                // build a new Timestamp whose fraction comes only from their milliseconds.
                ret = (Timestamp)pause.value;

            } else if(pause.type == TYPE_TIME){
                ret = new Timestamp(((java.sql.Time)pause.value).getTime());

            } else if(pause.type == TYPE_DATE){
                /* このTYPEでは、時間情報の取得が出来ない・・・0時扱いにする */
                ret = new Timestamp(((java.sql.Date)pause.value).getTime());

            } else {
                throw new UnsupportException(
                    new StringBuffer("対象の格納パラメータ( name :")
                    .append(name)
                    .append(", no :")
                    .append(no)
                    .append(", type :")
                    .append(getTypeName(pause.type))
                    .append(")は、[")
                    .append(getTypeName(TYPE_TIMESTAMP))
                    .append("]ではありません")
                    .toString()
                );
            }

        } catch (InputException in) {
            throw in;

        } catch (UnsupportException us) {
            throw us;

        } finally{
            pause = null;
        }

        return ret;
    }

    /**
     * 設定された型へ変換して戻します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param no この要素のキー内からの取得対象番号
     */
    public final byte[] getBinary(String name , int no)
    throws InputException, UnsupportException{
        byte[]     ret = (byte[]) null;
        char[]     chr = (char[]) null;
        String     str = null;
        ParamPause pause = null;

        try {
            pause = (ParamPause)m_table.get(name , no);

            /* 汎用型優先 */
            if(pause.type == TYPE_GROUP ){
                // Groups are refused; every other type yields bytes.
                throw new UnsupportException(
                    new StringBuffer("対象の格納パラメータ( name :")
                    .append(name)
                    .append(", no :")
                    .append(no)
                    .append(", type :")
                    .append(getTypeName(pause.type))
                    .append(")は、[")
                    .append(getTypeName(TYPE_BINARY))
                    .append("]ではありません")
                    .toString()
                );

            } else if(pause.type == TYPE_BINARY){
                // Returns the stored array itself, so the caller shares it with this table.
                ret = (byte[])pause.value;

            } else if(pause.type == TYPE_CHARS){

                /* 1文字を下位byte・上位byteの順で2byteに展開する */
                chr = (char[])pause.value;
                int len = chr.length;

                // Two bytes per char. For example "Aあ" gives 4 bytes: 0x41 0x00, then 0x42 0x30,
                // since あ is U+3042.
                ret = new byte[len * 2];

                int i = 0;
                int j = 0;

                while( i < len ){
                    ret[j]   = (byte)   ( (int)( (int)(chr[i] & 0x000000ff)        ) );
                    ret[j+1] = (byte)   ( (int)( (int)(chr[i] & 0x0000ff00) >>  8 ) );

                    i++;
                    j+= 2;
                }
                // Returns from inside the branch; the finally block still runs and only clears
                // locals.
                return ret;

            } else if(pause.type == TYPE_STRING){
                str = (String)pause.value;
                // Uses the platform default charset, so the bytes for non-ASCII text depend on the
                // running JVM's default.
                ret = str.getBytes();

            } else {
                /* その他の型は文字列表現から変換する */
                str = pause.value.toString();
                // For example, an Integer 42 gives the two bytes of "42", and a Boolean gives the
                // bytes of "true" or "false".
                ret = str.getBytes();
            }

        } catch (InputException in) {
            throw in;

        } catch (UnsupportException us) {
            throw us;

        } finally{
            pause = null;
            str   = null;
            chr   = (char[]) null;
        }

        return ret;
    }

    /**
     * 設定された型へ変換して戻します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param no この要素のキー内からの取得対象番号
     */
    public final char[] getChars(String name , int no)
    throws InputException, UnsupportException{
        char[]     ret = (char[]) null;
        String     str = null;
        ParamPause pause = null;


        try {
            pause = (ParamPause)m_table.get(name , no);

            /* 汎用型優先 */
            if( pause.type == TYPE_GROUP ){
                // Groups are refused; every other type yields chars.
                throw new UnsupportException(
                    new StringBuffer("対象の格納パラメータ( name :")
                    .append(name)
                    .append(", no :")
                    .append(no)
                    .append(", type :")
                    .append(getTypeName(pause.type))
                    .append(")は、[")
                    .append(getTypeName(TYPE_CHARS))
                    .append("]ではありません")
                    .toString()
                );

            } else if( pause.type == TYPE_CHARS ){

                // The stored array itself is returned, not a copy.
                ret = (char[])pause.value;

            } else if( pause.type == TYPE_STRING ){

                str = (String)pause.value;
                int len = str.length();
                // A fresh array copied from the string, so changing it does not touch the stored
                // value.
                ret = new char[len];
                str.getChars(0,len,ret,0);

            } else {
                /* その他の型は文字列表現から変換する */
                str = pause.value.toString();
                // Other types go through toString, for example a Double 1.5 gives the chars of
                // "1.5". For a byte[] element this is Object.toString of the array, not its
                // contents.
                int len = str.length();
                ret = new char[len];
                str.getChars(0,len,ret,0);

            }

        } catch (InputException in) {
            throw in;

        } catch (UnsupportException us) {
            throw us;

        } finally{
            pause = null;
            str   = null;
        }

        return ret;
    }

    /**
     * 設定された型へ変換して戻します
     * 汎用型 String へ変換を行います
     * byte[] は扱わない
     *
     * @param name この要素を識別するキー名称を指定します
     * @param no この要素のキー内からの取得対象番号
     */
    public final String getString(String name , int no)
    throws InputException, UnsupportException{
        String     ret = null;
        ParamPause pause = null;


        try {
            pause = (ParamPause)m_table.get(name , no);

            /* 汎用型優先 */
            if( pause.type == TYPE_GROUP ){
                // Groups are refused. Other types use toString: a Timestamp gives its JDBC escape
                // form, and a char[] or byte[] gives Object.toString of the array rather than its
                // contents.
                throw new UnsupportException(
                    new StringBuffer("対象の格納パラメータ( name :")
                    .append(name)
                    .append(", no :")
                    .append(no)
                    .append(", type :")
                    .append(getTypeName(pause.type))
                    .append(")は、[")
                    .append(getTypeName(TYPE_STRING))
                    .append("]ではありません")
                    .toString()
                );

            } else if( pause.type == TYPE_STRING ){

                // The same String instance that was stored.
                ret = (String)pause.value;

            } else {
                /* その他の型は文字列表現を戻す */
                ret = pause.value.toString();

            }

        } catch (InputException in) {
            throw in;

        } catch (UnsupportException us) {
            throw us;

        } finally{
            pause = null;
        }

        return ret;
    }

    /**
     * 設定された型へ変換して戻します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param no この要素のキー内からの取得対象番号
     */
    public final Boolean getBooleanObject(String name , int no)
    throws InputException, UnsupportException{
        Boolean    ret   = null;
        ParamPause pause = null;


        try {
            pause = (ParamPause)m_table.get(name , no);

            // Returns the stored Boolean; for a TYPE_BOOLEAN element this is the box created by
            // putBoolean.
            if( (pause.type == TYPE_BOOLEAN) || (pause.type == TYPE_BOOLEAN_OBJECT) ){
                /* 基本型 and OBJECT TYPE 型  */
                ret = (Boolean)pause.value;

            } else {
                throw new UnsupportException(
                    new StringBuffer("対象の格納パラメータ( name :")
                    .append(name)
                    .append(", no :")
                    .append(no)
                    .append(", type :")
                    .append(getTypeName(pause.type))
                    .append(")は、[")
                    .append(getTypeName(TYPE_BOOLEAN_OBJECT))
                    .append("]ではありません")
                    .toString()
                );
            }

        } catch (InputException in) {
            throw in;

        } catch (UnsupportException us) {
            throw us;

        } finally{
            pause = null;
        }

        return ret;
    }

    /**
     * 設定された型へ変換して戻します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param no この要素のキー内からの取得対象番号
     */
    public final Byte getByteObject(String name , int no)
    throws InputException, UnsupportException{
        Byte       ret   = null;
        ParamPause pause = null;


        try {
            pause = (ParamPause)m_table.get(name , no);

            // Returns the stored Byte box for either code.
            if( (pause.type == TYPE_BYTE) || (pause.type == TYPE_BYTE_OBJECT) ){
                /* 基本型 and OBJECT TYPE 型  */
                ret = (Byte)pause.value;

            } else {
                throw new UnsupportException(
                    new StringBuffer("対象の格納パラメータ( name :")
                    .append(name)
                    .append(", no :")
                    .append(no)
                    .append(", type :")
                    .append(getTypeName(pause.type))
                    .append(")は、[")
                    .append(getTypeName(TYPE_BYTE_OBJECT))
                    .append("]ではありません").toString()
                    );
            }

        } catch (InputException in) {
            throw in;

        } catch (UnsupportException us) {
            throw us;

        } finally{
            pause = null;
        }

        return ret;
    }

    /**
     * 設定された型へ変換して戻します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param no この要素のキー内からの取得対象番号
     */
    public final Character getCharacterObject(String name , int no)
    throws InputException, UnsupportException{
        Character  ret   = null;
        ParamPause pause = null;


        try {
            pause = (ParamPause)m_table.get(name , no);

            // Returns the stored Character box for either code.
            if( (pause.type == TYPE_CHAR) || (pause.type == TYPE_CHARACTER_OBJECT) ){
                /* 基本型 and OBJECT TYPE 型  */
                ret = (Character)pause.value;

            } else {
                throw new UnsupportException(
                    new StringBuffer("対象の格納パラメータ( name :")
                    .append(name)
                    .append(", no :")
                    .append(no)
                    .append(", type :")
                    .append(getTypeName(pause.type))
                    .append(")は、[")
                    .append(getTypeName(TYPE_CHARACTER_OBJECT))
                    .append("]ではありません")
                    .toString()
                );
            }

        } catch (InputException in) {
            throw in;

        } catch (UnsupportException us) {
            throw us;

        } finally{
            pause = null;
        }

        return ret;
    }

    /**
     * 設定された型へ変換して戻します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param no この要素のキー内からの取得対象番号
     */
    public final Short getShortObject(String name , int no)
    throws InputException, UnsupportException{
        Short      ret   = null;
        ParamPause pause = null;


        try {
            pause = (ParamPause)m_table.get(name , no);

            // Returns the stored Short box for either code.
            if( (pause.type == TYPE_SHORT) || (pause.type == TYPE_SHORT_OBJECT) ){
                /* 基本型 and OBJECT TYPE 型  */
                ret = (Short)pause.value;

            } else {
                throw new UnsupportException(
                    new StringBuffer("対象の格納パラメータ( name :")
                    .append(name)
                    .append(", no :")
                    .append(no)
                    .append(", type :")
                    .append(getTypeName(pause.type))
                    .append(")は、[")
                    .append(getTypeName(TYPE_SHORT_OBJECT))
                    .append("]ではありません")
                    .toString()
                );
            }

        } catch (InputException in) {
            throw in;

        } catch (UnsupportException us) {
            throw us;

        } finally{
            pause = null;
        }

        return ret;
    }

    /**
     * 設定された型へ変換して戻します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param no この要素のキー内からの取得対象番号
     */
    public final Integer getIntegerObject(String name , int no)
    throws InputException, UnsupportException{
        Integer    ret   = null;
        ParamPause pause = null;


        try {
            pause = (ParamPause)m_table.get(name , no);

            // Returns the stored Integer box for either code; a long element is refused rather
            // than narrowed.
            if( (pause.type == TYPE_INT) || (pause.type == TYPE_INTEGER_OBJECT) ){
                /* 基本型 and OBJECT TYPE 型  */
                ret = (Integer)pause.value;

            } else {
                throw new UnsupportException(
                    new StringBuffer("対象の格納パラメータ( name :")
                    .append(name)
                    .append(", no :")
                    .append(no)
                    .append(", type :")
                    .append(getTypeName(pause.type))
                    .append(")は、[")
                    .append(getTypeName(TYPE_INTEGER_OBJECT))
                    .append("]ではありません")
                    .toString()
                );
            }

        } catch (InputException in) {
            throw in;

        } catch (UnsupportException us) {
            throw us;

        } finally{
            pause = null;
        }

        return ret;
    }

    /**
     * 設定された型へ変換して戻します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param no この要素のキー内からの取得対象番号
     */
    public final Long getLongObject(String name , int no)
    throws InputException, UnsupportException{
        Long       ret   = null;
        ParamPause pause = null;


        try {
            pause = (ParamPause)m_table.get(name , no);

            // Returns the stored Long box for either code.
            if( (pause.type == TYPE_LONG) || (pause.type == TYPE_LONG_OBJECT) ){
                /* 基本型 and OBJECT TYPE 型  */
                ret = (Long)pause.value;

            } else {
                throw new UnsupportException(
                    new StringBuffer("対象の格納パラメータ( name :")
                    .append(name)
                    .append(", no :")
                    .append(no)
                    .append(", type :")
                    .append(getTypeName(pause.type))
                    .append(")は、[")
                    .append(getTypeName(TYPE_LONG_OBJECT))
                    .append("]ではありません")
                    .toString()
                );
            }

        } catch (InputException in) {
            throw in;

        } catch (UnsupportException us) {
            throw us;

        } finally{
            pause = null;
        }

        return ret;
    }

    /**
     * 設定された型へ変換して戻します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param no この要素のキー内からの取得対象番号
     */
    public final Float getFloatObject(String name , int no)
    throws InputException, UnsupportException{
        Float      ret   = null;
        ParamPause pause = null;


        try {
            pause = (ParamPause)m_table.get(name , no);

            // Returns the stored Float box for either code.
            if( (pause.type == TYPE_FLOAT) || (pause.type == TYPE_FLOAT_OBJECT) ){
                /* 基本型 and OBJECT TYPE 型  */
                ret = (Float)pause.value;

            } else {
                throw new UnsupportException(
                    new StringBuffer("対象の格納パラメータ( name :")
                    .append(name)
                    .append(", no :")
                    .append(no)
                    .append(", type :")
                    .append(getTypeName(pause.type))
                    .append(")は、[")
                    .append(getTypeName(TYPE_FLOAT_OBJECT))
                    .append("]ではありません")
                    .toString()
                );
            }

        } catch (InputException in) {
            throw in;

        } catch (UnsupportException us) {
            throw us;

        } finally{
            pause = null;
        }

        return ret;
    }

    /**
     * 設定された型へ変換して戻します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param no この要素のキー内からの取得対象番号
     */
    public final Double getDoubleObject(String name , int no)
    throws InputException, UnsupportException{
        Double     ret   = null;
        ParamPause pause = null;


        try {
            pause = (ParamPause)m_table.get(name , no);

            // Returns the stored Double box for either code.
            if( (pause.type == TYPE_DOUBLE) || (pause.type == TYPE_DOUBLE_OBJECT) ){
                /* 基本型 and OBJECT TYPE 型  */
                ret = (Double)pause.value;

            } else {
                throw new UnsupportException(
                    new StringBuffer("対象の格納パラメータ( name :")
                    .append(name)
                    .append(", no :")
                    .append(no)
                    .append(", type :")
                    .append(getTypeName(pause.type))
                    .append(")は、[")
                    .append(getTypeName(TYPE_DOUBLE_OBJECT))
                    .append("]ではありません")
                    .toString()
                );
            }

        } catch (InputException in) {
            throw in;

        } catch (UnsupportException us) {
            throw us;

        } finally{
            pause = null;
        }

        return ret;
    }

    /**
     * 設定された型へ変換して戻します
     * Parameter groupの中にParameter groupがあります・・・
     *
     * @param name この要素を識別するキー名称を指定します
     * @param no この要素のキー内からの取得対象番号
     */
    public final Parameter getGroup(String name , int no)
    throws InputException, UnsupportException{
        Parameter  ret   = null;
        ParamPause pause = null;


        try {
            pause = (ParamPause)m_table.get(name , no);

            if( pause.type == TYPE_GROUP ){
                // Returns the nested instance itself, so puts on the result change what this
                // instance serializes.
                ret = (Parameter)pause.value;

            } else {
                throw new UnsupportException(
                    new StringBuffer("対象の格納パラメータ( name :")
                    .append(name)
                    .append(", no :")
                    .append(no)
                    .append(", type :")
                    .append(getTypeName(pause.type))
                    .append(")は、[")
                    .append(getTypeName(TYPE_GROUP))
                    .append("]ではありません")
                    .toString()
                );
            }

        } catch (InputException in) {
            throw in;

        } catch (UnsupportException us) {
            throw us;

        } finally{
            pause = null;
        }

        return ret;
    }


    /**
     * 現在の要素の型を戻します
     *
     * @param name この要素を識別するキー名称を指定します
     * @param no この要素のキー内からの取得対象番号
     */
    public final byte getType(String name, int no)
    throws InputException{

        try {
            // Gives the raw code, so a caller can pick the matching getter first. For a decoded
            // element this is the byte read from the stream.
            return ( ( ParamPause ) m_table.get( name , no ) ).type;

        } catch (InputException in) {
            throw in;
        }
    }

    /**
     * 要素登録数を戻します<br>
     *<br>
     *
     * @param name この要素を識別するキー名称を指定します<br>
     *
     */
    public final int getElements(String name){

        return m_table.getElements( name );
    }

    /**
     * インスタンスが持つすべてのキー名を戻します
     */
    public final String[] getNames(){

        return m_table.getNames();
    }

    /**
     * インスタンスが持つキーからの要素数をトータルサイズで戻します
     *
     */
    public final int size(){

        return m_table.size();
    }

    private final ParamPause createParamPause(){

        return new ParamPause();
    }

    /**
     * Tells whether target is reachable through the groups recorded in this instance.
     */
    private final boolean containsGroup(Parameter target) throws InputException{
        // Depth-first search through the recorded groups and their own recorded groups. It ends
        // because putGroup never lets a group reach back to its holder and decoded groups are
        // always new instances, so the chain has no cycle. A group shared by two holders may be
        // visited twice, which only costs time.
        int len = m_inParamTbl.size();

        for( int i = 0 ; i < len ; i++ ){
            Parameter grp = ( Parameter ) m_inParamTbl.get(i);
            if( ( grp == target ) || grp.containsGroup(target) ){
                return true;
            }
        }
        return false;
    }

    static private final String getTypeName( byte type ){
        String ret = null;

        // Readable names used only in exception messages. The primitive and object codes map to
        // distinct names, for example TYPE_INT gives int and TYPE_INTEGER_OBJECT gives Integer,
        // and any other byte gives Unknown??.
        switch( type ){
          case TYPE_GROUP:{
              ret = "Parameter";
          }break;

          case TYPE_BOOLEAN:{
              ret = "boolean";
          }break;

          case TYPE_BYTE:{
              ret = "byte";
          }break;

          case TYPE_CHAR:{
              ret = "char";
          }break;

          case TYPE_SHORT:{
              ret = "short";
          }break;

          case TYPE_INT:{
              ret = "int";
          }break;

          case TYPE_LONG:{
              ret = "long";
          }break;

          case TYPE_FLOAT:{
              ret = "float";
          }break;

          case TYPE_DOUBLE:{
              ret = "double";
          }break;

          case TYPE_DECIMAL:{
              ret = "BigDecimal";
          }break;

          case TYPE_DATE:{
              ret = "java.sql.Date";
          }break;

          case TYPE_TIME:{
              ret = "java.sql.Time";
          }break;

          case TYPE_TIMESTAMP:{
              ret = "java.sql.Timestamp";
          }break;

          case TYPE_BINARY:{
              ret = "byte[]";
          }break;

          case TYPE_CHARS:{
              ret = "char[]";
          }break;

          case TYPE_STRING:{
              ret = "String";
          }break;

          case TYPE_BOOLEAN_OBJECT:{
              ret = "Boolean";
          }break;

          case TYPE_BYTE_OBJECT:{
              ret = "Byte";
          }break;

          case TYPE_CHARACTER_OBJECT:{
              ret = "Character";
          }break;

          case TYPE_SHORT_OBJECT:{
              ret = "Short";
          }break;

          case TYPE_INTEGER_OBJECT:{
              ret = "Integer";
          }break;

          case TYPE_LONG_OBJECT:{
              ret = "Long";
          }break;

          case TYPE_FLOAT_OBJECT:{
              ret = "Float";
          }break;

          case TYPE_DOUBLE_OBJECT:{
              ret = "Double";
          }break;

          default:{
              ret = "Unknown??";
          }
        }

        return ret;
    }

    //////////////////////////////////////////////////////////////////
    /////////////////
    /////////////////  バイナリ変換部
    /////////////////
    //////////////////////////////////////////////////////////////////

    /**
 * <PRE>
 * ParameterTblオブジェクトの内容をバイナリ配列に変換します
 * この際、プロトコルのための必要情報を付加したバイナリとなります<br>
 * また、エラーの場合には取得しません
 * </PRE>
     */
    static private final byte[] ParameterTblToBinary( ArrayTable table ){
        ByteUtil bu  = null;
        String key   = null;
        String[] keys= (String[]) null;
        byte[] binary= (byte[]) null;
        byte[] ret   = (byte[]) null;

        // A null table gives null. An empty table gives a copy of END_TBL. That result is four
        // zero bytes, which a reader sees as an immediately ending table.
        if( (table == null) || ( table.size() == 0 ) ){
            return /*このテーブル構成では、END_TBLは有効*/(table ==null)?null:END_TBL.clone();
        }

        try{
            // Layout per name: a 4-byte key length, the key bytes, a 4-byte element count, then
            // each element from getBinaryValue; END_TBL follows the last name. For example, one
            // name with two int elements gives the key length field, the key bytes, a count of 2,
            // two element blocks, and four zero bytes.
            keys = table.getNames();
            int len = keys.length;
            bu = new ByteUtil();

            for( int i = 0 ; i < len ; i++ ){
                key = keys[i];

                keys[i] = null;

                int lenJ = table.getElements(key);

                // The length field written just before the key holds this byte count, not the
                // string's char count.
                binary = getBinaryName(key);
                int length = binary.length;

                bu.put(ConvertParam.convertInt(length));
                bu.put(binary);
                bu.put(ConvertParam.convertInt(lenJ));

                for( int j = 0 ; j < lenJ ; j++ ){

                    // A nested group recurses through getBinaryValue back into this method, so its
                    // bytes end with their own END_TBL, which is where the reader's nested call
                    // stops.
                    binary = getBinaryValue(table.get(key , j));
                    bu.put(binary);

                    binary = (byte[]) null;
                }
                key = null;
            }
            // Written once per table level, so a nested group's terminator ends only the nested
            // read.
            bu.add(END_TBL);

            ret = bu.get();

        }catch( Exception t ){

            // Any exception discards the whole output. Callers see null, and getBinaryValue turns
            // a null group payload into a zero-length element.
            ret = (byte[])null;

        }finally{
            try{
                // Guarded on its own because bu is still null if getNames throws before it is
                // created.
                bu.clear();

            } catch( Exception e ){
            }

            bu   = null;
            key   = null;
            keys  = (String[]) null;
            binary= (byte[]) null;
        }
        return ret;
    }

    /**
     * Decodes tables written by ParameterTblToBinary into out's m_table, starting at off and
     * reading key blocks until a key length equals CKEND_TBL. It writes into out directly, so
     * callers must clear out first: create does so, and getConvertValue passes a new instance.
     */
    static private final void binaryToParameterTbl(Parameter out ,int off, byte[] in)
    throws InputException, ReadSyntaxException
    {
        int keyLen;
        String key   = null;
        int elementLen;
        ParamPause pause= null;
        ArrayTable tbl  = null;
        ObjectArray  oa = null;
        int pauseLen;
        // Starts at -1, so an error raised before any element is read reports element -1 in the
        // message.
        int i  = -1;
        int pnt= 0;
        int length;
        
        // length is the whole array size and off is not subtracted, so every later range check
        // measures against the end of in.
        if( (  out == null) || ( in == null ) || ( (length = in.length) <= 0 ) ){
            throw new InputException("引数は不正です");
        }

        pnt = off;
        key = null;

        try{
            tbl = out.m_table;
            // oa receives each nested group decoded at this level through getConvertValue.
            oa  = out.m_inParamTbl;


            keyLen = 0;
            key = null;

            do{
                // Each key block begins with a 4-byte length, and the pointer moves past it before
                // the end test.
                keyLen = ConvertParam.convertInt(pnt,in);
                pnt   += 4;

                /*キー部の長さが0になるところまでが一連のデータ*/
                if( keyLen == CKEND_TBL ){
                    break;
                }
                // A negative length, or one that would run past the array, stops decoding. For
                // example, with pnt at 10 in a 12-byte array, key lengths above 2 fail.
                if( ( keyLen < 0 ) || ( keyLen > length - pnt ) ){
                    throw new ReadSyntaxException(
                        new StringBuffer("バイナリPoint(")
                        .append(pnt)
                        .append(")でキー長[")
                        .append(keyLen)
                        .append("]が範囲外です")
                        .toString() );
                }
                // getStringName returns null instead of throwing when the bytes cannot be
                // converted.
                key  = getStringName( pnt , keyLen , in);

                pnt += keyLen;

                // The element count is taken as read; the length check in getConvertValue guards
                // each element's data.
                elementLen = ConvertParam.convertInt(pnt,in);
                pnt       += 4;

                for( i = 0 ; i < elementLen ; i++ ){
                    pause = out.createParamPause();
                    // getConvertValue returns header plus data length, for example 5 + 4 for a
                    // 4-byte payload, and pnt moves past that many bytes.
                    pauseLen = getConvertValue( pause ,oa ,pnt , in );
                    pnt     += pauseLen;

                    // Elements are appended in stream order, so the getters' indexes match the
                    // order in which they were written.
                    tbl.add(key , pause);
                }
            }while(true);

        }catch( ReadSyntaxException rs ){
            throw rs;

        }catch( Exception t ){
            // Other exceptions become ReadSyntaxException with the point, key and element index
            // reached. ReadSyntaxException from nested calls is rethrown unchanged above, so its
            // own position survives.
            throw new ReadSyntaxException(
                new StringBuffer("バイナリPoint(")
                .append(pnt)
                .append(")キー名(")
                .append(key)
                .append("):登録項番(")
                .append(i)
                .append(")で情報不正が確認されました")
                .toString() );

        }finally{
            key  = null;
            pause= null;
            tbl  = null;
            oa   = null;
        }
    }

    static private final byte[] getBinaryName(String name){

        return ConvertParam.convertString(name);
    }

    static private final String getStringName( int off , int length , byte[] binary){
        String ret = null;

        try{
            // A conversion failure yields null instead of an exception.
            ret = ConvertParam.convertString(off,length,binary);

        }catch(Exception t){
            ret = null;
        }

        return ret;
    }

    static private final byte[] getBinaryValue(Object value){
        ParamPause pause= null;
        byte[] bin  = (byte[]) null;
        byte[] ret  = (byte[]) null;

        pause = (ParamPause)value;

        // Switches on the stored code. Primitive and object codes of the same kind share one
        // encoding, so only the type byte written below tells them apart.
        switch( pause.type ){
        /*
        情報ブロックにおいてのData部情報のみ
        */
        case TYPE_BOOLEAN:
        case TYPE_BOOLEAN_OBJECT:{

            bin = ConvertParam.convertBoolean(((Boolean)pause.value).booleanValue());

        }break;

        case TYPE_BYTE:
        case TYPE_BYTE_OBJECT:{

            bin = ConvertParam.convertByte(((Byte)pause.value).byteValue());

        }break;

        case TYPE_CHAR:
        case TYPE_CHARACTER_OBJECT:{

            bin = ConvertParam.convertChar(((Character)pause.value).charValue());

        }break;

        case TYPE_SHORT:
        case TYPE_SHORT_OBJECT:{

            bin = ConvertParam.convertShort(((Short)pause.value).shortValue());

        }break;

        case TYPE_INT:
        case TYPE_INTEGER_OBJECT:{

            bin = ConvertParam.convertInt(((Integer)pause.value).intValue());

        }break;

        case TYPE_LONG:
        case TYPE_LONG_OBJECT:{

            bin = ConvertParam.convertLong(((Long)pause.value).longValue());

        }break;

        case TYPE_FLOAT:
        case TYPE_FLOAT_OBJECT:{

            bin = ConvertParam.convertFloat(((Float)pause.value).floatValue());

        }break;

        case TYPE_DOUBLE:
        case TYPE_DOUBLE_OBJECT:{

            bin = ConvertParam.convertDouble(((Double)pause.value).doubleValue());

        }break;

        case TYPE_DECIMAL:{

            bin = ConvertParam.convertDecimal((BigDecimal)pause.value);

        }break;

        case TYPE_DATE:{

            // Date, Time and Timestamp all encode just their getTime() milliseconds as a long; the
            // type byte decides which class getConvertValue rebuilds.
            bin = ConvertParam.convertLong(((java.sql.Date)pause.value).getTime());

        }break;

        case TYPE_TIME:{

            bin = ConvertParam.convertLong(((java.sql.Time)pause.value).getTime());

        }break;

        case TYPE_TIMESTAMP:{

            bin = ConvertParam.convertLong(((java.sql.Timestamp)pause.value).getTime());

        }break;

        case TYPE_BINARY:{

            // The stored array is written as is, with no length prefix beyond the element header.
            bin = (byte[])pause.value;

        }break;

        case TYPE_CHARS:{

            bin = ConvertParam.convertChars((char[])pause.value);

        }break;

        case TYPE_STRING:{

            bin = ConvertParam.convertString((String)pause.value);

        }break;

        case TYPE_GROUP:{

            // Recurses into the nested table. An empty group yields the four terminator bytes, so
            // its element has data length 4.
            bin = ParameterTblToBinary((( Parameter ) pause.value).m_table);

        }break;

        default:{
            // A code outside the cases gives no data part and is written as a bare header.
            bin = (byte[]) null;
        }
        }

        // A missing data part is still written as a full 5-byte header, with the type byte
        // followed by a zero length. The reader turns a zero length back into a null value, except
        // for byte[], char[] and String, which come back empty.
        if( bin == null ){   /* データ部なし：型と長さ0のみ */
            ret = new byte[5];
            ret[0] = pause.type;
            ret[1] = ret[2] = ret[3] = ret[4] = 0;

        }else{
            int len = bin.length;

            ret    = new byte[len + 5];

            ret[0] = pause.type;
            // The length goes low byte first: 300 (0x12C) becomes 0x2C, 0x01, 0x00, 0x00.
            ret[1] = (byte)(len & 0x000000ff);
            ret[2] = (byte)((len & 0x0000ff00) >> 8);
            ret[3] = (byte)((len & 0x00ff0000) >> 16);
            ret[4] = (byte)((len & 0xff000000) >> 24);

            // The data part follows the 5-byte header.
            System.arraycopy(bin,0/*ソース配列からの読み込み開始Point*/,ret,5 /* 書き込み開始要素番号 */,len /* コピー対象数(件) */);
        }
        pause = null;
        bin   = (byte[]) null;

        return ret;
    }

    /*
           戻り値：
           読み込んだバイト数（型1byte＋長さ4byte＋データ部）を戻す
         */
    static private final int getConvertValue(ParamPause out ,ObjectArray oa , int off ,byte[] binary) throws ReadSyntaxException{
        // pnt starts at the element's type byte; out and oa belong to the table being filled.
        int pnt = off;
        int length;

        try{


            // The type byte is stored before any check. The switch below rejects an unknown code
            // only when the data part is not empty, so a zero-length element keeps whatever byte
            // was read.
            out.type = binary[pnt];

            pnt++;

            length = ConvertParam.convertInt(pnt,binary);
            pnt   += 4;

            // Rejects lengths that reach past the array end. For example, with pnt at 20 in a
            // 24-byte array, lengths above 4 fail.
            if( ( length < 0 ) || ( length > binary.length - pnt ) ){
                throw new ReadSyntaxException(
                    new StringBuffer("バイナリPoint(")
                    .append(pnt)
                    .append(")でデータ長[")
                    .append(length)
                    .append("]が範囲外です")
                    .toString()
                );
            }

            if( length == 0 /*Parameterを含め*/ ){
                /*当該型について*/
                /* 空の配列と文字列以外はout.typeを持って処理しない*/
                if( out.type == TYPE_BINARY ){
                    out.value = new byte[0];
                } else if( out.type == TYPE_CHARS ){
                    out.value = new char[0];
                } else if( out.type == TYPE_STRING ){
                    out.value = "";
                } else {
                    // For every other type, a group included, a zero length gives a null value. A
                    // group that getBinaryValue wrote as a bare header therefore comes back null.
                    out.value = null;
                }

            } else {

                switch( out.type ){
                    /*
                    情報ブロックにおいてのData部情報のみ
                    */
                case TYPE_BOOLEAN:
                case TYPE_BOOLEAN_OBJECT:{

                    // Each case reads its data starting at pnt. The value returned to the caller
                    // still advances by length + 5, whatever the case consumed.
                    out.value = /* Boolean */new Boolean(ConvertParam.convertBoolean(pnt,binary));

                }break;

                case TYPE_BYTE:
                case TYPE_BYTE_OBJECT:{
                    /* 基本型 byte      */
                    /* byte.obj         */
                    out.value = /* Byte */new Byte(ConvertParam.convertByte(pnt,binary));

                }break;

                case TYPE_CHAR:
                case TYPE_CHARACTER_OBJECT:{
                    /* 基本型 char      */
                    /* char.obj         */
                    out.value = /* Character */new Character(ConvertParam.convertChar(pnt,binary));

                }break;

                case TYPE_SHORT:
                case TYPE_SHORT_OBJECT:{
                    /* 基本型 short     */
                    /* short.obj        */
                    out.value = /* Short */new Short(ConvertParam.convertShort(pnt,binary));

                }break;

                case TYPE_INT:
                case TYPE_INTEGER_OBJECT:{
                    /* 基本型 int       */
                    /* int.obj          */
                    out.value = /* Integer */new Integer(ConvertParam.convertInt(pnt,binary));

                }break;

                case TYPE_LONG:
                case TYPE_LONG_OBJECT:{
                    /* 基本型 long      */
                    /* long.obj         */
                    out.value = /* Long */new Long(ConvertParam.convertLong(pnt,binary));

                }break;

                case TYPE_FLOAT:
                case TYPE_FLOAT_OBJECT:{
                    /* 基本型 float     */
                    /* float.obj        */
                    out.value = /* Float */new Float(ConvertParam.convertFloat(pnt,binary));

                }break;

                case TYPE_DOUBLE:
                case TYPE_DOUBLE_OBJECT:{
                    /* 基本型 double    */
                    /* double.obj       */
                    out.value = /* Double */new Double(ConvertParam.convertDouble(pnt,binary));

                }break;

                case TYPE_DECIMAL:{
                    /* java.math.BigDecimal     */
                    /* オブジェクト型           */
                    out.value = ConvertParam.convertDecimal(pnt,binary);

                }break;

                case TYPE_DATE:{
                    /* java.sql.Date            */
                    /* オブジェクト型           */
                    out.value = new java.sql.Date(ConvertParam.convertLong(pnt,binary));

                }break;

                case TYPE_TIME:{
                    /* java.sql.Time            */
                    /* オブジェクト型           */
                    out.value = new java.sql.Time(ConvertParam.convertLong(pnt,binary));

                }break;

                case TYPE_TIMESTAMP:{
                    /* java.sql.Timestamp       */
                    /* オブジェクト型           */
                    out.value = new java.sql.Timestamp(ConvertParam.convertLong(pnt,binary));

                }break;

                case TYPE_BINARY:{
                    /* byte[] オブジェクト型    */
                    out.value = new byte[length];
                    // Copies exactly length bytes into a new array, so the result does not share
                    // the input buffer.
                    System.arraycopy( binary , pnt /*ソース配列からの読み込み開始Point*/ , (byte[])out.value ,0 /* 書き込み開始要素番号 */, length /* コピー対象数(件) */ );

                }break;

                case TYPE_CHARS:{
                    /* char[] オブジェクト型    */
                    out.value = ConvertParam.convertChars(pnt,length,binary);

                }break;

                case TYPE_STRING:{
                    /* String オブジェクト型    */
                    out.value = ConvertParam.convertString(pnt,length,binary);

                }break;

                case TYPE_GROUP:{
                    /* Parameterオブジェクト型  */
                    out.value = new Parameter();
                    // The nested decode starts at the payload and stops at its own terminator. The
                    // outer pointer still moves by the header's length, not by what the nested
                    // read consumed.
                    binaryToParameterTbl(( Parameter ) out.value ,pnt ,binary);
                    // Registering the decoded group lets putGroup and containsGroup on this
                    // instance see it, just as if it had been added through putGroup.
                    oa.add(out.value);

                }break;

                default:{
                    // Reached only for a non-zero length with a code outside the cases.
                    throw new ReadSyntaxException(
                        new StringBuffer("バイナリPoint(")
                        .append(pnt)
                        .append(")で範囲外のパラメータタイプ[")
                        .append(out.type)
                        .append("]が検出されました")
                        .toString()
                    );
                }
                }
            }
        }catch( ReadSyntaxException rs ){
            // value is cleared on failure. The exception skips tbl.add in the caller, so this
            // holder is never stored.
            out.value = null;
            throw rs;

        }catch( Exception t ){
            out.value = null;
            // Any other exception is wrapped in a ReadSyntaxException that carries the point and
            // type byte reached.
            throw new ReadSyntaxException(
                new StringBuffer("バイナリPoint(")
                .append(pnt)
                .append(")パラメータタイプ[")
                .append(out.type)
                .append("]で例外が検出されました")
                .toString()
            );
        }

        // Bytes consumed: 1 type byte, 4 length bytes and the data. For example, a 6-byte string
        // payload returns 11.
        int ret = length + 5;
        return ret;
    }

    //////////////////////////////////////////////////////////////////
    /////////////////
    ///////////////// END バイナリ変換部
    /////////////////
    //////////////////////////////////////////////////////////////////
}
