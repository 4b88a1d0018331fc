/*
 * Receives Firebase Cloud Messaging data pushes and new device tokens for the client app. Each
 * data push carries a code under "message". handleMessage maps each known code to a notification
 * built from a push_message_<code> string resource, to an in-app local broadcast, a system-wide
 * broadcast or a restart of MainActivity, or to a combination of these; unknown values are shown
 * as raw text. The payload is kept in pushData so that handlers can read extras. New tokens are
 * saved and are sent to the server when a session token exists.
 */
package com.jalnoria.eber;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.elite.user.R;
import com.jalnoria.eber.parser.ApiClient;
import com.jalnoria.eber.parser.ApiService;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppPreferences;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class FcmMessagingService extends FirebaseMessagingService {

    /**
     * Data map of the push being handled; sendLocalBroadcastWithParam reads its extraParam value.
     */
    private Map<String, String> pushData;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Set to true whenever a non-empty message arrives; nothing in this class sets it back to
     * false.
     */
    public static boolean messageReceived;

    /**
     * Lollipop and later use the status-bar drawable; earlier versions fall back to the launcher
     * icon.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return useWhiteIcon ? R.drawable.ic_stat_eber : R.mipmap.ic_launcher;
    }

    /**
     * Looks up the string resource named push_message_ plus the code, so code 203 reads
     * push_message_203. getIdentifier returns 0 when no such resource exists, and getString then
     * throws Resources.NotFoundException.
     */
    private String getPushMessageText(String code) {
        String stringLabel = "push_message_" + code;
        int pushMsgId = getResources().getIdentifier(stringLabel, "string",
                getPackageName());
        return getResources().getString(pushMsgId);
    }

    private void sendLocalBroadcast(String action) {
        Intent intent = new Intent(action);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Copies the push's extraParam value into the intent; the value is null when the payload does
     * not contain it.
     */
    private void sendLocalBroadcastWithParam(String action) {
        Intent intent = new Intent(action);
        intent.putExtra("extraParam", pushData.get("extraParam"));
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Uses the context's sendBroadcast, so receivers registered outside the local broadcast
     * manager also get this intent.
     */
    private void sendGlobalBroadcast(String action) {
        Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    /**
     * Every notification uses id 2688, so a new push replaces the previous notification instead of
     * stacking beside it.
     */
    private void showNotification(String msg) {
        NotificationManager notificationManager = (NotificationManager) getSystemService
                (Context.NOTIFICATION_SERVICE);
        // From Android O a channel is required. Creating channel_01 again on later pushes updates
        // the existing channel rather than adding another one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = getString(R.string.app_name);
            NotificationChannel notificationChannel = new NotificationChannel("channel_01",
                    channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);
            notificationChannel.enableLights(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // A tap opens SplashScreenActivity with its parent stack. FLAG_UPDATE_CURRENT reuses
        // request code 0 and refreshes any existing pending intent with these extras.
        Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(SplashScreenActivity.class);
        stackBuilder.addNextIntent(intent);
        PendingIntent pendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(this).setPriority
                (Notification.PRIORITY_MAX)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(msg).setAutoCancel(true)
                .setSmallIcon(getNotificationIcon())
                .setContentIntent(pendingIntent);
        Notification.BigTextStyle bigText = new Notification.BigTextStyle();
        bigText.bigText(msg);
        builder.setStyle(bigText);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("channel_01");
        }
        // Sound and light defaults are applied only before O, because channels control them from O
        // on; the sound preference is therefore checked only on older versions.
        if (AppPreferences.getInstance(this).isPushNotificationSoundOn()
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setDefaults(Notification.DEFAULT_SOUND |
                    Notification.DEFAULT_LIGHTS);
        }
        notificationManager.notify(2688, builder.build());
    }

    // Maps the push code sent by the server to a notification and/or a broadcast.
    private void handleMessage(String message) {
        // Code 240 only sends a broadcast. Code 220 shows a notification and restarts
        // MainActivity. Codes 215 and 216 use global broadcasts, and 231 passes extraParam along.
        // Any other value is shown as it is, so the default branch looks up no resource.
        switch (message) {
            case "200":
                showNotification(getPushMessageText(message));
                sendLocalBroadcast("eber.client.PROVIDER_STARTED");
                break;
            case "203":
                showNotification(getPushMessageText(message));
                sendLocalBroadcast("eber.client.ACCEPTED");
                break;
            case "204":
                showNotification(getPushMessageText(message));
                sendLocalBroadcast("eber.client.PROVIDER_ARRIVED");
                break;
            case "206":
                showNotification(getPushMessageText(message));
                sendLocalBroadcast("eber.client.TRIP_START");
                break;
            case "213":
                // In this branch the broadcast goes out before the notification, the reverse of
                // the other codes.
                sendLocalBroadcast("eber.client.NO_PROVIDER_FOUND");
                message = getPushMessageText(message);
                showNotification(message);
                break;
            case "209":
                showNotification(getPushMessageText(message));
                sendLocalBroadcast("eber.client.TRIP_END");
                break;
            case "240":
                sendLocalBroadcast("eber.client.WAITING_FOR_TIP");
                break;
            case "214":
                showNotification(getPushMessageText(message));
                sendLocalBroadcast("eber.client.TRIP_CANCEL_BY_PROVIDER");
                break;
            case "220":
                showNotification(getPushMessageText(message));
                openMainActivity();
                break;
            case "215":
                showNotification(getPushMessageText(message));
                sendGlobalBroadcast("eber.client.CLIENT_APPROVED");
                break;
            case "216":
                showNotification(getPushMessageText(message));
                sendGlobalBroadcast("eber.client.CLIENT_DECLINE");
                break;
            case "231":
                showNotification(getPushMessageText(message));
                sendLocalBroadcastWithParam("eber.client.ACTION_NEW_CORPORATE_REQUEST");
                break;
            default:
                showNotification(message);
                break;
        }
    }

    /**
     * Posts the session token, the user id and the new device token. If building the JSON body
     * throws JSONException, the error is logged and no request is sent.
     */
    private void sendTokenToServer(String token) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", AppPreferences.getInstance(this).getSessionToken());
            jsonObject.put("user_id", AppPreferences.getInstance(this).getUserId());
            jsonObject.put("device_token", token);
            ApiClient.getClient().create(ApiService.class)
                    .updateDeviceToken(ApiClient.toRequestBody(jsonObject))
                    .enqueue(new FcmResponseCallback(this));
        } catch (JSONException e) {
            AppLog.logException("FCM Token Refresh", e);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The send helpers read this field, so it must be set before handleMessage runs.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        if (remoteMessage != null) {
            AppLog.logInfo(FcmMessagingService.class.getSimpleName(), "From:" + remoteMessage
                    .getFrom());
            AppLog.logInfo(FcmMessagingService.class.getSimpleName(), "Data:" + remoteMessage
                    .getData());
            pushData = remoteMessage.getData();
            String pushMessage = remoteMessage.getData().get("message");
            // Pushes without a non-empty "message" value are only logged and never marked as
            // received.
            if (pushMessage != null && !pushMessage.isEmpty()) {
                messageReceived = true;
                handleMessage(pushMessage);
                AppLog.logInfo("message", pushMessage);
            }
        }

    }

    /**
     * Clears the saved trip state, then starts MainActivity in a fresh task. NEW_TASK is needed to
     * start an activity from a service context, and CLEAR_TASK removes any activities already in
     * that task.
     */
    public void openMainActivity() {
        AppPreferences.getInstance(this).resetTripState();
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        AppLog.logInfo(FcmMessagingService.class.getSimpleName(), "FCM Token Refresh = " + token);
        // The token is always saved locally, but it is sent to the server only when a session
        // token is stored.
        AppPreferences.getInstance(this).putDeviceToken(token);
        if (AppPreferences.getInstance(this).getSessionToken() != null) {
            sendTokenToServer(token);
        }
    }
}
