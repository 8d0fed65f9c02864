/*
 * Shows a list of info entries as one row of up to five labels with dividers between them. The
 * adapter reports one row when the list has entries and none when it is empty. Binding shows a
 * label for each of the first five entries and hides the labels left over. It also shows divider i
 * only while i is less than the entry count minus one, so dividers sit only between visible
 * labels. Tapping a label runs that entry's selected command.
 */
package jp.solveren.melrotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.viewmodel.InfoViewModel;

import lombok.NonNull;

public class InfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds null until the first getInflater call, and after that either the inflater or this
     * adapter as the marker.
     */
    private final AtomicReference<Object> inflaterRef = new AtomicReference<>();
    @NonNull
    private Context context;
    @NonNull
    private List<InfoViewModel> viewModels;

    public InfoAdapter(@NonNull Context context, @NonNull List<InfoViewModel> infoViewModels) {
        this.context = context;
        this.viewModels = infoViewModels;
    }

    // Lazily created once; a stored `this` marks that no inflater was available.
    public LayoutInflater getInflater() {
        Object inflater = inflaterRef.get();
        if (inflater == null) {
            synchronized (inflaterRef) {
                // Reads again under the lock, so only one thread creates and stores the inflater.
                inflater = inflaterRef.get();
                if (inflater == null) {
                    inflater = LayoutInflater.from(context);
                    inflaterRef.set(inflater == null ? this : inflater);
                }
            }
        }
        return inflater == this ? null : (LayoutInflater) inflater;
    }

    @Override
    public int getItemCount() {
        // All entries share a single row, so the count is only ever 0 or 1.
        return viewModels.isEmpty() ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int viewType = this.getItemViewType(position);
        switch (viewType) {
            case 0:
                InfoViewHolder infoViewHolder = (InfoViewHolder) holder;
                // Walks the five labels, not the entries, so entries past the fifth are never
                // shown; with 3 entries, labels 0 to 2 are visible and labels 3 and 4 are hidden.
                for (int i = 0; i < infoViewHolder.labels.size(); i++) {
                    TextView label = infoViewHolder.labels.get(i);
                    if (i < viewModels.size()) {
                        InfoViewModel infoViewModel = viewModels.get(i);
                        label.setVisibility(View.VISIBLE);
                        label.setText(infoViewModel.getTitle());
                        // The entry is captured per label, so each click runs its own command.
                        label.setOnClickListener(v -> infoViewModel.getSelectedCommand().call());
                    } else {
                        label.setVisibility(View.GONE);
                    }
                }
                for (int i = 0; i < infoViewHolder.dividers.size(); i++) {
                    View divider = infoViewHolder.dividers.get(i);
                    // With 3 entries, dividers 0 and 1 are visible and 2 and 3 are hidden; with no
                    // entries no row is bound at all.
                    divider.setVisibility(i < viewModels.size() - 1 ? View.VISIBLE : View.GONE);
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 0, the only type getItemViewType returns.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case 0:
                view = getInflater().inflate(R.layout.info_container, parent, false);
                InfoViewHolder infoViewHolder = new InfoViewHolder(view);
                holder = infoViewHolder;
                break;
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * List order follows the numbered view ids, which keeps index i of labels and dividers matched
     * to entry i.
     */
    static class InfoViewHolder extends RecyclerView.ViewHolder {
        List<View> dividers;
        List<TextView> labels;

        InfoViewHolder(View itemView) {
            super(itemView);
            dividers = Arrays.asList(
                    itemView.findViewById(R.id.info_divider_0),
                    itemView.findViewById(R.id.info_divider_1),
                    itemView.findViewById(R.id.info_divider_2),
                    itemView.findViewById(R.id.info_divider_3)
            );
            labels = Arrays.asList(
                    (TextView) itemView.findViewById(R.id.info_label_0),
                    (TextView) itemView.findViewById(R.id.info_label_1),
                    (TextView) itemView.findViewById(R.id.info_label_2),
                    (TextView) itemView.findViewById(R.id.info_label_3),
                    (TextView) itemView.findViewById(R.id.info_label_4)
            );
        }
    }
}
