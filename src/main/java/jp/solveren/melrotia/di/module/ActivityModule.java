/*
 * Holds the MainActivity used for injection; the no-argument constructor leaves it null, which
 * ActivityModule$$ActivityFactory rejects.
 */
package jp.solveren.melrotia.di.module;

import jp.solveren.melrotia.activity.MainActivity;

public class ActivityModule {
    private MainActivity activity;

    public ActivityModule() {}

    public ActivityModule(MainActivity activity) {
        this.activity = activity;
    }

    public MainActivity getActivity() {
        return activity;
    }
}
