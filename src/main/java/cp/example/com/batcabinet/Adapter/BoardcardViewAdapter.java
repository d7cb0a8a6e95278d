/*
 * Backs a scrollable grid. Cell (0,0) is a title, column 0 below it shows one number per
 * controlQrList entry, and row 0 to its right shows one label per controlInfoList entry. Every
 * other cell shows controlContentList[row-1][column-1]. The panel is sized by getRowCount and
 * getColumnCount, and getItemViewType classifies each cell. onCreateViewHolder then inflates the
 * matching layout, and onBindViewHolder routes the cell to one of three set methods. Each data
 * index is the grid index minus one, so the three lists must agree in size before binding.
 */
package cp.example.com.batcabinet.Adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kelin.scrollablepanel.library.PanelAdapter;

import cp.example.com.batcabinet.Data.BoardcardContentData;
import cp.example.com.batcabinet.Data.BoardcardInfoData;
import cp.example.com.batcabinet.Data.BoardcardNOData;
import cp.example.com.batcabinet.R;

import java.util.ArrayList;
import java.util.List;

public class BoardcardViewAdapter extends PanelAdapter {
    /**
     * View-type ids used by getItemViewType and by both switches; only their distinctness matters.
     */
    private static final int CONTROL_QR_TYPE = 0;
    private static final int CONTROL_INFO_TYPE = 1;
    private static final int CONTROL_CONTENT_TYPE = 2;
    private static final int TITLE_TYPE = 4;
    /**
     * The content list needs one inner list per row header, and each inner list needs one entry
     * per column header, or the indexing in setContentView throws.
     */
    private List<BoardcardNOData> controlQrList = new ArrayList<>();
    private List<BoardcardInfoData> controlInfoList = new ArrayList<>();
    private List<List<BoardcardContentData>> controlContentList = new ArrayList<>();
    private BatControlViewPageAdapter.ControlQrViewItemClick mOnControlQrViewItemClick;

    public BoardcardViewAdapter() {
    }
    public void setOnControlQrViewItemClick(BatControlViewPageAdapter.ControlQrViewItemClick onControlQrViewItemClick) {
        this.mOnControlQrViewItemClick = onControlQrViewItemClick;
    }

    @Override
    public int getRowCount() {
        // One extra row for the header row, so an empty controlQrList still yields the single
        // title row; 3 entries give 4 rows.
        return controlQrList.size() + 1;
    }

    @Override
    public int getColumnCount() {
        // One extra column for the header column; with 5 info entries the grid has 6 columns, the
        // content columns being 1 to 5.
        return controlInfoList.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int row, int column) {
        // The type is recomputed from the coordinates with the same rule that chose the holder in
        // onCreateViewHolder, so each cast below matches.
        int viewType = getItemViewType(row, column);
        switch (viewType) {
            case TITLE_TYPE:
                break;
            case CONTROL_QR_TYPE:
                setControlQrView(row, (ControlQrViewHolder) holder);
                break;
            case CONTROL_INFO_TYPE:
                setControlInfoView(column, (ControlInfoViewHolder) holder);
                break;
            case CONTROL_CONTENT_TYPE:
                setContentView(row, column, (ControlContentViewHolder) holder);
                break;
            // Not reached with the ids getItemViewType returns; it falls back to content binding.
            default:
                setContentView(row, column, (ControlContentViewHolder) holder);
                break;
        }
    }

    @Override
    public int getItemViewType(int row, int column) {
        // The corner satisfies both header tests, so it is caught first. Example: (0,3) is an info
        // header, (2,0) a QR cell, (2,3) content.
        if (column == 0 && row == 0) {
            return TITLE_TYPE;
        } else if (column == 0) {
            return CONTROL_QR_TYPE;
        } else if (row == 0) {
            return CONTROL_INFO_TYPE;
        }
        return CONTROL_CONTENT_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TITLE_TYPE:
                return new ControlTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_control_title, parent, false));
            case CONTROL_QR_TYPE:
                return new ControlQrViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_control_qr, parent, false));
            case CONTROL_INFO_TYPE:
                return new ControlInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_control_info, parent, false));
            case CONTROL_CONTENT_TYPE:
                return new ControlContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_control_content, parent, false));
            default:
                return new ControlContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_control_content, parent, false));
        }
    }

    /**
     * Column c shows controlInfoList.get(c-1), so column 1 shows the first entry.
     */
    private void setControlInfoView(int pos, ControlInfoViewHolder viewHolder) {
        BoardcardInfoData dateInfo = controlInfoList.get(pos - 1);
        if (dateInfo != null) {
            if (pos > 0) {
                viewHolder.infoTextView.setText(dateInfo.getBoardcardInfor());
            }
        }
    }

    /**
     * Shows the entry at row-1 and reports clicks with the grid row, not the list index, so
     * clicking the first entry passes 1.
     */
    private void setControlQrView(final int pos, ControlQrViewHolder viewHolder) {
        BoardcardNOData qrInfo = controlQrList.get(pos - 1);
        if (qrInfo != null) {
            if (pos > 0) {
                viewHolder.controlQrTextView.setText(qrInfo.getNo());
                // The listener is replaced on every bind, so a recycled holder reports the row it
                // now shows.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnControlQrViewItemClick.onControlQrViewItemClick(v, pos);
                    }
                });
            }
        }
    }

    /**
     * pos is the grid column; cell (2,5) reads inner list 1, element 4.
     */
    private void setContentView(int row, int pos, ControlContentViewHolder viewHolder) {
        BoardcardContentData contentData = controlContentList.get(row - 1).get(pos - 1);
        if (contentData != null) {
            if (row > 0 && pos > 0) {
                // Background and black text are reapplied on every bind because holders are
                // recycled, so a cell that was red for an earlier row does not stay red.
                viewHolder.view.setBackgroundResource(R.drawable.bg_white_gray_stroke);
                viewHolder.controlContentTextView.setText(contentData.getContent());
                viewHolder.controlContentTextView.setTextColor(Color.BLACK);
                // Column 5 turns red only when its text equals "打开". Columns 2, 3 and 6 turn red
                // whenever the text differs from "正常", and the other columns stay black.
                // getContent must not be null for these columns.
                if(pos == 5) {
                    if (contentData.getContent().equals("打开")) {
                        viewHolder.controlContentTextView.setTextColor(Color.rgb(255, 0, 0));
                    }
                } else if(pos == 3 || pos == 2 || pos == 6) {
                    if (!contentData.getContent().equals("正常")) {
                        viewHolder.controlContentTextView.setTextColor(Color.rgb(255, 0, 0));
                    }
                }
            }
        }
    }

    /**
     * The setters store the caller's list itself and trigger no redraw, so later changes to the
     * list appear on the next bind.
     */
    public void setcontrolQrList(List<BoardcardNOData> controlQrList) {
        this.controlQrList = controlQrList;
    }

    public void setcontrolInfoList(List<BoardcardInfoData> dateInfoList) {
        this.controlInfoList = dateInfoList;
    }

    public void setcontrolContentList(List<List<BoardcardContentData>> controlContentList) {
        this.controlContentList = controlContentList;
    }

    private static class ControlTitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;

        public ControlTitleViewHolder(View view) {
            super(view);
            titleTextView = (TextView) view.findViewById(R.id.list_control_title);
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
            infoTextView = itemView.findViewById(R.id.list_control_infor);
        }
    }

    /**
     * Keeps the root view so setContentView can reset its background.
     */
    private static class ControlContentViewHolder extends RecyclerView.ViewHolder {
        public TextView controlContentTextView;
        public View view;

        public ControlContentViewHolder(View view) {
            super(view);
            this.view = view;
            controlContentTextView = view.findViewById(R.id.list_control_content);
        }
    }

    public interface ControlQrViewItemClick {
        void onControlQrViewItemClick(View view, int position);
    }
}
