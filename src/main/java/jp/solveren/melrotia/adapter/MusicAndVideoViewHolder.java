/*
 * Looks up every view of one music or video list row once, so binding code can use the fields
 * without searching the layout again. It also builds a popup menu from a menu resource chosen by
 * the caller and anchors it to the row's menu button. The fields are package-private, so adapters
 * in this package read and set them directly.
 */
package jp.solveren.melrotia.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.solveren.melrotia.R;

public class MusicAndVideoViewHolder extends RecyclerView.ViewHolder {
    TextView statusView;
    CheckBox checkBox;
    TextView titleView;
    ImageView thumbnailView;
    ImageView badgeView;
    TextView subtitleView;
    TextView durationView;
    TextView dateView;
    TextView countView;
    ImageView iconView;
    ImageButton menuButton;
    View firstDivider;
    View secondDivider;
    View selectionOverlay;
    PopupMenu popupMenu;

    public MusicAndVideoViewHolder(View itemView, int resMenuId) {
        super(itemView);
        statusView = (TextView) itemView.findViewById(R.id.mylist_video_status_view);
        checkBox = (CheckBox) itemView.findViewById(R.id.mylist_video_check_box);
        titleView = (TextView) itemView.findViewById(R.id.mylist_video_title_view);
        thumbnailView = (ImageView) itemView.findViewById(R.id.mylist_video_thumbnail_view);
        badgeView = (ImageView) itemView.findViewById(R.id.mylist_video_badge_view);
        subtitleView = (TextView) itemView.findViewById(R.id.menu_item_title);
        durationView = (TextView) itemView.findViewById(R.id.mylist_video_duration_view);
        dateView = (TextView) itemView.findViewById(R.id.mylist_video_date_view);
        countView = (TextView) itemView.findViewById(R.id.mylist_video_count_view);
        iconView = (ImageView) itemView.findViewById(R.id.mylist_video_icon_view);
        menuButton = (ImageButton) itemView.findViewById(R.id.mylist_video_menu_button);
        firstDivider = itemView.findViewById(R.id.mylist_first_divider);
        secondDivider = itemView.findViewById(R.id.mylist_second_divider);
        selectionOverlay = itemView.findViewById(R.id.mylist_video_selection_overlay);
        // Created once per holder and anchored to menuButton, so the same menu is reused each time
        // the recycled row is bound again.
        popupMenu = new PopupMenu(itemView.getContext(), menuButton);
        popupMenu.inflate(resMenuId);
    }
}
