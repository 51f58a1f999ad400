/*
 * A RecyclerView adapter for a list of attached files, each an ImageFileData whose type string
 * decides how its row looks. Rows of type "-1" show a tappable add tile that reports (-1,
 * position) through FilterItemCallback. Other rows hide the tile and show a label derived from the
 * type. The adapter keeps its own list, changes it through the add, remove and replace methods,
 * and calls notifyDataSetChanged after each change. getImages collects the paths of type-"1"
 * entries for the server.
 */
package com.cw.soccerfamily.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cw.soccerfamily.R;
import com.cw.soccerfamily.callbackinterface.FilterItemCallback;
import com.cw.soccerfamily.model.ImageFileData;

import java.util.ArrayList;
import java.util.HashMap;

public class CreateactivityphotosListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = CreateactivityphotosListAdapter.class.getSimpleName();
    private Context mContext;
    private ArrayList<ImageFileData> allSearchList;
    private FilterItemCallback lFilterItemCallback;

    /**
     * Each key and value is the same image path, so a path listed twice appears once.
     */
    HashMap<String, String> allImageServer = new HashMap<String, String>(); // for multiple Image in server

    /**
     * The entries are copied into a new list, so later changes to DataList do not reach the
     * adapter.
     */
    public CreateactivityphotosListAdapter(Context mContext, ArrayList<ImageFileData> DataList) {
        this.mContext = mContext;
        allSearchList = new ArrayList<ImageFileData>();
        this.allSearchList.addAll(DataList);
    }

    /**
     * Must be set before an add tile is tapped, since the click handler calls it directly.
     */
    public void addClickListiner(FilterItemCallback callback) {
        this.lFilterItemCallback = callback;
    }

    /**
     * Rebuilt on every call into the same map instance, so a map held from an earlier call changes
     * too. Example: types "1","-1","1" with paths a, b, a give a single entry a→a.
     */
    public HashMap<String, String> getImages() {
        allImageServer.clear();
        for (ImageFileData image_ : allSearchList) {
            if (image_.getType().equalsIgnoreCase("1")) {
                allImageServer.put(image_.getImagepath(), image_.getImagepath());
            }
        }

        return allImageServer;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public void deleteItem(int position) {
        allSearchList.remove(position);
        notifyDataSetChanged();
    }

    public ImageFileData getModelAt(int position) {
        return allSearchList.get(position);
    }

    public int getDataSize() {
        return this.allSearchList.size();
    }

    public void addAllList(ArrayList<ImageFileData> newScheduleArray) {
        this.allSearchList.clear();
        this.allSearchList.addAll(newScheduleArray);
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; changes made through it skip notifyDataSetChanged, so the
     * caller must refresh the view.
     */
    public ArrayList<ImageFileData> getAllList() {
        return this.allSearchList;
    }

    public ArrayList<ImageFileData> getAllListforUpdate() {

        return this.allSearchList;
    }

    public void removeAllData(int index) {
        this.allSearchList.remove(index);
        this.notifyDataSetChanged();
    }

    public void addnewItem(ImageFileData imageFileData) {
        this.allSearchList.add(imageFileData);
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_image_upload, parent, false);
        ItemViewHolder holder = new ItemViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        if (holder1 instanceof ItemViewHolder) {
            final ItemViewHolder holder = (ItemViewHolder) holder1;

            final ImageFileData imageFileData = allSearchList.get(position);

            // Type "-1" marks the add slot, so it shows only the tile and no label.
            if (imageFileData.getType().equalsIgnoreCase("-1")) {
                holder.imageShow.setVisibility(View.VISIBLE);

                holder.file_name.setText("");
                holder.imageShow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is captured at bind time; every mutator in this class calls
                        // notifyDataSetChanged, which rebinds rows and refreshes it.
                        lFilterItemCallback.ClickFilterItemCallback(-1, position);
                    }
                });

            } else {
                // The first match wins, checked in this order. Example: "image/jpeg" gives
                // "Image", while a stored server entry of type "1" matches none and gets a blank
                // label.
                if (imageFileData.getType().contains("application/pdf")) {
                    holder.file_name.setText("PDF");
                } else if (imageFileData.getType().contains("image")) {
                    holder.file_name.setText("Image");
                } else if (imageFileData.getType().contains("audio")) {
                    holder.file_name.setText("Audio");
                } else if (imageFileData.getType().contains("video")) {
                    holder.file_name.setText("Video");
                } else {
                    holder.file_name.setText("");
                }

                holder.imageShow.setVisibility(View.GONE);
            }

        }
    }


    @Override
    public int getItemCount() {
        return allSearchList.size();
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.file_name)
        TextView file_name;
        @BindView(R.id.imageShow)
        ImageView imageShow;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields through the generated
            // CreateactivityphotosListAdapter$ItemViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            itemView.setTag(getAdapterPosition());
        }

        @Override
        public void onClick(View v) {
        }
    }
}
