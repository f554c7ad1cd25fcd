/*
 * Lists background or pattern thumbnails in a RecyclerView, with TYPE (1 or 2) choosing which, and
 * a checkbox marks the selected one. TYPE picks the resource strings used for the item count and
 * the ad slot, and the drawable name prefix used to load each thumbnail by index through the
 * shared ImageLoader. When nativeAd is non-null, an ad row takes adapter position NATIVE_POSITION
 * and later items shift down by one. Binding, selection refresh and click reporting all convert
 * between adapter positions and item indices with that rule, and clicks reach the
 * BgItemViewClickListener as item indices.
 */
package com.example.combinationsafelockscreen.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.combinationsafelockscreen.R;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    LayoutInflater inflater;
    Context context;

    private BgItemViewClickListener itemClickListener;
    DisplayImageOptions loaderDisplayOptions;
    ImageLoaderConfiguration loaderConfiguration;
    ImageLoader imageLoader;

    /**
     * Item index of the checked thumbnail, excluding the ad row.
     */
    int selectedBackground;
    private int TYPE;
    NativeAd nativeAd;

    public static final int VIEW_TYPE_AD = 0;
    public static final int VIEW_TYPE_BG_ITEM = 1;

    /**
     * Defaults to 2 and is replaced in the constructor only when TYPE is 1 or 2.
     */
    private  int NATIVE_POSITION = 2;

    public ListItemAdapter(Context context, BgItemViewClickListener listViewListener, int selectedBackground, int TYPE) {

        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemClickListener = listViewListener;
        this.selectedBackground = selectedBackground;
        this.TYPE = TYPE;
        // 1 = backgrounds, 2 = patterns
        switch (this.TYPE) {
            case 1:
                NATIVE_POSITION = Integer.parseInt(context.getString(R.string.native_position_bg));
                break;
            case 2:
                NATIVE_POSITION = Integer.parseInt(context.getString(R.string.native_position_pattern));
                break;
        }

        loaderConfiguration = new ImageLoaderConfiguration.Builder(this.context).build();

        loaderDisplayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false) // default = false
                .cacheOnDisk(false) // default = false
                .considerExifParams(true) // default = false
                .build();

        // Initialises the ImageLoader singleton with a default configuration for this context,
        // which displayImage in onBindViewHolder relies on.
        ImageLoader.getInstance().init(loaderConfiguration);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Only marks the ad slot for rebinding.
     */
    public void loadNativeAd(){
        notifyItemChanged(NATIVE_POSITION);
    }

    /**
     * Takes an item index, not an adapter position. With the ad at position 2, index 4 is shown at
     * position 5, so that row is notified, while index 1 stays at position 1. The old row is
     * notified before the field changes and the new row after, so both checkboxes get rebound.
     */
    public void setSelectedBackground(int selectedBackground) {

        if (nativeAd != null) {
            if (this.selectedBackground < NATIVE_POSITION) {
                notifyItemChanged(this.selectedBackground);
            } else notifyItemChanged(this.selectedBackground + 1);

            this.selectedBackground = selectedBackground;

            if (this.selectedBackground < NATIVE_POSITION) {
                notifyItemChanged(this.selectedBackground);
            } else notifyItemChanged(this.selectedBackground + 1);
        }
        else {
            notifyItemChanged(this.selectedBackground);
            this.selectedBackground = selectedBackground;
            notifyItemChanged(this.selectedBackground);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return (nativeAd != null && position == NATIVE_POSITION) ? VIEW_TYPE_AD : VIEW_TYPE_BG_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;

        switch (viewType){
            case VIEW_TYPE_AD:
                holder = new ViewHolderAd(mInflater.inflate(R.layout.list_native_ad, parent, false));
                break;
            case VIEW_TYPE_BG_ITEM:
                holder = new ViewHolderBg(mInflater.inflate(R.layout.list_item_layout, parent, false));
                break;
            default:
                holder = new ViewHolderBg(mInflater.inflate(R.layout.list_item_layout, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)){
            case VIEW_TYPE_AD:
                break;
            case VIEW_TYPE_BG_ITEM:
                ViewHolderBg viewHolderBg = (ViewHolderBg) holder;
                int pos = position;
                // Items after the ad map back to index position - 1; items before it use their
                // position directly.
                if (nativeAd != null && pos > NATIVE_POSITION) {
                    pos--;
                }
                switch (TYPE) {
                    case 1:
                        imageLoader.displayImage("drawable://"
                                        + context.getResources().getIdentifier("thumb_bg_" + pos, "drawable",
                                        context.getPackageName()),
                                viewHolderBg.picture);
                        break;
                    case 2:
                        // Same lookup with the wheel_gallery_ prefix for patterns.
                        imageLoader.displayImage("drawable://"
                                        + context.getResources().getIdentifier("wheel_gallery_" + pos, "drawable",
                                        context.getPackageName()),
                                viewHolderBg.picture);
                        break;
                }

                // Every bound row sets its checkbox explicitly, because a recycled holder keeps
                // the checked state of whatever item it showed before.
                if (pos == selectedBackground) {
                    viewHolderBg.imageCheckBox.setChecked(true);
                } else {
                    viewHolderBg.imageCheckBox.setChecked(false);
                }
                break;
            default:
                break;
        }

    }



    @Override
    public int getItemCount() {

        // Stays 0 for a TYPE other than 1 or 2, which leaves the list empty.
        int num = 0;

        switch (TYPE) {
            case 1:
                // The count is re-read and parsed from resources on every call; indices 0 to num -
                // 1 become the name suffixes looked up in onBindViewHolder.
                num = Integer.parseInt(context.getString(R.string.number_of_backgrounds));
                break;
            case 2:
                num = Integer.parseInt(context.getString(R.string.number_of_patterns));
                break;
        }

        // Adds one row for the ad when it is present.
        if (nativeAd != null)
            num++;

        return num;

    }

    public class ViewHolderAd extends RecyclerView.ViewHolder{
        RelativeLayout adClick;
        TextView adTitle;
        MediaView adImage;
        TextView adButton;
        RelativeLayout adChoise;

        public ViewHolderAd(View itemView){
            super(itemView);
            adClick = itemView.findViewById(R.id.list_native_click);
            adTitle = itemView.findViewById(R.id.list_native_title);
            adImage = itemView.findViewById(R.id.list_native_media);
            adButton = itemView.findViewById(R.id.list_native_cta);
            adChoise = itemView.findViewById(R.id.list_native_choise);
        }
    }

    /**
     * Thumbnail row holder; the whole row listens for clicks.
     */
    public class ViewHolderBg extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView picture;
        CheckBox imageCheckBox;

        public ViewHolderBg(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.bg_item_image);
            imageCheckBox = itemView.findViewById(R.id.bg_item_check_box);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the item index, subtracting one for rows after the ad just as
            // onBindViewHolder does.
            if (nativeAd != null && getAdapterPosition() > NATIVE_POSITION) {
                itemClickListener.listViewClickListener(v, getAdapterPosition() - 1);
            }
            else itemClickListener.listViewClickListener(v, getAdapterPosition());
        }
    }

    /**
     * Receives the clicked view and the item index of the clicked thumbnail.
     */
    public interface BgItemViewClickListener{
        public void listViewClickListener(View v, int position);
    }
}
