/*
 * Binds ContentBO rows into a two-line item layout for a BaseQuickAdapter with load-more support.
 * The second line's padding is set to zero on the last row and restored on every other row from
 * padding saved at the first bind.
 */
package app.lordatec.callback;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalmevio.mse.entity.vo.deal_rent.ContentBO;
import com.taizou.yfsaas.R;

import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class RentDetailInfoAdapter extends BaseQuickAdapter<ContentBO, BaseViewHolder> implements LoadMoreModule {
    /**
     * Padding of line2 captured from the first bound view before any change, and shared by all
     * rows.
     */
    private int[] line2Padding;
    public RentDetailInfoAdapter() {
        super(R.layout.item_detail_info);
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        // A vertical list, not reversed. The adapter then attaches itself to the given list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(this);
    }

    @Override
    public void convert(@org.jetbrains.annotations.NotNull BaseViewHolder baseViewHolder, ContentBO contentBO) {
        baseViewHolder.setText(R.id.line1, contentBO.getLine1());
        baseViewHolder.setText(R.id.line2, contentBO.getLine2());
        View line2 = baseViewHolder.getView(R.id.line2);
        if (line2Padding == null) {
            line2Padding = new int[]{line2.getPaddingLeft(), line2.getPaddingTop(), line2.getPaddingRight(), line2.getPaddingBottom()};
        }
        // The last row has no padding below its second line
        if (baseViewHolder.getLayoutPosition() == getData().size() - 1) {
            line2.setPadding(0, 0, 0, 0);
        } else {
            // With three items, positions 0 and 1 get this saved padding and position 2 gets none;
            // setting it back here undoes the zero padding left on a recycled view.
            line2.setPadding(line2Padding[0], line2Padding[1], line2Padding[2], line2Padding[3]);
        }
    }
}
