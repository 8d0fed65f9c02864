/*
 * Collects cookie key/value pairs in insertion order and joins them into one cookie string of
 * key=value pairs separated by ";". Nicosid and SessionKey are the CookieValue implementations
 * shown, and the list accepts duplicates.
 */
package jp.solveren.melrotia.model.api.gadget.request;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class CookieValues {
    private List<CookieValue> values = new ArrayList<>();

    public CookieValues() {
    }

    public CookieValues(CookieValue... values) {
        this();
        this.values.addAll(Arrays.asList(values));
    }

    public void addValue(CookieValue value) {
        values.add(value);
    }

    public void clear() {
        values.clear();
    }

    /**
     * Removes the first element equal to the argument; SessionKey compares by its key string
     * through Lombok's equals, while Nicosid has no equals of its own and matches only the same
     * instance.
     */
    public boolean removeValue(CookieValue value) {
        return values.remove(value);
    }

    public String toCookieString() {
        // An empty collection gives null rather than "", so toString returns null as well.
        if (values.isEmpty()) {
            return null;
        }
        return Observable.from(values)
                .map(new Func1<CookieValue, String>() {
                    @Override
                    public String call(CookieValue cookieValue) {
                        // With Nicosid("a") then SessionKey("b") the result is
                        // "nicosid=a;SP_SESSION_KEY=b", with no space after the semicolon and no
                        // escaping of values.
                        return TextUtils.join("=", Arrays.asList(cookieValue.getCookieKey(), cookieValue.getCookieValue()));
                    }
                })
                .toList()
                .map(new Func1<List<String>, String>() {
                    @Override
                    public String call(List<String> lines) {
                        return TextUtils.join(";", lines);
                    }
                })
                .toBlocking()
                .single();
    }

    @Override
    public String toString() {
        return toCookieString();
    }

    public interface CookieValue {
        String getCookieKey();

        String getCookieValue();
    }
}
