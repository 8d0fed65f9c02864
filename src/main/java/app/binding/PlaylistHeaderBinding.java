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

/**
 * Holds references to the playlist header views. The root is a LinearLayout, not a
 * ConstraintLayout, and every field is non-null after bind.
 */
public final class PlaylistHeaderBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final SwitchCompat playlistHeaderCacheSwitch;

    public final ConstraintLayout playlistHeaderCacheSwitchAndSortSpinnerContainer;

    public final LinearLayout playlistHeaderCacheSwitchContainer;

    public final TextView playlistHeaderCacheText;

    public final LinearLayout playlistHeaderContainer;

    public final DotNavigationView playlistHeaderDotNavigation;

    public final Spinner playlistHeaderSortSpinner;

    public final StartWatchButtonContainer playlistHeaderStartWatchButtonContainer;

    public final RecyclerView playlistHeaderSummaryContainer;

    /**
     * playlistHeaderContainer is expected to be the root itself, and bind passes the same object
     * for both.
     */
    public PlaylistHeaderBinding(LinearLayout rootView,
            SwitchCompat playlistHeaderCacheSwitch,
            ConstraintLayout playlistHeaderCacheSwitchAndSortSpinnerContainer,
            LinearLayout playlistHeaderCacheSwitchContainer,
            TextView playlistHeaderCacheText, LinearLayout playlistHeaderContainer,
            DotNavigationView playlistHeaderDotNavigation,
            Spinner playlistHeaderSortSpinner,
            StartWatchButtonContainer playlistHeaderStartWatchButtonContainer,
            RecyclerView playlistHeaderSummaryContainer) {
        this.rootView = rootView;
        this.playlistHeaderCacheSwitch = playlistHeaderCacheSwitch;
        this.playlistHeaderCacheSwitchAndSortSpinnerContainer = playlistHeaderCacheSwitchAndSortSpinnerContainer;
        this.playlistHeaderCacheSwitchContainer = playlistHeaderCacheSwitchContainer;
        this.playlistHeaderCacheText = playlistHeaderCacheText;
        this.playlistHeaderContainer = playlistHeaderContainer;
        this.playlistHeaderDotNavigation = playlistHeaderDotNavigation;
        this.playlistHeaderSortSpinner = playlistHeaderSortSpinner;
        this.playlistHeaderStartWatchButtonContainer = playlistHeaderStartWatchButtonContainer;
        this.playlistHeaderSummaryContainer = playlistHeaderSummaryContainer;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Looks up children in this order and throws at the first missing one. i is set before each
     * lookup, so the exception names the view that was missing.
     */
    public static PlaylistHeaderBinding bind(View rootView) {
        int i;
        i = R.id.playlist_header_cache_switch;
        SwitchCompat playlistHeaderCacheSwitch = ViewBindings.findChildViewById(rootView, i);
        if (playlistHeaderCacheSwitch != null) {
            i = R.id.playlist_header_cache_switch_and_sort_spinner_container;
            ConstraintLayout playlistHeaderCacheSwitchAndSortSpinnerContainer = ViewBindings.findChildViewById(rootView, i);
            if (playlistHeaderCacheSwitchAndSortSpinnerContainer != null) {
                i = R.id.playlist_header_cache_switch_container;
                LinearLayout playlistHeaderCacheSwitchContainer = ViewBindings.findChildViewById(rootView, i);
                if (playlistHeaderCacheSwitchContainer != null) {
                    i = R.id.playlist_header_cache_text;
                    TextView playlistHeaderCacheText = ViewBindings.findChildViewById(rootView, i);
                    if (playlistHeaderCacheText != null) {
                        // The container is the root, taken by a cast rather than a lookup, because
                        // findChildViewById does not match the root's own id. A root that is not a
                        // LinearLayout throws ClassCastException here, only after the four earlier
                        // lookups have succeeded. i keeps the previous id.
                        LinearLayout playlistHeaderContainer = (LinearLayout) rootView;
                        i = R.id.playlist_header_dot_navigation;
                        DotNavigationView playlistHeaderDotNavigation = ViewBindings.findChildViewById(rootView, i);
                        if (playlistHeaderDotNavigation != null) {
                            i = R.id.playlist_header_sort_spinner;
                            Spinner playlistHeaderSortSpinner = ViewBindings.findChildViewById(rootView, i);
                            if (playlistHeaderSortSpinner != null) {
                                i = R.id.playlist_header_start_watch_button_container;
                                StartWatchButtonContainer playlistHeaderStartWatchButtonContainer = ViewBindings.findChildViewById(rootView, i);
                                if (playlistHeaderStartWatchButtonContainer != null) {
                                    i = R.id.playlist_header_summary_container;
                                    RecyclerView playlistHeaderSummaryContainer = ViewBindings.findChildViewById(rootView, i);
                                    if (playlistHeaderSummaryContainer != null) {
                                        // rootView and playlistHeaderContainer are the same
                                        // object.
                                        return new PlaylistHeaderBinding((LinearLayout) rootView, playlistHeaderCacheSwitch, playlistHeaderCacheSwitchAndSortSpinnerContainer, playlistHeaderCacheSwitchContainer, playlistHeaderCacheText, playlistHeaderContainer, playlistHeaderDotNavigation, playlistHeaderSortSpinner, playlistHeaderStartWatchButtonContainer, playlistHeaderSummaryContainer);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. The resource name comes from the id left in i.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    /**
     * A null parent with attachToParent set to true throws NullPointerException at addView.
     */
    public static PlaylistHeaderBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflating unattached lets parent supply layout parameters, while attachment waits for
        // the explicit addView below.
        View root = inflater.inflate(R.layout.playlist_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any attach, so a failure leaves the root already inside parent.
        return PlaylistHeaderBinding.bind(root);
    }
}
