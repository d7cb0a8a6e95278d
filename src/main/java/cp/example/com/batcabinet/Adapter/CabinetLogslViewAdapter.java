/*
 * Backs a scrollable log grid. Cell (0,0) is a title, column 0 lists one time per controlTimesList
 * entry, and row 0 lists one heading per controlInfoList entry. The remaining cells show
 * controlContentList[row-1][column-1] in black. The grid is sized from the two header lists, each
 * cell is classified by getItemViewType, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder then routes binding to one of three set methods. Grid indices are one greater
 * than list indices, so the content lists must cover every header pair before the panel binds.
 */
package cp.example.com.batcabinet.Adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kelin.scrollablepanel.library.PanelAdapter;

import cp.example.com.batcabinet.Data.CabinetLogsContentData;
import cp.example.com.batcabinet.Data.CabinetLogsInfoData;
import cp.example.com.batcabinet.Data.CabinetLogsTimeData;
import cp.example.com.batcabinet.R;

import java.util.ArrayList;
import java.util.List;

public class CabinetLogslViewAdapter extends PanelAdapter {
    /**
     * Distinct view-type ids; all three switches use the same mapping, which keeps each holder
     * cast valid.
     */
    private static final int CONTROL_TIMES_TYPE = 0;
    private static final int CONTROL_INFO_TYPE = 1;
    private static final int CONTROL_CONTENT_TYPE = 2;
    private static final int TITLE_TYPE = 4;
    /**
     * Content needs one inner list per time entry, each with one element per heading.
     */
    private List<CabinetLogsTimeData> controlTimesList = new ArrayList<>();
    private List<CabinetLogsInfoData> controlInfoList = new ArrayList<>();
    private List<List<CabinetLogsContentData>> controlContentList = new ArrayList<>();
    private ControlTimeViewItemClick mOnControlTimeViewItemClick;

    public CabinetLogslViewAdapter() {
    }

    public void setOnControlTimeViewItemClick(ControlTimeViewItemClick onControlTimeViewItemClick) {
        this.mOnControlTimeViewItemClick = onControlTimeViewItemClick;
    }

    @Override
    public int getRowCount() {
        // Header row plus one row per time entry; an empty list leaves only the title row.
        return controlTimesList.size() + 1;
    }

    @Override
    public int getColumnCount() {
        // Header column plus one per info entry; 4 headings give columns 0 to 4.
        return controlInfoList.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int row, int column) {
        // Recomputed from the coordinates, matching the type used when the holder was created, so
        // each cast succeeds.
        int viewType = getItemViewType(row, column);
        switch (viewType) {
            case TITLE_TYPE:
                break;
            case CONTROL_TIMES_TYPE:
                setControlTimesView(row, (ControlTimesViewHolder) holder);
                break;
            case CONTROL_INFO_TYPE:
                setControlInfoView(column, (ControlInfoViewHolder) holder);
                break;
            case CONTROL_CONTENT_TYPE:
                setContentView(row, column, (ControlContentViewHolder) holder);
                break;
            // Not reached with the ids getItemViewType returns; it binds as content.
            default:
                setContentView(row, column, (ControlContentViewHolder) holder);
                break;
        }
    }

    @Override
    public int getItemViewType(int row, int column) {
        // The corner is tested first because it satisfies both header tests. Example: (0,2) is a
        // heading, (3,0) a time, (3,2) content.
        if (column == 0 && row == 0) {
            return TITLE_TYPE;
        } else if (column == 0) {
            return CONTROL_TIMES_TYPE;
        } else if (row == 0) {
            return CONTROL_INFO_TYPE;
        }
        return CONTROL_CONTENT_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TITLE_TYPE:
                return new ControlTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_cabinetlogs_title, parent, false));
            case CONTROL_TIMES_TYPE:
                return new ControlTimesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_cabinetlogs_times, parent, false));
            case CONTROL_INFO_TYPE:
                return new ControlInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_cabinetlogs_info, parent, false));
            case CONTROL_CONTENT_TYPE:
                return new ControlContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_cabinetlogs_content, parent, false));
            default:
                return new ControlContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_cabinetlogs_content, parent, false));
        }
    }

    /**
     * Column c shows controlInfoList.get(c-1), so column 1 shows the first heading.
     */
    private void setControlInfoView(int pos, ControlInfoViewHolder viewHolder) {
        CabinetLogsInfoData dateInfo = controlInfoList.get(pos - 1);
        if (dateInfo != null) {
            if (pos > 0) {
                viewHolder.infoTextView.setText(dateInfo.getCabinetLogsInfor());
            }
        }
    }

    /**
     * Shows the time at row-1 and reports clicks with the grid row, so the first time entry
     * reports 1.
     */
    private void setControlTimesView(final int pos, ControlTimesViewHolder viewHolder) {
        CabinetLogsTimeData roomInfo = controlTimesList.get(pos - 1);
        if (roomInfo != null) {
            if (pos > 0) {
                viewHolder.controlTimesTextView.setText(roomInfo.getTime());
                // Replaced on every bind so a recycled holder reports its current row.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnControlTimeViewItemClick.onControlTimeViewItemClick(v, pos);
                    }
                });
            }
        }
    }

    /**
     * pos is the grid column; cell (1,1) shows the first element of the first inner list.
     */
    private void setContentView(int row, int pos, ControlContentViewHolder viewHolder) {
        CabinetLogsContentData contentData = controlContentList.get(row - 1).get(pos - 1);
        if (contentData != null) {
            if (row > 0 && pos > 0) {
                // Background and color are set on every bind since recycled holders may carry
                // earlier styling.
                viewHolder.view.setBackgroundResource(R.drawable.bg_white_gray_stroke);
                viewHolder.controlContentTextView.setText(contentData.getContent());
                viewHolder.controlContentTextView.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * The setters keep the caller's lists by reference and cause no redraw; the panel uses the new
     * data on its next bind.
     */
    public void setcontrolTimesList(List<CabinetLogsTimeData> controlTimesList) {
        this.controlTimesList = controlTimesList;
    }

    public void setcontrolInfoList(List<CabinetLogsInfoData> dateInfoList) {
        this.controlInfoList = dateInfoList;
    }

    public void setcontrolContentList(List<List<CabinetLogsContentData>> controlContentList) {
        this.controlContentList = controlContentList;
    }

    private static class ControlTitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;

        public ControlTitleViewHolder(View view) {
            super(view);
            titleTextView = (TextView) view.findViewById(R.id.list_cabinetlogs_title);
        }
    }

    private static class ControlTimesViewHolder extends RecyclerView.ViewHolder {
        public TextView controlTimesTextView;

        public ControlTimesViewHolder(View view) {
            super(view);
            controlTimesTextView = (TextView) view.findViewById(R.id.list_cabinetlogs_time);
        }
    }

    private static class ControlInfoViewHolder extends RecyclerView.ViewHolder {
        public TextView infoTextView;

        public ControlInfoViewHolder(View itemView) {
            super(itemView);
            infoTextView = itemView.findViewById(R.id.list_cabinetlogs_infor);
        }
    }

    /**
     * Keeps the root view so its background can be reset during binding.
     */
    private static class ControlContentViewHolder extends RecyclerView.ViewHolder {
        public TextView controlContentTextView;
        public View view;

        public ControlContentViewHolder(View view) {
            super(view);
            this.view = view;
            controlContentTextView = view.findViewById(R.id.list_cabinetlogs_content);
        }
    }

    /**
     * Row-header click callback; position is the grid row, one above the list index.
     */
    public interface ControlTimeViewItemClick {
        void onControlTimeViewItemClick(View view, int position);
    }
}
