/*
 * Shows one row per AlarmData with its alarm text, an editable reason and three radio buttons, and
 * writes the user's choices back into the same AlarmData objects the caller passed in. A button
 * click stores 1, 2 or 3 both in selectState and in the item's select value, then redraws the
 * buttons through setRadio. Reason edits reach the item, and then the OnTextChangeListener, only
 * while the reason field has focus. setOnTextChangeListener must therefore be called before any
 * reason is typed, because afterTextChanged calls the listener directly.
 */
package cp.example.com.batcabinet.Adapter;

import android.content.Context;
import android.icu.util.RangeValueIterator;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cp.example.com.batcabinet.Data.AlarmData;
import cp.example.com.batcabinet.R;

import java.util.ArrayList;
import java.util.List;

public class AlarmCheckAdapter extends RecyclerView.Adapter<AlarmCheckAdapter.ViewHolder> {

    private List<RangeValueIterator.Element> elements = new ArrayList<>();

    private Context context;
    private List<AlarmData> alarmList = new ArrayList();

    /**
     * One slot per item holding the last button clicked (1, 2 or 3; 0 until then). It is sized
     * once in the constructor, so it only covers positions below the list size at that time.
     */
    private int[] selectState;
    private OnTextChangeListener mTextListener;

    public AlarmCheckAdapter(Context context, List<AlarmData> alarmList) {
        this.context = context;
        // The list is kept by reference, so setSelect and setReason below change the caller's
        // AlarmData objects.
        this.alarmList = alarmList;
        selectState = new int[alarmList.size()];
    }

    @Override
    public int getItemCount() {
        return alarmList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewItemType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_check_list, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        // Each bind rewrites both texts and all listeners, because a recycled holder still carries
        // those of the item it showed before. Setting the reason here does not write back into the
        // list, because the watcher is attached only while the field has focus.
        holder.alarmText.setText(alarmList.get(position).getAlarm());
        holder.reasonText.setText(alarmList.get(position).getReason());

        // Restores the checked button from the item's stored select value. Any value other than
        // 1, 2 or 3 leaves all buttons unchecked.
        setRadio(holder, alarmList.get(position).getSelect(), position);

        // Each listener captures the position of this bind. For a click on the second button at
        // position 4, selectState[4] and item 4's select both become 2, and setRadio checks only
        // rb2.
        holder.rb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectState[position] = 1;
                alarmList.get(position).setSelect(1);
                setRadio(holder, alarmList.get(position).getSelect(), position);
            }
        });

        holder.rb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectState[position] = 2;
                alarmList.get(position).setSelect(2);
                setRadio(holder, alarmList.get(position).getSelect(), position);
            }
        });
        holder.rb3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectState[position] = 3;
                alarmList.get(position).setSelect(3);
                setRadio(holder, alarmList.get(position).getSelect(), position);
            }
        });


        // A new watcher is made on every bind so that it writes to this bind's position. It is
        // attached and removed only through the focus listener below.
        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Second guard: text that changes while the field lacks focus, as during binding,
                // is not stored or reported.
                if (holder.reasonText.hasFocus()) {
                    alarmList.get(position).setReason(s.toString());
                    mTextListener.onClickItem(position, alarmList.get(position).getReason());
                }
            }
        };

        // Removing the watcher when focus leaves stops it from firing on the setText made when
        // this holder is rebound to another position. Otherwise that other item's reason would be
        // written into this bind's item.
        holder.reasonText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    holder.reasonText.addTextChangedListener(textWatcher);
                } else {
                    holder.reasonText.removeTextChangedListener(textWatcher);
                }
            }
        });

    }

    /**
     * Looks up the row's views once per inflated layout, so binding only sets values and
     * listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public View view;
        public TextView alarmText;
        public RadioButton rb1, rb2, rb3;
        public EditText reasonText;


        public ViewHolder(View v) {
            super(v);
            view = v;
            alarmText = (TextView) itemView.findViewById(R.id.alarm_item_text);
            reasonText = (EditText) itemView.findViewById(R.id.quityalarm_reason_text);
            rb1 = (RadioButton) itemView.findViewById(R.id.do_rb);
            rb2 = (RadioButton) itemView.findViewById(R.id.cant_rb);
            rb3 = (RadioButton) itemView.findViewById(R.id.undo_rb);

        }
    }

    /**
     * For select 1, 2 or 3, checks exactly that button and unchecks the other two. Any other value
     * unchecks all three buttons.
     */
    private void setRadio(ViewHolder holder, int select, int position) {
        RadioButton rb1 = holder.rb1;
        RadioButton rb2 = holder.rb2;
        RadioButton rb3 = holder.rb3;

        if (select != 1 && select != 2 && select != 3) {
            rb1.setChecked(false);
            rb2.setChecked(false);
            rb3.setChecked(false);
        }
        if (select == 1) {

            rb1.setChecked(true);
            rb2.setChecked(false);
            rb3.setChecked(false);
        }
        if (select == 2) {

            rb2.setChecked(true);
            rb1.setChecked(false);
            rb3.setChecked(false);
        }
        if (select == 3) {

            rb3.setChecked(true);
            rb2.setChecked(false);
            rb1.setChecked(false);
        }

    }




    /**
     * index is the adapter position, and reason is the text just stored into that item.
     */
    public interface OnTextChangeListener {
        void onClickItem(int index,String reason);
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.mTextListener = onTextChangeListener;
    }

}
