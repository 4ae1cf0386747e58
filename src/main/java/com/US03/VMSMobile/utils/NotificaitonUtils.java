/*
 * Turns push payload strings into custom-layout system notifications. Three senders split their
 * input on ",push_v2:". The part before it is shown as text or parsed as a JSON array of messages.
 * The JSON object after it is read for the image URL and, in the platform sender, for main_type,
 * and the simple and platform senders attach it to the tap broadcast sent to
 * NotificationBroadcastReceiver. The ordinary sender reads a JSON object's "data" member instead.
 * Each sender fills its own RemoteViews, increments num, registers the shared channel from Oreo
 * on, builds through preOreoBuilder or a new NotificationCompat builder, and posts with num as the
 * id.
 */
package com.US03.VMSMobile.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.US03.VMSMobile.R;
import com.US03.VMSMobile.base.MyApplication;
import com.US03.VMSMobile.bean.AlarmPushType.AttandenceGroupMessageList;
import com.US03.VMSMobile.bean.AlarmPushType.AttandencePersonMessageList;
import com.US03.VMSMobile.bean.AlarmPushType.PushType;
import com.US03.VMSMobile.bean.FaceCompare.FaceCompareMessageList;
import com.US03.VMSMobile.bean.GeTuiAlarmPushImg;
import com.US03.VMSMobile.broadcast.NotificationBroadcastReceiver;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton that posts the app's push notifications. All senders share num, the cached intent and
 * preOreoBuilder, so state set by one sender can show up in the next notification of another. Each
 * sender keeps its own RemoteViews field.
 */
public class NotificaitonUtils {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * before the constructor has finished.
     */
    private static volatile NotificaitonUtils sInstance;
    /**
     * Count of posted notifications since the instance was made. Each sender adds one before
     * posting and uses the new value as the notification id, and the two alarm senders also use it
     * as the PendingIntent request code, so ids start at 1 and grow by one per notification.
     */
    public int num = 0;
    /*区分不同的通知*/
    public static final String DEFAULT = "default";
    public static final String MEDIA ="media";
    public static final String LOW ="low";
    public static final String IMPORTANCE ="importance";
    public static final String CRITICAL ="critical";
    /**
     * Built once and then changed in place. Each alarm sender overwrites its AlarmPushMessage
     * extra before wrapping it, and the PendingIntent made with a fresh request code keeps the
     * extra as it stood at that moment.
     */
    private Intent intent;
    private Intent deleteIntent;
    /**
     * Fetched lazily by the first sender that gets past its parsing; the catch blocks check it for
     * null because an exception can come before that.
     */
    private NotificationManager mNM;
    private Notification.Builder preOreoBuilder;
    /**
     * One view per sender: remoteViews for sendSimpleNotification, customView for
     * sendPlatformNotification, custom_view_layout for sendOrdinaryNotification and temCustomView
     * for sendThermalImagingNotification. Each is inflated on first use and then reused, so
     * anything set on it stays until that sender sets it again.
     */
    private RemoteViews remoteViews,customView,custom_view_layout,temCustomView;
    public static final String ACTION_SIMPLE = "com.android.peter.notificationdemo.ACTION_SIMPLE";
    public static final String ACTION_DELETE = "com.android.peter.notificationdemo.ACTION_DELETE";
    private NotificaitonUtils() {
    }

    /**
     * The unsynchronized null check keeps later calls lock-free, and the second check inside the
     * lock stops two threads that both saw null from creating two instances.
     */
    public static NotificaitonUtils getInstance() {
        if (sInstance == null) {
            synchronized (NotificaitonUtils.class) {
                if (sInstance == null) {
                    sInstance = new NotificaitonUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * 发送消息
     */
    public synchronized void sendSimpleNotification(Context context,String string) {
        try {
            // For a payload such as "Door 3,push_v2:{...}", strings[0] is "Door 3", shown as the
            // summary text, and strings[1] is the JSON read below. Without the separator strings
            // has one element, strings[1] throws and the catch runs.
            String[] strings = string.split(",push_v2:");

            Gson gson = CommUtils.getInstant().getGson();


            // Only img_url is read from the parsed object; the tap broadcast later carries the raw
            // JSON text, not this object.
            GeTuiAlarmPushImg message = gson.fromJson(strings[1], GeTuiAlarmPushImg.class);
            String image_url = message.getImg_url();

            String name = null;
            String filePath;
            // A push with no image posts nothing and leaves num unchanged, since the increment
            // comes later.
            if(image_url != null && image_url.length() != 0){

                // The local file name is the last path segment: an image_url ending in "/a/b.jpg"
                // gives name "b.jpg" and a filePath ending in "/b.jpg", so two URLs ending in the
                // same name share one file.
                String[] segments = image_url.split("/");
                if (segments.length > 0)
                    name = segments[segments.length - 1];


                filePath = Util.notificationImgPath+"/" + name;

                // The notification needs the image on disk before it is built, so a failed
                // download ends the call without posting and without touching num.
                boolean isSuccess = NetUtils.downloadImg(image_url, filePath);
                if(!isSuccess){
                    return;
                }
            }else{
                return;
            }

            // Incremented only once the image is stored; the new value is both the id passed to
            // notify and the request code of the PendingIntent below.
            num ++;

            /*Get NotificationManager*/
            if(mNM == null){
                // Cached in mNM for all four senders and obtained through the application context,
                // not the context passed in.
                mNM = (NotificationManager) MyApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            }
            /*For Oreo version!
             * NotificationChannel should be created before we use
             * NotificationManager.notify
             * */
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                /* Create Notification Channel*/
                NotificationChannel mChannel = new NotificationChannel("notification_simple",
                        IMPORTANCE, NotificationManager.IMPORTANCE_HIGH);


                mChannel.enableLights(true);//Flash LED
                mChannel.enableVibration(true);//Open vibrate
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400});//Setup the vibrate mode
                if(mChannel.canBypassDnd()){//Check the status of "BypassDnd"
                    mChannel.setBypassDnd(true);//Setup "BypassDnd"
                }
                if(mChannel.canShowBadge()){//Check the status of "ShowBadge"
                    mChannel.setShowBadge(true);//Setup "ShowBadge"
                }
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);//Setup "Notification in the locked screen display" function
                // All four senders register the id "notification_simple" with the IMPORTANCE
                // constant as the channel's name, so every notification from Oreo on goes to one
                // channel; calling this on each push makes sure the channel exists before the
                // first notify.
                mNM.createNotificationChannel(mChannel);
            }

            // Created with the first caller's context and then reused by both alarm senders;
            // addCategory on later calls adds nothing new because an Intent keeps its categories
            // as a set.
            if (intent == null) {
                intent = new Intent(context,
                        NotificationBroadcastReceiver.class);
            }
            intent.addCategory(Intent.CATEGORY_LAUNCHER);//归类为普通的应用程序
            intent.setAction("Activity_Message_Action");
            // The notification id is the request code, so each notification keeps its own
            // PendingIntent and a tap delivers that notification's AlarmPushMessage.
            intent.putExtra("AlarmPushMessage", strings[1]);

            /*显示信息点击跳转的页面，通过广播启动*/
            PendingIntent resultIntent = PendingIntent.getBroadcast(context,num,intent, PendingIntent.FLAG_UPDATE_CURRENT);


            /*Before Oreo*/
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // The downloaded file at filePath feeds the expanded picture, the large icon and
                // the custom view's image; the title and summary strings here are fixed text, not
                // values from the push.
                Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle()
                        .setBigContentTitle("Big picture style notification ~ Expand title")
                        .setSummaryText("Demo for big picture style notification ! ~ Expand summery")
                        .bigPicture(PhotoUtils.getBitmapFormPath(MyApplication.getContext(), filePath));
                // preOreoBuilder is reused by all senders. Title, text, large icon and content
                // intent set here stay on it for later pre-Oreo notifications from the other
                // methods unless they set them again.
                if (preOreoBuilder == null) {
                    preOreoBuilder = new Notification.Builder(context);
                }
                preOreoBuilder.setSmallIcon(R.mipmap.icon2x);
                preOreoBuilder.setAutoCancel(true);
                preOreoBuilder.setContentIntent(resultIntent);
                // Title and text carry the running count, so num 3 gives the title "Simple
                // notification3".
                preOreoBuilder.setContentTitle("Simple notification" + num);
                preOreoBuilder.setContentText("Demo for simple notification !" + num);
                preOreoBuilder.setDefaults(Notification.DEFAULT_ALL);

                preOreoBuilder.setLargeIcon(PhotoUtils.getBitmapFormPath(MyApplication.getContext(), filePath));
                preOreoBuilder.setStyle(bigPictureStyle);


                if (remoteViews == null) {
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_view_layout);
                }

                // Fills the custom layout with the same image and with strings[0] as its summary
                // line; these views replace the builder's own layout once it is built.
                remoteViews.setImageViewBitmap(R.id.iv_content,
                        PhotoUtils.getBitmapFormPath(MyApplication.getContext(), filePath));
                remoteViews.setTextViewText(R.id.ordinary_tv_summery, strings[0]);

                Notification notification = preOreoBuilder.build();
                // Assigned after build() so the custom layout replaces the big picture layout in
                // this notification. setContent below only affects the next build of the shared
                // preOreoBuilder.
                notification.bigContentView = remoteViews;
                notification.contentView = remoteViews;
                preOreoBuilder.setContent(remoteViews);

                // num is new for this call, so this adds a notification instead of replacing an
                // earlier one.
                mNM.notify(num, notification);
            } else {

                // remoteViews, as before Oreo: customView belongs to sendPlatformNotification,
                // which inflates a different layout.
                if(remoteViews == null) {
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.custom_view_layout);
                }

                remoteViews.setImageViewBitmap(R.id.iv_content,PhotoUtils.getBitmapFormPath(MyApplication.getContext(), filePath));
                remoteViews.setTextViewText(R.id.ordinary_tv_summery,strings[0]);

                // A new builder on each call, so unlike preOreoBuilder nothing carries over from
                // another sender. strings[0] is both the collapsed text and the custom view's
                // summary, and the custom layout is used only for the expanded form.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(MyApplication.getContext(), "notification_simple")
                        .setDefaults(Notification.DEFAULT_ALL)
                        /*设置通知小ICON*/
                        .setSmallIcon(R.mipmap.icon2x)
                        .setContentTitle("Simple notification"+ num)
                        .setContentText(strings[0])
                        /*点击后图标自动删除*/
                        .setAutoCancel(true)
                        /*点击跳转到指定界面*/
                        .setContentIntent(resultIntent)
                        /*设置自定义大布局*/
                        .setLargeIcon(PhotoUtils.getBitmapFormPath(MyApplication.getContext(), filePath))
                        .setCustomBigContentView(remoteViews);
                builder.setVisibility(Notification.VISIBILITY_PRIVATE);
                builder.setVibrate(new long[]{100, 200, 300, 400});

                /*执行Notification*/
                mNM.notify(num,builder.build());

            }


            /*每50条通知清除一次*/
            if (num > 50) {
                // num > 50 skips num 50 itself. Nothing is cleared until num reaches 100, then
                // again at 150, 200 and so on, and each clear removes every notification the app
                // is showing, not only this sender's.
                if (num % 50 == 0) {
                    mNM.cancelAll();
                    System.gc();
                }
            }

        }  catch (Exception e) {
            // Any exception, from a missing separator to a JSON parse error, clears all of the
            // app's notifications. If it came before mNM was fetched, only System.gc runs.
            if (mNM != null) {
                mNM.cancelAll();
            }
            System.gc();
        }
    }

    /*清除所有通知*/
    public void clearAllNotification(NotificationManager notificationManager){
        // Uses the manager passed in, not mNM, so it works before any sender has run.
        notificationManager.cancelAll();
    }



    /**
     * 发送平台消息
     */
    public synchronized void sendPlatformNotification(Context context,String string) {

        // Dispatches on main_type in the json after ",push_v2:". 1000 builds the attendance view,
        // and 1001 and 1003 build the face view. Any other type, or a payload without main_type,
        // posts nothing.
        try{
            /*decide what kind of Notification we should send.*/
            String[] strings = string.split(",push_v2:");

            // Exactly two parts lets the type checks run; any other count skips them and goes
            // straight to the shared posting code below.
            if(strings.length == 2){
                String type = strings[1];
                if(type != null){
                    // A substring test on the raw JSON text, done before Gson parses anything.
                    if(type.contains("main_type")){
                        Gson gson = CommUtils.getInstant().getGson();

                        // The parsed PushType supplies both main_type and img_url for whichever
                        // branch runs.
                        PushType pushtype = gson.fromJson(type, PushType.class);
                        if(pushtype.getMain_type() == 1000){ //考勤
                            // Gson needs an object with a messageList field, so the array in
                            // strings[0] is wrapped: [{...},{...}] becomes
                            // {"messageList":[{...},{...}]} and the list class reads it as its
                            // messageList.
                            String messageList = "{\"messageList\":" + strings[0] + "}";

                            // Attendance and face pushes share this one view and layout, which is
                            // why the steps below set title, colour and visibility explicitly
                            // instead of relying on the layout's defaults.
                            if(customView == null){
                                customView = new RemoteViews(context.getPackageName(),R.layout.custom_view_attendance_layout);
                            }

                            // Set on every attendance push because a face or temperature push may
                            // have left its own title on the shared view.
                            customView.setTextViewText(R.id.tv_title, UIUtils.getString(R.string.TK_Attendance));
                            // A temperature push may have coloured the rows.
                            customView.setTextColor(R.id.tv_attendance_Content_1,Color.BLACK);
                            customView.setTextColor(R.id.tv_attendance_Content_2,Color.BLACK);
                            customView.setTextColor(R.id.tv_attendance_Content_3,Color.BLACK);
                            // All three rows start hidden so that only the rows filled below
                            // become visible; one person record shows one row.
                            customView.setViewVisibility(R.id.tv_attendance_Content_1,View.GONE);
                            customView.setViewVisibility(R.id.tv_attendance_Content_2, View.GONE);
                            customView.setViewVisibility(R.id.tv_attendance_Content_3, View.GONE);

                            if(pushtype.getImg_url() != null){
                                // The extension test matches anywhere in the URL, so a path with
                                // ".jpg" partway through also passes. Any other URL hides the
                                // image, and the notification is still posted with text only.
                                if(pushtype.getImg_url().contains(".jpg") || pushtype.getImg_url().contains(".png")){
                                    String image_url = pushtype.getImg_url();
                                    String name = null;
                                    String[] segments = image_url.split("/");
                                    if (segments.length > 0)
                                        name = segments[segments.length - 1];


                                    String filePath = Util.notificationImgPath+"/" + name;
                                    boolean isSuccess = NetUtils.downloadImg(image_url, filePath);
                                    if(!isSuccess){
                                        // Unlike the face branch, a failed download here abandons
                                        // the whole attendance notification before num is
                                        // incremented.
                                        return ;
                                    }else{
                                        // Visibility is set again because an earlier push may have
                                        // hidden the image on the shared view.
                                        customView.setViewVisibility(R.id.img_attendance, View.VISIBLE);
                                        customView.setImageViewBitmap(R.id.img_attendance,
                                                PhotoUtils.getBitmapFormPath(MyApplication.getContext(), filePath));
                                    }

                                }else{
                                    customView.setViewVisibility(R.id.img_attendance, View.GONE);
                                }
                            }else{
                                customView.setViewVisibility(R.id.img_attendance, View.GONE);
                            }

                            // Checked on the whole input string, so the key may appear in either
                            // part. Person records win if both keys appear; with neither, the
                            // notification shows only the title and image.
                            if(string.contains("attendance_state")){ //个人

                                AttandencePersonMessageList attandencePersonMessageList = gson.fromJson(messageList, AttandencePersonMessageList.class);
                                if(attandencePersonMessageList != null && attandencePersonMessageList.getMessageList() != null && attandencePersonMessageList.getMessageList().size() > 0){

                                    // Each record fills the row matching its index. A fourth or
                                    // later record is still parsed and mapped but shown nowhere,
                                    // since only indexes 0 to 2 have rows.
                                    for(int i = 0 ; i < attandencePersonMessageList.getMessageList().size() ; i++){

                                        String state_msg = "error";
                                        AttandencePersonMessageList.AttandencePersonMessage attandencePersonMessage = attandencePersonMessageList.getMessageList().get(i);
                                        // attendance_state arrives as a string; a non-numeric
                                        // value throws NumberFormatException and the catch clears
                                        // all notifications.
                                        int state = Integer.parseInt(attandencePersonMessage.getAttendance_state());

                                        // States 1 to 11 map to localized texts; any other number
                                        // leaves the literal "error" in the row.
                                        if (state == 1) {
                                            state_msg = UIUtils.getString(R.string.TK_Normal);
                                        } else if (state == 2) {
                                            state_msg = UIUtils.getString(R.string.TK_Absenteeism);
                                        } else if (state == 3) {
                                            state_msg = UIUtils.getString(R.string.TK_Late);
                                        } else if (state == 4) {
                                            state_msg = UIUtils.getString(R.string.TK_LeaveEarly);
                                        } else if (state == 5) {
                                            state_msg = UIUtils.getString(R.string.TK_ArriveLateAndLeaveEarly);
                                        } else if (state == 6) {
                                            state_msg = UIUtils.getString(R.string.TK_AbsenteeismAndLate);
                                        } else if (state == 7) {
                                            state_msg = UIUtils.getString(R.string.TK_AbsenteeismAndEarly);
                                        } else if (state == 8) {
                                            state_msg = UIUtils.getString(R.string.TK_NotCheckedIn);
                                        } else if (state == 9) {
                                            state_msg = UIUtils.getString(R.string.TK_NotCheckedOut);
                                        } else if (state == 10) {
                                            state_msg = UIUtils.getString(R.string.TK_NormalCheckedIn);
                                        } else if (state == 11) {
                                            state_msg = UIUtils.getString(R.string.TK_NormalCheckedOut);
                                        }

                                        // Row text is time, name and state separated by spaces:
                                        // time "08:59", name "A" and state 3 give "08:59 A "
                                        // followed by the localized late text.
                                        if(i == 0){
                                            customView.setTextViewText(R.id.tv_attendance_Content_1,attandencePersonMessage.getTime()+" "+attandencePersonMessage.getName()+" "+ state_msg);
                                            customView.setViewVisibility(R.id.tv_attendance_Content_1,View.VISIBLE);

                                        }else if(i ==1){
                                            customView.setTextViewText(R.id.tv_attendance_Content_2,attandencePersonMessage.getTime()+" "+attandencePersonMessage.getName()+" "+ state_msg);
                                            customView.setViewVisibility(R.id.tv_attendance_Content_2,View.VISIBLE);
                                        }else if(i ==2){
                                            customView.setTextViewText(R.id.tv_attendance_Content_3,attandencePersonMessage.getTime()+" "+attandencePersonMessage.getName()+" "+ state_msg);
                                            customView.setViewVisibility(R.id.tv_attendance_Content_3,View.VISIBLE);
                                        }
                                    }
                                }


                            }else if(string.contains("attendance_group")){//分组

                                // Group pushes use the same wrapped JSON but a different list
                                // class.
                                AttandenceGroupMessageList attandenceGroupMessageList = gson.fromJson(messageList, AttandenceGroupMessageList.class);

                                if(attandenceGroupMessageList != null && attandenceGroupMessageList.getMessageList() != null
                                        && attandenceGroupMessageList.getMessageList().size() >0){


                                    // Only the first group record is shown, and all of it goes in
                                    // row 1.
                                    AttandenceGroupMessageList.AttandenceGroupMessage attandenceGroupMessage = attandenceGroupMessageList.getMessageList().get(0);
                                    String attandence_msg = attandenceGroupMessage.getTime() + " " + attandenceGroupMessage.getAttendance_group()+" ";
                                    // Each count is added with its label only when present. Time
                                    // "09:00", group "G", late 2 and absent 1 give "09:00 G ",
                                    // then the late label with ":2 ", then the absent label with
                                    // ":1 ". The last label, for missing check-outs, gets no
                                    // trailing space.
                                    if(attandenceGroupMessage.getLate() != null)
                                        attandence_msg += UIUtils.getString(R.string.TK_Late)+":"+attandenceGroupMessage.getLate()+" ";
                                    if(attandenceGroupMessage.getLeave_early() != null)
                                        attandence_msg += UIUtils.getString(R.string.TK_LeaveEarly)+":"+ attandenceGroupMessage.getLeave_early()+" ";
                                    if(attandenceGroupMessage.getAbsent() != null)
                                        attandence_msg += UIUtils.getString(R.string.TK_Absenteeism)+":"+ attandenceGroupMessage.getAbsent()+" ";
                                    if(attandenceGroupMessage.getNormal_clock_in() != null)
                                        attandence_msg += UIUtils.getString(R.string.TK_NormalCheckedIn)+":"+attandenceGroupMessage.getNormal_clock_in()+" ";
                                    if(attandenceGroupMessage.getNormal_clock_out() != null)
                                        attandence_msg += UIUtils.getString(R.string.TK_NormalCheckedOut)+":"+ attandenceGroupMessage.getNormal_clock_out()+" ";
                                    if(attandenceGroupMessage.getNo_clock_in() != null)
                                        attandence_msg += UIUtils.getString(R.string.TK_NotCheckedIn)+":"+ attandenceGroupMessage.getNo_clock_in()+" ";
                                    if(attandenceGroupMessage.getNo_clock_out() != null)
                                        attandence_msg += UIUtils.getString(R.string.TK_NotCheckedOut)+":"+ attandenceGroupMessage.getNo_clock_out();
                                    customView.setTextViewText(R.id.tv_attendance_Content_1,attandence_msg);
                                    customView.setViewVisibility(R.id.tv_attendance_Content_1,View.VISIBLE);
                                }
                            }

                }else if(pushtype.getMain_type() == 1001 || pushtype.getMain_type() == 1003){ //人脸识别 || 人脸对比

                            // Same array wrapping as the attendance branch, read into the face
                            // list class.
                            String messageList = "{\"messageList\":" + strings[0] + "}";
                            boolean istemperaturePush = false;

                            // Temperature pushes are told apart from face pushes only by the text
                            // "temp_type" in the array part, not by main_type, so type 1001 and
                            // type 1003 can each be either.
                            if(strings[0].contains("temp_type")){
                                istemperaturePush = true;
                            }

                            FaceCompareMessageList faceCompareMessageList = gson.fromJson(messageList, FaceCompareMessageList.class);

                            if(customView == null){
                                customView = new RemoteViews(context.getPackageName(),R.layout.custom_view_attendance_layout);
                            }
                            // With a null or empty list the title and rows are left as they are,
                            // and only the image step below runs.
                            List<FaceCompareMessageList.MessageList> messageLists = faceCompareMessageList.getMessageList();

                            if(messageLists != null && messageLists.size() >0){

                                if(istemperaturePush){

                                    // The title names the kind of push, chosen by the temp_type
                                    // check above.
                                    customView.setTextViewText(R.id.tv_title, UIUtils.getString(R.string.TK_Temperature));

                                }else{
                                    customView.setTextViewText(R.id.tv_title, UIUtils.getString(R.string.TK_FaceAlignment));
                                }

                                // Every record writes to the same three rows, so with several
                                // records only the last one stays visible: two matches show the
                                // second person's name, value and time.
                                for(int i =0 ; i< messageLists.size(); i++){
                                    FaceCompareMessageList.MessageList faceCompareMessage = messageLists.get(i);
                                    customView.setViewVisibility(R.id.tv_attendance_Content_1, View.VISIBLE);
                                    customView.setViewVisibility(R.id.tv_attendance_Content_2, View.VISIBLE);
                                    customView.setViewVisibility(R.id.tv_attendance_Content_3, View.VISIBLE);

                                    // An empty name shows the stranger text; a null name throws
                                    // here and ends in the catch.
                                    if(faceCompareMessage.getName().length() == 0){
                                        customView.setTextViewText(R.id.tv_attendance_Content_1,UIUtils.getString(R.string.TK_Stranger));

                                    }else{
                                        customView.setTextViewText(R.id.tv_attendance_Content_1,UIUtils.getString(R.string.TK_PersonName)+":"+faceCompareMessage.getName());
                                    }

                                    if (istemperaturePush){

                                        float temperatue =faceCompareMessage.getTemp_value();
                                        String temp_type = "";
                                        // Colours stay on the reused RemoteViews, so the other
                                        // pushes set black again. 0 is black, 1 is red for over
                                        // temperature, and any other value is orange.
                                        if(faceCompareMessage.getTemp_type()==0){ //Normal

                                            temp_type = UIUtils.getString(R.string.TK_Normal);
                                            customView.setTextColor(R.id.tv_attendance_Content_1,Color.BLACK);
                                            customView.setTextColor(R.id.tv_attendance_Content_2,Color.BLACK);
                                            customView.setTextColor(R.id.tv_attendance_Content_3,Color.BLACK);


                                        }else if(faceCompareMessage.getTemp_type()==1){  //Over setting temperature

                                            temp_type = UIUtils.getString(R.string.TK_OverTemperature);
                                            customView.setTextColor(R.id.tv_attendance_Content_1,Color.parseColor("#e52e2e"));
                                            customView.setTextColor(R.id.tv_attendance_Content_2,Color.parseColor("#e52e2e"));
                                            customView.setTextColor(R.id.tv_attendance_Content_3,Color.parseColor("#e52e2e"));


                                        }else {
                                            temp_type = UIUtils.getString(R.string.TK_Abnormal);
                                            customView.setTextColor(R.id.tv_attendance_Content_1,Color.parseColor("#FF8C00"));
                                            customView.setTextColor(R.id.tv_attendance_Content_2,Color.parseColor("#FF8C00"));
                                            customView.setTextColor(R.id.tv_attendance_Content_3,Color.parseColor("#FF8C00"));


                                        }
                                        // One decimal via String.format in the default locale.
                                        // 36.5 shows as "36.5°C" followed by the status text in
                                        // brackets, and in a locale with a decimal comma as
                                        // "36,5°C".
                                        customView.setTextViewText(R.id.tv_attendance_Content_2,UIUtils.getString(R.string.TK_Temperature)+":"+String.format("%.1f", temperatue)+"°C"+" ("+ temp_type +")");

                                    }else{
                                        customView.setTextColor(R.id.tv_attendance_Content_1,Color.BLACK);
                                        customView.setTextColor(R.id.tv_attendance_Content_2,Color.BLACK);
                                        customView.setTextColor(R.id.tv_attendance_Content_3,Color.BLACK);
                                        // Similarity is taken as a fraction: DecimalFormat "0.00%"
                                        // multiplies by 100, so 0.8734 shows as "87.34%".
                                        Float similarityf = Float.valueOf(faceCompareMessage.getSimilarity());
                                        DecimalFormat decimalFormat = new DecimalFormat("0.00%");
                                        customView.setTextViewText(R.id.tv_attendance_Content_2,UIUtils.getString(R.string.TK_Similar)+":"+decimalFormat.format(similarityf));
                                    }
                                    // The time row is filled the same way for face and temperature
                                    // pushes.
                                    customView.setTextViewText(R.id.tv_attendance_Content_3,UIUtils.getString(R.string.TK_TimeSelect)+":"+faceCompareMessage.getTime());

                                }
                            }


                            // Image handling comes after the rows. Here a failed download only
                            // hides the image, and the push is still posted.
                            if(pushtype.getImg_url() != null){
                                if(pushtype.getImg_url().contains(".jpg") || pushtype.getImg_url().contains(".png")){
                                    String image_url = pushtype.getImg_url();
                                    String name = null;
                                    String[] segments = image_url.split("/");
                                    if (segments.length > 0)
                                        name = segments[segments.length - 1];


                                    String filePath = Util.notificationImgPath+"/" + name;
                                    boolean isSuccess = NetUtils.downloadImg(image_url, filePath);
                                    if(!isSuccess){
                                        customView.setViewVisibility(R.id.img_attendance, View.GONE);
                                    }else{
                                        customView.setViewVisibility(R.id.img_attendance, View.VISIBLE);
                                        customView.setImageViewBitmap(R.id.img_attendance,
                                                PhotoUtils.getBitmapFormPath(MyApplication.getContext(), filePath));
                                    }

                                }else{
                                    customView.setViewVisibility(R.id.img_attendance, View.GONE);
                                }
                            }else{
                                customView.setViewVisibility(R.id.img_attendance, View.GONE);
                            }


                        }else{
                            // A type without a view of its own would show the previous push's.
                            return;
                        }



                    }else{
                        return;
                    }


                }
            }
            // Reached for the types above, and with fewer than two parts, where strings[1] below
            // throws and the catch runs.
            num ++;
            /*Get NotificationManager*/
            if(mNM == null){
                // From here the path matches sendSimpleNotification, with customView in place of
                // remoteViews and no title or text of the builder's own.
                mNM = (NotificationManager) MyApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            }
            /*For Oreo version!
             * NotificationChannel should be created before we use
             * NotificationManager.notify
             * */
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                /* Create Notification Channel*/
                NotificationChannel mChannel = new NotificationChannel("notification_simple",
                        IMPORTANCE, NotificationManager.IMPORTANCE_HIGH);


                mChannel.enableLights(true);//Flash LED
                mChannel.enableVibration(true);//Open vibrate
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400});//Setup the vibrate mode
                if(mChannel.canBypassDnd()){//Check the status of "BypassDnd"
                    mChannel.setBypassDnd(true);//Setup "BypassDnd"
                }
                if(mChannel.canShowBadge()){//Check the status of "ShowBadge"
                    mChannel.setShowBadge(true);//Setup "ShowBadge"
                }
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);//Setup "Notification in the locked screen display" function
                mNM.createNotificationChannel(mChannel);
            }

            if (intent == null) {
                intent = new Intent(context,
                        NotificationBroadcastReceiver.class);
            }
            intent.addCategory(Intent.CATEGORY_LAUNCHER);//归类为普通的应用程序
            intent.setAction("Activity_Message_Action");
            // The tap broadcast carries the raw JSON object from strings[1], not the message array
            // from strings[0].
            intent.putExtra("AlarmPushMessage", strings[1]);

            /*显示信息点击跳转的页面，通过广播启动*/
            PendingIntent resultIntent = PendingIntent.getBroadcast(context,num,intent, PendingIntent.FLAG_UPDATE_CURRENT);


            /*Before Oreo*/
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // An empty big picture style; the custom view assigned after build supplies the
                // visible content.
                Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle();
                if (preOreoBuilder == null) {
                    preOreoBuilder = new Notification.Builder(context);
                }
                preOreoBuilder.setSmallIcon(R.mipmap.icon2x);
                preOreoBuilder.setAutoCancel(true);
                preOreoBuilder.setContentIntent(resultIntent);
                preOreoBuilder.setDefaults(Notification.DEFAULT_ALL);
                preOreoBuilder.setStyle(bigPictureStyle);
                Notification notification = preOreoBuilder.build();
                notification.contentView = customView;
                notification.bigContentView = customView;
                preOreoBuilder.setContent(customView);

                mNM.notify(num, notification);
            } else {
                // Here customView is both the collapsed and the expanded layout, whereas
                // sendSimpleNotification keeps the standard collapsed form.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(MyApplication.getContext(), "notification_simple")
                        .setDefaults(Notification.DEFAULT_ALL)
                        /*设置通知小ICON*/
                        .setSmallIcon(R.mipmap.icon2x)
                        /*点击后图标自动删除*/
                        .setAutoCancel(true)
                        /*点击跳转到指定界面*/
                        .setContentIntent(resultIntent)
                        /*设置自定义大布局*/
                        .setCustomBigContentView(customView)
                        .setContent(customView);
                builder.setVisibility(Notification.VISIBILITY_PRIVATE);
                builder.setVibrate(new long[]{100, 200, 300, 400});

                /*执行Notification*/
                mNM.notify(num, builder.build());
            }

            /*每50条通知清除一次*/
            if (num > 50) {
                // Same clearing rule as the simple sender: first at num 100, then at every further
                // multiple of 50.
                if (num % 50 == 0) {
                    mNM.cancelAll();
                    System.gc();
                }
            }
        }
        catch (Exception e) {
            // A non-numeric attendance state, a null face name or unparsable JSON all end here.
            if (mNM != null) {
                mNM.cancelAll();
            }
            System.gc();
        }
    }




    /**
     * Reads title and body from a JSON object's "data" member: {"data":{"title":"T","body":"B"}}
     * puts T and B in the two text rows. There is no ",push_v2:" split and no image, and a missing
     * member throws JSONException, which ends in the catch.
     */
    public void sendOrdinaryNotification(Context context,String string) {
        try {
            JSONObject jsonObject = new JSONObject(string).getJSONObject("data");


            // A separate RemoteViews from remoteViews even though both inflate the same layout, so
            // the image and summary the simple sender sets never appear here.
            if(custom_view_layout == null){
                custom_view_layout = new RemoteViews(context.getPackageName(), R.layout.custom_view_layout);
            }

            custom_view_layout.setTextViewText(R.id.ordinary_tv_title,jsonObject.getString("title"));
            custom_view_layout.setTextViewText(R.id.ordinary_tv_summery,jsonObject.getString("body"));

            // num goes up only after both texts are read, so a payload missing title or body does
            // not use up an id.
            num ++;

            /*Get NotificationManager*/
            if(mNM == null){
                mNM = (NotificationManager) MyApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            }
            /*For Oreo version!
             * NotificationChannel should be created before we use
             * NotificationManager.notify
             * */
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                /* Create Notification Channel*/
                NotificationChannel mChannel = new NotificationChannel("notification_simple",
                        IMPORTANCE, NotificationManager.IMPORTANCE_HIGH);


                mChannel.enableLights(true);//Flash LED
                mChannel.enableVibration(true);//Open vibrate
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400});//Setup the vibrate mode
                if(mChannel.canBypassDnd()){//Check the status of "BypassDnd"
                    mChannel.setBypassDnd(true);//Setup "BypassDnd"
                }
                if(mChannel.canShowBadge()){//Check the status of "ShowBadge"
                    mChannel.setShowBadge(true);//Setup "ShowBadge"
                }
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);//Setup "Notification in the locked screen display" function
                mNM.createNotificationChannel(mChannel);
            }

            if (intent == null) {
                intent = new Intent(context,
                        NotificationBroadcastReceiver.class);
            }
            intent.addCategory(Intent.CATEGORY_LAUNCHER);//归类为普通的应用程序
            intent.setAction("Activity_Message_Action");
            // An empty extra: this notification carries no alarm message. Its own request code
            // leaves the older alarm notifications' messages as they were.
            intent.putExtra("AlarmPushMessage", "");

            /*显示信息点击跳转的页面，通过广播启动*/
            PendingIntent resultIntent = PendingIntent.getBroadcast(context,num,intent, PendingIntent.FLAG_UPDATE_CURRENT);


            /*Before Oreo*/
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // Same shared-builder pre-Oreo path as the platform sender, with
                // custom_view_layout as both layouts.
                Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle();
                if (preOreoBuilder == null) {
                    preOreoBuilder = new Notification.Builder(context);
                }
                preOreoBuilder.setSmallIcon(R.mipmap.icon2x);
                preOreoBuilder.setAutoCancel(true);
                preOreoBuilder.setContentIntent(resultIntent);
                preOreoBuilder.setDefaults(Notification.DEFAULT_ALL);
                preOreoBuilder.setStyle(bigPictureStyle);
                Notification notification = preOreoBuilder.build();
                notification.contentView = custom_view_layout;
                notification.bigContentView = custom_view_layout;
                preOreoBuilder.setContent(custom_view_layout);

                mNM.notify(num, notification);
            } else {
                // Sets a content intent, so a tap sends the broadcast with the empty
                // AlarmPushMessage, which the thermal sender does not do.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(MyApplication.getContext(), "notification_simple")
                        .setDefaults(Notification.DEFAULT_ALL)
                        /*设置通知小ICON*/
                        .setSmallIcon(R.mipmap.icon2x)
                        /*点击后图标自动删除*/
                        .setAutoCancel(true)
                        /*点击跳转到指定界面*/
                        .setContentIntent(resultIntent)
                        /*设置自定义大布局*/
                        .setCustomBigContentView(custom_view_layout)
                        .setContent(custom_view_layout);
                builder.setVisibility(Notification.VISIBILITY_PRIVATE);
                builder.setVibrate(new long[]{100, 200, 300, 400});

                /*执行Notification*/
                mNM.notify(num, builder.build());
            }


            /*每50条通知清除一次*/
            if (num > 50) {
                // num is shared, so these multiples of 50 count the notifications of all four
                // senders together.
                if (num % 50 == 0) {
                    mNM.cancelAll();
                    System.gc();
                }
            }

        }  catch (Exception e) {
            // Reached for input that is not JSON or lacks data, title or body.
            if (mNM != null) {
                mNM.cancelAll();
            }
            System.gc();
        }
    }

    /**
     * 发送热成像平台报警消息
     */
    public synchronized void sendThermalImagingNotification(Context context,String string) {
        // Posts only the first element of the JSON array in part0. A payload without the
        // separator posts nothing. An empty array throws and the catch clears all notifications.
        try {
            // Only the number of parts is checked; the JSON object after the separator is never
            // read by this sender.
            String[] strings = string.split(",push_v2:");

            if(strings.length==2){

                // strings[0] must parse as a JSON array; a bare object or plain text throws
                // JSONException here.
                JSONArray jsonArray = new JSONArray(strings[0]);
                JSONObject jsonObject = jsonArray.getJSONObject(0);

                if(temCustomView == null){
                    temCustomView = new RemoteViews(context.getPackageName(),R.layout.custom_view_tem_layout);
                }

                // Both temperatures arrive as strings, are parsed and then rounded to one decimal
                // in the default locale: "37.25" becomes "37.3" and "40" becomes "40.0". A
                // non-numeric value throws and ends in the catch.
                double TemperatureThreshold = Double.valueOf(jsonObject.getString("TemperatureThreshold"));
                double MaxTemperature = Double.valueOf(jsonObject.getString("MaxTemperature"));
                String TemperatureThreshold_convert = String.format("%.1f", TemperatureThreshold);
                String MaxTemperature_convert = String.format("%.1f", MaxTemperature);

                // The labels are fixed literals, not resources, so they stay the same in every
                // device language; AreaId, AreaName and time are inserted as received.
                temCustomView.setTextViewText(R.id.tv_tem_title, "温度阀值报警");
                temCustomView.setTextViewText(R.id.tv_tem_Content_1,"区域序号:"+jsonObject.getString("AreaId")+",区域名称:"+jsonObject.getString("AreaName"));
                temCustomView.setTextViewText(R.id.tv_tem_Content_2,"阀值温度:"+TemperatureThreshold_convert+"°C"+",最高温度:"+MaxTemperature_convert+"°C");
                temCustomView.setTextViewText(R.id.tv_tem_Content_3,"时间:"+jsonObject.getString("time"));
            }else{
                return;
            }

            // num is incremented only once the view is filled, so a bad payload does not use up an
            // id.
            num ++;
            /*Get NotificationManager*/
            if(mNM == null){
                mNM = (NotificationManager) MyApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            }
            /*For Oreo version!
             * NotificationChannel should be created before we use
             * NotificationManager.notify
             * */
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                /* Create Notification Channel*/
                NotificationChannel mChannel = new NotificationChannel("notification_simple",
                        IMPORTANCE, NotificationManager.IMPORTANCE_HIGH);


                mChannel.enableLights(true);//Flash LED
                mChannel.enableVibration(true);//Open vibrate
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400});//Setup the vibrate mode
                if(mChannel.canBypassDnd()){//Check the status of "BypassDnd"
                    mChannel.setBypassDnd(true);//Setup "BypassDnd"
                }
                if(mChannel.canShowBadge()){//Check the status of "ShowBadge"
                    mChannel.setShowBadge(true);//Setup "ShowBadge"
                }
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);//Setup "Notification in the locked screen display" function
                mNM.createNotificationChannel(mChannel);
            }


            /*Before Oreo*/
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // Same shared-builder pre-Oreo path as the other senders, with temCustomView as
                // both layouts.
                Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle();
                if (preOreoBuilder == null) {
                    preOreoBuilder = new Notification.Builder(context);
                }
                preOreoBuilder.setSmallIcon(R.mipmap.icon2x);
                preOreoBuilder.setAutoCancel(true);
                // No content intent, as from Oreo on; the shared builder may hold an alarm's.
                preOreoBuilder.setContentIntent(null);
                preOreoBuilder.setDefaults(Notification.DEFAULT_ALL);

                preOreoBuilder.setStyle(bigPictureStyle);

                Notification notification = preOreoBuilder.build();
                notification.contentView = temCustomView;
                notification.bigContentView = temCustomView;
                preOreoBuilder.setContent(temCustomView);

                mNM.notify(num, notification);
            } else {

                // No content intent is set, so a tap sends no broadcast; this sender never touches
                // the shared intent.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(MyApplication.getContext(), "notification_simple")
                        .setDefaults(Notification.DEFAULT_ALL)
                        /*设置通知小ICON*/
                        .setSmallIcon(R.mipmap.icon2x)
                        /*点击后图标自动删除*/
                        .setAutoCancel(true)
                        /*设置自定义大布局*/
                        .setContent(temCustomView)
                        .setCustomBigContentView(temCustomView);
                builder.setVisibility(Notification.VISIBILITY_PRIVATE);
                builder.setVibrate(new long[]{100, 200, 300, 400});

                /*执行Notification*/
                mNM.notify(num, builder.build());
            }


            /*每50条通知清除一次*/
            if (num > 50) {
                if (num % 50 == 0) {
                    mNM.cancelAll();
                    System.gc();
                }
            }

        }  catch (Exception e) {
            // Bad JSON, a missing key or a non-numeric temperature ends here and clears all
            // notifications.
            if (mNM != null) {
                mNM.cancelAll();
            }
            System.gc();
        }
    }

}
