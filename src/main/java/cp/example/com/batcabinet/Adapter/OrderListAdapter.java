/*
 * Shows each OrderData entry as one row with its receive time, command and received data. The list
 * is the caller's own and is read live for both count and binding.
 */
package cp.example.com.batcabinet.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cp.example.com.batcabinet.Data.OrderData;
import cp.example.com.batcabinet.R;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder> {

    /**
     * Held by reference; the adapter never changes it.
     */
    private List<OrderData> mOrderList;
    private Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView receiveTime;
        private TextView orderType;
        private TextView orderContent;
        public ViewHolder(View itemView) {
            super(itemView);
            receiveTime = (TextView)itemView.findViewById(R.id.receive_time);
            orderType = (TextView)itemView.findViewById(R.id.order_type);
            orderContent = (TextView)itemView.findViewById(R.id.order_content);
        }
    }

    public OrderListAdapter(Context context, List<OrderData> orderList) {
        this.context = context;
        mOrderList = orderList;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the constructor's context; attachToRoot is false so RecyclerView adds the
        // row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.orderlist_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OrderData orderData = mOrderList.get(position);
        holder.receiveTime.setText(orderData.getReceiveTime());
        // String.valueOf turns the command into text, so a numeric command 3 shows as "3".
        holder.orderType.setText(String.valueOf(orderData.getCmd()));
        holder.orderContent.setText(orderData.getReceiveData());
    }

    @Override
    public int getItemCount() {
        // Live size of the caller's list.
        return  mOrderList.size();
    }
}
