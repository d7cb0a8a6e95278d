/*
 * Fills a scrollable grid whose column 0 lists QR entries, whose row 0 lists info entries, and
 * whose other cells show the text at [row - 1][column - 1] of a nested content list.
 * getItemViewType picks one of four cell kinds from the row and column; onCreateViewHolder
 * inflates the matching layout and onBindViewHolder routes to the setter for that kind. The three
 * lists come in through setters and are read only at bind time, so their sizes must agree when the
 * grid binds. Content text is black, but turns red in column 3 for "离线" and in column 10 for
 * anything but "正常". Clicks on QR cells go to the registered ControlQrViewItemClick.
 */
package cp.example.com.batcabinet.Adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kelin.scrollablepanel.library.PanelAdapter;

import cp.example.com.batcabinet.Data.BatContentData;
import cp.example.com.batcabinet.Data.BatInfoData;
import cp.example.com.batcabinet.Data.BatQrData;
import cp.example.com.batcabinet.R;

import java.util.ArrayList;
import java.util.List;

public class BatControlViewPageAdapter extends PanelAdapter {

    /**
     * Receives clicks on QR cells. It must be set before such a cell can be tapped, because the
     * click handler calls it directly.
     */
    private ControlQrViewItemClick mOnControlQrViewItemClick;

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder. They must
     * stay distinct so that a holder of one class is never cast to another in onBindViewHolder.
     */
    private static final int TITLE_TYPE = 4;
    private static final int CONTROL_QR_TYPE = 0;
    private static final int CONTROL_INFO_TYPE = 1;
    private static final int CONTROL_CONTENT_TYPE = 2;

    /**
     * Column 0 labels: entry i is shown in grid row i + 1.
     */
    private List<BatQrData> controlQrList = new ArrayList<>();
    /**
     * Row 0 labels: entry j is shown in grid column j + 1.
     */
    private List<BatInfoData> controlInfoList = new ArrayList<>();
    /**
     * Cell texts indexed [row - 1][column - 1]. It needs one inner list per QR entry, each with
     * one entry per info entry.
     */
    private List<List<BatContentData>> controlContentList = new ArrayList<>();

    public void setOnControlQrViewItemClick(ControlQrViewItemClick onControlQrViewItemClick){
        this.mOnControlQrViewItemClick = onControlQrViewItemClick;
    }

    @Override
    public int getRowCount() {
        // The extra row is header row 0, so 3 QR entries give rows 0 to 3.
        return controlQrList.size() + 1;
    }

    @Override
    public int getColumnCount() {
        return controlInfoList.size() + 1;
    }

    @Override
    public int getItemViewType(int row, int column) {
        // Cell (0,0) is the corner title. The rest of column 0 holds QR labels, the rest of row 0
        // holds info labels, and every other cell is content.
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int row, int column) {

        switch (getItemViewType(row, column)) {
            // Nothing is bound to the corner title; it keeps what its layout shows.
            case TITLE_TYPE: {

                break;
            }
            case CONTROL_QR_TYPE: {
                setControlQrView(row, (ControlQrViewHolder) holder);
                break;
            }
            case CONTROL_INFO_TYPE: {
                setControlInfoView(column, (ControlInfoViewHolder) holder);
                break;
            }
            case CONTROL_CONTENT_TYPE: {
                setContentView(row, column, (ControlContentViewHolder) holder);
                break;
            }
            default:
                setContentView(row, column, (ControlContentViewHolder) holder);
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TITLE_TYPE: {
                return new ControlTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_control_title, parent, false));
            }
            case CONTROL_QR_TYPE: {
                return new ControlQrViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_control_qr, parent, false));
            }
            case CONTROL_INFO_TYPE: {
                return new ControlInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_control_info, parent, false));
            }
            case CONTROL_CONTENT_TYPE: {
                return new ControlContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_control_content, parent, false));

            }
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
        public TextView controlContentTextView;
        public View view;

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


    private void setControlInfoView(int pos, ControlInfoViewHolder viewHolder) {

        // Called only for row 0 with column 1 or more, so pos - 1 is a valid index and column 1
        // shows entry 0. A null entry leaves the holder's earlier text in place.
        BatInfoData dateInfo = controlInfoList.get(pos - 1);
        if (dateInfo != null && pos > 0) {
            viewHolder.infoTextView.setText(dateInfo.getBikeInfor());
        }
    }

    private void setControlQrView(final int pos, ControlQrViewHolder viewHolder) {
        // pos is the grid row, at least 1 here, so row 1 shows QR entry 0.
        BatQrData roomInfo = controlQrList.get(pos - 1);
        if (roomInfo != null && pos > 0) {
            viewHolder.controlQrTextView.setText(roomInfo.getBatQr());


            // The listener is replaced on every bind and reports the grid row, not the list index.
            // Row 2 reports pos 2 for controlQrList.get(1).
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnControlQrViewItemClick.onControlQrViewItemClick(v,pos);
                }
            });


        }
    }

    private void setContentView(int row, int column, ControlContentViewHolder viewHolder) {
        // With 3 QR and 5 info entries, cell (2,4) binds controlContentList.get(1).get(3).
        BatContentData contentData = controlContentList.get(row - 1).get(column - 1);
        if (contentData != null && row > 0 && column > 0) {
            // Background and black text are reset on every bind so that a recycled holder does not
            // keep the red of a cell it showed before.
            viewHolder.view.setBackgroundResource(R.drawable.bg_white_gray_stroke);
            viewHolder.controlContentTextView.setText(contentData.getContent());
            viewHolder.controlContentTextView.setTextColor(Color.BLACK);



            // Columns 3 and 10 are grid columns, i.e. info entries 2 and 9. getContent must not be
            // null in these columns, since equals is called on it.
            if(column == 3){
                // Only the exact text "离线" turns red; any other text stays black.
                if(contentData.getContent().equals("离线")){
                    viewHolder.controlContentTextView.setTextColor(Color.rgb(255,0,0));
                }
            }


            else if (column == 10) {
                // Here the rule is inverted: any text other than "正常" turns red, and "正常" stays
                // black.
                if(contentData.getContent().equals("正常")){
                }
                else{
                    viewHolder.controlContentTextView.setTextColor(Color.rgb(255,0,0));
                }
            }

        }
    }
    /**
     * These setters replace the list reference and trigger no redraw. All three lists must agree
     * in size before the panel next binds.
     */
    public void setcontrolQrList(List<BatQrData> controlQrList) {
        this.controlQrList = controlQrList;
    }

    public void setcontrolInfoList(List<BatInfoData> dateInfoList) {
        this.controlInfoList = dateInfoList;
    }

    public void setcontrolContentList(List<List<BatContentData>> controlContentList) {
        this.controlContentList = controlContentList;
    }

    /**
     * pos is the grid row, which is one more than the index in controlQrList.
     */
    public interface ControlQrViewItemClick{
        void onControlQrViewItemClick(View view,int pos);
    }
}
