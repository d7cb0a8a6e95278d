/*
 * Feeds a scrollable panel with a grid: row 0 shows headings from controlInfoList, column 0 shows
 * names from controlNameList, and the other cells come from controlContentList, indexed one below
 * the panel position. getItemViewType picks the cell kind from the position, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder dispatches to one setter per kind. Content
 * cells get a text colour chosen by their column number. Name cells report taps through the
 * ControlQrViewItemClick listener, which needs to be registered before any name cell is tapped.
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

public class RentRecordPageAdapter extends PanelAdapter {
    /**
     * Title的Type
     */
    private static final int TITLE_TYPE = 4;
    /**
     * 信息标题的类型
     */
    private static final int CONTROL_INFO_TYPE = 1;
    /**
     * 控键名的类型
     */
    private static final int CONTROL_QR_TYPE = 0;
    /**
     * 正文内容格的类型
     */
    private static final int CONTROL_CONTENT_TYPE = 2;
    /**
     * 控键名的数据
     */
    private List<ControlNameData> controlNameList = new ArrayList<>();
    /**
     * 信息标题的数据
     */
    private List<ControlInfoData> controlInfoList = new ArrayList<>();
    /**
     * 每一行每一列的正文内容
     */
    private List<List<ControlContentData>> controlContentList = new ArrayList<>();

    /**
     * Callback for taps on a name cell. position is the panel row, so the first name reports 1,
     * not 0; subtract one to index controlNameList.
     */
    public interface ControlQrViewItemClick {
        void onControlQrViewItemClick(View view, int position);
    }
    /**
     * Needs to be set before a name cell is tapped, because the click handler invokes it without
     * checking for null.
     */
    private  ControlQrViewItemClick mOnControlQrViewItemClick;
    public  void  setOnControlQrViewItemClick(ControlQrViewItemClick onControlQrViewItemClick)
    {
        mOnControlQrViewItemClick=onControlQrViewItemClick;
    }
    /**
     * 返回行数
     */
    @Override
    public int getRowCount() {
        // Gives one row per name plus the heading row. For example, five names give six rows,
        // numbered 0 to 5.
        return controlNameList.size()+1;
    }

    /**
     * 返回列数
     * @return
     */
    @Override
    public int getColumnCount() {
        // Gives one column per heading entry plus the name column. The colour rules in
        // setContentView key on these column numbers, so the heading order decides which data is
        // coloured.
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
        // The type is derived from the position again, so each cast matches the holder that
        // onCreateViewHolder made for that type. The title corner keeps the text from its layout.
        int itemType = getItemViewType(row,column);
        switch (itemType){
            case TITLE_TYPE:
                break;
            case CONTROL_QR_TYPE:
                setControlnNameView(row, (ControlQrViewHolder) holder);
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
        // The order matters: the corner (0,0) is claimed as the title first. For example, (0,1) is
        // a heading, (2,0) is a name and (2,1) is a content cell.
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
        // Each type inflates its own listitem_control layout. attachToRoot false leaves attaching
        // the view to the panel.
        switch (viewType){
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

    private static class ControlTitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;
        public ControlTitleViewHolder(View view) {
            super(view);

            titleTextView = (TextView) view.findViewById(R.id.list_control_title);
        }
    }
    /**
     *控键名的holder类
     */
    private static class ControlQrViewHolder extends RecyclerView.ViewHolder {
        public TextView controlQrTextView;
        public ControlQrViewHolder(View view) {
            super(view);
            controlQrTextView = (TextView) view.findViewById(R.id.list_control_qr);
        }
    }
    /**
     * 控键信息的holder类
     */
    private static class ControlInfoViewHolder extends RecyclerView.ViewHolder {
        public TextView infoTextView;
        public ControlInfoViewHolder(View itemView) {
            super(itemView);
            infoTextView = itemView.findViewById(R.id.list_control_infor);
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
            controlContentTextView = (TextView) view.findViewById(R.id.list_control_content);
        }
    }

    /**
     * 计算控键信息的内容，携带进去当前身位置，信息标题的信息容器进来
     */
    private void setControlInfoView(int pos, final ControlInfoViewHolder viewHolder) {
        // Column 1 maps to controlInfoList index 0. A null entry skips setText, so a recycled
        // holder keeps any earlier text.
        final ControlInfoData dateInfo = controlInfoList.get(pos - 1);
        if (dateInfo != null && pos > 0) {
            viewHolder.infoTextView.setText(dateInfo.getControlInfor());

        }
    }

    /**
     * 计算控键名的内容
     */
    private void setControlnNameView(final int pos, final ControlQrViewHolder viewHolder) {
        // Row 1 maps to controlNameList index 0, so the list needs getRowCount()-1 entries.
        final ControlNameData roomInfo = controlNameList.get(pos - 1);
        if (roomInfo != null && pos > 0) {
            viewHolder.controlQrTextView.setText(roomInfo.getControlName());
            // A fresh listener replaces the old one on each bind, so a recycled holder reports the
            // row it now shows. pos is final so the anonymous class can capture it.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnControlQrViewItemClick.onControlQrViewItemClick(v,pos);
                }
            });
        }

    }

    /**
     * 计算正文的内容
     */
    private void setContentView(int row, int column, final  ControlContentViewHolder viewHolder) {
        // The content is indexed [row-1][column-1]. For example, cell (3,2) reads
        // controlContentList.get(2).get(1), so every inner list needs an entry for every heading
        // column.
        final ControlContentData contentData = controlContentList.get(row - 1).get(column - 1);
        // Background and black text are reset on every bind, before the per-column rules run, so a
        // recycled cell never keeps a colour from another column.
        if (contentData != null && row > 0 && column > 0) {
            //设置背景的颜色
            viewHolder.view.setBackgroundResource(R.drawable.bg_white_gray_stroke);
            //获取当前的String
            viewHolder.controlContentTextView.setText(contentData.getContent());
            //默认是黑色的
            viewHolder.controlContentTextView.setTextColor(Color.BLACK);

            /**
             * 根据当前的N，修改每一列字的颜色
             */
            int n=column;
            //第2列按状态值着色
            if(n==2)
            {
                // Column 2 colours by the numeric status, not the text: status 1 gives pure green,
                // and any other value, such as 0 or 2, gives pure red. Column 1 and columns 7
                // onward match no branch and stay black.
                if( contentData.getStatus()==1)
                {
                    viewHolder.controlContentTextView.setTextColor(Color.rgb(0, 255, 0));

                }
                else
                {
                    viewHolder.controlContentTextView.setTextColor(Color.rgb(255, 0, 0));
                }
            }
            else if(n==3)
            {
                //判断是不是正常
                if(contentData.getContent().equals("正常"))
                {
                    // Columns 3, 4 and 5 share one rule: the exact text 正常 gives green, and
                    // anything else gives red. getContent() cannot be null here, because equals is
                    // called on it.
                    viewHolder.controlContentTextView.setTextColor(Color.rgb(0, 255, 0));
                }
                else
                {
                    viewHolder.controlContentTextView.setTextColor(Color.rgb(255, 0, 0));
                }

            }
            else if(n==4||n==5)
            {
                //判断是不是正常
                if(contentData.getContent().equals("正常"))
                {
                    viewHolder.controlContentTextView.setTextColor(Color.rgb(0, 255, 0));
                }
                else
                {
                    viewHolder.controlContentTextView.setTextColor(Color.rgb(255, 0, 0));
                }
            }
            else if(n==6)
            {
                //掉线显示红色，否则显示绿色
                if(contentData.getContent().equals("掉线"))
                {
                    // Column 6 reverses the test: only the exact text 掉线 is red, and every other
                    // value is green.
                    viewHolder.controlContentTextView.setTextColor(Color.rgb(255, 0, 0));
                }
                else
                {
                    viewHolder.controlContentTextView.setTextColor(Color.rgb(0, 255, 0));
                }
            }

        }
    }

    /**
     * 往控键名内置入数据
     * @param controlNameList
     */
    public void setcontrolNameList(List<ControlNameData> controlNameList) {
        // Stores the caller's list reference, not a copy. The setter does not redraw the panel.
        this.controlNameList = controlNameList;
    }

    /**
     * 往选项内置入数据
     * @param dateInfoList
     */
    public void setcontrolInfoList(List<ControlInfoData> dateInfoList) {
        this.controlInfoList = dateInfoList;
    }

    /**
     * 往正文内置入数据
     * @param controlContentList
     */
    public void setcontrolContentList(List<List<ControlContentData>> controlContentList) {
        this.controlContentList = controlContentList;
    }
}
