package com.example.combinationsafelockscreen.promotion;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.combinationsafelockscreen.R;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Shows the title and icon for each position from the parallel lists passed to the constructor.
 */
public class PromoWallRecyclerAdapter extends RecyclerView.Adapter<PromoWallRecyclerAdapter.ViewHolder> 
{
	int numberOfElements;
	//Fields to contain the properties of the XML values parsed from app that will be cross-promoted
	ArrayList<String> appTitles;
	ArrayList<String> appIconLinks;
	ArrayList<String> appMarketLinks;
	ArrayList<String> appCategories;
	
	Context mContext;
	
	/*Display the image to the user using UniversalImageLoader, in order to display the image properly in
	 * every device with different densities, I use this external library instead of loading the image
	 * drawable. i.e. hdpi, mdpi, etc. This library will make sure that (via its own cache) it will load the 
	 * image from the URL on first instance, and use the cache from every instance it uses from there on. This is 
	 * particularly useful with carousels
	 */  
	//Display the image to the user, in order to display the image properly in every device with different densities, i.e. hdpi, mdpi, etc.
	 DisplayImageOptions options = new DisplayImageOptions.Builder()
	 .showImageOnLoading(R.drawable.loading)
	 .showImageForEmptyUri(R.drawable.loading)
	 .showImageOnFail(R.drawable.loading)
	 .cacheInMemory(true).build();
	
	public PromoWallRecyclerAdapter(Context context, ListViewClickListener clickListener, 
			ArrayList<String> titles, ArrayList<String> iconLinks, ArrayList<String> packageNames, 
			ArrayList<String> categories)
	{
		super();
		// The loader set up below keeps a 1024 * 1024 = 1,048,576-byte LRU memory cache.
		mContext = context;
		
		/*Display the image to the user using UniversalImageLoader, in order to display the image properly in
		 * every device with different densities, I use this external library instead of loading the image
		 * drawable. i.e. hdpi, mdpi, etc. This library will make sure that (via its own cache) it will load the 
		 * image from the URL on first instance, and use the cache from every instance it uses from there on. This is 
		 * particularly useful with carousels
		 */  
		//Display the image to the user, in order to display the image properly in every device with different densities, i.e. hdpi, mdpi, etc.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(mContext).memoryCache(new LruMemoryCache(1024 * 1024))
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator()).build());

		// The lists are held by reference, not copied, so the caller's later changes affect this
		// adapter.
		this.appTitles = titles;
		this.appIconLinks = iconLinks;
		this.appMarketLinks = packageNames;
		this.appCategories = categories;
		numberOfElements = packageNames.size();
		
		//listViewClickListener is used to execute the methods from the Activity class
		itemClickListener = clickListener;
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
	{
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.promo_wall_item, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position)
	{
		holder.txtlatestAppTitle.setText(appTitles.get(position));
		
		// A "" link, which the parser stores for a missing icon, shows the loading drawable. So
		// does a failed or pending load.
		ImageLoader.getInstance().displayImage(appIconLinks.get(position), holder.latestAppIcon, options);
	}
	
	public interface ListViewClickListener
	{
		public void listViewClickListener(View view, int elementPosition);		
	}
	
    /**
     * Each adapter keeps its own listener, so a destroyed activity is not held past its adapter.
     */
    private ListViewClickListener itemClickListener;
	public  class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		TextView txtlatestAppTitle;
		ImageView latestAppIcon;

       public ViewHolder(View itemView)
       {
           super(itemView);
           
           // A click anywhere on the row counts.
           itemView.setOnClickListener(this);
           
           txtlatestAppTitle = itemView.findViewById(R.id.latestAppTitle);
           latestAppIcon = itemView.findViewById(R.id.latestAppIcon);
       }

		@Override
		public void onClick(View v) 
		{
			// The position indexes the constructor's lists, so the listener can look up that
			// entry's market link.
			itemClickListener.listViewClickListener(v, getPosition());			
		}
	}
	
	@Override
	public int getItemCount()
	{
		// The count comes from appMarketLinks. appTitles and appIconLinks must be at least this
		// long, or get(position) throws while binding.
		return appMarketLinks.size();
	} 
}
