/*
 * Shows case-process items in a list, each row with an image, a title and a publish time. The
 * constructor builds one set of display options, and getView uses it for every image request, so
 * all rows share the same placeholder and cache behaviour.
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
import com.solrotec.sml.model.response.CaseProcessListResponse;
import com.solrotec.sml.utils.ViewHolder;

public class CaseProcessListAdapter extends BaseListAdapter<CaseProcessListResponse.CaseProcess> {
    private final ImageLoader mImageLoader = ImageLoader.getInstance();
    private final DisplayImageOptions mOptions;

    public CaseProcessListAdapter(Activity context) {
        super(context);
        // The process icon is used while loading, for an empty URL and on failure. Memory and disk
        // caching are on, so scrolling back to a row reuses the stored bitmap instead of fetching
        // it again.
        final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_case_process)
                .showImageForEmptyUri(R.drawable.ic_case_process)
                .showImageOnFail(R.drawable.ic_case_process)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        mOptions = builder.build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is passed in.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_case_process_list, parent, false);
        }
        ImageView imgIv = ViewHolder.get(convertView, R.id.case_process_img_iv);
        TextView titleTv = ViewHolder.get(convertView, R.id.case_process_title_tv);
        TextView publishTimeTv = ViewHolder.get(convertView, R.id.case_process_publish_time_tv);
        // The item is fetched after the child views are found. Every field is then rewritten, so
        // nothing from a recycled row's previous item remains.
        CaseProcessListResponse.CaseProcess item = getItem(position);
        titleTv.setText(item.getTitle());
        publishTimeTv.setText(item.getPublishTime());
        // The image is requested last and loads asynchronously into imgIv, so the row's text is
        // already set before the image arrives.
        mImageLoader.displayImage(item.getImgUrl(), imgIv, mOptions);// 显示图片
        return convertView;
    }
}
