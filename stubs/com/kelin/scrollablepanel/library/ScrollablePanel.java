// Replacement for the scrollable-panel library's ScrollablePanel (not served): a table that
// scrolls both ways (a ScrollView holding a HorizontalScrollView holding a TableLayout, so the
// cells of a column share one width). Every cell is made and bound through the PanelAdapter;
// setting the adapter again rebuilds the whole table from it.
package com.kelin.scrollablepanel.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

public class ScrollablePanel extends FrameLayout {

    private TableLayout table;

    public ScrollablePanel(Context context) {
        super(context);
        init(context);
    }

    public ScrollablePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        ScrollView verticalScroll = new ScrollView(context);
        HorizontalScrollView horizontalScroll = new HorizontalScrollView(context);
        table = new TableLayout(context);
        horizontalScroll.addView(table, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        verticalScroll.addView(horizontalScroll, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(verticalScroll, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setPanelAdapter(PanelAdapter panelAdapter) {
        table.removeAllViews();
        if (panelAdapter == null) {
            return;
        }
        int rowCount = panelAdapter.getRowCount();
        int columnCount = panelAdapter.getColumnCount();
        for (int row = 0; row < rowCount; row++) {
            TableRow tableRow = new TableRow(getContext());
            for (int column = 0; column < columnCount; column++) {
                int viewType = panelAdapter.getItemViewType(row, column);
                RecyclerView.ViewHolder holder = panelAdapter.onCreateViewHolder(tableRow, viewType);
                panelAdapter.onBindViewHolder(holder, row, column);
                tableRow.addView(holder.itemView);
            }
            table.addView(tableRow);
        }
    }
}
