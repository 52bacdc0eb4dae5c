/*
 * Keeps a growable sequence of int values in a backing array that is created on the first add,
 * doubled when an append overflows it, halved when a removal leaves it at most three-eighths full,
 * and set to null when emptied or cleared. Unused slots are filled with NOT_USE
 * (Integer.MAX_VALUE), and get and remove return that same value for a position outside the held
 * range. m_sortFlg is set by sort and reset by add, set, remove and clear. indexOf tests the flag,
 * sorts the held range in place when it is down, and then binary-searches that range.
 */
package com.DraveNex.commons.util.array;

import com.DraveNex.commons.exception.InputException;
import com.DraveNex.commons.serialize.SerializeUtil;

import java.io.Serializable;
import java.util.Arrays;

/**
 * int配列クラス
 */
public class IntArray implements Serializable{
    /** serialVersionUID */
    private static final long serialVersionUID = SerializeUtil.serialVersionUID(IntArray.class.getName());
    /** 配列Null状態時の値 */
    private static final int NOT_USE = Integer.MAX_VALUE;
    /** 配列 */
    private int[] m_array = null;
    /** 配列初期サイズ */
    private int m_startLength = 16;
    /** 配列サイズ */
    private int m_length = 16;
    /** 配列に保持している要素数 */
    private int m_nowSize = 0;
    /** ソートフラグ */
    private boolean m_sortFlg = false;
    ////////////////////////////////////////////////////////////////////////
    /**
     * コンストラクタ
     */
    public IntArray(){
    }

    /**
     * コンストラクタ<br>
     * @param   length   配列サイズ
     */
    public IntArray(int length){
        // Sizes outside 2 to 9999, such as 1 or 10000, fall back to 16.
        m_startLength = (length >= 2 && length <= 9999) ? length : 16;
        m_length = m_startLength;
    }
    ////////////////////////////////////////////////////////////////////////
    /**
     * デストラクタ
     */
    protected final void finalize() throws Exception {
        try{
            // Any exception from clear is swallowed, so finalization does not pass it on.
            clear();
        }catch (Exception e){
        }
    }
    ////////////////////////////////////////////////////////////////////////
    /**
     * 全要素消去
     */
    public final void clear(){
        m_array = null;
        m_length = m_startLength;
        m_nowSize = 0;
        m_sortFlg = false;
    }
    ////////////////////////////////////////////////////////////////////////
    /**
     * 要素追加（末尾に追加）<br>
     * ※enterがNullの場合はInputException
     * @param   enter   追加するオブジェクト
     */
    public final void add(Integer enter) throws InputException{
        if (enter == null){
            throw new InputException("引数は不正です");
        }
        add(enter.intValue());
    }

    /**
     * 要素追加（末尾に追加）<br>
     * @param   enter   追加するオブジェクト
     */
    public final void add(int enter){
        int[] info =(int[])null;
        int[] tmp =(int[])null;

        info = m_array;
        int length = m_length;
        int nowSize = m_nowSize;

        try{
            // The store is the capacity check: a null or full array makes it throw, and a handler
            // below builds the array and stores again.
            info[nowSize] = enter;
        }catch (NullPointerException nul){
            info = new int[length];
            // Fresh slots are filled with NOT_USE, so the spare tail holds that marker rather than
            // 0.
            Arrays.fill(info,NOT_USE);
            info[nowSize] = enter;
            m_array = info;
        }catch (IndexOutOfBoundsException io){
            // With all 16 slots used, the array grows to 32, the 16 held values are copied, and
            // the new value lands at index 16.
            length *= 2;
            tmp = info;
            info = new int[length];
            Arrays.fill(info,NOT_USE);
            System.arraycopy(tmp,0,info,0,nowSize);
            info[nowSize] = enter;
            m_length = length;
            m_array = info;
        }finally {
            tmp = (int[])null;
            info = (int[])null;
            // Clearing the flag in finally means any add makes the next indexOf sort again.
            m_sortFlg = false;
        }
        m_nowSize ++;
    }
    ////////////////////////////////////////////////////////////////////////
    /**
     * 要素設定<br>
     * ※要素番号が不正の場合、enterがNullの場合はInputException
     * @param   no      要素番号
     * @param   enter   配列に格納する値
     */
    public final void set(int no,Integer enter) throws InputException{
        if (enter == null){
            throw new InputException("引数は不正です");
        }
        set(no,enter.intValue());
    }

    /**
     * 要素設定<br>
     * ※要素番号が不正の場合はInputException
     * @param   no      要素番号
     * @param   enter   配列に格納する値
     */
    public final void set(int no,int enter) throws InputException{
        // Only held positions can be overwritten; a successful set also clears the sort flag.
        int nowLen = m_nowSize;
        // 要素数不正
        if ((no < 0) || (no >= nowLen)){
            throw new InputException("引数は不正です");
        }
        m_array[no] = enter;
        m_sortFlg = false;
    }
    ////////////////////////////////////////////////////////////////////////
    /**
     * 要素削除<br>
     * ※要素番号が不正の場合は最大値を返すので注意
     * @param   no      要素番号
     * @return  int     削除した要素
     */
    public final int remove(int no){
        int[] info =(int[])null;
        int[] tmp =(int[])null;
        int ret = NOT_USE;
        int nowSize = m_nowSize;
        int length = m_length;
        // 指定no番目が保持要素番号の範囲外
        if ((no < 0) || (no >= nowSize) || (nowSize==0)){
            // A failed remove returns NOT_USE, which is also what removing a held
            // Integer.MAX_VALUE returns.
            return NOT_USE;
        }
        info = m_array;
        ret = info[no];
        // 空へ
        info[no] = NOT_USE;
        // 0番目の要素を削除
        if (no == 0){
            //　1番目から末尾までを1つ前へ移動
            tmp = info;
            // Same-array copy; System.arraycopy handles the overlap as if through a temporary, so
            // every later value moves one place down.
            System.arraycopy(tmp,1,info,0, nowSize-1);
            // 最後の要素を未使用値に
            info[nowSize-1] = NOT_USE;
        // （配列末尾-削除要素番号）が1以外（削除要素が配列の途中にあるとき）
        }else{
            if ((nowSize - no) != 1){
                // no番目まではそのまま
                tmp = info;
                System.arraycopy(tmp,0,info,0,no);
                // no番目から最後までを1つ前に移動
                System.arraycopy(tmp,no+1,info,no, nowSize-(no+1));
                // 最後の要素を未使用値へ
                info[nowSize-1] = NOT_USE;
            }
        }
        // 要素削除後の数を確定
        nowSize --;
        // 要素数が０でない かつ 配列サイズ×0.375 >= 要素数　配列サイズを1/2に変更
        if ((nowSize != 0)&&((length * 0.75) * 0.5) >= nowSize){
            // With 16 slots and 6 left, 16*0.375 is 6, so the array halves to 8 and its first 8
            // slots are copied into a NOT_USE-filled array.
            int newLength = length / 2;
            tmp = new int[newLength];
            Arrays.fill(tmp,NOT_USE);
            System.arraycopy(info,0,tmp,0,newLength);
            info = (int[])null;
            info = tmp;
            m_length = newLength;
        }
        // 要素数が0になった場合 保持配列を捨てる
        else if (nowSize == 0){
            // The next add allocates from m_length, which keeps its current value instead of going
            // back to the start size.
            info = (int[])null;
        }
        m_array = info;
        m_nowSize = nowSize;
        m_sortFlg = false;
        info = (int[])null;
        tmp = (int[])null;
        return ret;
    }
    ////////////////////////////////////////////////////////////////////////
    /**
     * 要素取得（対象要素Noのコピー返却）<br>
     * ※要素範囲外の場合は最大値を返します<br>
     * @param   no      読み込み開始要素番号
     * @return  int     取得要素
     */
    public final int get(int no){
        // 指定no番目が保持要素番号の範囲外
        if ((no < 0) || (no >= m_nowSize)){
            return NOT_USE;
        }
        return m_array[no];
    }
    ////////////////////////////////////////////////////////////////////////
    /**
     * 要素ソート
     */
    public final void sort(){
        if (m_nowSize == 0){
            return;
        }
        // Sorting covers only the held range; positions seen later through get follow the new
        // order.
        Arrays.sort(m_array,0,m_nowSize);
        m_sortFlg = true;
    }
    ////////////////////////////////////////////////////////////////////////
    /**
     * 対象値の格納要素番号を返却
     * ->※<-一致要素がない場合は-1返却
     * ※未ソートの場合は先にソートする
     * @param   key     対象値
     * @return  int     要素番号
     */
    public final int indexOf(int key){
        return indexOf(key,0);
    }

    /**
     * 対象値の格納要素番号を返却
     * ->※<-一致要素がない場合は-1返却
     * ※未ソートの場合は先にソートする
     * @param   key     対象値
     * @param   index   検索開始index 現在未対応
     * @return  int     要素番号
     */
    public final int indexOf(int key,int index){
        int ret;

        if (m_nowSize != 0){
            if (!m_sortFlg){
                // The sort happens in place, so indexOf can change which value get returns at each
                // position.
                sort();
            }
            // The search covers only the held range 0..size()-1, so a stored MAX_VALUE is not
            // confused with the NOT_USE tail.
            ret = Arrays.binarySearch(m_array,0,m_nowSize,key);
            // A negative binarySearch result is an insertion point and is mapped to -1; with
            // duplicates, any one matching position may be returned.
            ret = (ret >= 0) ? ret : -1;
        }else{
            ret = -1;
        }
        return ret;
    }
    ////////////////////////////////////////////////////////////////////////
    /**
     * 要素呼び出し<br>
     * ※値をそのまま返しているので要素の変更が他の要素に反映<br>
     * @return  int[]   保持要素群
     */
    public final int[] getObjects(){
        // The backing array itself is returned: null while empty, with NOT_USE in slots from
        // size() on, and writes into it do not reset the sort flag.
        return m_array;
    }
    ////////////////////////////////////////////////////////////////////////
    /**
     * 配列に保持されている要素カウントを返す。
     * @return  int     配列に保持されている要素カウント
     */
    public final int size(){
        return m_nowSize;
    }

}
