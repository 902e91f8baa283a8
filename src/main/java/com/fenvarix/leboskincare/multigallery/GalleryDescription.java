package com.fenvarix.leboskincare.multigallery;

import com.fenvarix.leboskincare.cache.TouchImageViewActivity;

/**
 * A gallery picture full screen: the same screen as TouchImageViewActivity, given "staffObj".
 */
public class GalleryDescription extends TouchImageViewActivity {
}
