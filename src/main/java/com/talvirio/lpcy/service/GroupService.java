/*
 * Runs in the background for one group: it plays that group's incoming voice messages aloud,
 * reports the device position to the server and can record a track. onStart reads the group id,
 * registers for chat events and starts a location client that reports every 2 s, while a handler
 * loop restarts the client every 3 s if it has stopped. Each accepted fix is broadcast on
 * EventBus, uploaded when more than 50 m from the last uploaded point, and added to the track
 * while recording is on. Recording is switched by EventBus events, the track goes back to views as
 * ServiceRecordToViewEvent, and onDestroy tears everything down and posts the final track.
 */
package com.talvirio.lpcy.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.talvirio.lpcy.application.MyApplication;
import com.talvirio.lpcy.eventbusEntity.CheckServiceRunEvent;
import com.talvirio.lpcy.eventbusEntity.RecordToServiceEvent;
import com.talvirio.lpcy.eventbusEntity.RecordUpdateViewDataEvent;
import com.talvirio.lpcy.eventbusEntity.ServiceRecordToViewEvent;
import com.talvirio.lpcy.hx.HXSDKHelper;
import com.talvirio.lpcy.utils.MyLogUtil;
import com.talvirio.lpcy.utils.NetHttpClient;
import com.talvirio.lpcy.utils.SharedPreferencesUtils;
import com.talvirio.lpcy.vo.RegistResultVo;
import com.talvirio.lpcy.vo.SendLocationRequestVo;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class GroupService extends Service implements EMEventListener {
    private LocationClient mLocationClient;

    private static final String TAG = "GroupService";
    /**
     * Read from the userLoginId extra in onStart; within this class it is only logged.
     */
    private int loginId = 0;

    /**
     * receiveLocation and the RecordUpdateViewDataEvent handler pass this list itself to their
     * events, while stopRecord posts a copy because it clears this list right after posting.
     */
    private List<LatLng> mRecordList = new ArrayList<LatLng>();
    /**
     * Gates track recording in receiveLocation; set by startRecord and cleared by stopRecord.
     */
    private boolean mIsRecord = false;

    /**
     * Minimum distance in metres between consecutive track points, compared with
     * DistanceUtil.getDistance.
     */
    private final int GET_LOCATION_DISTANCE = 100;

    /**
     * Created with the service object, so MyRunable runs on that thread's looper, which for a
     * service is the main thread.
     */
    Handler handler = new Handler();
    /**
     * Set true in onDestroy so MyRunable stops restarting the client and stops reposting itself.
     */
    boolean isStopLocClient = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only through start
        // intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null) {
            try {
                MyLogUtil.e(TAG, "group service onStart==================================");
                // A missing or empty groupId skips chat registration and the notification changes,
                // but location tracking still starts.
                toChatUsername = intent.getStringExtra("groupId");
                loginId = intent.getIntExtra("userLoginId", (int) Math.random() * 10 + (int) Math.random() * 10);
                MyLogUtil.e(TAG, "onStart toChatUsername==" + toChatUsername + ",loginId=====" + loginId);
                if (!TextUtils.isEmpty(toChatUsername)) {
                    // Runs on every start intent that carries a group id; only messages for
                    // toChatUsername are played, and the rest go to the notifier.
                    EMChatManager.getInstance().registerEventListener(this,
                            new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage,
                                    EMNotifierEvent.Event.EventOfflineMessage,
                                    EMNotifierEvent.Event.EventDeliveryAck,
                                    EMNotifierEvent.Event.EventReadAck});

                    setNotifi();

                }
                //初始化定位
                if (mLocationClient == null) {
                    // The null check means repeated start intents neither build a second location
                    // client nor register with EventBus a second time; only the first call does
                    // both.
                    initLocationClinet();
                    EventBus.getDefault().register(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        EMChatManager.getInstance().unregisterEventListener(this);
        try {
            if (mLocationClient != null) {
                mLocationClient.stop();
            }
            //移除callbak
            isStopLocClient = true;
            // Emptying the upload history means the first fix after any restart is uploaded at
            // once.
            if (mMyLocationPoints != null) {
                mMyLocationPoints.clear();
            }
            EventBus.getDefault().unregister(this);
            //停止记录
            stopRecord();
            // Clears the stored record group id along with the recording state.
            SharedPreferencesUtils.setRecordGroupID(this, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Group or chat id whose incoming voice messages are played; set from the groupId extra in
     * onStart.
     */
    private String toChatUsername;

    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage: // 普通消息
                EMMessage message = (EMMessage) event.getData();
                // 提示新消息
                String username;
                // Group and chat room messages are addressed to the group id, so the recipient is
                // compared; for one-to-one messages the sender is compared instead.
                if (message.getChatType() == EMMessage.ChatType.GroupChat || message.getChatType() == EMMessage.ChatType.ChatRoom) {
                    username = message.getTo();
                } else {
                    username = message.getFrom();
                }
                MyLogUtil.e(TAG, "username==" + username + ",toChatUsername==" + toChatUsername);
                // 如果是当前会话的消息,就直接播放语音
                if (username.equals(toChatUsername)) {
                    // 声音提示，最多等待三秒消息下载完成
                    boolean isVoiceDownLoading = true;
                    // Polls the message status on the calling thread until it becomes SUCCESS or
                    // more than 3000 ms pass; for example, if the attachment finishes after 1200
                    // ms it is played then, while after 3000 ms the loop ends without playing.
                    long startTime = System.currentTimeMillis();
                    while (isVoiceDownLoading) {

                        if (message.status == EMMessage.Status.SUCCESS) {
                            playVoice(message);
                            isVoiceDownLoading = false;
                        }
                        long endTime = System.currentTimeMillis();
                        if (endTime - startTime > 3000) {
                            isVoiceDownLoading = false;
                            MyLogUtil.e(TAG, "三秒中了还没下载好消息==================================");
                        }
                    }
                } else {
                    // Messages from other conversations fall back to the SDK helper's normal
                    // new-message notification.
                    HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                    MyLogUtil.e(TAG, "not currentChat==================================");
                }
                break;
            case EventOfflineMessage:
                break;
            case EventDeliveryAck:
                // Delivery and read acks are read but not acted on.
                message = (EMMessage) event.getData();
                break;
            case EventReadAck:
                message = (EMMessage) event.getData();
                break;
            default:
                break;
        }
    }

    /**
     * The single active player; each playVoice call stops and releases the previous one through
     * stopPlayVoice before creating a new one.
     */
    MediaPlayer mediaPlayer;

    /**
     * 播放语音
     */
    private void playVoice(EMMessage message) {
        // 播放语音
        if (!(message.getBody() instanceof VoiceMessageBody)) {
            return;
        }
        // Non-voice bodies return early, and the voice body's local file must exist, otherwise
        // nothing is played.
        VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
        String filePath = voiceBody.getLocalUrl();
        File file = new File(filePath);
        if (!file.exists()) {
            MyLogUtil.e(TAG, "file not exists==================================");
            return;
        }

        // Kept final so the completion listener can reset the audio mode after playback.
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        stopPlayVoice();
        mediaPlayer = new MediaPlayer();
        // When the speaker setting is on, sound goes to the speakerphone on the ring stream;
        // otherwise it goes to the earpiece in call mode. The audio mode is set back to normal
        // when playback completes.
        if (HXSDKHelper.getInstance().getModel().getSettingMsgSpeaker()) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        } else {
            audioManager.setSpeakerphoneOn(false);// 关闭扬声器
            // 把声音设定成Earpiece（听筒）出来，设定为正在通话中
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }
        try {
            mediaPlayer.setDataSource(filePath);
            // prepare() is synchronous, so the file is loaded before start; an exception from
            // setDataSource, prepare or start releases the player and clears the field.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        // On completion the player is released and the mode is returned to
                        // MODE_NORMAL, undoing the MODE_IN_CALL set for earpiece playback.
                        mediaPlayer.release();

                        mediaPlayer = null;
                        stopPlayVoice();
                        audioManager.setMode(AudioManager.MODE_NORMAL);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            });
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 停止播放录音
     */
    public void stopPlayVoice() {

        // Does nothing when no player has been created.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    private EMChatOptions chatOptions;

    /**
     * 设置为后台消息
     */
    private void setNotifi() {
        // Turns off the chat SDK's own notifications, sound and vibration and enables the speaker,
        // then writes the options back and also switches off the message-notification setting in
        // the helper's model; runs only when a group id was supplied.
        chatOptions = EMChatManager.getInstance().getChatOptions();
        chatOptions.setShowNotificationInBackgroud(false);
        chatOptions.setShowNotificationInBackgroud(false);
        chatOptions.setNotificationEnable(false);
        chatOptions.setNoticeBySound(false);
        chatOptions.setNoticedByVibrate(false);
        chatOptions.setUseSpeaker(true);

        // 保存SDK配置
        EMChatManager.getInstance().setChatOptions(chatOptions);

        HXSDKHelper.getInstance().getModel().setSettingMsgNotification(false);
    }


    /**
     * 每3秒检查定位是否已开启
     */
    class MyRunable implements Runnable {

        @Override
        public void run() {
            // mLocationClient is set by the time this first runs, because the first run is posted
            // with a 3000 ms delay and initLocation creates the client right after posting.
            if (!isStopLocClient && !mLocationClient.isStarted()) {
                mLocationClient.start();
            }

            if (!isStopLocClient) {
                // Reposts itself every 3000 ms until isStopLocClient is true; a run that is
                // already queued then does nothing.
                handler.postDelayed(this, 3000);
            }

        }
    }

    /**
     * 定位
     */
    private void initLocationClinet() {
        handler.postDelayed(new MyRunable(), 3000);
        initLocation();
        // Cleared after setup so the restart loop stays active for this client.
        isStopLocClient = false;
    }

    private void initLocation() {
        // 定位初始化
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(new MyLocationListenner());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setAddrType("all");//返回的定位结果包含地址信息
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        // Fixes arrive every 2000 ms, which sets how often receiveLocation and canSendLocation are
        // called.
        option.setScanSpan(2000);//设置发起定位请求的间隔时间为2000ms
        option.setPriority(1);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * 接收用户位置
     */
    private void receiveLocation(LatLng point) {
        MyLogUtil.e("groupService", "receiveLocation" + point);
        //判断，如果在记录跑步轨迹的过程中才记录的点
        if (mIsRecord) {
            //记录点，可以送到地图界面去画轨迹
            if (mRecordList != null) {
                // The first point after recording starts is kept without a distance test, and
                // later points need more than GET_LOCATION_DISTANCE metres from the last kept
                // point; for example, a fix 80 m away is dropped while one 120 m away is kept and
                // posted.
                if (mRecordList.size() > 0) {
                    //计算与之前的点的距离，
                    LatLng lastPoint = mRecordList.get(mRecordList.size() - 1);
                    if (DistanceUtil.getDistance(lastPoint, point) > GET_LOCATION_DISTANCE) {//规定在多少距离内画点
                        mRecordList.add(point);
                        ServiceRecordToViewEvent serviceRecordToViewEvent = new ServiceRecordToViewEvent();
                        serviceRecordToViewEvent.setRecordList(mRecordList);
                        //送到记录的容器中,全部同步发给view端去进行绘制地图上的轨迹
                        EventBus.getDefault().post(serviceRecordToViewEvent);
                    }

                } else {
                    // The first point is stored without posting an event; views see it only when a
                    // later point qualifies or when they request the data.
                    mRecordList.add(point);
                }
            }
        }
    }

    /**
     * Points already uploaded; only the last one is read, as the reference for the distance test.
     */
    private List<LatLng> mMyLocationPoints = new ArrayList<LatLng>();

    /**
     * 用于判断距离是否足以上报新的标记点
     */
    private void canSendLocation(LatLng point) {
        if (mMyLocationPoints.size() <= 0) {//默认加一个，及获取第一个
            mMyLocationPoints.add(point);
            sendMylocationToServer(point);
        } else {
            //从上次获取的时候计算，如果大于50米，提交到服务器
            LatLng lastPoint = mMyLocationPoints.get(mMyLocationPoints.size() - 1);
            // Distance is measured from the last uploaded point, not the last fix, so small moves
            // add up: fixes 30 m and then 60 m along a straight line leave the first unsent and
            // upload the second; exactly 50 m is not sent.
            double distances = DistanceUtil.getDistance(lastPoint, point);
            if (distances > SEND_LOCATION_DISTANCE) {
                mMyLocationPoints.add(point);
                sendMylocationToServer(point);

            }
        }
    }

    private final int SEND_LOCATION_DISTANCE = 50;//每50米上报一次位置
    /**
     * 上报经纬度到服务器
     */
    private void sendMylocationToServer(LatLng latLng) {
        try {
            MyLogUtil.e(TAG, "上报的位置======" + latLng);
            // Builds a JSON body with version, login user id, token and coordinates as strings,
            // and posts it UTF-8 encoded to dp/location/report through NetHttpClient.
            SendLocationRequestVo requst = new SendLocationRequestVo();
            requst.setVersion("1.0");
            requst.setUser_id(MyApplication.getInstance().getLoginUserId());
            requst.setToken(MyApplication.getInstance().getLoginToken());
            requst.setLatitude(String.valueOf(latLng.latitude));
            requst.setLongitude(String.valueOf(latLng.longitude));
            Gson gson = new Gson();
            String requst_json = gson.toJson(requst);
            // This StringEntity constructor declares UnsupportedEncodingException, the only
            // checked exception caught here.
            StringEntity params = new StringEntity(requst_json, "UTF-8");
            NetHttpClient.post(this, "dp/location/report", params, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();

                }

                @Override
                public void onSuccess(String response) {
                    if (!TextUtils.isEmpty(response)) {
                        Gson gson = new Gson();
                        RegistResultVo result = gson.fromJson(response, RegistResultVo.class);
                        // A ret_code of "0" only logs success; other codes and failures are not
                        // acted on, and the point is already in mMyLocationPoints, so it is not
                        // sent again.
                        if ("0".equals(result.getRet_code())) {
                            MyLogUtil.e(TAG, "上报位置成功==========");
                        }
                    }
                }

                @Override
                public void onFailure(Throwable arg0) {
                    super.onFailure(arg0);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: every valid fix is broadcast first, then checked for upload, then added to
     * the track. Failed fixes carry no valid position and are dropped.
     */
    class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location.getLocType() != BDLocation.TypeGpsLocation && location.getLocType() != BDLocation.TypeNetWorkLocation
                    && location.getLocType() != BDLocation.TypeOffLineLocation) {
                return;
            }
            //把location发给整个应用程序
            EventBus.getDefault().post(location);
            // Coordinates are in bd09ll, the coordinate type requested in initLocation.
            LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
            //能否提交服务器，用于提交上去显示周边位置信息
            canSendLocation(point);
            receiveLocation(point);
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * EventBus calls onEventMainThread handlers on the main thread once the service is registered
     * in onStart; true starts a fresh track and false ends it.
     */
    public void onEventMainThread(RecordToServiceEvent recordToServiceEvent) {
        if (recordToServiceEvent != null) {
            boolean isRecord = recordToServiceEvent.isRecord();
            if (isRecord) {
                startRecord(recordToServiceEvent.getGroupName(), recordToServiceEvent.getGroupId());
            } else {
                stopRecord();
            }
        }
    }

    public void onEventMainThread(RecordUpdateViewDataEvent recordUpdateViewDataEvent) {
        //界面请求轨迹数据时，把当前记录发过去
        ServiceRecordToViewEvent serviceRecordToViewEvent = new ServiceRecordToViewEvent();
        serviceRecordToViewEvent.setRecordList(mRecordList);
        //送到记录的容器中,全部同步发给view端去进行绘制地图上的轨迹
        EventBus.getDefault().post(serviceRecordToViewEvent);
    }

    private void startRecord(String groupName, String groupId) {
        //重新开始记录
        if (mRecordList != null) {
            // Any previous track is dropped; the flag, group name and current time as start time
            // are then persisted through SharedPreferencesUtils.
            mRecordList.clear();
        } else {
            mRecordList = new ArrayList<LatLng>();
        }
        mIsRecord = true;
        SharedPreferencesUtils.setIsRecord(this, true);
        SharedPreferencesUtils.setRecordGroupName(this, groupName);
        SharedPreferencesUtils.setRecordStartTime(this, System.currentTimeMillis());
    }

    private void stopRecord() {
        List<LatLng> recordList = new ArrayList<LatLng>();
        // A copy goes into the event since mRecordList is cleared right after posting; onDestroy
        // also calls this, so the last track is posted even if recording was off.
        recordList.addAll(mRecordList);
        //送到记录的容器中,全部同步发给view端去进行绘制地图上的轨迹
        ServiceRecordToViewEvent serviceRecordToViewEvent = new ServiceRecordToViewEvent();
        serviceRecordToViewEvent.setRecordList(recordList);
        EventBus.getDefault().post(serviceRecordToViewEvent);
        //停止记录
        if (mRecordList != null) {
            mRecordList.clear();
        }
        mIsRecord = false;
        SharedPreferencesUtils.setIsRecord(this, false);
        // With the upload history empty, canSendLocation takes its first branch and uploads the
        // next fix immediately.
        mMyLocationPoints.clear();
    }

    public void onEventMainThread(CheckServiceRunEvent event) {
        // This service also receives the reply it posts, since it subscribes to the same event
        // type; it answers only when isServiceRev() is true.
        if (event.isServiceRev()) {
            //说明服务是开始状态，发送一个，让调用服务的类知道此类已经被调用
            EventBus.getDefault().post(new CheckServiceRunEvent(false, true));
        }
    }
}
