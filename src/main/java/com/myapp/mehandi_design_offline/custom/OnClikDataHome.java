/*
 * Home implements this to start Display_Page with the position and bytes it receives.
 */
package com.myapp.mehandi_design_offline.custom;

/**
 * Told by Recycle_List_Adapter which design was tapped, with the PNG bytes of the image shown.
 */
public interface OnClikDataHome {

    void onClickDaraHome(int position, byte[] image);
}
