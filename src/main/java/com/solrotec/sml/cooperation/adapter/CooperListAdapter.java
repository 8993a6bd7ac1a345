/*
 * Binds partner records from a list response into rows that each show a network photo plus title,
 * name, mobile and role text. A row view is inflated only when no recycled view is offered. One
 * shared ImageLoader and one set of display options serve every row, so image loading and caching
 * behave the same across the list.
 */
package com.solrotec.sml.cooperation.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseListAdapter;
import com.solrotec.sml.model.response.CooperListResponse;
import com.solrotec.sml.utils.ImageOptionUtils;
import com.solrotec.sml.utils.ViewHolder;

/**
 * 描述：合伙人列表适配器
 */

public class CooperListAdapter extends BaseListAdapter<CooperListResponse.Cooper> {
    private final ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Built once per adapter so every row reuses the same placeholder and cache settings instead
     * of rebuilding them on each getView call.
     */
    private final DisplayImageOptions mOptions = ImageOptionUtils.getNetOptionsBuilder()
            .showImageOnLoading(R.drawable.ic_case_handler)           //设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.drawable.ic_case_handler)        //设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.ic_case_handler)             //设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)                          //设置下载的图片是否缓存在SD卡中
            .build();                                    //构建完成

    public CooperListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_cooper_list,
                    parent, false);
        }

        // The item is read before the child views are looked up; each call rebinds every field
        // because a recycled row still holds the previous partner's data.
        CooperListResponse.Cooper cooper = getItem(position);

        ImageView imgIv = ViewHolder.get(convertView, R.id.cooper_img);
        TextView titleTv = ViewHolder.get(convertView, R.id.cooper_title);//职位
        TextView nameTv = ViewHolder.get(convertView, R.id.cooper_name);//姓名
        TextView mobileTv = ViewHolder.get(convertView, R.id.cooper_mobile);//电话
        TextView roleTv = ViewHolder.get(convertView, R.id.cooper_role);//角色

        String imgUrls = cooper.getImgUrls();
        // A null or empty URL shows the same placeholder used while loading or after a failure.
        mImageLoader.displayImage(imgUrls, imgIv, mOptions);
        titleTv.setText(cooper.getTitle());
        nameTv.setText(cooper.getLawyerName());
        mobileTv.setText(cooper.getMobile());
        // Each Cooper must carry a non-null role, since its display text is read without a check.
        roleTv.setText(cooper.getRole().getText());

        return convertView;
    }
}
