/*
 * Binds each picked picture path to a row that decodes the file into its image. Taps on a row are
 * handed to two listeners, and each call carries the row's current position and the owning
 * activity. The caller owns the list and passes a new one through refreshAdapter.
 */
package ralrovik.iserve.com.ralrovik.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ralrovik.iserve.com.ralrovik.R;
import ralrovik.iserve.com.ralrovik.model.ImageModel;

/**
 * The horizontal strip of picked pictures, each with a remove control.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    /**
     * Not final because refreshAdapter swaps in the caller's new list. getItemCount reads whatever
     * list is held at that moment.
     */
    private ArrayList<ImageModel> imageModels;
    private final Context context;
    private final Activity activity;
    private final RemoveListener removeListener;
    private final AddItemListener addItemListener;

    public ImageAdapter(ArrayList<ImageModel> imageModels, Context context, Activity activity, RemoveListener removeListener, AddItemListener addItemListener) {
        this.imageModels = imageModels;
        this.context = context;
        this.activity = activity;
        this.removeListener = removeListener;
        this.addItemListener = addItemListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The file is decoded again on every bind, with no caching. BitmapFactory.decodeFile
        // returns null for a file it cannot read, so such a row shows no image.
        holder.imgItem.setImageBitmap(BitmapFactory.decodeFile(imageModels.get(position).getPath()));
        holder.txtRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time rather than using the bound position,
                // so after a removal shifts rows the listener still gets the row's current index.
                removeListener.onRemoveClick(v, holder.getAdapterPosition(), activity);
            }
        });
        holder.imgItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the picture itself goes to the add listener, not to a viewer.
                addItemListener.onAddClick(v, holder.getAdapterPosition(), activity);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageModels.size();
    }

    /**
     * notifyDataSetChanged rebinds every row, since the new list may differ anywhere.
     */
    public void refreshAdapter(ArrayList<ImageModel> imageModels) {
        this.imageModels = imageModels;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgItem;
        final TextView txtRemove;

        ViewHolder(View itemView) {
            super(itemView);
            imgItem = itemView.findViewById(R.id.imgItem);
            txtRemove = itemView.findViewById(R.id.txtRemove);
        }
    }

    public interface RemoveListener {
        void onRemoveClick(View v, int pos, Activity activity);
    }

    public interface AddItemListener {
        void onAddClick(View v, int pos, Activity activity);
    }
}
