/*
 * Binds temperature records into rows that show a reading, its time and a thumbnail read from a
 * local file path, and opens one large-picture dialog when a thumbnail is tapped. The context must
 * be a PandaDeviceActivity, because bind asks it for the device type and the tap path uses it to
 * get back to the UI thread. The dialog is created on the first tap and refilled with setData
 * afterwards, so the adapter keeps a single dialog for its lifetime. Each tap ends with a refresh
 * of all rows.
 */
package com.US03.VMSMobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.US03.VMSMobile.R;
import com.US03.VMSMobile.activity.PandaDeviceActivity;
import com.US03.VMSMobile.bean.PandaDevice.TemperatureInfo;
import com.US03.VMSMobile.proxy.ThreadPoolProxy;
import com.US03.VMSMobile.proxy.ThreadPoolProxyFactory;
import com.US03.VMSMobile.utils.CommUtils;
import com.US03.VMSMobile.utils.PhotoUtils;
import com.US03.VMSMobile.view.TemBigLayoutDialog;

import java.util.List;
import java.util.Locale;

public class OverTemCapAdapter extends RecyclerView.Adapter<OverTemCapAdapter.MyViewHolder> {
    private List<TemperatureInfo> temperatureInfoList = null;
    private Context context;
   private TemBigLayoutDialog temBigLayoutDialog = null;//全屏大图显示
    /**
     * Pool used only when the first read of a tapped thumbnail gives null; the second read runs
     * there, off the UI thread.
     */
    private ThreadPoolProxy normalPoolProxy=ThreadPoolProxyFactory.createNormalPoolProxy();
    /**
     * Written by the tap handler's first read and shared by all rows, so it holds the result of
     * the most recent tap.
     */
    private Bitmap localBitmap;

    public OverTemCapAdapter(Context context, List<TemperatureInfo> temperatureInfoList) {
        this.temperatureInfoList = temperatureInfoList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tem_record_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // The list must not be null and position must be in range; getItemCount returns the list
        // size directly.
        TemperatureInfo temperatureInfo = temperatureInfoList.get(position);


        //设置是否是超过阈值
        if (((PandaDeviceActivity) context).getDeviceType() == 18) {
            //温度
            holder.temp_record_tem.setVisibility(View.GONE);

        } else {
            // For every other device type the label is shown and its background follows getOvered:
            // 1 gives red, 0 normal, and any other value orange.
            holder.temp_record_tem.setVisibility(View.VISIBLE);
            if (temperatureInfo.getOvered() == 1) {
                holder.temp_record_tem.setBackgroundResource(R.mipmap.label_red_2x);
            } else if (temperatureInfo.getOvered() == 0) {
                holder.temp_record_tem.setBackgroundResource(R.mipmap.label_normal_2x);
            } else {
                holder.temp_record_tem.setBackgroundResource(R.mipmap.label_orange_2x);
            }
        }
        // Locale.US keeps the decimal mark a dot so the check below can match. A reading of 36.66
        // becomes "36.7", while any reading that rounds to -1.0, such as -1.04 or -0.96, is
        // treated as invalid and shows "..." instead.
        String tempT = String.format(Locale.US, "%.1f", temperatureInfo.getTemperature());
        if (tempT.contains("-1.0")) {//非法数据
            holder.temp_record_tem.setText("..." );
        } else {
            holder.temp_record_tem.setText(tempT + "℃");
            // Only the unit sign changes when the setting is 1; the number shown is the value
            // getTemperature returns, with no conversion here.
            if (CommUtils.getInstant().getCurrentTemperatureType() == 1) {
                holder.temp_record_tem.setText(tempT + "℉");
            }
        }
        // The thumbnail is decoded on the UI thread during bind. A null result clears the image
        // view, which may still hold the picture of the record the recycled row showed before.
        Bitmap bitmap = PhotoUtils.getLoacalBitmap(temperatureInfo.getTemperatureImgLocalPath());
        if (bitmap != null) {
            holder.temp_record_img.setImageBitmap(bitmap);
        } else {
            holder.temp_record_img.setImageDrawable(null);
        }
        holder.temp_record_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    localBitmap = PhotoUtils.getLoacalBitmap(temperatureInfo.getTemperatureImgLocalPath());
                    if (localBitmap == null) {
                        // When the first read returns null, one more read runs on a pool thread,
                        // and the dialog is filled and shown on the UI thread afterwards.
                        normalPoolProxy.execute(new Runnable() {
                            @Override
                            public void run() {

                                // Kept apart from the shared field, which another tap may set meanwhile.
                                final Bitmap bitmap = PhotoUtils.getLoacalBitmap(temperatureInfo.getTemperatureImgLocalPath());
                                ((PandaDeviceActivity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (temBigLayoutDialog == null) {
                                            // The dialog gets the bitmap from the pool read, which
                                            // may itself still be null.
                                            temBigLayoutDialog = new TemBigLayoutDialog(context, bitmap, temperatureInfo.getTime(), temperatureInfo.getName(), temperatureInfo.getPersonGoupName(), (float) temperatureInfo.getTemperature(), temperatureInfo.getOvered(), temperatureInfo.getPersonID());
                                        } else {
                                            temBigLayoutDialog.setData(bitmap, temperatureInfo.getTime(), temperatureInfo.getName(), temperatureInfo.getPersonGoupName(), (float) temperatureInfo.getTemperature(), temperatureInfo.getOvered(), temperatureInfo.getPersonID());
                                        }
                                        temBigLayoutDialog.show();
                                    }
                                });

                            }
                        });
                    } else {
                        // The first read succeeded, so the dialog is filled from it at once on the
                        // UI thread, with no pool work.
                        if (temBigLayoutDialog == null) {
                            temBigLayoutDialog = new TemBigLayoutDialog(context, localBitmap, temperatureInfo.getTime(), temperatureInfo.getName(), temperatureInfo.getPersonGoupName(), (float) temperatureInfo.getTemperature(), temperatureInfo.getOvered(), temperatureInfo.getPersonID());
                        } else {
                            temBigLayoutDialog.setData(localBitmap, temperatureInfo.getTime(), temperatureInfo.getName(), temperatureInfo.getPersonGoupName(), (float) temperatureInfo.getTemperature(), temperatureInfo.getOvered(), temperatureInfo.getPersonID());
                        }
                        temBigLayoutDialog.show();
                    }
                } catch (Exception e) {

                }
                // Runs after every tap, whether the dialog path finished, threw, or handed off to
                // the pool; it rebinds every visible row, which reads each thumbnail again. Any
                // exception from the try block is dropped and this refresh still runs.
                notifyDataSetChanged();//刷新
            }
        });
        String time = temperatureInfo.getTime();
        // Only the text after the first space is shown, so "a b" displays "b". A time without a
        // space is shown whole, and a null time as empty, not the recycled row's time.
        if (time != null && time.contains(" ")) {
            String[] split = time.split(" ");
            holder.temp_record_time.setText(split[1]);
        } else {
            holder.temp_record_time.setText(time);
        }

    }

    @Override
    public int getItemCount() {

        return temperatureInfoList.size();
    }



    /**
     * Holds the three views of one record row; they are looked up once per inflated view, so bind
     * only sets values.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView temp_record_tem;
        TextView temp_record_time;
        ImageView temp_record_img;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            temp_record_tem = itemView.findViewById(R.id.temp_record_tem);
            temp_record_time = itemView.findViewById(R.id.temp_record_time);
            temp_record_img = itemView.findViewById(R.id.temp_record_img);
        }
    }

}
