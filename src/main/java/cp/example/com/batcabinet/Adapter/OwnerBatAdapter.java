/*
 * Binds a list of OwnerBatData into a RecyclerView, one ownerbat_item row per entry, showing its
 * getBatQr text and its getRentData text.
 */
package cp.example.com.batcabinet.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cp.example.com.batcabinet.Data.OwnerBatData;
import cp.example.com.batcabinet.R;

import java.util.List;

public class OwnerBatAdapter extends RecyclerView.Adapter<OwnerBatAdapter.ViewHolder>{
    private List<OwnerBatData> mOwnerbatList;
    private Context context;
    /**
     * The list reference is kept, not copied, so edits to the caller's list change what later
     * binds show. It cannot be null, because getItemCount reads its size.
     */
    public OwnerBatAdapter(Context context,List<OwnerBatData> mOwnerbatList){
        this.context=context;
        this.mOwnerbatList=mOwnerbatList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the stored context rather than the parent's. attachToRoot false leaves
        // adding the row to RecyclerView, while parent still supplies layout parameters.
        View view=LayoutInflater.from(context).inflate(R.layout.ownerbat_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position is zero-based and stays below getItemCount, so it indexes the list directly
        // without an offset.
        OwnerBatData data = mOwnerbatList.get(position);
        holder.qr.setText(data.getBatQr());
        holder.rentData.setText(data.getRentData());
    }

    @Override
    public int getItemCount() {
        return mOwnerbatList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView qr,rentData;

        public ViewHolder(View itemView) {
            super(itemView);
            qr=itemView.findViewById(R.id.owner_qr);
            rentData=itemView.findViewById(R.id.owner_receivedata);
        }
    }
}
