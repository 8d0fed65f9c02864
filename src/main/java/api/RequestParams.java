/*
 * Keeps name/value pairs in a list and serializes them as URL-encoded name=value joined by '&', in
 * stored order or sorted. The typed put and add overloads convert with String.valueOf and fall
 * through to the String versions. The list is public and getParams returns it directly, so changes
 * made through either show up in later serialization.
 */
package api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import commonutil.NameValuePair;

/**
 * リクエストのパラメータ(名前と値の組)を追加順に保持する。
 * クエリ文字列やフォームの本文に使う。
 */
public class RequestParams {
  public final List<NameValuePair> params = new ArrayList<>();

  /**
   * 値をセットする。同じ名前があれば、その位置で値を置き換える。
   */
  public void put(String name, String value) {
    // Linear scan that replaces only the first pair with this name. Duplicates made by add stay
    // where they are: add a=1, add a=2, then put a=3 gives a=3&a=2.
    for (int i = 0; i < params.size(); i++) {
      if (params.get(i).getName().equals(name)) {
        params.set(i, new NameValuePair(name, value));
        return;
      }
    }
    params.add(new NameValuePair(name, value));
  }

  public void put(String name, int value) {
    put(name, String.valueOf(value));
  }

  public void put(String name, long value) {
    put(name, String.valueOf(value));
  }

  public void put(String name, boolean value) {
    put(name, String.valueOf(value));
  }

  public void putString(String name, String value) {
    put(name, value);
  }

  public void putInt(String name, int value) {
    put(name, value);
  }

  public void putLong(String name, long value) {
    put(name, value);
  }

  public void putBoolean(String name, boolean value) {
    put(name, value);
  }

  /**
   * 同じ名前があっても置き換えず、末尾に追加する。
   */
  public void add(String name, String value) {
    // Use for repeated keys; the pair goes to the end even if the name already exists.
    params.add(new NameValuePair(name, value));
  }

  public void add(String name, int value) {
    add(name, String.valueOf(value));
  }

  public List<NameValuePair> getParams() {
    return params;
  }

  /**
   * application/x-www-form-urlencoded の本文にする(値も名前もUTF-8でエンコード)。
   */
  public String toFormString() throws UnsupportedEncodingException {
    return join(params);
  }

  /**
   * comparatorで並べ替えたパラメータを、toFormStringと同じ形式で連結する。
   * 自分の並びは変えない。
   */
  public String joinSorted(Comparator<NameValuePair> comparator) throws UnsupportedEncodingException {
    // Sorts a copy so the stored insertion order is unchanged. Collections.sort is stable, so
    // pairs the comparator ranks equal keep their relative order.
    List<NameValuePair> sorted = new ArrayList<>(params);
    Collections.sort(sorted, comparator);
    return join(sorted);
  }

  private static String join(List<NameValuePair> pairs) throws UnsupportedEncodingException {
    StringBuilder sb = new StringBuilder();
    for (NameValuePair p : pairs) {
      // '&' goes only between pairs, so an empty list serializes to an empty string.
      if (sb.length() > 0) {
        sb.append('&');
      }
      // URLEncoder encodes a space as '+', the form convention, and a literal '+' as %2B.
      sb.append(URLEncoder.encode(p.getName(), "UTF-8"));
      sb.append('=');
      sb.append(URLEncoder.encode(p.getValue(), "UTF-8"));
    }
    return sb.toString();
  }
}
