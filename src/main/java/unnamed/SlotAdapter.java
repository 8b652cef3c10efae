/*
 * Feeds a RecyclerView an effectively endless reel. getItemCount reports Integer.MAX_VALUE and
 * each position is mapped back into slotItems, whose entries must be Integer drawable ids. Each
 * holder is a bare ImageView as tall as the parent.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** The wild-card reel: an endless list over the reel images; item k shows image (k - MAX/2) mod n. */
public class SlotAdapter extends RecyclerView.Adapter<SlotAdapter.Holder> {
    final List slotItems;

    public SlotAdapter(List slotItems) {
        this.slotItems = slotItems;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView view) {
            super(view);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getHeight()));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        int n = slotItems.size();
        // Subtracting MAX/2 makes the middle position show item 0, so the reel can scroll far
        // either way. floorMod keeps the index in 0..n-1 below the middle: with n = 3, position
        // MAX/2 - 1 gives floorMod(-1, 3) = 2. An empty list makes floorMod throw.
        int index = Math.floorMod(position - Integer.MAX_VALUE / 2, n);
        ((ImageView) holder.itemView).setImageResource((Integer) slotItems.get(index));
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }
}
