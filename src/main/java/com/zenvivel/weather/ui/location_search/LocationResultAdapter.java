/*
 * RecyclerView adapter for the search results shown in LocationResultDialog. Rows come from the
 * secondary list: onBindViewHolder builds a comma-joined label for each entry. A row click passes
 * the same list's entry to the ItemClickListener, which must be set through setOnItemClickListener
 * before any row is clicked.
 */
package com.zenvivel.weather.ui.location_search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvivel.weather.R;
import com.zenvivel.weather.api.location.ILocation;

import java.util.List;

public final class LocationResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    interface ItemClickListener {

        void onItemClicked(ILocation location);
    }

    /**
     * Registers itself as the click listener of its row view, so a tap on any part of the row
     * selects that row.
     */
    class ClickableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ClickableViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Uses the holder's current adapter position, so the entry matches the row as it is
            // bound now.
            itemClickListener.onItemClicked(secondaryLocations.get(getAdapterPosition()));
        }
    }

    final class TextResultViewHolder extends ClickableViewHolder {

        TextView textView;

        public TextResultViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
        }
    }

    private LayoutInflater inflater;
    private ItemClickListener itemClickListener;
    private List<? extends ILocation> primaryLocations;
    private List<? extends ILocation> secondaryLocations;
    private Context context;

    public LocationResultAdapter(Context context,
                                 List<? extends ILocation> primaryLocations,
                                 List<? extends ILocation> secondaryLocations) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.primaryLocations = primaryLocations;
        this.secondaryLocations = secondaryLocations;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is reused only for the same position.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_location_result, parent, false);
        return new TextResultViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextResultViewHolder resultHolder = (TextResultViewHolder) holder;
        TextView textView = resultHolder.textView;

        // Fields are appended in the order name, district, city, province, country, skipping
        // nulls. Every field except country is followed by a comma.
        ILocation location = secondaryLocations.get(position);
        StringBuilder builder = new StringBuilder();
        if (location.getLocalizedName() != null) {
            builder.append(location.getLocalizedName()).append(",");
        }
        if (location.getDistrict() != null) {
            builder.append(location.getDistrict()).append(",");
        }
        if (location.getCity() != null) {
            builder.append(location.getCity()).append(",");
        }
        if (location.getProvince() != null) {
            builder.append(location.getProvince()).append(",");
        }
        // When country is null the label would end in a comma, which is removed. For example, name
        // A, city B and no country give A,B, and then A,B. With every field null the builder stays
        // empty and the row shows something wrong.
        if (location.getCountry() != null) {
            builder.append(location.getCountry());
        } else {
            // 如果最后一个为","，则删除
            if (builder.length() > 0 && builder.charAt(builder.length() - 1) == ',') {
                builder.deleteCharAt(builder.length() - 1);
            }
        }
        String text = builder.length() == 0 ? "something wrong" : builder.toString();
        textView.setText(text);
    }

    @Override
    public int getItemCount() {
        // A null secondary list shows no rows.
        return secondaryLocations == null ? 0 : secondaryLocations.size();
    }

    public void setOnItemClickListener(ItemClickListener clickListener) {
        itemClickListener = clickListener;
    }
}
