/*
 * Lists bottom sheet entries, each an icon and a text, in a RecyclerView using a row layout chosen
 * by the caller. Taps are reported back by position to an optional listener.
 */
package jp.solveren.melrotia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lombok.Value;

public class BottomSheetAdapter extends RecyclerView.Adapter<BottomSheetAdapter.ViewHolder> {

    /**
     * The layout must contain the icon and text views that the ViewHolder looks up, or binding
     * fails.
     */
    private final int layoutId;
    private final List<BottomSheetItem> items;
    private final BottomSheetListener listener;

    public BottomSheetAdapter(int layoutId,
                              List<BottomSheetItem> items,
                              BottomSheetListener listener) {
        this.layoutId = layoutId;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BottomSheetItem item = items.get(position);
        holder.iconView.setImageResource(item.getIconId());
        holder.textView.setText(item.getText());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty sheet instead of failing.
        return items != null ? items.size() : 0;
    }

    public interface BottomSheetListener {
        void onItemSelected(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iconView;
        TextView textView;

        public ViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(2131361945);
            textView = (TextView) view.findViewById(2131361946);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position is read at tap time, so it reflects any moves since binding. It can
                // be RecyclerView.NO_POSITION (-1) while the holder is not tied to data.
                listener.onItemSelected(getAdapterPosition());
            }
        }
    }

    /**
     * Lombok's Value makes each item immutable, with getters and value-based equals.
     */
    @Value
    public static class BottomSheetItem {
        private final int iconId;
        private final String text;
    }
}
