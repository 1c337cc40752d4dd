package com.telsavio.jawharafm.services;

/**
 * Texts of the playback notification.
 */
public class NotificationUtils {
    public static final String RADIO_CHANNEL_NAME = "Jawhara FM";
}
