package com.US03.VMSMobile.mvp.view;

public interface PlaybackFragmentInterface  {
    void Screen(int page);
    /**
     * Same name as in the live view, but the argument here is a position.
     */
    void refreshRecordstatu(int position);
}
