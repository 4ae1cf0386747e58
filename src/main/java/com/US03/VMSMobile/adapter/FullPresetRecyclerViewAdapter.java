/*
 * Drives a RecyclerView of PTZ presets with an optional header row that holds an add button. Rows
 * are backed by the PresetList passed in, which the adapter changes in place when presets are
 * added or deleted. Every camera action goes out through a PresetListener: the header asks it to
 * add a preset, a tap on a row calls that preset, and a two-step delete asks it to remove one.
 * With a header set, adapter positions are one ahead of list indexes, and getRealPosition maps
 * between them.
 */
package com.US03.VMSMobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.US03.VMSMobile.Listener.PresetListener;
import com.US03.VMSMobile.R;
import com.US03.VMSMobile.bean.PresetList;
import com.US03.VMSMobile.utils.UIUtils;

public class FullPresetRecyclerViewAdapter extends RecyclerView.Adapter<FullPresetRecyclerViewAdapter.MyViewHolder> {
    /**
     * Kept by reference, so additions and removals made here are seen by whoever built the list.
     */
    private final PresetList presetList;
   /**
    * Reassigned on every bind; the click handlers use their own row's preset instead.
    */
   private PresetList.Preset preset ;
    Context context;
    /**
     * While it is unset, add, call and delete requests are skipped; only the local pending-delete
     * toggling still works.
     */
    private PresetListener presetListener = null;
    View headView;
    /**
     * View type for the header row, used only when headView is set and the position is 0.
     */
    static final int TYPE_HODE = 0;
    static final int TYPE_NOMAL = 1;

    public FullPresetRecyclerViewAdapter(Context context, PresetList presetList) {
        this.presetList = presetList;
        this.context = context;
    }
    public void setHeadView(View customView) {
        // Announces a new item at position 0, so existing rows shift down for the header instead
        // of the whole list being rebound.
        headView = customView; notifyItemInserted(0);
    }
    @Override
    public int getItemCount() {

        // One extra slot for the header when it is present; e.g. 4 presets with a header give 5
        // items.
        return headView == null ?  presetList.getPresetList().size() : presetList.getPresetList().size() + 1 ;
    }

    @Override
    public int getItemViewType(int position) {
        if (headView == null) { return TYPE_NOMAL; }
        if (position == 0) { return TYPE_HODE; }
        return TYPE_NOMAL;

    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view ;
        // The header holder wraps the single headView given to setHeadView rather than inflating a
        // layout.
        if (headView != null && viewType == TYPE_HODE) { return new MyViewHolder(headView); }
        view = LayoutInflater.from(context).inflate(R.layout.full_preset_item_layout, viewGroup, false);
        return new MyViewHolder(view);
    }
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        // Undoes the header offset: layout position 3 with a header maps to preset index 2. The
        // click handlers call this at click time, so they pick the row's current preset rather
        // than the one from bind time.
        return headView == null ? position : position - 1;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if(getItemViewType(position) == TYPE_HODE){
            holder.live_full_preset_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presetListener != null) {
                        if(presetList.getPresetList().size() > 0){
                            // The header is only ever at position 0, so this takes the device and
                            // channel IDs of the first preset.
                            PresetList.Preset preset = presetList.getPresetList().get(position);
                            presetListener.addPresetPTZ(FullPresetRecyclerViewAdapter.this,presetList,preset.getPFDeviceID(),preset.getChannelUID());
                        }else {
                            // With no presets yet, the IDs stored on the list itself are used
                            // instead.
                            presetListener.addPresetPTZ(FullPresetRecyclerViewAdapter.this,presetList,presetList.getPFDeviceID(),presetList.getChannelUID());
                        }
                    }
                }
            });
        }else  if(getItemViewType(position) == TYPE_NOMAL){
            preset = presetList.getPresetList().get(getRealPosition(holder));
            int presetId = preset.getPresetId(); //获取预置位ID
            String presetName = preset.getPresetName();//获取预置位名称
            // A missing or empty name falls back to the preset label followed by the ID, e.g. ID 3
            // gives that label plus 3.
            if(presetName == null || presetName.length() == 0){
                holder.live_full_preset_item_tv.setText( UIUtils.getString(R.string.TK_Preset) + presetId);
            }else{
                holder.live_full_preset_item_tv.setText(presetName);
            }

            // Every bind clears the pending-delete state, hides the confirm panel and restores the
            // background, so a recycled row starts out normal.
            preset.setIsDelete(false);
            holder.live_full_preset_item_img.setAlpha(1.0f);
            holder.live_full_preset_item_delet_sure.setVisibility(View.GONE);
            holder.live_full_preset_item.setBackgroundResource(R.drawable.preset_unselectshape);
            holder.live_full_preset_item_delet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PresetList.Preset preset = presetList.getPresetList().get(getRealPosition(holder));
                    // The first tap marks the preset as pending deletion, dims its image to half
                    // opacity, shows the confirm panel and highlights the row. A second tap
                    // reverts all four.
                    if(!preset.getIsDelete()){
                        preset.setIsDelete(true);
                        holder.live_full_preset_item_img.setAlpha(0.50f);
                        holder.live_full_preset_item_delet_sure.setVisibility(View.VISIBLE);
                        holder.live_full_preset_item.setBackgroundResource(R.drawable.preset_selectshape);
                    }else{
                        preset.setIsDelete(false);
                        holder.live_full_preset_item_img.setAlpha(1.0f);
                        holder.live_full_preset_item_delet_sure.setVisibility(View.GONE);
                        holder.live_full_preset_item.setBackgroundResource(R.drawable.preset_unselectshape);
                    }
                }
            });
            holder.live_full_preset_item_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PresetList.Preset preset = presetList.getPresetList().get(getRealPosition(holder));
                    // While a delete is pending, tapping the image cancels it instead of moving
                    // the camera to the preset.
                    if(!preset.getIsDelete()){
                        if (presetListener != null) {
                            PresetList.Preset tappedPreset = presetList.getPresetList().get(getRealPosition(holder));
                            presetListener.presetPTZCall(tappedPreset.getPresetId());
                        }
                    }else{
                        preset.setIsDelete(false);
                        holder.live_full_preset_item_img.setAlpha(1.0f);
                        holder.live_full_preset_item_delet_sure.setVisibility(View.GONE);
                        holder.live_full_preset_item.setBackgroundResource(R.drawable.preset_unselectshape);
                    }
                }
            });
            holder.live_full_preset_item_delet_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presetListener != null) {
                        PresetList.Preset preset = presetList.getPresetList().get(getRealPosition(holder));
                        int ret = presetListener.presetPTZDelete(preset.getPresetId(), preset.getPtzID());
                        // Only a return of 0 removes the preset and redraws every row; any other
                        // value leaves the row in its pending state.
                        if(ret == 0){
                            presetList.getPresetList().remove(preset);
                            notifyDataSetChanged();
                        }
                    }
                }
            });

        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        //添加
        private ImageView live_full_preset_add;
        private RelativeLayout live_full_preset_item;
        private ImageView live_full_preset_item_img;
        private LinearLayout live_full_preset_item_delet_sure;
        private TextView live_full_preset_item_delet_sure_tv;
        private RelativeLayout live_full_preset_item_layout;
        private TextView live_full_preset_item_tv;
        private ImageView live_full_preset_item_delet;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Compares by identity to tell the header holder apart. A header holder gets only the
            // add button, and a normal holder leaves that field null.
            if (itemView == headView) {
                live_full_preset_add = headView.findViewById(R.id.live_full_preset_add);
            } else {
                live_full_preset_item = itemView.findViewById(R.id.live_full_preset_item);
                live_full_preset_item_img = itemView.findViewById(R.id.live_full_preset_item_img);
                live_full_preset_item_delet_sure = itemView.findViewById(R.id.live_full_preset_item_delet_sure);
                live_full_preset_item_delet_sure_tv = itemView.findViewById(R.id.live_full_preset_item_delet_sure_tv);
                live_full_preset_item_layout = itemView.findViewById(R.id.live_full_preset_item_layout);
                live_full_preset_item_tv = itemView.findViewById(R.id.live_full_preset_item_tv);
                live_full_preset_item_delet = itemView.findViewById(R.id.live_full_preset_item_delet);
            }

        }
    }

    public void addPreset(int deviceID, String channelUID, int PresetID, int ptzID, String name) {


        PresetList p = new PresetList();
        // Preset is an inner class, so it needs an enclosing PresetList instance; a throwaway one
        // is built for that, and the new preset is appended to the adapter's own list.
        PresetList.Preset preset = p.new Preset();
        preset.setIsDelete(false);
        preset.setChannelUID(channelUID);
        preset.setPFDeviceID(deviceID);
        preset.setPresetName(name);
        preset.setPresetId(PresetID);
        preset.setPtzID(ptzID);
        presetList.getPresetList().add(preset);
        // Rebinds every row, and since each bind clears the pending-delete flag, any pending
        // delete on other rows is reset.
        notifyDataSetChanged();
    }

    public void setPresetListener(PresetListener presetListener) {
        this.presetListener = presetListener;
    }


}
