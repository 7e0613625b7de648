/*
 * Adapts RecyclerView's ItemTouchHelper to a ReplyListener. A vertical drag reports its source and
 * target adapter positions through onItemMoved, and a finished rightward swipe reports its row
 * through onItemSelected. Automatic long-press drag and swipe are both turned off, so a gesture
 * begins only when ItemTouchHelper.startDrag or startSwipe is called for a holder.
 */
package app.garledex;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.ItemTouchHelper;

public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private ReplyListener dragListener;

    public ItemTouchCallback(ReplyListener dragListener) {
        this.dragListener = dragListener;
    }


    /**
     * 拖动的方向
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The first argument sets the drag directions, up or down, and the second sets the swipe
        // directions, right only, so a leftward swipe is never reported.
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.RIGHT);
    }

    /**
     * 用于选择状态改变的回调
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        //非空闲状态时回调
        if (actionState!=ItemTouchHelper.ACTION_STATE_IDLE){
            // Holders that do not implement ReplyActionListener are ignored;
            // super.onSelectedChanged still runs for every state.
            if (viewHolder instanceof ReplyActionListener){
                ((ReplyActionListener) viewHolder).onCancel();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }
    /**
     * 用于拖动换位的回调
     */

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper that the item now sits at the target position. The
        // listener gets only the two adapter positions, for example 2 and 3 for a one-step
        // downward drag.
        dragListener.onItemMoved(viewHolder.getAdapterPosition(),target.getAdapterPosition());
        return true;
    }

    /**
     * 用于滑动完成的回调
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The adapter position is read at swipe completion and handed to the listener. The swipe
        // direction is not passed on, since only RIGHT is allowed.
        dragListener.onItemSelected(viewHolder.getAdapterPosition());
    }

    /**
     * isItemViewSwipeEnabled and isLongPressDragEnabled both return false unconditionally.
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
}
