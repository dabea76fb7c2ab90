/*
 * Keeps the five tabs of PackActivity in step with its pager. Pages 0 to 4 select background,
 * sticker, frame, filter and font in that order and deselect the rest. An index outside 0 to 4
 * leaves every tab deselected, and scroll events are ignored.
 */
package com.sybero.gram;

import android.support.v4.view.ViewPager;

final class PackPageListener implements ViewPager.OnPageChangeListener {
    final PackActivity activity;

    PackPageListener(PackActivity activity) {
        this.activity = activity;
    }

    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    public void onPageSelected(int pos) {
        this.activity.backgroundTab.setSelected(pos == 0);
        this.activity.stickerTab.setSelected(pos == 1);
        this.activity.frameTab.setSelected(pos == 2);
        this.activity.filterTab.setSelected(pos == 3);
        this.activity.fontTab.setSelected(pos == 4);
    }
}
