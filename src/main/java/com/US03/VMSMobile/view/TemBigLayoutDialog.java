/*
 * Fills a full-screen, title-less dialog with one temperature record's picture, time, person line
 * and reading. A tap on the background or on the picture dismisses it. The constructor inflates
 * the layout and calls setData, which can be called again to show another record in the same
 * dialog.
 */
package com.US03.VMSMobile.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.US03.VMSMobile.R;
import com.US03.VMSMobile.utils.CommUtils;

import java.util.Locale;

/**
 * One temperature record full screen: its picture, time, person and reading. A tap closes it.
 */
public class TemBigLayoutDialog extends Dialog implements View.OnClickListener {

    private ImageView tem_big_img;
    private TextView tem_big_time;
    private TextView tem_big_name;
    private TextView tem_big_tem;

    public TemBigLayoutDialog(Context context, Bitmap bitmap, String time, String name, String personGroupName, float temperature, int overed, int personID) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tem_big_layout_dialog);
        // Stretches the dialog window over the whole screen, on top of the full-screen theme.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View root = findViewById(R.id.tem_big_layout);
        tem_big_img = findViewById(R.id.tem_big_img);
        tem_big_time = findViewById(R.id.tem_big_time);
        tem_big_name = findViewById(R.id.tem_big_name);
        tem_big_tem = findViewById(R.id.tem_big_tem);
        root.setOnClickListener(this);
        tem_big_img.setOnClickListener(this);
        setData(bitmap, time, name, personGroupName, temperature, overed, personID);
    }

    public void setData(Bitmap bitmap, String time, String name, String personGroupName, float temperature, int overed, int personID) {
        tem_big_img.setImageBitmap(bitmap);
        tem_big_time.setText(time);
        // The person line names the group too when the record has one.
        StringBuilder person = new StringBuilder(name == null ? "" : name);
        if (personGroupName != null && personGroupName.length() > 0) {
            // With name A and group B the line reads A (B); with no name it is just B, and with
            // neither the view is hidden.
            person.append(person.length() > 0 ? " (" + personGroupName + ")" : personGroupName);
        }
        tem_big_name.setText(person);
        tem_big_name.setVisibility(person.length() > 0 ? View.VISIBLE : View.GONE);
        // Same rule as the record rows: -1.0 is no valid reading.
        String tempT = String.format(Locale.US, "%.1f", temperature);
        if (tempT.contains("-1.0")) {
            tem_big_tem.setText("...");
        } else {
            // Temperature type 1 adds the Fahrenheit sign and any other type the Celsius sign; the
            // number itself is not converted, so 37.0 shows as 37.0℉ or 37.0℃.
            tem_big_tem.setText(tempT + (CommUtils.getInstant().getCurrentTemperatureType() == 1 ? "℉" : "℃"));
        }
        // Label background: 1 is red, 0 is normal, and any other value is orange.
        if (overed == 1) {
            tem_big_tem.setBackgroundResource(R.mipmap.label_red_2x);
        } else if (overed == 0) {
            tem_big_tem.setBackgroundResource(R.mipmap.label_normal_2x);
        } else {
            tem_big_tem.setBackgroundResource(R.mipmap.label_orange_2x);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
