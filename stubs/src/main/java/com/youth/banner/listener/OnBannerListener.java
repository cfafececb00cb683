// Stand-in for youth Banner 1.4 listener.OnBannerListener (not served): only the members this app calls.
package com.youth.banner.listener;

public interface OnBannerListener {

    /**
     * @param position index of the tapped image in the list given to setImages
     */
    void OnBannerClick(int position);
}
