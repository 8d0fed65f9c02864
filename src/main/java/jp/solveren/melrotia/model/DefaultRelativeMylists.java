/*
 * Parses the "mylists" array of a bundled JSON asset with Gson. Its entries go out as a stream
 * holding a random subset of a chosen size.
 */
package jp.solveren.melrotia.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.solveren.melrotia.util.AssetsUtils;

import rx.Observable;

/**
 * Default relative mylists model
 */
public class DefaultRelativeMylists {

    @SerializedName("mylists")
    private List<DefaultRelativeMylist> defaultRelativeMylists;

    public static Observable<DefaultRelativeMylist> defaulRelativetMylists(Context context, Gson gson, int count) {
        // The asset is read and parsed when this method is called, not on subscription, because
        // Observable.just takes a value that already exists; take(count) then caps the output, so
        // a count of 3 over 10 entries emits 3 random ones and a count above the size emits all.
        return Observable.just(gson.fromJson(AssetsUtils.readAssetFile(context, "default_relative_mylist.json"), DefaultRelativeMylists.class))
            .map(DefaultRelativeMylists::getDefaultRelativeMylists)
            .flatMap(mylists -> {
                // The parsed list is copied first, so shuffling reorders only the copy.
                final ArrayList<DefaultRelativeMylist> mylistList = new ArrayList<>(mylists);
                Collections.shuffle(mylistList);
                return Observable.from(mylistList);
            })
            .take(count);
    }

    public List<DefaultRelativeMylist> getDefaultRelativeMylists() {
        return this.defaultRelativeMylists;
    }

}
