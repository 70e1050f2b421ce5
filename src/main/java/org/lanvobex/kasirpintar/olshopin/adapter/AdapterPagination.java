/*
 * A RecyclerView adapter that draws one numbered button per page. Labels are 1-based while adapter
 * positions are 0-based. The button whose label equals current_page is highlighted, and a click
 * reports the 0-based position to the listener. page_length and current_page are public fields, so
 * changing them only shows up after the adapter is notified.
 */
package org.lanvobex.kasirpintar.olshopin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.lanvobex.kasirpintar.R;

public class AdapterPagination extends RecyclerView.Adapter<AdapterPagination.ViewHolder> {

    public Context context;
    /**
     * The number of page buttons; 0 gives an empty row.
     */
    public int page_length;
    /**
     * 1-based, matching the labels rather than the positions.
     */
    public int current_page;
    public OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public AdapterPagination(Context context, int page_length, int current_page, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.page_length = page_length;
        this.current_page = current_page;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return page_length;
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterPagination.ViewHolder viewHolder, final int position) {

        viewHolder.pageText.setText(String.valueOf(position+1));
        // For example, current_page 3 highlights position 2, whose label is "3". Every other
        // button gets the inactive style, which also resets recycled views.
        if (position+1 == current_page) {
            viewHolder.pageLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_green_muda));
            viewHolder.pageText.setTextColor(context.getResources().getColor(R.color.White));
        }else {
            viewHolder.pageLayout.setBackground(context.getResources().getDrawable(R.drawable.custom_round_edt_inactive));
            viewHolder.pageText.setTextColor(context.getResources().getColor(R.color.putih606060));
        }
        // The listener receives the 0-based position, one less than the page number shown.
        viewHolder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(position));
    }

    @NonNull
    @Override
    public AdapterPagination.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_pagination, viewGroup, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView pageText;
        public LinearLayout pageLayout;

        public ViewHolder(View view) {
            super(view);
            pageLayout = view.findViewById(R.id.linear_page);
            pageText = view.findViewById(R.id.tv_page);
        }
    }
}
