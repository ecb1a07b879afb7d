/*
 * Keeps process-wide mutable state in static fields: the current user session, the active screen
 * level, the selected channel, the last error message, the device id and the keep-alive thread.
 * Screens share this state by reading and writing it through static accessors. Only the keep-alive
 * thread and the logging-out flag are accessed under the class lock, so only those two are
 * coordinated across threads. The other fields use plain, unsynchronized reads and writes.
 */
package com.solvirel.ebstvgoogletvapp.util;

import com.solvirel.ebstvgoogletvapp.dto.UserSession;

/**
 * The Class GlobalSettings.
 */
public final class GlobalSettings {

    /**
     * The screen level constants.
     */
    public static final int SPLASH_SCREEN = 1,
            LOGIN_SCREEN = 2,
    /**
     * The Constant CHANNELS_LISTING_SCREEN.
     */
    CHANNELS_LISTING_SCREEN = 3,
    /**
     * The Constant VIDEO_PLAYER_SCREEN.
     */
    VIDEO_PLAYER_SCREEN = 4;
    /**
     * Stays null until setUser is called.
     */
    private static UserSession user;
    /**
     * screenLevel starts at 0, which matches none of the screen constants 1 to 4, so it means no
     * screen has been set yet.
     */
    private static int screenLevel = 0, selectedChannel = 0;
    /**
     * Both strings start empty rather than null, so callers can read them before any setter runs
     * without a null check.
     */
    private static String errMessage = "", deviceUDID = "";
    private static boolean loggingOut = false, isChannelListingLoadedFromSplashScreen = false;
    /**
     * Holds at most one keep-alive thread, and is read or replaced only through the synchronized
     * methods below.
     */
    private static Thread userKeepAliveThread = null;

    /**
     * Checks if is channel listing loaded from splash screen.
     *
     * @return true, if is channel listing loaded from splash screen
     */
    public static boolean isChannelListingLoadedFromSplashScreen() {
        return isChannelListingLoadedFromSplashScreen;
    }

    /**
     * Sets the channel listing loaded from splash screen.
     *
     * @param isChannelListingLoadedFromSplashScreen the new channel listing loaded from splash screen
     */
    public static void setChannelListingLoadedFromSplashScreen(boolean isChannelListingLoadedFromSplashScreen) {
        GlobalSettings.isChannelListingLoadedFromSplashScreen = isChannelListingLoadedFromSplashScreen;
    }

    /**
     * Gets the user.
     *
     * @return the user
     */
    public static UserSession getUser() {
        return user;
    }

    /**
     * Sets the user.
     *
     * @param user the new user
     */
    public static void setUser(UserSession user) {
        GlobalSettings.user = user;
    }

    /**
     * Gets the screen level.
     *
     * @return the screen level
     */
    public static int getScreenLevel() {
        return screenLevel;
    }

    /**
     * Sets the screen level.
     *
     * @param screenLevel the new screen level
     */
    public static void setScreenLevel(int screenLevel) {
        GlobalSettings.screenLevel = screenLevel;
    }

    /**
     * Gets the selected channel.
     *
     * @return the selected channel
     */
    public static int getSelectedChannel() {
        return selectedChannel;
    }

    /**
     * Sets the selected channel.
     *
     * @param selectedChannel the new selected channel
     */
    public static void setSelectedChannel(int selectedChannel) {
        GlobalSettings.selectedChannel = selectedChannel;
    }

    /**
     * Gets the err message.
     *
     * @return the err message
     */
    public static String getErrMessage() {
        return errMessage;
    }

    /**
     * Sets the err message.
     *
     * @param errMessage the new err message
     */
    public static void setErrMessage(String errMessage) {
        GlobalSettings.errMessage = errMessage;
    }

    /**
     * Gets the user keep alive thread.
     *
     * @return the user keep alive thread
     */
    public static synchronized Thread getUserKeepAliveThread() {
        return userKeepAliveThread;
    }

    /**
     * Sets the user keep alive thread.
     *
     * @param t the new user keep alive thread
     */
    public static synchronized void setUserKeepAliveThread(Thread t) {
        // Overwrites the reference without interrupting a thread that is already stored. Call
        // stopUserKeepAliveThread first if the old thread must end.
        GlobalSettings.userKeepAliveThread = t;
    }

    /**
     * Stop user keep alive thread.
     */
    public static synchronized void stopUserKeepAliveThread() {
        // interrupt only requests a stop; the thread ends when its own code notices the interrupt.
        // Clearing the field under the lock makes a second call do nothing.
        if (userKeepAliveThread != null) {
            userKeepAliveThread.interrupt();
            userKeepAliveThread = null;
        }
    }

    /**
     * Checks if is logging out.
     *
     * @return true, if is logging out
     */
    public static synchronized boolean isLoggingOut() {
        return loggingOut;
    }

    /**
     * Sets the logging out.
     *
     * @param loggingOut the new logging out
     */
    public static synchronized void setLoggingOut(boolean loggingOut) {
        // Synchronized together with isLoggingOut, so a value written on one thread is seen by
        // readers on other threads.
        GlobalSettings.loggingOut = loggingOut;
    }

    /**
     * Gets the device udid.
     *
     * @return the device udid
     */
    public static String getDeviceUDID() {
        return deviceUDID;
    }

    /**
     * Sets the device udid.
     *
     * @param deviceUDID the new device udid
     */
    public static void setDeviceUDID(String deviceUDID) {
        GlobalSettings.deviceUDID = deviceUDID;
    }
}
