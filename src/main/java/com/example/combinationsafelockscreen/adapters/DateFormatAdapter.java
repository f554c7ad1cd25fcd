/*
 * Shows each date-format pattern from the date_formats string array as a RecyclerView row rendered
 * against one fixed Date, and highlights the chosen one. When nativeAd is non-null, an ad row
 * occupies adapter position NATIVE_POSITION and every later format row shifts down by one.
 * getItemViewType, onBindViewHolder, setSelectedFormat and the click handler all convert between
 * adapter positions and format indices with that same rule. The selected index starts from
 * SharedPreferences and is changed through setSelectedFormat, which refreshes only the old and new
 * rows, while clicks reach the DateFormatItemClickListener as format indices.
 */
package com.example.combinationsafelockscreen.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.combinationsafelockscreen.MainActivity;
import com.example.combinationsafelockscreen.R;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Date;

public class DateFormatAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder>{

    private LayoutInflater inflater;
    private Context context;

    private DateFormatItemClickListener itemClickListener;
    private DisplayImageOptions loaderDisplayOptions;
    private ImageLoaderConfiguration loaderConfiguration;
    private ImageLoader imageLoader;

    /**
     * Index into formats, not an adapter position, so the ad row is never counted in it.
     */
    private int selectedFormat;
    private SharedPreferences spf;
    private String[] formats;
    /**
     * Captured once in the constructor, so every row previews the same instant and the previews do
     * not advance while the list stays open.
     */
    private Date date;
    private NativeAd nativeAd;

    /**
     * Adapter position of the ad row, in effect only while nativeAd is non-null.
     */
    private final static int NATIVE_POSITION = 3;

    private final static int VIEW_TYPE_AD = 0;
    private final static int VIEW_TYPE_FORMAT_ITEM = 1;

    public DateFormatAdapter(Context context, DateFormatItemClickListener listViewListener, SharedPreferences spf) {

        date = new Date(System.currentTimeMillis());
        loaderDisplayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false) // default = false
                .cacheOnDisk(false) // default = false
                .considerExifParams(true) // default = false
                .build();

        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemClickListener = listViewListener;
        this.spf = spf;

        loaderConfiguration = new ImageLoaderConfiguration.Builder(this.context).build();

        // Falls back to format index 0 when nothing has been saved under the key.
        selectedFormat = spf.getInt(context.getString(R.string.DATE_FORMAT_PREF_KEY), 0);

        formats = context.getResources().getStringArray(R.array.date_formats);

        // Initialises the shared ImageLoader singleton before keeping a reference to it.
        ImageLoader.getInstance().init(loaderConfiguration);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Only asks the RecyclerView to rebind the ad slot; that slot is an ad row only if nativeAd is
     * non-null when getItemViewType runs.
     */
    public void loadNativeAd(){
        notifyItemChanged(NATIVE_POSITION);
    }

    public int getSelectedFormat(){
        return selectedFormat;
    }

    /**
     * Takes a format index and refreshes both the old and the new row, so one loses the highlight
     * and the other gains it. The old row is notified before the field is overwritten. With an ad
     * shown, indices at or above NATIVE_POSITION sit one row lower: index 5 lives at adapter
     * position 6, while index 2 stays at position 2.
     */
    public void setSelectedFormat(int selectedFormat) {

        if (nativeAd != null) {
            if (this.selectedFormat < NATIVE_POSITION) {
                notifyItemChanged(this.selectedFormat);
            } else notifyItemChanged(this.selectedFormat + 1);

            this.selectedFormat = selectedFormat;

            if (this.selectedFormat < NATIVE_POSITION) {
                notifyItemChanged(this.selectedFormat);
            } else notifyItemChanged(this.selectedFormat + 1);
        }
        else {
            notifyItemChanged(this.selectedFormat);
            this.selectedFormat = selectedFormat;
            notifyItemChanged(this.selectedFormat);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return (nativeAd != null && position == NATIVE_POSITION) ? VIEW_TYPE_AD : VIEW_TYPE_FORMAT_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;

        switch (viewType){
            case VIEW_TYPE_AD:
                holder = new ViewHolderAd(mInflater.inflate(R.layout.native_date_format_item, parent, false));
                break;
            case VIEW_TYPE_FORMAT_ITEM:
                holder = new ViewHolder(mInflater.inflate(R.layout.date_format_item, parent, false));
                break;
            default:
                holder = new ViewHolder(mInflater.inflate(R.layout.date_format_item, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)){
            case VIEW_TYPE_AD:
                break;
            case VIEW_TYPE_FORMAT_ITEM:
                ViewHolder viewHolderFormat = (ViewHolder) holder;
                int pos = position;
                // Rows after the ad map back to format index position - 1, so position 4 shows
                // formats[3]; rows before the ad use their position directly.
                if (nativeAd != null && pos > NATIVE_POSITION) {
                    pos--;
                }

                // DateFormat.format expands the pattern letters against the stored date, giving a
                // live preview of that format.
                viewHolderFormat.dateFormatText.setText(DateFormat.format(formats[pos], date));

                // Each bind sets the background explicitly, because a recycled holder keeps the
                // background of the row it showed before.
                if (selectedFormat == pos) {
                    viewHolderFormat.dateFormatBg.setBackgroundResource(R.drawable.btn_sel);
                } else {
                    viewHolderFormat.dateFormatBg.setBackgroundResource(R.drawable.btn_normal);
                }
                break;
            default:
                break;
        }

    }
    @Override
    public int getItemCount() {
        // One extra row for the ad when it is present.
        if (nativeAd != null)
            return formats.length + 1;
        else
        return formats.length;
    }


    private class ViewHolderAd extends RecyclerView.ViewHolder{
        RelativeLayout nativeAdClick;
        ImageView nativeIcon;
        TextView nativeText;
        TextView nativeButton;
        RelativeLayout choiceHolder;

        ViewHolderAd(View itemView){
            super(itemView);
            nativeIcon = itemView.findViewById(R.id.main_native_icon);
            nativeText = itemView.findViewById(R.id.main_native_title);
            nativeButton = itemView.findViewById(R.id.main_native_cta_text);
            nativeAdClick = itemView.findViewById(R.id.main_native_click);
            choiceHolder = itemView.findViewById(R.id.choise_holder);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView dateFormatText;
        RelativeLayout dateFormatBg;

        ViewHolder(View itemView) {
            super(itemView);
            dateFormatText = itemView.findViewById(R.id.date_format_item_text);
            // Every preview text uses the typeface held statically by MainActivity.
            dateFormatText.setTypeface(MainActivity.typeface);
            dateFormatBg = itemView.findViewById(R.id.date_format_item_bg);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the format index rather than the adapter position, undoing the ad shift the
            // same way onBindViewHolder does.
            if (nativeAd != null && getAdapterPosition() > NATIVE_POSITION) {
                itemClickListener.listViewClickListener(v, getAdapterPosition() - 1);
            }
            else itemClickListener.listViewClickListener(v, getAdapterPosition());

        }
    }

    /**
     * Receives the clicked view and the format index of the clicked row.
     */
    public interface DateFormatItemClickListener{
        public void listViewClickListener(View v, int position);
    }
}
