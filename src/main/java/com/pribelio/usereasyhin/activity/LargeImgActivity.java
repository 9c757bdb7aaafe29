package com.pribelio.usereasyhin.activity;

import com.pribelio.common.activity.ImgBrowseActivity;

/**
 * Used to show large image
 *
 */

public class LargeImgActivity extends ImgBrowseActivity {

}
