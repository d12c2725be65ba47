/*
 * Plays an incoming voice message on a call-style screen. onCreate holds a 10-second wake lock if
 * the screen is off and reads the notification and message ids from the launching intent. It also
 * reads the user's ids from the first SchoolParent row and starts preparing the audio from the
 * configured URL in the background. Holding the accept button cancels the notification, starts or
 * queues playback, posts a status update for the message and enables a speaker toggle. Reject
 * releases the player, closes the screen and opens SplashActivity.
 */
package com.school.vignanschools;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.network.JsonPostTask;

public class CallingActivity extends BaseActivity {
    private static String dataDir = "";
    private static String databaseName = "SchoolParent";
    String schoolId;
    String studentId;
    String classId;

    String notificationId;
    PowerManager.WakeLock wakeLock;

    String voiceMessageId;
    String message;
    String target;
    String databasePath;
    SQLiteDatabase database;
    String mute = "";
    String userLogin = "",studentName = "", userEmail = "";
    // 2 = voice call stream, 0 = music stream (speaker)
    int audioMode = 2;
    NotificationManager notificationManager;
    MediaPlayer player;
    boolean prepared;
    ImageView acceptButton, rejectButton, speakerIcon,viewIcon;

    /**
     * Posts school_id and voice_message_id to updateStudentVoiceMessageStatus.php under the base
     * URL; the reply is only logged, so the user is never told whether the update worked.
     */
    private void sendVoiceStatus(){
        JSONObject values = new JSONObject();
        try {
            values.put("school_id",schoolId);
            values.put("voice_message_id",voiceMessageId);
            Log.e("Sending_DAta",values.toString());
            String url = appConfig.getBaseUrl()+ "updateStudentVoiceMessageStatus.php";
            ResponseListener handler = new ResponseListener() {
                @Override
                public void onResponse(String result) {
                    Log.e("UPDATED",result);
                }

            };
            JsonPostTask postTask = new JsonPostTask(this, values, url, handler);
            postTask.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calling);
        getSupportActionBar().hide();

        PowerManager powerManager = (PowerManager) getSystemService(this.POWER_SERVICE);
        // isInteractive exists from API 20; older versions fall back to isScreenOn.
        boolean isScreenAwake = (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH? powerManager.isScreenOn():powerManager.isInteractive());
        if(!isScreenAwake){
            // Taken only when the screen was off; acquiring with a timeout releases the lock by
            // itself after 10000 ms.
            wakeLock =powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
                            "myApp:notificationLock");
            wakeLock.acquire(10000);
        }
         // Must hold an integer in text form, since onHold parses it to cancel the notification; a
         // missing or non-numeric value makes that parse throw.
         notificationId = getIntent().getStringExtra("NOTIFICATION_ID");
        voiceMessageId = getIntent().getStringExtra("voice_message_id");
        message = getIntent().getStringExtra("msg");
        target = getIntent().getStringExtra("target");
        player = new MediaPlayer();
        acceptButton = findViewById(R.id.ivAccept);
        rejectButton = findViewById(R.id.ivReject);
        speakerIcon = findViewById(R.id.gifView);
        viewIcon = findViewById(R.id.ivView);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                dataDir = this.getApplicationInfo().dataDir + "/databases/";
            } else {
                dataDir = this.getFilesDir().getParentFile().getPath() + "/databases/";
            }
            databasePath = dataDir + databaseName;
            // Only the first row is read; if the table is empty or the read throws, the catch logs
            // it and the fields keep their starting values, null for the three ids.
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            String selectQuery = "select uemail,student_name,mute,ulogin,class_id,school_id,student_id from SchoolParent";
            Cursor data = database.rawQuery(selectQuery, null);
            data.moveToFirst();
            userEmail = data.getString(data.getColumnIndex("uemail"));
            studentName  = data.getString(data.getColumnIndex("student_name"));
            mute = data.getString(data.getColumnIndex("mute"));
            userLogin = data.getString(data.getColumnIndex("ulogin"));
            classId = data.getString(data.getColumnIndex("class_id"));
            studentId = data.getString(data.getColumnIndex("student_id"));
            schoolId = data.getString(data.getColumnIndex("school_id"));
            data.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // Starts upside down until the message is accepted, when onHold sets the rotation back to
        // 0.
        speakerIcon.setRotation(180);
        com.bumptech.glide.Glide.with(this).load(R.drawable.arrow_).into(speakerIcon);

        // The audio comes from the configured audio URL, not from any intent extra.
        Uri dataUri = Uri.parse(appConfig.getAudioUrl());
        player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        // Prepared off the main thread; a source that fails to load is never started
        player.setOnPreparedListener(mp -> prepared = true);
        try{
            player.setDataSource(getApplicationContext(),dataUri);
            player.prepareAsync();
        }catch (IOException e){
            e.printStackTrace();
        }
        // Holding the accept button starts playback of the voice message
        acceptButton.setOnTouchListener(new HoldTouchListener(this) {
            @Override
            public void onHold() {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Cancels the notification whose id came in the launching intent.
                notificationManager.cancel(Integer.parseInt(notificationId));
                // a message still loading plays as soon as it is ready
                if (prepared) player.start(); else player.setOnPreparedListener(MediaPlayer::start);
                acceptButton.setVisibility(View.GONE);
                viewIcon.setVisibility(View.GONE);
                speakerIcon.setRotation(0);
                speakerIcon.setVisibility(View.VISIBLE);
                sendVoiceStatus();
                speakerIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switches between the two values of audioMode: 2 moves playback to the
                        // music stream, and 0 moves it back to the voice-call stream and loads the
                        // speaker image.
                        if(audioMode == 2){
                            speakerIcon.setRotation(0);
                            audioMode = 0;
                            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        }else if(audioMode == 0){
                            player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                            audioMode = 2;
                            speakerIcon.setRotation(0);
                            com.bumptech.glide.Glide.with(CallingActivity.this).load(R.drawable.speaker).into(speakerIcon);
                        }
                    }
                });
            }
        });
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is released before finishing, so it cannot be used again after
                // reject.
                player.release();
                finish();
                Intent launchIntent = new Intent(getApplicationContext(), SplashActivity.class);
                startActivity(launchIntent);
            }
        });
    }
}
