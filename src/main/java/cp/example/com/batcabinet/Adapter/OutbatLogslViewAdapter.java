/*
 * Feeds a scrollable panel that draws a grid: row 0 holds headings from controlInfoList, column 0
 * holds store names from controlStorenameList, and every other cell comes from controlContentList.
 * The panel sizes the grid with getRowCount and getColumnCount. getItemViewType classifies each
 * cell by its position, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills it through one private setter per kind. Row and column 0 are headers, so every data lookup
 * subtracts one from the panel position. The three lists start empty and change only through the
 * public setters, which need to be given consistently sized data before the panel binds.
 */
package cp.example.com.batcabinet.Adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kelin.scrollablepanel.library.PanelAdapter;

import cp.example.com.batcabinet.Data.OutbatLogsContentData;
import cp.example.com.batcabinet.Data.OutbatLogsInfoData;
import cp.example.com.batcabinet.Data.OutbatLogsStorenameData;
import cp.example.com.batcabinet.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容正文的适配器
 */
public class OutbatLogslViewAdapter extends PanelAdapter {

    /**
     * Title的Type
     */
    private static final int TITLE_TYPE = 4;
    /**
     * 信息标题的类型
     */
    private static final int CONTROL_INFO_TYPE = 1;
    /**
     * 店名的类型
     */
    private static final int CONTROL_QR_TYPE = 0;
    /**
     * 正文内容格的类型
     */
    private static final int CONTROL_CONTENT_TYPE = 2;
    /**
     * 店名的数据
     */
    private List<OutbatLogsStorenameData> controlStorenameList = new ArrayList<>();
    /**
     * 信息标题的数据
     */
    private List<OutbatLogsInfoData> controlInfoList = new ArrayList<>();
    /**
     * 每一行每一列的正文内容
     */
    private List<List<OutbatLogsContentData>> controlContentList = new ArrayList<>();

    /**
     * 获取行数
     * @return
     */
    @Override
    public int getRowCount() {
        // Gives one row per store name plus the heading row. With both lists empty the grid is 1
        // by 1, and only the title cell is drawn.
        return controlStorenameList.size()+1;
    }

    /**
     * 获取列数
     * @return
     */
    @Override
    public int getColumnCount() {
        // Gives one column per heading entry plus the store-name column. For example, three
        // headings give four columns, numbered 0 to 3.
        return controlInfoList.size()+1;
    }

    /**
     * 给控键绑定数据
     * @param holder
     * @param row
     * @param column
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int row, int column) {
        // The type is recomputed from the position, so the cast in each branch matches the holder
        // that onCreateViewHolder built for that same type.
        int itemType = getItemViewType(row,column);
        switch (itemType){
            // The title cell is never bound, so it shows whatever text its layout defines.
            case TITLE_TYPE:
                break;
            case CONTROL_QR_TYPE:
                setControlTimesView(row, (ControlStorenameViewHolder) holder);
                break;
            case CONTROL_INFO_TYPE:
                setControlInfoView(column,(ControlInfoViewHolder) holder);
                break;
            case CONTROL_CONTENT_TYPE:
                setContentView(row, column, (ControlContentViewHolder) holder);
                break;
            default:
                setContentView(row, column, (ControlContentViewHolder) holder);
                break;
        }

    }

    /**
     * 获取当前控键的类型
     * @param row
     * @param column
     * @return
     */
    @Override
    public int getItemViewType(int row, int column) {
        // The checks run in this order so the corner (0,0) becomes the title before the column-0
        // and row-0 tests can claim it. For example, (0,2) is a heading, (3,0) is a store name and
        // (3,2) is a content cell.
        if(column == 0&&row == 0)
        {
            return TITLE_TYPE;
        }
        else if(column == 0)
        {
            return CONTROL_QR_TYPE;
        }
        else if(row == 0)
        {
            return CONTROL_INFO_TYPE;
        }
        else{
            return CONTROL_CONTENT_TYPE;
        }
    }

    /**
     * 创建一个viewholder的类
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type gets its own layout. Inflating with attachToRoot false uses parent only for
        // layout parameters and leaves adding the view to the panel's RecyclerView.
        switch (viewType){
            case TITLE_TYPE:
                return new ControlTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_outbatlogs_title, parent, false));
            case CONTROL_QR_TYPE:
                return new ControlStorenameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_outbatlogs_storename, parent, false));
            case CONTROL_INFO_TYPE:
                return new ControlInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_outbatlogs_info, parent, false));
            case CONTROL_CONTENT_TYPE:
                return new ControlContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_outbatlogs_content, parent, false));
            default:
                return new ControlContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_outbatlogs_content, parent, false));
        }
    }

    /**
     * 标题的holder类
     */
    private static class ControlTitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;
        public ControlTitleViewHolder(View view) {
            super(view);
            titleTextView = (TextView) view.findViewById(R.id.list_outbatlogs_title);
        }
    }
    /**
     * 店名的holder类
     */
    private static class ControlStorenameViewHolder extends RecyclerView.ViewHolder {
        public TextView controlTimesTextView;
        public ControlStorenameViewHolder(View view) {
            super(view);
            controlTimesTextView = (TextView) view.findViewById(R.id.list_outbatlogs_storename);
        }
    }
    /**
     * 信息标题的holder类
     */
    private static class ControlInfoViewHolder extends RecyclerView.ViewHolder {
        public TextView infoTextView;
        public ControlInfoViewHolder(View itemView) {
            super(itemView);
            infoTextView = itemView.findViewById(R.id.list_outbatlogs_infor);
        }
    }



    /**
     * 正文内容的holder类
     */
    private static class ControlContentViewHolder extends RecyclerView.ViewHolder {
        public TextView controlContentTextView;
        public View view;
        public ControlContentViewHolder(View view) {
            super(view);
            this.view = view;
            controlContentTextView = (TextView) view.findViewById(R.id.list_outbatlogs_content);
        }
    }

    /**
     * 计算信息标题的内容
     */
    private void setControlInfoView(int pos, final ControlInfoViewHolder viewHolder) {
        // Column 1 reads controlInfoList index 0, and the last column reads index size-1. A null
        // entry skips setText, so a recycled holder keeps its earlier text.
        final OutbatLogsInfoData dateInfo = controlInfoList.get(pos - 1);
        if (dateInfo != null && pos > 0) {
            viewHolder.infoTextView.setText(dateInfo.getInfor());

        }
    }

    /**
     * 计算店名的内容
     */
    private void setControlTimesView(int pos, final ControlStorenameViewHolder  viewHolder) {
        // Rows use the same one-based mapping: row 4 reads controlStorenameList index 3. A null
        // entry leaves the previous text in place.
        final OutbatLogsStorenameData roomInfo = controlStorenameList.get(pos - 1);
        if (roomInfo != null && pos > 0) {
            viewHolder.controlTimesTextView.setText(roomInfo.getStoreName());
        }
    }

    /**
     * 计算正文的内容
     */
    private void setContentView(int row, int column, final  ControlContentViewHolder viewHolder) {
        // controlContentList is indexed [row-1][column-1], so it needs one inner list per store
        // row, and each inner list needs an entry for every heading column. A shorter list throws
        // IndexOutOfBoundsException when that cell is bound. For example, cell (2,3) reads
        // get(1).get(2).
        final OutbatLogsContentData contentData = controlContentList.get(row - 1).get(column - 1);
        // Background and black text are reapplied on every bind, so a recycled cell looks the same
        // whatever it showed before.
        if (contentData != null && row > 0 && column > 0) {
            //设置背景的颜色
            viewHolder.view.setBackgroundResource(R.drawable.bg_white_gray_stroke);
            //获取当前的String
            viewHolder.controlContentTextView.setText(contentData.getContent());
            //默认是黑色的
            viewHolder.controlContentTextView.setTextColor(Color.BLACK);

        }
    }
    //这个方法是给控键的名字填入数据
    public void setcontrolStorenameList(List<OutbatLogsStorenameData> controlStorenameList) {
        // Each setter stores the caller's list reference itself, not a copy, so later changes to
        // that list appear at the next bind. The setter does not redraw the panel.
        this.controlStorenameList = controlStorenameList;
    }
    public void setcontrolInfoList(List<OutbatLogsInfoData> dateInfoList) {
        this.controlInfoList = dateInfoList;
    }
    public void setcontrolContentList(List<List<OutbatLogsContentData>> controlContentList) {
        this.controlContentList = controlContentList;
    }
}
