/*
 * Turns a list of strings into cells: onCreateViewHolder inflates the cell layout with the
 * constructor's context, each ViewHolder finds its text view once, and onBindViewHolder writes the
 * string at a position into it, while getItemCount ties the number of cells to the list size.
 */
package cp.example.com.batcabinet.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cp.example.com.batcabinet.R;

import java.util.List;

/**
 * One text cell per string in the list; the grid's column count decides how cells pair up.
 */
public class StoreOutBatCountAdapter extends RecyclerView.Adapter<StoreOutBatCountAdapter.ViewHolder> {

    private Context context;
    /**
     * The list is kept, not copied, so the caller's later changes appear only after the adapter is
     * notified.
     */
    private List<String> mDataList;

    public StoreOutBatCountAdapter(Context context, List<String> mDataList) {
        this.context = context;
        this.mDataList = mDataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false leaves attaching to RecyclerView; parent only supplies the layout
        // parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.store_outbat_count_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.cellText.setText(mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView cellText;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so rebinding a recycled cell skips the search.
            cellText = (TextView) itemView.findViewById(R.id.store_outbat_count_cell_text);
        }
    }
}
