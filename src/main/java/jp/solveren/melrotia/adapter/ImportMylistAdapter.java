/*
 * Shows each mylist from the view model as a row with a title and a checkbox. A tap anywhere on
 * the row toggles the checkbox, and each checkbox change goes to that mylist's selection listener.
 * The row count and contents are read from viewModel.getMylists() on every call, so that list must
 * stay in step with the adapter's change notifications.
 */
package jp.solveren.melrotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.atomic.AtomicReference;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.viewmodel.ImportMylistViewModel;
import jp.solveren.melrotia.viewmodel.MylistViewModel;

import rx.functions.Action1;

import timber.log.Timber;

public class ImportMylistAdapter extends RecyclerView.Adapter<ImportMylistAdapter.ViewHolder> {

    /**
     * Holds null until the first getInflater call, and after that either the inflater or this
     * adapter as the marker.
     */
    private final AtomicReference<Object> inflaterRef = new AtomicReference<>();
    private Context context;
    private ImportMylistViewModel viewModel;

    public ImportMylistAdapter(Context context, ImportMylistViewModel viewModel) {
        this.context = context;
        this.viewModel = viewModel;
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
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MylistViewModel mylistViewModel = viewModel.getMylists().get(position);
        final CheckBox checkBox = holder.checkBox;
        final Action1<Boolean> selectionListener = mylistViewModel.getSelectionListener();
        holder.itemView.setOnClickListener(v -> {
            Timber.d("item selected");
            // Toggling the box fires the change listener set below, so a row tap and a checkbox
            // tap report through the same path.
            checkBox.setChecked(!checkBox.isChecked());
        });
        holder.titleView.setText(mylistViewModel.getName());
        // Detached first, so restoring the checked state of a recycled row does not fire the
        // listener left from its previous item.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(mylistViewModel.isSelected());
        holder.checkBox.setOnCheckedChangeListener((compoundButton, selected) -> {
            Timber.d("item checked %b", selected);
            // A mylist without a listener just ignores changes.
            if (selectionListener != null) {
                selectionListener.call(selected);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getInflater().inflate(R.layout.import_mylist_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return viewModel.getMylists().size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.import_mylist_title);
            checkBox = (CheckBox) itemView.findViewById(R.id.mylist_video_check_box);
        }
    }
}
