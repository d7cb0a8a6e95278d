/*
 * Fills a vertical list with one card per drawerData entry. Each card shows battery readings, part
 * health lines and a background color for the drawer's state. Taps on the card and on its two
 * buttons are forwarded to listeners supplied by the caller. The adapter keeps the caller's list
 * by reference and reads it on every bind, so the count and text follow the list's current
 * contents. Each listener may be set at any time and is checked for null when clicked, so a tap
 * with no listener set does nothing.
 */
package cp.example.com.batcabinet.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cp.example.com.batcabinet.Data.drawerData;
import cp.example.com.batcabinet.R;

import java.util.List;

public class CabinetBatDrawerAdapter extends RecyclerView.Adapter<CabinetBatDrawerAdapter.ButtonViewHolder>
{
    /**
     * Shared with the caller; the adapter only reads it.
     */
    private List<drawerData> mDrawerList;
    Context mContext ;
    /**
     * Read by each holder at click time, so it may be set after holders exist.
     */
    public OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private LockButtonInterface lockbuttonInterface;
    private AlarmButtonInterface alarmbuttonInterface;

    public CabinetBatDrawerAdapter(Context context, List<drawerData> mDrawerList) {
        this.mContext = context;
        this.mDrawerList = mDrawerList;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener  = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public void lockbuttonSetOnclick(LockButtonInterface bi){
        lockbuttonInterface = bi;
    }
    public void alarmbuttonSetOnclick(AlarmButtonInterface bi){
        alarmbuttonInterface = bi;
    }

    @Override
    public ButtonViewHolder onCreateViewHolder(final ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bat_drawer, parent, false);
        ButtonViewHolder holder = new ButtonViewHolder(view);
        return holder;
    }

    /**
     * A non-static inner class, so its card listener can reach the enclosing adapter's
     * mOnItemClickListener.
     */
    class ButtonViewHolder extends RecyclerView.ViewHolder
    {
        View convertView;
        TextView voltageTextView,capacityTextView,boardcardTextView,currentTextView,batinsertTextView;
        TextView chargecastTextView,doorTextView,tempeartureTextView;
        Button lockButton, alarmButton;
        View layout;

        public ButtonViewHolder(final View view) {
            super(view);
            this.convertView = view;

            layout = convertView.findViewById(R.id.bat_drawer_layout);

            voltageTextView = (TextView)convertView.findViewById(R.id.drawer_bat_voltage_text);
            capacityTextView = (TextView)convertView.findViewById(R.id.drawer_bat_capacity_text);
            boardcardTextView = (TextView)convertView.findViewById(R.id.drawer_cabinet_boardcast_text);
            currentTextView = (TextView)convertView.findViewById(R.id.drawer_bat_current_text);
            batinsertTextView = (TextView)convertView.findViewById(R.id.drawer_bat_inout_text);
            chargecastTextView = (TextView)convertView.findViewById(R.id.drawer_cabinet_chargeerror_text);
            doorTextView = (TextView)convertView.findViewById(R.id.drawer_cabinet_door_text);
            tempeartureTextView = (TextView)convertView.findViewById(R.id.drawer_cabinet_tempearture_text);

            lockButton = convertView.findViewById(R.id.open_door_btn);
            alarmButton = convertView.findViewById(R.id.report_error_btn);

            //为ItemView设置监听器
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnItemClickListener!=null){
                        mOnItemClickListener.onItemClick(v,getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(final CabinetBatDrawerAdapter.ButtonViewHolder holder, final int position)
    {
        // bat 数据
        final String voltage = mDrawerList.get(position).getVoltage();
        final String qr = mDrawerList.get(position).getQr();
        final int capacity = mDrawerList.get(position).getCapacity();
        boolean boardcardStatus = mDrawerList.get(position).getBoardcardStatus();
        boolean batStatus = mDrawerList.get(position).getBatStatus();
        final boolean doorStatus = mDrawerList.get(position).getDoorStatus();
        boolean orderFlag = mDrawerList.get(position).getOrderFlag();
        boolean doorerr = mDrawerList.get(position).isDoorError();
        boolean chargerr = mDrawerList.get(position).isChargecardStatus();
        final double current = mDrawerList.get(position).getCurrent();
        final int tempearture = mDrawerList.get(position).getTempearture();
        final boolean insert = mDrawerList.get(position).isBatinsert();
        boolean canRent = mDrawerList.get(position).isCanRent();
        boolean canRevert = mDrawerList.get(position).isCanRevert();

        holder.voltageTextView.setText(voltage);
        // Example: capacity 80, current 1.5 and temperature 25 show as "容量80%", "1.5A" and "25℃".
        holder.capacityTextView.setText("容量"+capacity+"%");
        holder.currentTextView.setText(current+"A");
        holder.tempeartureTextView.setText(tempearture + "℃");
        // When qr is longer than four characters, an inserted battery shows its last four, so
        // "BAT123456" gives "电池:3456". A qr of four characters or fewer shows "电池:有". qr must be
        // non-null whenever insert is true.
        if(insert) {
            if(qr.length()>4)
                holder.batinsertTextView.setText("电池:"+qr.substring(qr.length()-4));
            else
                holder.batinsertTextView.setText("电池:有");
        } else {
            holder.batinsertTextView.setText("电池:无");
        }
        // batStatus only colors the battery line: true gives red text, false black.
        if(!batStatus){
            holder.batinsertTextView.setTextColor(Color.BLACK);
        } else {
            holder.batinsertTextView.setTextColor(Color.RED);
        }
        // For chargerr, boardcardStatus and doorerr alike, true shows the part as working in black
        // and false as faulty in red, whatever the flag names suggest.
        if(chargerr){
            holder.chargecastTextView.setTextColor(Color.BLACK);
            holder.chargecastTextView.setText("充电板正常");
        } else {
            holder.chargecastTextView.setTextColor(Color.RED);
            holder.chargecastTextView.setText("充电板故障");
        }
        if(boardcardStatus){
            holder.boardcardTextView.setTextColor(Color.BLACK);
            holder.boardcardTextView.setText("单元板正常");
        } else {
            holder.boardcardTextView.setTextColor(Color.RED);
            holder.boardcardTextView.setText("单元板故障");
        }
        if(doorerr){
            holder.doorTextView.setTextColor(Color.BLACK);
            holder.doorTextView.setText("门锁正常");
        } else {
            holder.doorTextView.setTextColor(Color.RED);
            holder.doorTextView.setText("门锁故障");
        }
        // The checks run in order, so a false doorStatus gives yellow even for a drawer that
        // canRent. Otherwise the card is green when it canRent, white when it canRevert, and red
        // when neither applies.
        if(!doorStatus)
            holder.layout.setBackgroundColor(Color.YELLOW);
        else if (canRent)
            holder.layout.setBackgroundColor(Color.GREEN);
        else if(canRevert)
            holder.layout.setBackgroundColor(Color.WHITE);
        else
            holder.layout.setBackgroundColor(Color.RED);

        // Lock Button
        holder.lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(lockbuttonInterface!=null){
                   lockbuttonInterface.onclick(v,position);
               }
            }
        });
        // Alarm Button
        holder.alarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(alarmbuttonInterface!=null){
                    alarmbuttonInterface.onclick(v,position);
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // Reads the list's size live rather than a stored count.
        return mDrawerList.size();
    }

    /**
     * Both button callbacks receive the clicked button and the position captured at bind time.
     */
    public interface LockButtonInterface {
        void onclick(View view, int position);
    }

    public interface AlarmButtonInterface {
        void onclick(View view, int position);
    }
}
