/*
 * Handles incoming push messages and token refreshes; a refreshed token starts
 * RegistrationIntentService. For each message with a notification part, the body is searched for a
 * "(BAL: ...)" amount. When one is found, a main-thread handler writes it into ResponseString's
 * balance and refreshes the home screen through BaseActivity.updateHomeUI, and the notification is
 * then shown through sendNotification. The pattern chosen and the way the stored balance is
 * rebuilt both depend on ResponseString.getDMR() returning 2, which is read once when matching and
 * again when the handler runs.
 */
package com.selmelio.PushNotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import com.norvalia.BeansLib.ResponseString;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.selmelio.BaseActivity;
import com.selmelio.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessagingService extends FirebaseMessagingService {


    private static final String TAG = "MyFirebaseMsgService";

    static String update_bal="";
    Pattern compiledPattern;
    /**
     * In DMR mode the tag may carry a second amount after "|". Group 1 captures only the first, so
     * "(BAL: 120.50|30)" yields "120.50".
     */
    static String dmrBalancePattern = "\\(BAL:\\s?(([0-9]+)(\\.\\d+)?)\\|?([0-9]+)(\\.\\d+)?\\)";
    /**
     * Plain mode: "(BAL:250)" or "(BAL: 250.75)" gives group 1 as "250" or "250.75".
     */
    static String balancePattern = "\\(BAL:\\s?(([0-9]+)(\\.\\d+)?)\\)";
    String CHANNEL_ID = "1";

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The new token string itself is not passed to the service.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // When both data and a notification are present, this shows the notification and the call
        // below shows it again. Both use the same id, so the second replaces the first.
        if (remoteMessage.getData().size() > 0 && remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle());
        }

        // The field is static and shared across messages, so it is cleared first; otherwise a
        // balance from an earlier message could be written again when this body has no match.
        update_bal = "";
        try {
            if (remoteMessage.getNotification() != null) {
                // The balance format differs when DMR is enabled (main|DMR balance)
                if (ResponseString.getDMR()==2) {
                    compiledPattern = Pattern.compile(dmrBalancePattern);
                } else {
                    compiledPattern = Pattern.compile(balancePattern);
                }
                String body = remoteMessage.getNotification().getBody();
                // A null body is matched as empty text, so nothing is found and update_bal stays
                // empty.
                Matcher matcher = compiledPattern.matcher(body == null ? "" : body);
                // find() takes the first match anywhere in the body, so text around the tag is
                // allowed.
                if (matcher.find()) {
                    update_bal = matcher.group(1);
                }

                if(update_bal!=null && !update_bal.isEmpty()) {
                    // The handler runs later; a message after this one must not change what it writes.
                    final String bal = update_bal;
                    new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            // Runs on the main thread, where the UI refresh below has to happen.
                            if (ResponseString.getDMR() == 2) {
                                String dmrbalance;
                                // Keeps the second amount already stored: a stored "100|30" and a
                                // new balance "120.50" become "120.50|30". If no "|" is stored,
                                // only the new amount is saved.
                                if (ResponseString.getBal().contains("|")) {
                                    String surcharge = ResponseString.getBal().substring(ResponseString.getBal().indexOf("|") + 1);
                                    dmrbalance=bal+"|"+surcharge;
                                } else {
                                    dmrbalance=bal;
                                }
                                ResponseString.setBal(dmrbalance);
                            } else {
                                ResponseString.setBal(bal);
                            }
                            // Called only after the stored balance has been replaced, so the home
                            // screen reads the new value.
                            BaseActivity.updateHomeUI(getBaseContext());
                        }
                    }.sendEmptyMessage(1);
                }
                // The notification is shown whether or not a balance was found in it.
                sendNotification(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle());
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * This method is use show notification on device when received push messages
     *
     * @param messageBody is message to be shown
     * @param messageTitle is title to be shown
     */
    private void sendNotification(String messageBody, String messageTitle) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String channel_id="swapypay_channel_id";
        // Notification channels are required from Android O onwards
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channel_id, "Acme Wallet Channel",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Acme Wallet notification channel");
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // A fixed id means each new push replaces the one still on screen instead of stacking.
        int notificationId = 1;
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Auto-cancel removes it when tapped, and BigTextStyle lets a long body show in full when
        // expanded.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,channel_id)
                .setSmallIcon(R.drawable.icon)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),R.drawable.icon))
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(alarmSound)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));
        notificationManager.notify(notificationId, notificationBuilder.build());
    }
}
