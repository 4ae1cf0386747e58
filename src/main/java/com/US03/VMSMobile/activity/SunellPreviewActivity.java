/*
 * Full-screen preview screen for a list of AlbumBean items. start packs the list and a starting
 * index into an Intent, and onCreate builds the views and then hands both to a
 * SunellPreviewFragment through its arguments. The fragment reports page changes back through
 * setPage, which rewrites the current/total text in the toolbar. The activity's own copy of the
 * list is cleared when the activity is destroyed.
 */
package com.US03.VMSMobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.US03.VMSMobile.R;
import com.US03.VMSMobile.album.AlbumBean;
import com.US03.VMSMobile.album.AlbumPreviewFragment;
import com.US03.VMSMobile.fragment.SunellPreviewFragment;
import com.US03.VMSMobile.utils.UIUtils;

import java.util.ArrayList;

public class SunellPreviewActivity extends AppCompatActivity implements AlbumPreviewFragment.PageChangedListener {

    private ArrayList<AlbumBean> data ;
    private TextView sunell_temp_toolbar_title;
    private ImageView sunell_temp_preview_goback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_preview);
       // initView must run first, because initData writes into the toolbar title view that
       // initView looks up.
       initView();
       initData();
    }

    private void initData() {

        // Reuses a fragment already attached under the preview tag, as after a recreation, instead
        // of creating a second one. The listener and arguments are set on it either way.
        SunellPreviewFragment fragment = (SunellPreviewFragment) getSupportFragmentManager().findFragmentByTag("preview");
        if (fragment == null) {
            fragment = new SunellPreviewFragment();
        }
        fragment.setPageChangedListener(this);
        // A copy, as onDestroy clears it and a recreated preview reads the intent's list again.
        data = new ArrayList<>(getIntent().<AlbumBean>getParcelableArrayListExtra("data"));
        int pos = getIntent().getIntExtra("pos", 0); //默认从第一个开始显示
        // The index is shown one-based: pos 0 with 5 items reads 1/5, and an empty list reads 0/0.
        if(data.size()>0){
            sunell_temp_toolbar_title.setText(pos+1+"/"+data.size());
        }else{
            sunell_temp_toolbar_title.setText("0/"+data.size());
        }
        Bundle argument = new Bundle();
        argument.putParcelableArrayList("data",data);
        argument.putInt("pos",pos);
        fragment.setArguments(argument);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Replacing with this same tag is what lets the lookup above find the fragment the next
        // time.
        ft.replace(R.id.sunell_temp_flContainer,fragment,"preview");
        ft.commit();
    }



    private void initView() {
       TextView sunell_temp_preview_title = findViewById(R.id.sunell_temp_preview_title);
        sunell_temp_preview_title.setText(UIUtils.getString(R.string.TK_Preview));
        sunell_temp_toolbar_title = findViewById(R.id.sunell_temp_toolbar_title);
        sunell_temp_preview_goback = findViewById(R.id.sunell_temp_preview_goback);
        sunell_temp_preview_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public static void start(Context context, ArrayList<AlbumBean> data, int pos){
        Intent intent = new Intent(context,SunellPreviewActivity.class);
        intent.putParcelableArrayListExtra("data",data);
        intent.putExtra("pos",pos);
        context.startActivity(intent);
    }

    public void setSubtitle(String title) {
        sunell_temp_toolbar_title.setText(title);
    }

    @Override
    public void setPage(int currentPosition, int pageCount) {

        sunell_temp_toolbar_title.setText(currentPosition+"/"+pageCount);
        // The incoming position is treated as zero-based and shifted by one unless that would pass
        // the total; e.g. (2, 5) shows 3/5, but (5, 5) stays 5/5.
        if(currentPosition+1<=pageCount){
            sunell_temp_toolbar_title.setText(currentPosition+1+"/"+pageCount);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (data!= null){
            data.clear();
            data = null;
        }
    }
}
