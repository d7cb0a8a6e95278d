/*
 * Feeds a scrollable panel with a grid: row 0 shows headings from controlInfoList, column 0 shows
 * getBatQr text from controlQrList, and the other cells come from controlContentList, indexed one
 * below the panel position. getItemViewType takes the cell kind from the position,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder routes each cell to its
 * setter. Only cells in column 3 are clickable. They report their panel row through
 * RetContentViewItemClick, whose listener needs to be registered before such a cell is tapped.
 */
package cp.example.com.batcabinet.Adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kelin.scrollablepanel.library.PanelAdapter;

import cp.example.com.batcabinet.Data.BatInfoData;
import cp.example.com.batcabinet.Data.BatQrData;
import cp.example.com.batcabinet.Data.RetContentData;
import cp.example.com.batcabinet.R;

import java.util.ArrayList;
import java.util.List;

public class RetBikeViewPageAdapter extends PanelAdapter {
    /**
     * Title的Type
     */
    private static final int TITLE_TYPE = 4;
    /**
     * 信息标题的类型
     */
    private static final int CONTROL_INFO_TYPE = 1;
    /**
     * 二维码的类型
     */
    private static final int CONTROL_QR_TYPE = 0;
    /**
     * 正文内容格的类型
     */
    private static final int CONTROL_CONTENT_TYPE = 2;
    /**
     * 电池二维码的数据
     */
    private List<BatQrData> controlQrList = new ArrayList<>();
    /**
     * 信息标题的数据
     */
    private List<BatInfoData> controlInfoList = new ArrayList<>();
    /**
     * 每一行每一列的正文内容
     */
    private List<List<RetContentData>> controlContentList = new ArrayList<>();

    /**
     * position is the panel row, so the first data row reports 1; subtract one to index
     * controlQrList or controlContentList.
     */
    public interface RetContentViewItemClick {
        void onRetContentViewItemClick(View view, int position);
    }
    /**
     * Holds the RetContentViewItemClick listener. It stays null until setOnRetContentViewItemClick
     * runs, and the column-3 handler calls it without a null check.
     */
    private  RetContentViewItemClick mOnControlQrViewItemClick;
    public  void  setOnRetContentViewItemClick(RetContentViewItemClick onControlQrViewItemClick)
    {
        mOnControlQrViewItemClick=onControlQrViewItemClick;
    }
    /**
     * 返回行数
     */
    @Override
    public int getRowCount() {
        // Gives one row per QR entry plus the heading row. With an empty controlQrList only row 0
        // exists.
        return controlQrList.size()+1;
    }

    /**
     * 返回列数
     * @return
     */
    @Override
    public int getColumnCount() {
        // Gives one column per heading plus the QR column. For example, four headings give columns
        // 0 to 4, so column 3 exists only with at least three headings.
        return controlInfoList.size()+1;
    }

    /**
     * 绑定数据
     * @param holder
     * @param row
     * @param column
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int row, int column) {
        // The type is recomputed from the position, so each cast matches the holder built for that
        // type. The title cell is left as its layout defines it.
        int itemType = getItemViewType(row,column);
        switch (itemType){
            case TITLE_TYPE:
                break;
            case CONTROL_QR_TYPE:
                setControlQrView(row, (ControlQrViewHolder) holder);
                break;
            case CONTROL_INFO_TYPE:
                setControlInfoView(column,(ControlInfoViewHolder) holder);//携带当前列数，和管的名字的holder类进去
                break;
            case CONTROL_CONTENT_TYPE:
                setContentView(row, column, (ControlContentViewHolder) holder);//携带当前行数，列数，正文的holder类进去
                break;
            default:
                setContentView(row, column, (ControlContentViewHolder) holder);
                break;
        }


    }


    @Override
    public int getItemViewType(int row, int column) {
        // The corner check comes first so (0,0) is the title. For example, (0,3) is a heading,
        // (5,0) is a QR cell and (5,3) is a clickable content cell.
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
        // Info and content cells use the retbike layouts, while the title and QR cells reuse the
        // listitem_control layouts that RentRecordPageAdapter also uses. getItemViewType returns
        // only the four listed types.
        switch (viewType){
            case TITLE_TYPE:
                return new ControlTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_control_title, parent, false));
            case CONTROL_QR_TYPE:
                return new ControlQrViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_control_qr, parent, false));
            case CONTROL_INFO_TYPE:
                return new ControlInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_retbike_info, parent, false));
            case CONTROL_CONTENT_TYPE:
                return new ControlContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_retbike_content, parent, false));
            default:
                return new ControlContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_control_content, parent, false));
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
     *二维码的holder类
     */
    private static class ControlQrViewHolder extends RecyclerView.ViewHolder {
        public TextView controlQrTextView;
        public ControlQrViewHolder(View view) {
            super(view);
            controlQrTextView = (TextView) view.findViewById(R.id.list_control_qr);
        }
    }
    /**
     * 信息标题的holder类
     */
    private static class ControlInfoViewHolder extends RecyclerView.ViewHolder {
        public TextView infoTextView;
        public ControlInfoViewHolder(View itemView) {
            super(itemView);
            infoTextView = itemView.findViewById(R.id.list_retbike_infor);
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
            controlContentTextView = (TextView) view.findViewById(R.id.list_retbike_content);
        }
    }

    /**
     * 计算信息标题的内容，携带进去当前身位置，信息标题的信息容器进来
     */
    private void setControlInfoView(int pos, final ControlInfoViewHolder viewHolder) {
        // Column 1 maps to controlInfoList index 0. A null entry skips setText and leaves earlier
        // text on a recycled holder.
        final BatInfoData dateInfo = controlInfoList.get(pos - 1);
        if (dateInfo != null && pos > 0) {
            viewHolder.infoTextView.setText(dateInfo.getBikeInfor());

        }
    }

    /**
     * 计算二维码的内容
     */
    private void setControlQrView(final int pos, final ControlQrViewHolder viewHolder) {
        // Row 1 maps to controlQrList index 0. No click listener is set here, so QR cells are not
        // clickable.
        final BatQrData roomInfo = controlQrList.get(pos - 1);
        if (roomInfo != null && pos > 0) {
            viewHolder.controlQrTextView.setText(roomInfo.getBatQr());

        }

    }

    /**
     * 计算正文的内容
     */
    private void setContentView(final int row, int column, final  ControlContentViewHolder viewHolder) {
        // The content is indexed [row-1][column-1]. For example, cell (4,3) reads
        // controlContentList.get(3).get(2), so every inner list needs an entry for each heading
        // column.
        final RetContentData contentData = controlContentList.get(row - 1).get(column - 1);
        if (contentData != null && row > 0 && column > 0) {
            //设置背景的颜色
            viewHolder.view.setBackgroundResource(R.drawable.bg_white_gray_stroke);
            //获取当前的String
            viewHolder.controlContentTextView.setText(contentData.getContent());
            //默认是黑色的
            viewHolder.controlContentTextView.setTextColor(Color.BLACK);

            // Clickability depends only on the column number. For example, tapping cell (2,3)
            // calls onRetContentViewItemClick with position 2, the row, not the column.
            int n=column;

            //第3列可点击
            if(n==3)
            {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnControlQrViewItemClick.onRetContentViewItemClick(v, row);

                    }
                });
            }
            else
            {
                // Clearing is needed because holders are recycled across columns. Without it, a
                // view last bound in column 3 would keep reporting taps after being rebound to
                // another column.
                viewHolder.itemView.setOnClickListener(null);
            }

        }
    }

    /**
     * 往二维码列内置入数据
     * @param controlQrList
     */
    public void setcontrolQrList(List<BatQrData> controlQrList) {
        // Stores the caller's list reference, not a copy. The setter does not redraw the panel.
        this.controlQrList = controlQrList;
    }

    /**
     * 往选项内置入数据
     * @param dateInfoList
     */
    public void setcontrolInfoList(List<BatInfoData> dateInfoList) {
        this.controlInfoList = dateInfoList;
    }

    /**
     * 往正文内置入数据
     * @param controlContentList
     */
    public void setcontrolContentList(List<List<RetContentData>> controlContentList) {
        this.controlContentList = controlContentList;
    }
}
