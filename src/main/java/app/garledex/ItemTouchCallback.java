package app.garledex;

import androidx.recyclerview.widget.RecyclerView;

import f.d0.b.o_2;

/**
 * Forwards item moves and completed swipes to the ReplyListener given at construction.
 */
public class ItemTouchCallback extends o_2.f_2 {

    private ReplyListener dragListener;

    public ItemTouchCallback(ReplyListener back) {
        this.dragListener = back;
    }


    /**
     * 拖动的方向
     */
    @Override
    public int l(RecyclerView recyclerView, RecyclerView.e0 viewHolder) {
        int drag = o_2.f_2.v(3, 8);
        return drag;
    }

    /**
     * 用于选择状态改变的回调
     */
    @Override
    public void C(RecyclerView.e0 viewHolder, int actionState) {
        //非空闲状态时回调
        if (actionState!=0){
            // Holders that do not implement ReplyActionListener are ignored; super.C still runs
            // for every state.
            if (viewHolder instanceof ReplyActionListener){
                ((ReplyActionListener) viewHolder).onCancel();
            }
        }

        super.C(viewHolder, actionState);
    }
    /**
     * 用于拖动换位的回调
     */

    @Override
    public boolean A(RecyclerView recyclerView, RecyclerView.e0 viewHolder, RecyclerView.e0 target) {
        // Passes the source position first, then the target, and always returns true.
        dragListener.onItemMoved(viewHolder.getAdapterPosition(),target.getAdapterPosition());
        return true;
    }

    /**
     * 用于滑动完成的回调
     */
    @Override
    public void D(RecyclerView.e0 viewHolder, int direction) {
        dragListener.onItemSelected(viewHolder.getAdapterPosition());
    }

    /**
     * s and t both return false unconditionally.
     */
    @Override
    public boolean s() {
        return false;
    }

    @Override
    public boolean t() {
        return false;
    }
}
