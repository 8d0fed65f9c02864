/*
 * Shows a list of search keywords, each with an icon that tells a suggestion apart from a plain
 * keyword. Tapping a row runs that keyword's selected command, if it has one. Rows are bound by
 * position straight from the given list, and the count is the list's size.
 */
package jp.solveren.melrotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.viewmodel.SearchKeyword;

import lombok.NonNull;

public class SearchKeywordAdapter extends RecyclerView.Adapter<SearchKeywordAdapter.ViewHolder> {

    private @NonNull Context context;

    private @NonNull List<SearchKeyword> keywords;

    public SearchKeywordAdapter(@NonNull Context context, @NonNull List<SearchKeyword> keywords) {
        this.context = context;
        this.keywords = keywords;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;

        TextView label;

        public ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.search_keyword_icon);
            label = view.findViewById(R.id.search_keyword_row_text);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SearchKeyword keyword = keywords.get(position);
        // Suggestions get the top-left arrow icon; other keywords get the magnifier.
        holder.icon.setImageResource(keyword.isSuggestion() ? R.drawable.ic_arrow_top_left_black_24dp : R.drawable.ic_magnify_black_24dp);
        holder.label.setText(keyword.getKeyword());
        holder.itemView.setOnClickListener(view -> {
            // The command is read when the tap happens, not when the row is bound. A keyword with
            // no command ignores taps.
            if (keyword.getSelectedCommand() != null) {
                keyword.getSelectedCommand().call();
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Every row uses the same layout, since no view types are defined.
        View view = LayoutInflater.from(context).inflate(R.layout.how_to_search_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return keywords.size();
    }
}
