/*
 * Fills a two-dimensional scrollable panel from three lists: bikeQrList gives the row headers in
 * column 0, bikeInfoList gives the column headers in row 0, and bikeContentList gives the body
 * cells. Cell (0,0) is a corner cell that is inflated but never bound. getItemViewType picks one
 * of four types from a cell's position, onCreateViewHolder inflates a layout for that type, and
 * onBindViewHolder casts the holder and calls the matching set* helper. bikeContentList needs at
 * least bikeQrList.size() rows of at least bikeInfoList.size() entries each, or binding a body
 * cell throws IndexOutOfBoundsException.
 */
package cp.example.com.batcabinet.Adapter;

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

public class ScrollablePanelAdapter extends PanelAdapter{
    /**
     * Type for the corner cell; the value 4 only has to differ from the other three type
     * constants.
     */
    private static final int TITLE_TYPE = 4;

    /**
     * Row headers: size plus one is the panel's row count, the extra row being header row 0.
     */
    private List<BatQrData> bikeQrList=new ArrayList<BatQrData>();
    /**
     * Column headers: size plus one is the panel's column count.
     */
    private List<BatInfoData> bikeInfoList=new ArrayList<BatInfoData>();
    /**
     * Body cells as a list of rows, each a list of columns; panel cell (r,c) with r,c ≥ 1 reads
     * element [r-1][c-1].
     */
    private List<List<BatContentData>> bikeContentList=new ArrayList<List<BatContentData>>();

    private static final int BAT_QR_TYPE=0;
    private static final int BIKE_INFO_TYPE=1;
    private static final int BIKE_CONTENT_TYPE=2;

    private RecyclerViewItemClick mOnRecyclerViewItemClick;

    public interface RecyclerViewItemClick{
        void onRecyclerViewItemClick(View view, int row);
    }

    public void setOnRecyclerViewItemClick(RecyclerViewItemClick onRecyclerViewItemClick){
        this.mOnRecyclerViewItemClick=onRecyclerViewItemClick;
    }

    @Override
    public int getRowCount() {
        // Example: 3 QR entries give 4 rows, and row 0 is the header row.
        return bikeQrList.size()+1;
    }

    @Override
    public int getColumnCount() {
        return bikeInfoList.size()+1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int row, int column) {
        // The type is derived again from the position so that the holder can be cast to the class
        // onCreateViewHolder built for that same type.
        final int viewType=getItemViewType(row,column);
        switch (viewType){
            case BAT_QR_TYPE:
                setBikeQrView(row,(BikeQrViewHolder) holder);
                break;
            case BIKE_CONTENT_TYPE:
                setContentView(row,column,(BikeContentViewHolder) holder);
                break;
            case BIKE_INFO_TYPE:
                setBikeInfoView(column,(BikeInfoViewHolder) holder);
                break;
            // The corner cell keeps whatever its inflated layout shows.
            case TITLE_TYPE:
                break;
            default:
                setContentView(row,column,(BikeContentViewHolder) holder);
                break;
        }

    }

    @Override
    public int getItemViewType(int row, int column) {
        // Column 0 is tested together with row 0 first so that the corner gets TITLE_TYPE rather
        // than a header type. Examples: (0,2) gives BIKE_INFO_TYPE, (3,0) gives BAT_QR_TYPE, (3,2)
        // gives BIKE_CONTENT_TYPE.
        if(column==0&&row==0){
            return TITLE_TYPE;
        }else if(column==0){
            return BAT_QR_TYPE;
        }else if(row==0){
            return BIKE_INFO_TYPE;
        }else{
            return BIKE_CONTENT_TYPE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int columnType) {
        // columnType takes the values getItemViewType returns; each case inflates the layout for
        // the holder class that onBindViewHolder casts to for that type.
        switch (columnType){
            case BAT_QR_TYPE:
                return new BikeQrViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_bike_qr,parent,false));
            case BIKE_CONTENT_TYPE:
                return new BikeContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_bike_content,parent,false));
            case BIKE_INFO_TYPE:
                return new BikeInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_bike_info,parent,false));
            case TITLE_TYPE:
                return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_bike_title,parent,false));
            default:
                return new BikeContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_bike_content,parent,false));
        }
    }

    private static class BikeQrViewHolder extends RecyclerView.ViewHolder{
        public TextView bikeQrTextView;
        public BikeQrViewHolder(View view){
            super(view);
            bikeQrTextView=(TextView)view.findViewById(R.id.list_bat_qr);
        }
    }

    private static class BikeInfoViewHolder extends RecyclerView.ViewHolder{
        public TextView infoTextView;
        public BikeInfoViewHolder(View itemView) {
            super(itemView);
            infoTextView=(TextView)itemView.findViewById(R.id.list_bike_infor);
        }
    }

    private static class BikeContentViewHolder extends RecyclerView.ViewHolder{
        /**
         * Keeps the cell root so setContentView can change its background.
         */
        public View view;
        public TextView bikeContentTextView;

        public BikeContentViewHolder(View view){
            super(view);
            this.view=view;
            bikeContentTextView=(TextView)view.findViewById(R.id.list_bike_content);
        }
    }

    private static class TitleViewHolder extends RecyclerView.ViewHolder{
        public TextView titleTextView;
        public TitleViewHolder(View view){
            super(view);
            titleTextView=(TextView)view.findViewById(R.id.list_bikecontrol_title);
        }
    }

    /**
     * pos is the panel column, so header column c shows bikeInfoList element c-1; column 1 shows
     * element 0.
     */
    private void setBikeInfoView(final int pos, BikeInfoViewHolder viewHolder) {
        BatInfoData dateInfo = bikeInfoList.get(pos-1);
        if (dateInfo != null&&pos>0) {
            viewHolder.infoTextView.setText(dateInfo.getBikeInfor());
        }
    }

    /**
     * pos is the panel row, so row r shows bikeQrList element r-1, while the click listener
     * reports r itself, one more than the list index.
     */
    private void setBikeQrView(final int pos, BikeQrViewHolder viewHolder) {
        BatQrData roomInfo=bikeQrList.get(pos-1);
        if(roomInfo!=null&&pos>0){
            viewHolder.bikeQrTextView.setText(roomInfo.getBatQr());
            // A new listener is attached on every bind and replaces the one from the holder's
            // earlier row, so a recycled header reports its current row.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnRecyclerViewItemClick.onRecyclerViewItemClick(v,pos);
                }
            });
        }
    }

    private void setContentView(int row,int column, BikeContentViewHolder viewHolder) {
        // Example: row 3, column 2 reads bikeContentList.get(2).get(1). A null entry sets nothing,
        // so a recycled holder keeps its previous text and background.
        BatContentData contentData = bikeContentList.get(row - 1).get(column - 1);
        if (contentData!= null) {
            viewHolder.view.setBackgroundResource(R.drawable.bg_white_gray_stroke);
            viewHolder.bikeContentTextView.setText(contentData.getContent());
        }
    }

    /**
     * The setters keep the caller's list object itself, and row and column counts follow its size
     * from then on.
     */
    public void setbikeQrList(List<BatQrData> bikeQrList) {
        this.bikeQrList=bikeQrList;
    }

    public void setBikeInfoList(List<BatInfoData> dateInfoList) {
        this.bikeInfoList=dateInfoList;
    }

    public void setbikeContentList(List<List<BatContentData>> bikeContentList) {
        this.bikeContentList=bikeContentList;
    }
}
