/*
 * Builds every ViewPager page in code: a FrameLayout with a scaled image, and on recording pages
 * also a hidden VideoView and a play icon. At most one recording plays at a time. mPlaying holds
 * it, and stopVideo stops it and shows its play icon again, reaching the icon through the
 * VideoView's tag. stopVideo runs on page change, on pause, when playback completes and before any
 * new start. The static decode is shared with the album grid for thumbnails.
 */
package com.US03.VMSMobile.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.US03.VMSMobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through album items full screen. Arguments: "data" (the AlbumBean list) and "pos" (the
 * zero-based page shown first). Pictures are shown as they are; a recording plays in place when
 * its page is tapped.
 */
public class AlbumPreviewFragment extends Fragment {

    /**
     * Receives the zero-based page shown and the total number of pages.
     */
    public interface PageChangedListener {
        void setPage(int currentPosition, int pageCount);
    }

    /**
     * Starts empty so the pager shows zero pages when no "data" argument is given.
     */
    protected List<AlbumBean> mData = new ArrayList<>();
    private PageChangedListener mPageChangedListener;
    private ViewPager mViewPager;
    private VideoView mPlaying;

    public void setPageChangedListener(PageChangedListener listener) {
        mPageChangedListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_preview, container, false);
        int pos = 0;
        Bundle arguments = getArguments();
        if (arguments != null) {
            ArrayList<AlbumBean> data = arguments.getParcelableArrayList("data");
            if (data != null) {
                mData = data;
            }
            pos = arguments.getInt("pos", 0);
        }
        mViewPager = view.findViewById(R.id.album_preview_pager);
        mViewPager.setAdapter(new PreviewAdapter());
        // The listener is added only after this jump, so the first page shown does not trigger
        // onPageChanged; a host wanting it reads getCurrentItem.
        mViewPager.setCurrentItem(pos, false);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Playback is stopped before the new page is reported, so a recording never keeps
                // playing off screen.
                stopVideo();
                onPageChanged(position);
            }
        });
        return view;
    }

    public int getCurrentItem() {
        // Returns 0 before the view exists.
        return mViewPager == null ? 0 : mViewPager.getCurrentItem();
    }

    /**
     * Called with the zero-based page now shown.
     */
    public void onPageChanged(int position) {
        if (mPageChangedListener != null) {
            // The count sent is mData's size, which is also the adapter's page count.
            mPageChangedListener.setPage(position, mData.size());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping on pause keeps a recording from playing on while the fragment is not in front.
        stopVideo();
    }

    private void stopVideo() {
        if (mPlaying != null) {
            mPlaying.stopPlayback();
            mPlaying.setVisibility(View.INVISIBLE);
            ((View) mPlaying.getTag()).setVisibility(View.VISIBLE);
            mPlaying = null;
        }
    }

    /**
     * A picture, or the first frame of a recording, scaled down so that its longer side is at most
     * about maxSize pixels. Null when the file can't be read.
     */
    public static Bitmap decode(AlbumBean bean, int maxSize) {
        if (bean.isVideo()) {
            // Recordings ignore maxSize and use the platform's fixed MINI_KIND thumbnail size.
            return ThumbnailUtils.createVideoThumbnail(bean.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels; for an unreadable
        // file they stay negative, so the loop leaves sample at 1 and the second decode returns
        // null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bean.getPath(), options);
        int sample = 1;
        // Doubles the sample while halving it again would still leave the longer side at least
        // maxSize; 4000x3000 at maxSize 256 goes 2, 4, 8 and stops at 8, since 4000/16 = 250,
        // giving about 500x375, below twice maxSize.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        // The sample is always a power of two, from 1 upward.
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(bean.getPath(), options);
    }

    private class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's FrameLayout is itself the key object that instantiateItem returns.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final AlbumBean bean = mData.get(position);
            FrameLayout page = new FrameLayout(container.getContext());
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Full-screen pages use a 2048 limit, against 256 for the grid thumbnails.
            Bitmap bitmap = decode(bean, 2048);
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
            } else {
                image.setImageResource(bean.isVideo() ? R.mipmap.album_video_default : R.mipmap.album_picture_default);
            }
            page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (bean.isVideo()) {
                final VideoView video = new VideoView(container.getContext());
                final ImageView play = new ImageView(container.getContext());
                play.setImageResource(R.mipmap.album_play);
                play.setContentDescription(getString(R.string.album_play));
                page.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                page.addView(play, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                // The video stays invisible until it is tapped, so the still frame shows
                // underneath.
                video.setVisibility(View.INVISIBLE);
                // This tag is how stopVideo finds the play icon to show again.
                video.setTag(play);
                video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        stopVideo();
                    }
                });
                page.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the page that is playing stops it; tapping any other recording
                        // page stops the current one and starts this one.
                        boolean wasPlaying = mPlaying == video;
                        stopVideo();
                        if (!wasPlaying) {
                            mPlaying = video;
                            play.setVisibility(View.GONE);
                            video.setVisibility(View.VISIBLE);
                            // The path is set again on each start, so a recording restarts from
                            // its beginning after being stopped.
                            video.setVideoPath(bean.getPath());
                            video.start();
                        }
                    }
                });
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page view that instantiateItem added and returned.
            container.removeView((View) object);
        }
    }
}
