/*
 * Creates or wraps the home_play_history_container layout and holds its ConstraintLayout root with
 * two TextViews and a RecyclerView. inflate creates the views and passes the root to bind. bind
 * looks up container_more, container_title and home_play_history_list in that order and builds the
 * binding only if all three are present. Otherwise it throws, naming the first id that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.solveren.melrotia.R;

public final class HomePlayHistoryContainerBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView containerMore;

    @NonNull
    public final TextView containerTitle;

    @NonNull
    public final RecyclerView homePlayHistoryList;

    public HomePlayHistoryContainerBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView containerMore, @NonNull TextView containerTitle,
            @NonNull RecyclerView homePlayHistoryList) {
        this.rootView = rootView;
        this.containerMore = containerMore;
        this.containerTitle = containerTitle;
        this.homePlayHistoryList = homePlayHistoryList;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HomePlayHistoryContainerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets the parent for layout params but attach is false. Attaching follows
        // only if requested, and then parent must not be null.
        View root = inflater.inflate(R.layout.home_play_history_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomePlayHistoryContainerBinding bind(@NonNull View rootView) {
        int id;
        // A break out of this block leaves id on the failing lookup. For example, a missing
        // home_play_history_list produces a message ending in that id's resource name, even though
        // both text views were found.
        missingId: {
            id = R.id.container_more;
            TextView containerMore = ViewBindings.findChildViewById(rootView, id);
            if (containerMore == null) {
                break missingId;
            }

            id = R.id.container_title;
            TextView containerTitle = ViewBindings.findChildViewById(rootView, id);
            if (containerTitle == null) {
                break missingId;
            }

            id = R.id.home_play_history_list;
            RecyclerView homePlayHistoryList = ViewBindings.findChildViewById(rootView, id);
            if (homePlayHistoryList == null) {
                break missingId;
            }

            // The cast requires a ConstraintLayout root. It runs after all three children are
            // confirmed.
            return new HomePlayHistoryContainerBinding((ConstraintLayout) rootView, containerMore,
                    containerTitle, homePlayHistoryList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
