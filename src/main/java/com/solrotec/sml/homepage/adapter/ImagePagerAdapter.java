/*
 * Builds one full-bleed ImageView per advert URL when the pager asks for a page, and removes that
 * view when the page is dropped. The ImageView itself is the page key.
 */
package com.solrotec.sml.homepage.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrotec.sml.model.response.AdsResponse;
import com.solrotec.sml.utils.ImageOptionUtils;

import java.util.List;

/**
 * The advert carousel's pages: one image each, loaded from its URL.
 */
public class ImagePagerAdapter extends PagerAdapter {

	private final Activity mContext;
	private final List<AdsResponse.Data.ImageUrl> mImageUrls;

	public ImagePagerAdapter(Activity context, List<AdsResponse.Data.ImageUrl> imageUrls) {
		mContext = context;
		mImageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages rather than throwing.
		return mImageUrls == null ? 0 : mImageUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This matches only because instantiateItem returns the view it added.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// ImageLoader fetches the picture in the background, so the view is added and returned
		// before its image appears.
		ImageLoader.getInstance().displayImage(mImageUrls.get(position).getImgUrl(), imageView,
				ImageOptionUtils.getNetOptionsBuilder().build());
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
