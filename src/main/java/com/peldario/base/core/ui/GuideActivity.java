package com.peldario.base.core.ui;

/**
 * The first-run guide; the splash never opens it.
 */
public class GuideActivity extends BaseActivity {
}
