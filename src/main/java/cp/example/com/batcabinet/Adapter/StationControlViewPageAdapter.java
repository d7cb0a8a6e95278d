/*
 * Fills a scrollable panel of control units from three lists: controlNameList gives the row
 * headers in column 0, controlInfoList gives the column headers in row 0, and controlContentList
 * gives the body cells at [row-1][column-1]. The (0,0) corner is inflated but never bound.
 * getItemViewType maps each position to one of four types, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder casts the holder and calls the fitting set* method.
 * Row-header text is coloured green or red from each name entry's isState flag, and body cells in
 * columns 7, 8 and 9 are coloured from their text. Clicking a row header passes its panel row to
 * the registered ControlQrViewItemClick.
 */
package cp.example.com.batcabinet.Adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kelin.scrollablepanel.library.PanelAdapter;

import cp.example.com.batcabinet.Data.ControlContentData;
import cp.example.com.batcabinet.Data.ControlInfoData;
import cp.example.com.batcabinet.Data.ControlNameData;
import cp.example.com.batcabinet.R;

import java.util.ArrayList;
import java.util.List;

public class StationControlViewPageAdapter extends PanelAdapter {
    /**
     * Type for the corner cell; the value 4 only has to differ from the other three type
     * constants.
     */
    private static final int TITLE_TYPE = 4;

    /**
     * Row headers: size plus one is the row count, and an empty list still leaves header row 0.
     */
    private List<ControlNameData> controlNameList = new ArrayList<ControlNameData>();
    /**
     * Column headers: size plus one is the column count.
     */
    private List<ControlInfoData> controlInfoList = new ArrayList<ControlInfoData>();
    /**
     * Body rows, each a list of column cells; it needs at least controlNameList.size() rows of at
     * least controlInfoList.size() entries, or binding throws IndexOutOfBoundsException.
     */
    private List<List<ControlContentData>> controlContentList = new ArrayList<List<ControlContentData>>();

    private static final int CONTROL_QR_TYPE = 0;
    private static final int CONTROL_INFO_TYPE = 1;
    private static final int CONTROL_CONTENT_TYPE = 2;

    private ControlQrViewItemClick mOnControlQrViewItemClick;

    public interface ControlQrViewItemClick {
        void onControlQrViewItemClick(View view, int row);
    }

    public void setOnControlQrViewItemClick(ControlQrViewItemClick onControlQrViewItemClick) {
        this.mOnControlQrViewItemClick = onControlQrViewItemClick;
    }

    @Override
    public int getRowCount() {
        return controlNameList.size() + 1;
    }

    @Override
    public int getColumnCount() {
        return controlInfoList.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int row, int column) {
        // The type is derived again from the position so the cast below matches the holder class
        // created for it.
        final int viewType = getItemViewType(row, column);
        switch (viewType) {
            case CONTROL_QR_TYPE:
                setControlnNameView(row, (ControlQrViewHolder) holder);
                break;
            case CONTROL_CONTENT_TYPE:
                setContentView(row, column, (ControlContentViewHolder) holder);
                break;
            case CONTROL_INFO_TYPE:
                setControlInfoView(column, (ControlInfoViewHolder) holder);
                break;
            case TITLE_TYPE:
                break;
            default:
                setContentView(row, column, (ControlContentViewHolder) holder);
                break;
        }
    }

    @Override
    public int getItemViewType(int row, int column) {
        // The corner test comes first so that (0,0) is not taken as either header. Examples: (2,0)
        // gives CONTROL_QR_TYPE, (0,5) gives CONTROL_INFO_TYPE, (2,5) gives CONTROL_CONTENT_TYPE.
        if (column == 0 && row == 0) {
            return TITLE_TYPE;
        } else if (column == 0) {
            return CONTROL_QR_TYPE;
        } else if (row == 0) {
            return CONTROL_INFO_TYPE;
        } else {
            return CONTROL_CONTENT_TYPE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int columnType) {
        // columnType takes the values getItemViewType returns; each case pairs a layout with the
        // holder class onBindViewHolder casts to.
        switch (columnType) {
            case CONTROL_QR_TYPE:
                return new ControlQrViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_control_qr, parent, false));
            case CONTROL_CONTENT_TYPE:
                return new ControlContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_control_content, parent, false));
            case CONTROL_INFO_TYPE:
                return new ControlInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_control_info, parent, false));
            case TITLE_TYPE:
                return new ControlTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_control_title, parent, false));
            default:
                return new ControlContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_control_content, parent, false));
        }
    }

    private static class ControlQrViewHolder extends RecyclerView.ViewHolder {
        public TextView controlQrTextView;

        public ControlQrViewHolder(View view) {
            super(view);
            controlQrTextView = (TextView) view.findViewById(R.id.list_control_qr);
        }
    }

    private static class ControlInfoViewHolder extends RecyclerView.ViewHolder {
        public TextView infoTextView;

        public ControlInfoViewHolder(View itemView) {
            super(itemView);
            infoTextView = (TextView) itemView.findViewById(R.id.list_control_infor);
        }
    }

    private static class ControlContentViewHolder extends RecyclerView.ViewHolder {
        /**
         * Keeps the cell root so setContentView can set its background drawable.
         */
        public View view;
        public TextView controlContentTextView;

        public ControlContentViewHolder(View view) {
            super(view);
            this.view = view;
            controlContentTextView = (TextView) view.findViewById(R.id.list_control_content);
        }
    }

    private static class ControlTitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;

        public ControlTitleViewHolder(View view) {
            super(view);
            titleTextView = (TextView) view.findViewById(R.id.list_control_title);
        }
    }

    /**
     * pos is the panel column; column c shows controlInfoList element c-1.
     */
    private void setControlInfoView(final int pos, ControlInfoViewHolder viewHolder) {
        ControlInfoData dateInfo = controlInfoList.get(pos - 1);
        if (dateInfo != null && pos > 0) {
            viewHolder.infoTextView.setText(dateInfo.getControlInfor());
        }
    }

    /**
     * pos is the panel row; row r shows controlNameList element r-1, and the click listener
     * reports r, one more than the list index.
     */
    private void setControlnNameView(final int pos, ControlQrViewHolder viewHolder) {
        ControlNameData roomInfo = controlNameList.get(pos - 1);
        if (roomInfo != null && pos > 0) {
            viewHolder.controlQrTextView.setText(roomInfo.getControlName());
            // Reads the same element as roomInfo: true gives pure green text, false gives pure
            // red.
            if (controlNameList.get(pos - 1).isState()) {
                viewHolder.controlQrTextView.setTextColor(Color.rgb(0, 255, 0));
            } else {
                viewHolder.controlQrTextView.setTextColor(Color.rgb(255, 0, 0));

            }

            // Attached again on every bind so a recycled header cell reports its current row.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnControlQrViewItemClick.onControlQrViewItemClick(v, pos);
                }
            });
        }
    }

    private void setContentView(int row, int column, ControlContentViewHolder viewHolder) {
        // Example: row 2, column 9 reads controlContentList.get(1).get(8). A null entry sets
        // nothing, so the recycled holder keeps its earlier text and colours.
        ControlContentData contentData = controlContentList.get(row - 1).get(column - 1);
        if (contentData != null && row > 0 && column > 0) {
            viewHolder.view.setBackgroundResource(R.drawable.bg_white_gray_stroke);
            viewHolder.controlContentTextView.setText(contentData.getContent());
            // Black is set first so that a recycled cell outside columns 7 to 9 loses any status
            // colour left from an earlier bind.
            viewHolder.controlContentTextView.setTextColor(Color.BLACK);
            // columns 7 and 9 show a status: green when normal, red otherwise
            if (column == 9 || column == 7) {
                // The match is exact: any other text, including the same word with extra spaces,
                // is coloured red.
                if (contentData.getContent().equals("正常")) {
                    viewHolder.controlContentTextView.setTextColor(Color.rgb(0, 255, 0));
                } else {
                    viewHolder.controlContentTextView.setTextColor(Color.rgb(255, 0, 0));
                }
            } else if (column == 8) {
                // Column 8 uses the opposite rule: only the exact text 维修 turns red, and every
                // other value turns green.
                if (contentData.getContent().equals("维修")) {
                    viewHolder.controlContentTextView.setTextColor(Color.rgb(255, 0, 0));
                } else {
                    viewHolder.controlContentTextView.setTextColor(Color.rgb(0, 255, 0));
                }
            }
        }
    }

    /**
     * The setters keep the caller's list object itself, and counts and binding read it from then
     * on.
     */
    public void setcontrolNameList(List<ControlNameData> controlNameList) {
        this.controlNameList = controlNameList;
    }

    public void setcontrolInfoList(List<ControlInfoData> dateInfoList) {
        this.controlInfoList = dateInfoList;
    }

    public void setcontrolContentList(List<List<ControlContentData>> controlContentList) {
        this.controlContentList = controlContentList;
    }
}
