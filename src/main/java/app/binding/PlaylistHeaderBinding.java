/*
 * Gives typed access to the views of the playlist_header layout: a cache switch with its text, a
 * sort spinner, their enclosing containers, dot navigation, a start-watch button container and a
 * RecyclerView. inflate creates the layout and calls bind. bind finds eight descendants by id and
 * uses the root LinearLayout itself as container. If it cannot find an id, it throws naming the
 * first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.ui.common.DotNavigationView;
import jp.solveren.melrotia.ui.common.StartWatchButtonContainer;

public final class PlaylistHeaderBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final SwitchCompat cacheSwitch;

    public final ConstraintLayout cacheSwitchAndSortSpinnerContainer;

    public final LinearLayout cacheSwitchContainer;

    public final TextView cacheText;

    public final LinearLayout container;

    public final DotNavigationView dotNavigation;

    public final Spinner sortSpinner;

    public final StartWatchButtonContainer startWatchButtonContainer;

    /**
     * A RecyclerView whose content comes from whatever adapter callers set on it; this binding
     * sets nothing on it.
     */
    public final RecyclerView summaryContainer;

    /**
     * container is expected to be the root itself, and bind passes the same object
     * for both.
     */
    public PlaylistHeaderBinding(LinearLayout rootView,
            SwitchCompat cacheSwitch,
            ConstraintLayout cacheSwitchAndSortSpinnerContainer,
            LinearLayout cacheSwitchContainer,
            TextView cacheText, LinearLayout container,
            DotNavigationView dotNavigation,
            Spinner sortSpinner,
            StartWatchButtonContainer startWatchButtonContainer,
            RecyclerView summaryContainer) {
        // Assignments only; no view is modified, so creating a binding has no visible effect on
        // the layout.
        this.rootView = rootView;
        this.cacheSwitch = cacheSwitch;
        this.cacheSwitchAndSortSpinnerContainer = cacheSwitchAndSortSpinnerContainer;
        this.cacheSwitchContainer = cacheSwitchContainer;
        this.cacheText = cacheText;
        this.container = container;
        this.dotNavigation = dotNavigation;
        this.sortSpinner = sortSpinner;
        this.startWatchButtonContainer = startWatchButtonContainer;
        this.summaryContainer = summaryContainer;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Requires a LinearLayout root containing all eight ids. The order of the checks decides which
     * id is reported when several are missing, and the root cast sits between the fourth and fifth
     * lookups.
     */
    public static PlaylistHeaderBinding bind(View rootView) {
        int i;
        i = R.id.playlist_header_cache_switch;
        SwitchCompat cacheSwitch = ViewBindings.findChildViewById(rootView, i);
        if (cacheSwitch != null) {
            i = R.id.playlist_header_cache_switch_and_sort_spinner_container;
            ConstraintLayout cacheSwitchAndSortSpinnerContainer = ViewBindings.findChildViewById(rootView, i);
            if (cacheSwitchAndSortSpinnerContainer != null) {
                i = R.id.playlist_header_cache_switch_container;
                LinearLayout cacheSwitchContainer = ViewBindings.findChildViewById(rootView, i);
                if (cacheSwitchContainer != null) {
                    i = R.id.playlist_header_cache_text;
                    TextView cacheText = ViewBindings.findChildViewById(rootView, i);
                    if (cacheText != null) {
                        // A root that is not a LinearLayout throws ClassCastException here, after
                        // the first four lookups have already succeeded.
                        LinearLayout container = (LinearLayout) rootView;
                        i = R.id.playlist_header_dot_navigation;
                        DotNavigationView dotNavigation = ViewBindings.findChildViewById(rootView, i);
                        if (dotNavigation != null) {
                            i = R.id.playlist_header_sort_spinner;
                            Spinner sortSpinner = ViewBindings.findChildViewById(rootView, i);
                            if (sortSpinner != null) {
                                i = R.id.playlist_header_start_watch_button_container;
                                StartWatchButtonContainer startWatchButtonContainer = ViewBindings.findChildViewById(rootView, i);
                                if (startWatchButtonContainer != null) {
                                    i = R.id.playlist_header_summary_container;
                                    RecyclerView summaryContainer = ViewBindings.findChildViewById(rootView, i);
                                    if (summaryContainer != null) {
                                        // rootView and container are the same
                                        // object.
                                        return new PlaylistHeaderBinding((LinearLayout) rootView, cacheSwitch, cacheSwitchAndSortSpinnerContainer, cacheSwitchContainer, cacheText, container, dotNavigation, sortSpinner, startWatchButtonContainer, summaryContainer);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if the sort spinner is missing, five lookups and the cast succeed, i is set to
        // R.id.playlist_header_sort_spinner, that check fails, and the message ends with the
        // resource name for id/playlist_header_sort_spinner.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    /**
     * Inflates with attachToRoot false and adds the root by hand, so the binding always wraps the
     * header root, even when it is attached; parent must be non-null when attachToParent is true.
     */
    public static PlaylistHeaderBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.playlist_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Called after attaching, so a failure in bind leaves the header already added to parent.
        return PlaylistHeaderBinding.bind(root);
    }
}
