package com.solrotec.sml.city;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseActivity;
import com.solrotec.sml.model.database.City;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * 所在区域选择: province, then city, then county from the City table. Returns RESULT_OK with the
 * String extra "area", the chosen names joined by spaces, e.g. "江苏省 南京市 玄武区".
 */
public class City_cnActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private List<City> mList;
    private String mArea;
    /** 0 province, 1 city, 2 county: what the list shows. */
    private int mLevel;

    @Override
    public void initData() {
        mList = DataSupport.where("type = ? ", "province").order("cityId").find(City.class);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_city_cn);
        setTitleContent("选择省份");
        mListView = (ListView) findViewById(R.id.city_listview);
        showList();
    }

    @Override
    public void initEvent() {
        setTitleBackEvent();
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        City city = mList.get(position);
        mArea = mLevel == 0 ? city.getCityName() : mArea + " " + city.getCityName();
        String cityId = String.valueOf(city.getCityId());
        mLevel++;
        if (mLevel == 1) {
            mList = DataSupport.where("type = ? and parentProvinceId = ?", "city", cityId)
                    .order("cityId").find(City.class);
            setTitleContent("选择城市");
        } else if (mLevel == 2) {
            mList = DataSupport.where("type = ? and parentCityId = ?", "county", cityId)
                    .order("cityId").find(City.class);
            setTitleContent("选择区县");
        }
        // The county, or a place with nothing below it, ends the pick.
        if (mLevel == 3 || mList.isEmpty()) {
            setResult(RESULT_OK, new Intent().putExtra("area", mArea));
            finish();
        } else {
            showList();
        }
    }

    private void showList() {
        mListView.setAdapter(new ArrayAdapter<City>(this, android.R.layout.simple_list_item_1, mList));
    }
}
