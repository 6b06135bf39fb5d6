/*
 * Creates or updates one notification channel, and optionally its group, from values gathered by
 * chained setters. build reads every field at once. On versions below Oreo, or when the channel id
 * or name is empty, it returns without doing anything. Otherwise it reuses an existing channel or
 * group with the same id where there is one, applies the stored settings and registers the channel
 * with the NotificationManager. Fields persist after build, so one builder can be reused with
 * changed setters.
 */
package com.dalravex.readinggate.legacy.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.os.Build;

/**
 * Oreo Notification channel 封裝
 *
 */
public class NotificationChannelBuilder {

    /**
     * Must be non-null on Oreo and later, because isCreated and build call it without a check.
     */
    private NotificationManager notificationMgr;
    private String channelId;
    private String channelName;
    private String channelDescription;
    private String groupId;
    private String groupName;
    private String groupDescription;
    /**
     * -1 means not set, and build falls back to IMPORTANCE_DEFAULT. lockScreenVisibility uses
     * Integer.MIN_VALUE as its not-set marker (-1 is VISIBILITY_SECRET), falling back to VISIBILITY_PRIVATE.
     */
    private int channelImportant = -1;
    private boolean enabledLight = true;
    private boolean enabledVibration = true;
    private long[] vibrationPattern = null;
    private int lockScreenVisibility = Integer.MIN_VALUE;
    private boolean showBadge = false; // 是否在app icon上顯示notification

    public NotificationChannelBuilder(NotificationManager notificationMgr) {
        this.notificationMgr = notificationMgr;
    }

    public boolean isCreated(String channelId) {
        // Channels exist only from Oreo on, so older versions report true and callers have nothing
        // to create.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return true;
        return this.notificationMgr.getNotificationChannel(channelId) != null;
    }

    public NotificationChannelBuilder setChannelId(String val) {
        channelId = val;
        return this;
    }

    public NotificationChannelBuilder setChannelName(String val) {
        channelName = val;
        return this;
    }

    public NotificationChannelBuilder setChannelDescription(String val) {
        channelDescription = val;
        return this;
    }

    public NotificationChannelBuilder setGroupId(String val) {
        groupId = val;
        return this;
    }

    public NotificationChannelBuilder setGroupName(String val) {
        groupName = val;
        return this;
    }

    public NotificationChannelBuilder setGroupDescription(String val) {
        groupDescription = val;
        return this;
    }

    public NotificationChannelBuilder setChannelImportant(int val) {
        channelImportant = val;
        return this;
    }

    public NotificationChannelBuilder setEnabledLight(boolean val) {
        enabledLight = val;
        return this;
    }

    public NotificationChannelBuilder setEnabledVibration(boolean val) {
        enabledVibration = val;
        return this;
    }

    public NotificationChannelBuilder setVibrationPattern(long[] val) {
        vibrationPattern = val;
        return this;
    }

    public NotificationChannelBuilder setLockScreenVisibility(int val) {
        lockScreenVisibility = val;
        return this;
    }

    public NotificationChannelBuilder setShowBadge(boolean val) {
        showBadge = val;
        return this;
    }

    public void build() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        if (Util.isEmpty(channelId)) return;
        if (Util.isEmpty(channelName)) return;
        // The existing channel is fetched so the settings are applied to it rather than to a new
        // object with the same id.
        NotificationChannel channel = notificationMgr.getNotificationChannel(channelId);

        NotificationChannelGroup group = null;
        // Group handling needs both an id and a name; without them setGroup is not called on the
        // channel.
        if (!Util.isEmpty(groupId) && !Util.isEmpty(groupName)) {
            // 是否需要建立或更新 group
            boolean isCreated = false;
            for (NotificationChannelGroup tmp : notificationMgr.getNotificationChannelGroups()) {
                if (tmp.getId().equals(groupId)) {
                    group = tmp;
                    break;
                }
            }
            // A group description can only be set from API 28, so on older versions a new group
            // has just an id and a name.
            if (group == null) {
                group = new NotificationChannelGroup(groupId, groupName);
                if (Build.VERSION.SDK_INT >= 28) {
                    if (groupDescription != null) group.setDescription(groupDescription);
                }
                isCreated = true;
            }
            // An existing group is sent again only on API 28 or later and only when its
            // description differs, so an unchanged group causes no call.
            if (Build.VERSION.SDK_INT >= 28 && !isCreated && groupDescription != null) {
                String description = group.getDescription();
                if (description == null || !description.equals(groupDescription)) {
                    group.setDescription(groupDescription);
                    isCreated = true;
                }
            }
            if (isCreated) notificationMgr.createNotificationChannelGroup(group);
        }

        // Example: setChannelImportant(NotificationManager.IMPORTANCE_HIGH) passes through
        // unchanged, while never calling it yields IMPORTANCE_DEFAULT.
        int important = channelImportant == -1
                ? NotificationManager.IMPORTANCE_DEFAULT : channelImportant;
        int lockScreenVisibility = this.lockScreenVisibility == Integer.MIN_VALUE
                ? Notification.VISIBILITY_PRIVATE : this.lockScreenVisibility;

        if (channel == null) {
            channel = new NotificationChannel(channelId, channelName, important);
        }

        // Name and importance are set on existing channels too, so a later build with new values
        // applies them to the fetched object.
        channel.setName(channelName);
        channel.setImportance(important);
        // A null description, like a null vibration pattern below, leaves the channel's current
        // value untouched.
        if (channelDescription != null) channel.setDescription(channelDescription);

        //是否開啟notification 燈號提醒
        channel.enableLights(enabledLight);

        //是否開啟震動
        channel.enableVibration(enabledVibration);

        //設定震動頻率等模式
        if (vibrationPattern != null) channel.setVibrationPattern(vibrationPattern);

        //是否在鎖屏頁顯示通知(Visibility of notifications whether, when the phone is locked)
        channel.setLockscreenVisibility(lockScreenVisibility);

        channel.setShowBadge(showBadge);

        // Links the channel by id to the group found or created above.
        if (group != null) channel.setGroup(group.getId());

        // The same call registers both new and already existing channel ids.
        notificationMgr.createNotificationChannel(channel);
    }
}
