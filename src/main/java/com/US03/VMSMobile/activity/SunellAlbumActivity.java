/*
 * Shows the album as a grid built from two lists that loadAlbum fills. mAlbum is the flat file
 * list handed to the preview, and mRows holds the grid rows, each either a day title or an index
 * into mAlbum. The span lookup and the adapter both read mRows, so a day title fills a whole row
 * and each file takes one cell. Thumbnails are decoded when a row is bound and kept in an LRU
 * cache keyed by path. loadAlbum runs after setAdapter but still inside onCreate, before any
 * layout pass, so the adapter needs no change notice.
 */
package com.US03.VMSMobile.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.US03.VMSMobile.R;
import com.US03.VMSMobile.album.AlbumBean;
import com.US03.VMSMobile.album.AlbumPreviewFragment;
import com.US03.VMSMobile.bean.Imagevideo;
import com.US03.VMSMobile.manager.PhotoVideoManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The local album: the snapshots and recordings in PhotoAlbum, one section per day, newest first.
 * Tapping one previews it full screen, paging through the whole album.
 */
public class SunellAlbumActivity extends AppCompatActivity {

    /**
     * Cells per grid row; a day title uses all of them.
     */
    private static final int SPAN = 4;

    /** Every file shown, in the order shown; the preview pages through this list. */
    private final ArrayList<AlbumBean> mAlbum = new ArrayList<>();
    /** The rows: a String is a day title, an Integer the index of a file in mAlbum. */
    private final List<Object> mRows = new ArrayList<>();
    /**
     * LruCache counts entries here because sizeOf is not overridden, so it keeps up to 64 bitmaps,
     * whatever their size.
     */
    private final LruCache<String, Bitmap> mThumbs = new LruCache<String, Bitmap>(64);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sunell_album);
        findViewById(R.id.album_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        RecyclerView list = findViewById(R.id.album_list);
        GridLayoutManager layoutManager = new GridLayoutManager(this, SPAN);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // For example, rows ["title", 0, 1, 2, 3, 4] give the title a full row of 4 cells
                // and wrap the fifth file onto a new row.
                return mRows.get(position) instanceof String ? SPAN : 1;
            }
        });
        list.setLayoutManager(layoutManager);
        list.setAdapter(new AlbumAdapter());
        loadAlbum();
        // The empty view depends only on mAlbum, so it shows whenever no file was loaded.
        findViewById(R.id.album_empty).setVisibility(mAlbum.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void loadAlbum() {
        // The bucket list is copied so that sorting it here does not reorder the manager's own
        // list.
        List<Imagevideo> days = new ArrayList<>(PhotoVideoManager.getInstanst().getAllBucketList());
        Collections.sort(days, new Comparator<Imagevideo>() {
            @Override
            public int compare(Imagevideo a, Imagevideo b) {
                // Arguments are reversed (b against a) so that days come in descending date order.
                return b.getDate().compareTo(a.getDate());
            }
        });
        for (Imagevideo day : days) {
            List<String> paths = new ArrayList<>();
            for (Imagevideo.ImgUrl imgUrl : day.getList()) {
                paths.add(imgUrl.getImgUrl());
            }
            // Paths within a day go in reverse string order; for example, ".../b.jpg" comes before
            // ".../a.jpg".
            Collections.sort(paths, Collections.<String>reverseOrder());
            mRows.add(day.getDate());
            for (String path : paths) {
                // The row stores mAlbum's size before the add, which is the index the new bean
                // gets; the first file gives row value 0 and mAlbum[0].
                mRows.add(mAlbum.size());
                // A file counts as a recording when ".mp4" appears anywhere in its path.
                mAlbum.add(new AlbumBean(path, path.contains(".mp4")));
            }
        }
    }

    private class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // View type 0 is a day title and 1 is a file; onCreateViewHolder picks the layout from
            // this same value.
            return mRows.get(position) instanceof String ? 0 : 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int layout = viewType == 0 ? R.layout.item_album_day : R.layout.item_album_media;
            View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            // An anonymous holder is enough because each bind looks up its child views again.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object row = mRows.get(position);
            if (row instanceof String) {
                ((TextView) holder.itemView.findViewById(R.id.album_day)).setText((String) row);
                return;
            }
            final int index = (Integer) row;
            AlbumBean bean = mAlbum.get(index);
            // A failed decode is not cached, so a file that can't be read is decoded again on
            // every bind.
            Bitmap thumb = mThumbs.get(bean.getPath());
            if (thumb == null) {
                thumb = AlbumPreviewFragment.decode(bean, 256);
                if (thumb != null) {
                    mThumbs.put(bean.getPath(), thumb);
                }
            }
            ImageView image = holder.itemView.findViewById(R.id.album_thumb);
            if (thumb != null) {
                image.setImageBitmap(thumb);
            } else {
                // The placeholder is set on every miss, so a reused holder never keeps another
                // file's thumbnail.
                image.setImageResource(bean.isVideo() ? R.mipmap.album_video_default : R.mipmap.album_picture_default);
            }
            // The video mark is set on every bind because holders are reused across rows of both
            // kinds.
            holder.itemView.findViewById(R.id.album_video_mark).setVisibility(bean.isVideo() ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The preview gets the whole flat list plus this file's index, so it can page
                    // across day boundaries.
                    SunellPreviewActivity.start(SunellAlbumActivity.this, mAlbum, index);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mRows.size();
        }
    }
}
