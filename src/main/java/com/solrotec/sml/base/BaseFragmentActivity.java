package com.solrotec.sml.base;

/**
 * The support FragmentActivity base of the screens that host fragments; BaseActivity already is one.
 */
public abstract class BaseFragmentActivity extends BaseActivity {
}
