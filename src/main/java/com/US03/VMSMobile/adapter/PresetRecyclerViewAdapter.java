/*
 * Shows the presets of one PresetList as rows, with an optional add header at position 0, and lets
 * the user call, mark and delete presets through a PresetListener. As in the group adapters, a set
 * headView adds one to the count and moves each row one place past its list index. Deleting takes
 * two steps: the delete icon marks a row and shows a confirm layer, and only a tap on that layer
 * asks the listener to delete. Binding resets every mark, so any refresh clears pending deletes on
 * all visible rows.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.US03.VMSMobile.Listener.PresetListener;
import com.US03.VMSMobile.R;
import com.US03.VMSMobile.bean.PresetList;

public class PresetRecyclerViewAdapter extends RecyclerView.Adapter<PresetRecyclerViewAdapter.MyViewHolder> {
    Context context;
    /**
     * Optional; the add, call and delete-confirm taps check it for null and do nothing without it,
     * while marking and unmarking still toggle.
     */
    private PresetListener presetListener = null;
    static final int TYPE_HODE = 0;
    static final int TYPE_NOMAL = 1;
    /**
     * Null until setHeadView runs; decides the row count, the view types and the minus-one shift
     * in getRealPosition.
     */
    View headView;
    private PresetList presetList = null;
    /**
     * Reassigned on every bind; the click handlers use their own row's preset instead.
     */
    private PresetList.Preset preset ;

    public PresetRecyclerViewAdapter(Context context, PresetList presetList) {
        this.presetList = presetList;
        this.context = context;
    }

    public void setHeadView(View itemView) {
        headView = itemView;
        notifyItemInserted(0);
    }

    @Override
    public int getItemCount() {
        // presetList and its inner list must be non-null; 4 presets with a header give 5 rows.
        return headView == null ? presetList.getPresetList().size() : presetList.getPresetList().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (headView == null) {
            return TYPE_NOMAL;
        } else {
            if (position == 0) {
                return TYPE_HODE;
            }
            return TYPE_NOMAL;
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The header holder wraps the single headView and is never inflated per row.
        if (headView != null && viewType == TYPE_HODE) {
            return new MyViewHolder(headView);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.preset_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return headView == null ? position : position - 1;
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HODE) {

            holder.live_preset_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presetListener != null) {
                        // position here is the header's own position, 0, so with presets [A, B]
                        // the call carries A's device ID and channel UID. With no presets it falls
                        // back to the IDs stored on the PresetList itself.
                        if (presetList.getPresetList().size() > 0) {
                            PresetList.Preset preset = presetList.getPresetList().get(position);
                            presetListener.addPresetPTZ(PresetRecyclerViewAdapter.this, presetList, preset.getPFDeviceID(), preset.getChannelUID());
                        } else {
                            presetListener.addPresetPTZ(PresetRecyclerViewAdapter.this, presetList, presetList.getPFDeviceID(), presetList.getChannelUID());
                        }

                    }
                }
            });
            return;
        } else if (getItemViewType(position) == TYPE_NOMAL) {

            // Bind-time index used only to fill the row; the tap handlers below recompute it from
            // getRealPosition(holder), so they follow the row's current layout position.
            int pos = getRealPosition(holder);

            preset = presetList.getPresetList().get(pos);
            int presetId = preset.getPresetId();
            int PFDeviceID = preset.getPFDeviceID();
            String presetName = preset.getPresetName();
            String channelUID = preset.getChannelUID();

            holder.live_preset_item_tv.setText(presetName);
            // Bind clears the pending-delete flag, the dimming, the confirm layer and the
            // background, so a recycled view starts unmarked.
            preset.setIsDelete(false);
            holder.live_preset_item_img.setAlpha(1f);
            holder.live_preset_item_delet_sure.setVisibility(View.GONE);
            holder.live_preset_item.setBackgroundResource(R.drawable.preset_unselectshape);

            holder.live_preset_item_delet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle: an unmarked preset becomes marked, dimmed to half alpha, with the
                    // confirm layer and the selected background shown; a marked one is restored.
                    // The mark is stored on the Preset object, so the other handlers on the same
                    // row read it.
                    PresetList.Preset preset = presetList.getPresetList().get(getRealPosition(holder));
                    if (!preset.getIsDelete()) {
                        preset.setIsDelete(true);
                        holder.live_preset_item_img.setAlpha(0.5f);
                        holder.live_preset_item_delet_sure.setVisibility(View.VISIBLE);
                        holder.live_preset_item.setBackgroundResource(R.drawable.preset_selectshape);
                    } else {
                        preset.setIsDelete(false);
                        holder.live_preset_item_img.setAlpha(1f);
                        holder.live_preset_item_delet_sure.setVisibility(View.GONE);
                        holder.live_preset_item.setBackgroundResource(R.drawable.preset_unselectshape);
                    }


                }
            });



            holder.live_preset_item_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PresetList.Preset preset = presetList.getPresetList().get(getRealPosition(holder));
                    // A marked row does not call the preset: the tap only cancels the mark, and
                    // the next tap then calls it.
                    if (!preset.getIsDelete()) {

                        if (presetListener != null) {
                            PresetList.Preset  tappedPreset= presetList.getPresetList().get(getRealPosition(holder));
                            presetListener.presetPTZCall(tappedPreset.getPresetId());
                        }

                    } else {
                        preset.setIsDelete(false);
                        holder.live_preset_item_img.setAlpha(1f);
                        holder.live_preset_item_delet_sure.setVisibility(View.GONE);
                        holder.live_preset_item.setBackgroundResource(R.drawable.preset_unselectshape);
                    }



                }
            });


            holder.live_preset_item_delet_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除当前的设备
                    if (presetListener != null) {
                        PresetList.Preset  preset= presetList.getPresetList().get(getRealPosition(holder));
                      // Only a return of 0 removes the preset and refreshes all rows; any other
                      // value leaves the list and the mark as they are.
                      int iRet=  presetListener.presetPTZDelete(preset.getPresetId(),preset.getPtzID());
                      if (iRet==0) {
                          // remove(Object) drops the first element equal to the looked-up preset,
                          // rather than removing by index.
                          presetList.getPresetList().remove(preset);
                          notifyDataSetChanged();
                      }
                    }
                }
            });


        }
    }

    /**
     * May be set or replaced at any time; the handlers read the field at tap time, not at bind
     * time.
     */
    public void setPresetListener(PresetListener presetListener) {
        this.presetListener = presetListener;
    }

    /**
     * Appends a new unmarked preset at the end of the list; with a header it shows in the last
     * row. notifyDataSetChanged rebinds all rows, which also clears any pending delete marks.
     */
    public void addPreset(int PFDeviceID, String channelUID, int presetId, int ptzID, String presetName) {
        // Preset is an inner class, so a throwaway PresetList is needed as its enclosing instance.
        // The new preset goes into presetList, not enclosing.
        PresetList enclosing = new PresetList();
        PresetList.Preset preset = enclosing.new Preset();
        preset.setIsDelete(false);
        preset.setChannelUID(channelUID);
        preset.setPFDeviceID(PFDeviceID);
        preset.setPresetName(presetName);
        preset.setPresetId(presetId);
        preset.setPtzID(ptzID);
        presetList.getPresetList().add(preset);
        notifyDataSetChanged();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView live_preset_add; //预置点添加按钮
        RelativeLayout live_preset_item; //预置点item
        ImageView live_preset_item_img;//预置点图片
        LinearLayout live_preset_item_delet_sure;//删除确认层
        TextView live_preset_item_delet_sure_tv;//删除确认按钮
        RelativeLayout live_preset_item_layout;//预置点item背景
        TextView live_preset_item_tv;//预置点item名称
        ImageView live_preset_item_delet;//删除按钮

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // Only the exact headView instance counts as a header; it resolves just the add button
            // and leaves the row fields null, which the header bind path never touches.
            if (itemView == headView) {
                live_preset_add = headView.findViewById(R.id.live_preset_add);
                return;
            }
            //item的初始化
            live_preset_item = itemView.findViewById(R.id.live_preset_item);
            live_preset_item_img = itemView.findViewById(R.id.live_preset_item_img);
            live_preset_item_delet_sure = itemView.findViewById(R.id.live_preset_item_delet_sure);
            live_preset_item_delet_sure_tv = itemView.findViewById(R.id.live_preset_item_delet_sure_tv);
            live_preset_item_layout = itemView.findViewById(R.id.live_preset_item_layout);
            live_preset_item_tv = itemView.findViewById(R.id.live_preset_item_tv);
            live_preset_item_delet = itemView.findViewById(R.id.live_preset_item_delet);
        }
    }
}
