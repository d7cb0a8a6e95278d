package cp.example.com.batcabinet.Adapter;

import java.util.List;

/**
 * The rent record list: the same text rows and load-state footer as LoadMoreAdapter. No row
 * button listener is set for it, so its rows show text only.
 */
public class RentRecordAdapter extends LoadMoreAdapter {

    public RentRecordAdapter(List<String> dataList, boolean hasMore) {
        super(dataList, hasMore);
    }
}
