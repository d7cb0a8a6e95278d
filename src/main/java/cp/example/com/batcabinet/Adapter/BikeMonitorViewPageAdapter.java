/*
 * Fills a scrollable grid of monitor cells. Column 0 shows the entries of columnNumberList, row 0
 * shows those of rowNumberList, and cell (row, column) shows the entry at [row - 1][column - 1] of
 * monitorContentList. The row and column counts are each one more than the matching label list.
 * getItemViewType maps a position to one of four cell kinds, and onCreateViewHolder and
 * onBindViewHolder dispatch on that kind. Each content cell is colored from its status code and
 * reports taps, with its grid coordinates, to the registered MonitorContentViewItemClick. That
 * listener must be set before any content cell is tapped. The lists come in through setters and
 * are only read while binding.
 */
package cp.example.com.batcabinet.Adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kelin.scrollablepanel.library.PanelAdapter;

import cp.example.com.batcabinet.Data.ColumnNumberData;
import cp.example.com.batcabinet.Data.MonitorContentData;
import cp.example.com.batcabinet.Data.RowNumberData;
import cp.example.com.batcabinet.R;

import java.util.ArrayList;
import java.util.List;

public class BikeMonitorViewPageAdapter extends PanelAdapter {

    /**
     * Receives taps on content cells only; label and title cells get no click listener here.
     */
    private MonitorContentViewItemClick mOnMonitorContentViewItemClick;

    /**
     * View-type codes shared by getItemViewType and onCreateViewHolder. They must stay distinct so
     * that each holder is cast back to its own class in onBindViewHolder.
     */
    private static final int TITLE_TYPE = 4;
    private static final int MONITOR_COLORM_TYPE = 0;
    private static final int MONITOR_ROW_TYPE = 1;
    private static final int MONITOR_CONTENT_TYPE = 2;

    /**
     * Labels for column 0: entry i sits in grid row i + 1, so its size sets the row count.
     */
    private List<ColumnNumberData> columnNumberList = new ArrayList<>();
    /**
     * Labels for row 0: entry j sits in grid column j + 1, so its size sets the column count.
     */
    private List<RowNumberData> rowNumberList = new ArrayList<>();
    /**
     * Cell data indexed [row - 1][column - 1]. It needs one inner list per columnNumberList entry,
     * each as long as rowNumberList.
     */
    private List<List<MonitorContentData>> monitorContentList = new ArrayList<>();

    public void setOnMonitorContentViewItemClick(MonitorContentViewItemClick onMonitorContentViewItemClick){
        mOnMonitorContentViewItemClick = onMonitorContentViewItemClick;
    }

    @Override
    public int getRowCount() {
        // Rows come from columnNumberList plus header row 0, so 5 entries give rows 0 to 5.
        return columnNumberList.size() + 1;
    }

    @Override
    public int getColumnCount() {
        // Columns come from rowNumberList plus header column 0.
        return rowNumberList.size() + 1;
    }

    @Override
    public int getItemViewType(int row, int column) {
        // Cell (0,0) is the title, the rest of column 0 and row 0 are labels, and every other cell
        // is content.
        if (column == 0 && row == 0) {
            return TITLE_TYPE;
        } else if (column == 0) {
            return MONITOR_COLORM_TYPE;
        } else if (row == 0) {
            return MONITOR_ROW_TYPE;
        } else {
            return MONITOR_CONTENT_TYPE;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int row, int column) {

        switch (getItemViewType(row, column)) {
            // Nothing is bound to the corner title cell.
            case TITLE_TYPE: {

                break;
            }
            case MONITOR_COLORM_TYPE: {
                setColumnNumberView(row, (ColumnNumberViewHolder) holder);
                break;
            }
            case MONITOR_ROW_TYPE: {
                setRowNumberView(column, (RowNumberViewHolder) holder);
                break;
            }
            case MONITOR_CONTENT_TYPE: {
                setMonitorContentView(row, column, (MonitorContentViewHolder) holder);
                break;
            }
            default:
                setMonitorContentView(row, column, (MonitorContentViewHolder) holder);
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TITLE_TYPE: {
                // The corner cell's holder looks up a title text view, but nothing in this adapter
                // writes to it.
                return new ControlTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_monitor_title, parent, false));
            }
            case MONITOR_COLORM_TYPE: {
                return new ColumnNumberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_monitor_column, parent, false));
            }
            case MONITOR_ROW_TYPE: {
                return new RowNumberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_monitor_row, parent, false));
            }
            case MONITOR_CONTENT_TYPE: {
                return new MonitorContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_monitor_content, parent, false));

            }
            default:
                return new MonitorContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_monitor_content, parent, false));
        }
    }

    private static class ColumnNumberViewHolder extends RecyclerView.ViewHolder {
        public TextView controlQrTextView;

        public ColumnNumberViewHolder(View view) {
            super(view);
            controlQrTextView = (TextView) view.findViewById(R.id.list_column_number);
        }
    }

    private static class RowNumberViewHolder extends RecyclerView.ViewHolder {
        public TextView infoTextView;

        public RowNumberViewHolder(View itemView) {
            super(itemView);
            infoTextView = (TextView) itemView.findViewById(R.id.list_row_number);
        }
    }

    private static class MonitorContentViewHolder extends RecyclerView.ViewHolder {
        public TextView controlContentTextView;
        public View view;

        public MonitorContentViewHolder(View view) {
            super(view);
            this.view = view;
            controlContentTextView = (TextView) view.findViewById(R.id.list_monitor_content);
        }
    }

    private static class ControlTitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;

        public ControlTitleViewHolder(View view) {
            super(view);
            titleTextView = (TextView) view.findViewById(R.id.list_monitor_title);
        }
    }



    private void setRowNumberView(int pos, RowNumberViewHolder viewHolder) {

        // pos is the grid column, at least 1 here, so column 1 shows entry 0. A null entry leaves
        // the holder's earlier text.
        RowNumberData dateInfo = rowNumberList.get(pos - 1);
        if (dateInfo != null && pos > 0) {
            viewHolder.infoTextView.setText(dateInfo.getRowNum());

        }
    }

    private void setColumnNumberView(final int pos, ColumnNumberViewHolder viewHolder) {
        // pos is the grid row, at least 1 here, so row 1 shows entry 0.
        ColumnNumberData roomInfo = columnNumberList.get(pos - 1);
        if (roomInfo != null && pos > 0) {
            viewHolder.controlQrTextView.setText(roomInfo.getColumnNum());


        }
    }

    private void setMonitorContentView( final int row, final int column, MonitorContentViewHolder viewHolder) {
        // For grid cell (3,2) this reads monitorContentList.get(2).get(1).
        MonitorContentData contentData = monitorContentList.get(row - 1).get(column - 1);
        if (contentData != null && row > 0 && column > 0) {
            // The background is set on every bind so that each recycled content holder looks the
            // same.
            viewHolder.view.setBackgroundResource(R.drawable.bg_white_gray_stroke);
            viewHolder.controlContentTextView.setText(contentData.getContent());

            // The status picks the text color: 0 black, 1 green, 2 magenta, 3 red, 4 blue, and any
            // other code black. The color is set on every bind so that a recycled holder never
            // keeps the previous cell's color.
            switch (contentData.getStatus()) {
                case 0:
                    viewHolder.controlContentTextView.setTextColor(Color.BLACK);
                    break;
                case 1:
                    viewHolder.controlContentTextView.setTextColor(Color.GREEN);
                    break;
                case 2:
                    viewHolder.controlContentTextView.setTextColor(Color.MAGENTA);
                    break;
                case 3:
                    viewHolder.controlContentTextView.setTextColor(Color.RED);
                    break;
                case 4:
                    viewHolder.controlContentTextView.setTextColor(Color.BLUE);
                    break;
                default:
                    viewHolder.controlContentTextView.setTextColor(Color.BLACK);
                    break;
            }

            // Reports grid coordinates, both at least 1. A tap on (3,2) passes x = 3 and y = 2,
            // whose data is monitorContentList.get(2).get(1). The listener is replaced on each
            // bind, so it carries the current cell.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnMonitorContentViewItemClick.onMonitorContentViewItemClick(v,row,column);
                }
            });

        }
    }

    /**
     * These setters replace the list reference and trigger no redraw. The three lists must agree
     * in size before the panel next binds.
     */
    public void setcolumnNumberList(List<ColumnNumberData> columnNumberList) {
        this.columnNumberList = columnNumberList;
    }

    public void setrowNumberList(List<RowNumberData> dateInfoList) {
        this.rowNumberList = dateInfoList;
    }

    public void setmonitorContentList(List<List<MonitorContentData>> monitorContentList) {
        this.monitorContentList = monitorContentList;
    }

    /**
     * x is the grid row and y is the grid column, each one more than its index into the lists.
     */
    public interface MonitorContentViewItemClick{
        void onMonitorContentViewItemClick(View view,int x,int y);
    }
}
