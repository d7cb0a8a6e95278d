/*
 * Lists report options as rows of text with a checkbox. It keeps each row's checked state in the
 * static isChecked list, indexed by position, so the state survives view recycling. The
 * constructor and clearChecked size that list, getView reads and writes it, and getIsChecked hands
 * the same list to callers, who can read the ticks without an adapter instance.
 */
package cp.example.com.batcabinet.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cp.example.com.batcabinet.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReportAdpter extends BaseAdapter {

    private Context context;
    private List<String> listText;
    /**
     * Static, so every ReportAdpter instance shares one list. The constructor appends
     * listText.size() false entries without clearing it, while clearChecked replaces the whole
     * contents.
     */
    private static List<Boolean> isChecked=new ArrayList<>();
    private static HashMap<Integer,Boolean> isSelected=new HashMap<>();

    public ReportAdpter(List<String> listText,Context context){
        this.listText=listText;
        this.context=context;
        for (int i=0;i<listText.size();i++)
            isChecked.add(false);
    }

    @Override
    public int getCount() {
        return listText.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position,View convertView, ViewGroup parent) {
            // convertView is reused when given. The checkbox is then set from isChecked on every
            // call, so a recycled row never shows another row's tick.
            if (convertView==null){
                convertView=View.inflate(context,R.layout.report_list,null);
            }
            TextView radioText=convertView.findViewById(R.id.item_reportText);
            radioText.setText(listText.get(position));
            final CheckBox checkBox=convertView.findViewById(R.id.item_reportCheckbox);
            checkBox.setChecked(isChecked.get(position));
            // The listener is replaced on every call and captures this position. position has to
            // be below isChecked.size(), or get and set throw IndexOutOfBoundsException.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkBox.isChecked())
                        isChecked.set(position,true);
                    else
                        isChecked.set(position,false);
                }
            });
        return convertView;
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public static List<Boolean> getIsChecked(){
        return isChecked;
    }

    /**
     * For example, clearChecked(3) leaves exactly [false, false, false], whatever was stored
     * before.
     */
    public static void clearChecked(int size){
        isChecked.clear();
        for (int i=0;i<size;i++){
            isChecked.add(false);
        }
    }

}
