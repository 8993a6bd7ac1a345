/*
 * Shows law news items, each row with an image, a title, a tag name and a creation time. One set
 * of image options, built in the constructor, serves every row, so all news images share the same
 * placeholder and caching.
 */
package com.solrotec.sml.cloudoffice.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseListAdapter;
import com.solrotec.sml.model.response.LawNewsListResponse;
import com.solrotec.sml.utils.ViewHolder;

public class LawNewsListAdapter extends BaseListAdapter<LawNewsListResponse.LawNews> {
    private final ImageLoader mImageLoader = ImageLoader.getInstance();
    private final DisplayImageOptions mOptions;

    public LawNewsListAdapter(Activity context) {
        super(context);
        // The law news drawable stands in while loading, for an empty URL and on failure. Memory
        // and disk caching are enabled, so revisiting a row reuses the cached bitmap. RGB_565 uses
        // two bytes per pixel with no alpha.
        final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.law_news_item)
                .showImageForEmptyUri(R.drawable.law_news_item)
                .showImageOnFail(R.drawable.law_news_item)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        mOptions = builder.build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_law_news_list, parent, false);
        }

        // All four child views are looked up on the current row before any are filled, so fresh
        // and recycled rows are treated alike.
        TextView titleTv = ViewHolder.get(convertView, R.id.law_news_title_tv);
        TextView publishTimeTv = ViewHolder.get(convertView, R.id.law_news_publish_time_tv);
        ImageView imageView = ViewHolder.get(convertView, R.id.law_news_img_tv);
        TextView tagTxt = ViewHolder.get(convertView, R.id.law_news_tag);
        LawNewsListResponse.LawNews item = getItem(position);
        // The image request starts before the text is set; it completes asynchronously and does
        // not block the row.
        mImageLoader.displayImage(item.getImgUrl(), imageView, mOptions);
        titleTv.setText(item.getTitle());
        tagTxt.setText(item.getTagName());
        // The row's time label shows the item's creation time, although the view id refers to
        // publish time.
        publishTimeTv.setText(item.getCreateTime());
        return convertView;
    }
}
