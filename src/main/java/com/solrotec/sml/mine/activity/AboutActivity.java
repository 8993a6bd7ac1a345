/*
 * Shows a static about screen: the BaseActivity hooks inflate its layout, set the title and wire
 * the title back action.
 */
package com.solrotec.sml.mine.activity;

import com.solrotec.sml.R;
import com.solrotec.sml.base.BaseActivity;

public class AboutActivity extends BaseActivity {

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_about);
        setTitleContent("关于");

    }

    @Override
    public void initEvent() {
        setTitleBackEvent();
    }

}
