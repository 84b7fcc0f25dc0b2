package com.galvedex.yanyu.adapter;

import android.widget.ImageView;

/**
 * Holds a single ImageView reference for a list row.
 */
class ViewHolder {
    ImageView img;
}
