/*
 * Maps RecyclerView's item count, holder creation and binding onto three abstract methods, so a
 * subclass implements those while each framework override only forwards its arguments and result.
 */
package recycler;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter base: subclasses give the count, create and bind their holders through the methods below.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract int getCount();

    public abstract void onBindHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType);

    @Override
    public int getItemCount() {
        return getCount();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindHolder(holder, position);
    }

    /**
     * onCreateHolder must return a holder, never null, because this override promises RecyclerView
     * a non-null one.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }
}
