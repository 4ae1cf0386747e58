/*
 * Puts a "current/total" page counter into the host activity's subtitle each time the preview
 * pager changes page.
 */
package com.US03.VMSMobile.fragment;

import com.US03.VMSMobile.activity.SunellPreviewActivity;
import com.US03.VMSMobile.album.AlbumPreviewFragment;

public class SunellPreviewFragment extends AlbumPreviewFragment {


    @Override
    public void onPageChanged(int position) {
        super.onPageChanged(position);
        String subTitle="";
        // Positions at or past the list end leave the subtitle unchanged; for example, position 2
        // of 5 items gives "3/5". The host must be a SunellPreviewActivity, or the cast fails.
        if (position<mData.size()){
            subTitle=(position+1)+"/"+mData.size();
            ((SunellPreviewActivity) getActivity()).setSubtitle(subTitle);
        }
    }
}
