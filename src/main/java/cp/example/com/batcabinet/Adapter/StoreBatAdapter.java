/*
 * Shows stored batteries in a RecyclerView, one store_bat_item row for each StoreBatData entry,
 * with its QR text, its status text and two buttons. The action button's label depends on the
 * entry's type. Both buttons forward clicks, with the row's position, to callbacks registered
 * through actionbuttonSetOnclick and lookbuttonSetOnclick.
 */
package cp.example.com.batcabinet.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cp.example.com.batcabinet.Data.StoreBatData;
import cp.example.com.batcabinet.R;

import java.util.List;

public class StoreBatAdapter extends RecyclerView.Adapter<StoreBatAdapter.ButtonViewHolder> {
    Context mContext;
    /**
     * Held by reference from the constructor; getItemCount and onBindViewHolder read it directly,
     * so its size is the row count.
     */
    private List<StoreBatData> mDrawerList;

    /**
     * Both callbacks start null, and clicks before registration are ignored by the null checks in
     * onBindViewHolder.
     */
    private ButtonInterface lookbuttonInterface;
    private ButtonInterface actionbuttonInterface;

    public StoreBatAdapter(Context context, List<StoreBatData> DrawerList) {

        this.mContext = context;
        this.mDrawerList = DrawerList;
    }


    public void actionbuttonSetOnclick(ButtonInterface buttonInterface) {
        this.actionbuttonInterface = buttonInterface;
    }

    public void lookbuttonSetOnclick(ButtonInterface buttonInterface) {
        this.lookbuttonInterface = buttonInterface;
    }
    @Override
    public StoreBatAdapter.ButtonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_bat_item, parent, false);
        StoreBatAdapter.ButtonViewHolder holder = new StoreBatAdapter.ButtonViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final StoreBatAdapter.ButtonViewHolder holder, final int position) {
        String id=mDrawerList.get(position).getBatQr();
        String status=mDrawerList.get(position).getBatStatus();
        int type=mDrawerList.get(position).getBatType();
        holder.idTextView.setText(id);
        holder.statusTextView.setText(status);
        // Type 0 gets the first label and any other value gets the second, so the same button
        // serves two actions that the callback tells apart by position.
        if(type==0){
            holder.actionButton.setText("撤销");
        }else{
            holder.actionButton.setText("回收");

        }
        // position is captured when the row is bound. Listeners are replaced on every bind, so a
        // recycled row reports the index it was last bound to.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionbuttonInterface != null) {
                    actionbuttonInterface.onclick(v,position);
                }
            }
        });

        holder.lookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lookbuttonInterface != null) {
                    lookbuttonInterface.onclick(v,position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDrawerList.size();
    }

    class ButtonViewHolder extends RecyclerView.ViewHolder {
        View convertView;
        Button actionButton; // 撤销,回收
        Button lookButton;
        TextView idTextView;
        TextView statusTextView;

        public ButtonViewHolder(View view) {
            super(view);
            convertView = view;
            idTextView = (TextView) convertView.findViewById(R.id.store_bat_id);
            statusTextView = (TextView) convertView.findViewById(R.id.store_bat_status);
            actionButton = (Button) convertView.findViewById(R.id.store_bat_action_btn);
            lookButton=(Button)convertView.findViewById(R.id.store_bat_look_btn);
        }
    }

    /**
     * Shared by both buttons; position is an index into the list given to the constructor.
     */
    public interface ButtonInterface {
        void onclick(View view, int position);
    }
}
