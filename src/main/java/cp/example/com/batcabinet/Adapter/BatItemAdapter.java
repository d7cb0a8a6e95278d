/*
 * Fills a ListView with one row per BatItemData, showing that item's name and value side by side.
 * Rows are reused as the list scrolls.
 */
package cp.example.com.batcabinet.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cp.example.com.batcabinet.Data.BatItemData;
import cp.example.com.batcabinet.R;

import java.util.List;

/**
 * ListView rows of name and value, one per BatItemData.
 */
public class BatItemAdapter extends BaseAdapter {

    private Context context;
    private List<BatItemData> itemList;

    /**
     * The list is kept by reference.
     */
    public BatItemAdapter(Context context, List<BatItemData> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and only inflated when none is passed in. Both text
        // views are set on every call, so a reused row never shows stale text.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.bat_item_row, null);
        }
        TextView nameText = (TextView) convertView.findViewById(R.id.bat_item_name_text);
        TextView valueText = (TextView) convertView.findViewById(R.id.bat_item_value_text);
        nameText.setText(itemList.get(position).getName());
        valueText.setText(itemList.get(position).getValue());
        return convertView;
    }
}
