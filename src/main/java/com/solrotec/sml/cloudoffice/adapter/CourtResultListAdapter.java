/*
 * Shows court search results, each row with the court's image, its name and its county text. Image
 * display options come from a shared builder in ImageOptionUtils and are built once in the
 * constructor, then reused for every row.
 */
package com.solrotec.sml.cloudoffice.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseListAdapter;
import com.solrotec.sml.model.response.CourtListResponse;
import com.solrotec.sml.utils.ImageOptionUtils;
import com.solrotec.sml.utils.ViewHolder;

public class CourtResultListAdapter extends
        BaseListAdapter<CourtListResponse.Court> {
    private final ImageLoader mImageLoader = ImageLoader.getInstance();
    private final DisplayImageOptions mOptions;

    public CourtResultListAdapter(Activity context) {
        super(context);
        // Starts from a builder shared across the app rather than configuring placeholders and
        // caching here.
        DisplayImageOptions.Builder builder = ImageOptionUtils.getNetOptionsBuilder();
        mOptions = builder.build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.adapter_court_result_list, parent, false);
        }

        CourtListResponse.Court court = getItem(position);
        ImageView imgIv = ViewHolder.get(convertView,
                R.id.court_adapter_iv);
        TextView nameTv = ViewHolder.get(convertView, R.id.court_adapter_name);
        TextView locTv = ViewHolder.get(convertView, R.id.court_adapter_loc);
        // The loader binds to imgIv, so a recycled row is repointed at this court's image URL.
        mImageLoader.displayImage(court.getImgUrl(),
                imgIv, mOptions);// 显示图片
        nameTv.setText(court.getName());
        // The county may be absent. In that case the location is set to an empty string, so a
        // recycled row does not keep the previous court's county.
        if (court.getCounty() != null) {
            String locStr = court.getCounty().getText();
            if (!TextUtils.isEmpty(locStr)) {
                locTv.setText(locStr);
            } else {
                locTv.setText(locStr);
            }
        } else {
            locTv.setText("");
        }
        return convertView;
    }
}
