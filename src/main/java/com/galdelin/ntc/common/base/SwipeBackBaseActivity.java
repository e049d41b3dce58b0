package com.galdelin.ntc.common.base;

/**
 * The screens that close back to the one under them.
 */
public abstract class SwipeBackBaseActivity extends BaseActivity {
}
