package app.lordatec.callback;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalmevio.mse.entity.vo.deal_rent.ContentBO;
import com.taizou.yfsaas.R;

import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Shows one two-line row per ContentBO, inflated from item_detail_info.
 */
public class RentDetailInfoAdapter extends BaseQuickAdapter<ContentBO, BaseViewHolder> implements LoadMoreModule {
    public RentDetailInfoAdapter() {
        super(R.layout.item_detail_info);
    }

    private void setupRecyclerView(RecyclerView recyclerView2) {
        // Orientation 1 means vertical and false means not reversed. The adapter then attaches
        // itself to the given list.
        recyclerView2.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
        recyclerView2.setAdapter(this);
    }

    @Override
    public void convert(@org.jetbrains.annotations.NotNull BaseViewHolder baseViewHolder, ContentBO contentBO) {
        baseViewHolder.setText(com.taobao.accs.R.id.line1, contentBO.getLine1());
        baseViewHolder.setText(R.id.line2, contentBO.getLine2());
        // The last row has no padding below its second line
        if (baseViewHolder.getLayoutPosition() == getData().size() - 1) {
            baseViewHolder.getView(R.id.line2).setPadding(0, 0, 0, 0);
        }
    }
}
