/*
 * Binds each case item to a row showing a thumbnail, the case title and the display text of its
 * case nature. The constructor builds one set of image options, and getView reuses it for every
 * row it binds.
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
import com.solrotec.sml.model.response.CaseListRespons;
import com.solrotec.sml.utils.ViewHolder;

/**
 * @ClassName: CaseManListAdapter
 * @Description: 我的案件列表
 */
public class CaseManListAdapter extends BaseListAdapter<CaseListRespons.CaseList> {
    private final ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Built once in the constructor and shared by every row, so all rows load and show images the
     * same way.
     */
    private final DisplayImageOptions mOptions;

    public CaseManListAdapter(Activity context) {
        super(context);
        // The case icon stands in while loading, when the URL is empty and when loading fails.
        // Caching is off in both memory and disk, so each bind fetches the image again. RGB_565
        // drops alpha and uses two bytes per pixel.
        final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_case_manger)
                .showImageForEmptyUri(R.drawable.ic_case_manger)
                .showImageOnFail(R.drawable.ic_case_manger)
                .cacheInMemory(false).cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565);
        mOptions = builder.build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.adapter_case_man_list, parent, false);
        }

        CaseListRespons.CaseList caseList = getItem(position);
        ImageView imgIv = ViewHolder.get(convertView,
                R.id.court_adapter_iv);
        TextView nameTv = ViewHolder.get(convertView, R.id.court_adapter_name);
        TextView locTv = ViewHolder.get(convertView, R.id.court_adapter_loc);
        String imgUrls = caseList.getImgUrls();
        // The loader binds the request to this ImageView, so a recycled row shows the image for
        // its current item, or the case icon placeholder.
        mImageLoader.displayImage(imgUrls,
                imgIv, mOptions);// 显示图片
        nameTv.setText(caseList.getTitle());
        // Assumes each case has a non-null case nature; its display text fills the location line.
        locTv.setText(caseList.getCaseNature().getText());
        return convertView;
    }
}
