/*
 * Binds a list of strings as text rows in a RecyclerView. When hasMore is true, one extra footer
 * row is added after the data rows. The footer's progress bar and text follow loadState, which
 * setLoadState changes before redrawing the list. Row buttons show only while a
 * LoadMoreButtonInterface is registered, and their clicks report the row's current adapter
 * position. hasMore is set only in the constructor.
 */
package cp.example.com.batcabinet.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cp.example.com.batcabinet.R;

import java.util.List;

/**
 * Text rows, one per dataList entry, each with a button whose clicks go to the registered
 * LoadMoreButtonInterface, followed by a footer row that shows the load state.
 */
public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> dataList;
    /**
     * Whether the footer row is shown after the data rows.
     */
    private boolean hasMore;

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    // 正在加载
    private static final int LOADING = 1;
    // 加载完成
    private static final int LOADING_COMPLETE = 2;
    // 没有更多
    private static final int LOADING_END = 3;

    /**
     * Starts in the loaded state, so a fresh footer shows "加载完成" without a spinner.
     */
    private int loadState = LOADING_COMPLETE;

    private LoadMoreButtonInterface buttonInterface;

    /**
     * The list is kept by reference, so later changes to it show once the adapter is notified.
     */
    public LoadMoreAdapter(List<String> dataList, boolean hasMore) {
        this.dataList = dataList;
        this.hasMore = hasMore;
    }

    public interface LoadMoreButtonInterface {
        void onclick(View view, int position);
    }

    public void buttonSetOnclick(LoadMoreButtonInterface bi) {
        buttonInterface = bi;
    }

    /**
     * 1 loading, 2 loaded, 3 no more data. The footer is redrawn at once.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        // Rebinds every row, not just the footer, which is enough because the footer is always the
        // last row.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 strings and hasMore true, the item count is 6. Position 5 is then the footer, and
        // positions 0 to 4 are data rows.
        if (hasMore && position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_footer, parent, false);
            return new FootViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Data rows come before the footer, so the adapter position is also the index into
            // dataList.
            itemViewHolder.textView.setText(dataList.get(position));
            // Rows get their button only when someone listens for it.
            if (buttonInterface != null) {
                itemViewHolder.button.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.button.setVisibility(View.GONE);
            }
            // The click handler reads getAdapterPosition when the click happens, not the position
            // at bind time. This keeps the position correct after inserts or removals without a
            // rebind.
            itemViewHolder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonInterface != null) {
                        buttonInterface.onclick(v, holder.getAdapterPosition());
                    }
                }
            });
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            switch (loadState) {
                case LOADING:
                    footViewHolder.progressBar.setVisibility(View.VISIBLE);
                    footViewHolder.textView.setText("正在加载...");
                    break;
                case LOADING_COMPLETE:
                    footViewHolder.progressBar.setVisibility(View.GONE);
                    footViewHolder.textView.setText("加载完成");
                    break;
                case LOADING_END:
                    footViewHolder.progressBar.setVisibility(View.GONE);
                    footViewHolder.textView.setText("没有更多数据");
                    break;
                // Any other state value changes nothing, so the footer keeps whatever it last
                // showed.
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer. An empty list with hasMore true still shows one footer
        // row.
        return hasMore ? dataList.size() + 1 : dataList.size();
    }

    /**
     * Holds the row's text and button views so they are looked up once, when the row is created,
     * not on every bind.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        Button button;

        ItemViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.load_more_item_text);
            button = (Button) itemView.findViewById(R.id.load_more_item_btn);
        }
    }

    private class FootViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView textView;

        FootViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.load_more_footer_progress);
            textView = (TextView) itemView.findViewById(R.id.load_more_footer_text);
        }
    }
}
