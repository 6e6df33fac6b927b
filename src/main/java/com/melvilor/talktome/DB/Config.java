/*
 * Stores the app's settings through typed static accessors over the shared Global.oTableConfig
 * store. Each setting has a key created once by Enum_ConfigParm.AddParm and a _Get/_Set pair that
 * calls the store's GetParm/SetParm method for its type (Int, Bool, Str or Long), passing a
 * fallback value the getter uses when nothing is stored. A few getters add logic: a fallback to
 * the device model or a resource string when the stored text is empty, a device password generated
 * and saved on first read, static caches for the device key and the two GCM timestamps, and a
 * request code that counts up on every read. Some setters also change other state: a paid tier
 * clears the expired flag and calls ThreadUtil_DeviceAdd, and a new GCM registration id clears its
 * confirmation flag. Every method except Version_Get, LicenseKey and GCMSenderID_Get reaches
 * Global.oTableConfig, so that store must be set up before the first such call.
 */
package com.melvilor.talktome.DB;

import android.os.Build;

import com.melvilor.talktome.Application_TalkToMe;
import com.melvilor.talktome.Const;
import com.melvilor.talktome.Enum.Enum_PaidFor;
import com.melvilor.talktome.Enum.Enum_ShakeThreshold;
import com.melvilor.talktome.Enum.Enum_VibrateType;
import com.melvilor.talktome.R;
import com.melvilor.talktome.Web.ThreadUtil_DeviceAdd;
import com.bellara.Enum.Enum_ConfigParm;
import com.bellara.GSoftSpinner.GSoftSpinnerEnum;
import com.bellara.Util.Global;
import com.bellara.Util.Util;

/**
 * Static-only holder: it has no instance state, and the only mutable fields are the caches
 * sDeviceKey, dtGCMUpdate and dtGCMReceived, which are shared by every caller.
 */
public class Config {

    /**
     * Java runs these static initializers top to bottom when the class first loads, so the order
     * of the lines below is the order of the AddParm calls that produce each key.
     */
    private static final Enum_ConfigParm PAID_FOR = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm EXPIRED = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm SERVER_NAME = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm DEVICE_KEY = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm DEVICE_PASSWORD = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm CONNECT_CODE = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm CONNECT_CODE_KEY = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm CONNECT_CODE_PASSWORD = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm CONNECT_DISPLAY_NAME = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm CONNECT_TO_ME_PASSWORD = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm CONNECT_RECOVERY_KEY = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm GCM_REGISTRATION_ID = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm GCM_APP_VERSION = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm GCM_GLOBAL_NOTIFICATION_ACTIVE = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm GCM_NOTIFICATION_CONFIRMED = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm GCM_UPDATE_DT = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm GCM_RECEIVED_DT = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm NOTIFY_DEFAULT_RINGTONE_ID = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm NOTIFY_DEFAULT_RINGTONE_DESC = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm NOTIFY_DEFAULT_RINGTONE_URI = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm NOTIFY_DEFAULT_VIBRATION_TYPE = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm NOTIFY_DEFAULT_REFRESH_IF_OPEN = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm NOTIFY_DEFAULT_ADD_NOTIFICATION = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm NOTIFY_DEFAULT_VIBRATE = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm NOTIFY_DEFAULT_PLAY_SOUND = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm SHAKE_THRESHOLD = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm FORCE_ENGLISH = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm TALK_TO_ME_ENABLED = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm TALK_TO_ME_VERBOSE = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm TALK_TO_ME_SCREEN_OFF = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm USER_NOTIFIED_ON_FREE = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm CONTACTS_CHECKED_ONCE = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm MUSIC_AUDIO_STREAM = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm ORIENTATION_DIRECTION = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm AUDIO_SPEAKER_ON = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm AUDIO_HEADSET_ON = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm SCREEN_ROTATE_DISABLED = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm NOTIFY_START_PROGRAM = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm SHAKE_STOPS_RECORDING = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm UNLOCK_DEVICE_ON_MSG = Enum_ConfigParm.AddParm();
    private static final Enum_ConfigParm INAPP_REQUEST_CODE = Enum_ConfigParm.AddParm();

    /**
     ******************
     *      Global
     ******************
     **/
    public static String Version_Get() {
        // Reads the version text from Global rather than the config store, so it does not depend
        // on oTableConfig being ready.
        return Global.sVersion;
    }

    public static String LicenseKey() {
        return "YOUR_LICENSE_PUBLIC_KEY";
    }

    /**************************
     *      PaidFor
     **************************
     **/
    public static Enum_PaidFor PaidFor_Get() {
        // The stored value is an int that Enum_PaidFor.FromInt maps back to the enum; FREE's own
        // value is the fallback, so a fresh install counts as FREE.
        return Enum_PaidFor.FromInt(Global.oTableConfig.GetParmInt(PAID_FOR, Enum_PaidFor.FREE.Value()));
    }

    /**
     * Writes the new tier first so that later readers, such as Expired_Get and HideAds, see it at
     * once.
     */
    public static void PaidFor_Set(Enum_PaidFor eEnum_PaidFor){
        Global.oTableConfig.SetParmInt(PAID_FOR, eEnum_PaidFor.Value());
        // Any paid tier resets the stored expired flag to false. Going back to FREE leaves the
        // flag as it was, so an older expiry shows up again through Expired_Get.
        if(eEnum_PaidFor != Enum_PaidFor.FREE){
            Expired_Set(false);
        }
        // Runs on every tier change, FREE included, passing Application_TalkToMe.oUtilSize and
        // true.
        ThreadUtil_DeviceAdd.Run(Application_TalkToMe.oUtilSize, true);
    }

    public static boolean HideAds(){
        // Any tier other than FREE hides ads; this reads the store on every call rather than
        // caching.
        return Config.PaidFor_Get() != Enum_PaidFor.FREE;
    }

    /**************************
     *      Expired
     **************************
     **/
    public static boolean Expired_Get() {
        // The stored flag only counts while the tier is FREE; on any paid tier this returns false
        // whatever is stored, and an unset flag also reads as false.
        return (PaidFor_Get() == Enum_PaidFor.FREE) ? Global.oTableConfig.GetParmBool(EXPIRED, false) : false;
    }

    public static void Expired_Set(boolean bExpired){
        // Writes the raw flag only; it does not check the tier, so the tier gate lives in
        // Expired_Get alone.
        Global.oTableConfig.SetParmBool(EXPIRED, bExpired);
    }

    /**************************
     *      ServerName
     **************************
     **/
    public static String ServerName_Get() {
        // An empty stored name counts as unset.
        String sServerName = Global.oTableConfig.GetParmStr(SERVER_NAME);
        if (sServerName.equals("")) {
            // The model name is returned but not saved, so an unset server name keeps following
            // Build.MODEL until ServerName_Set stores a non-empty value. Storing "" brings the
            // fallback back.
            sServerName = Build.MODEL;
        }
        return sServerName;
    }

    public static void ServerName_Set(String sServerName) {
        Global.oTableConfig.SetParmStr(SERVER_NAME, sServerName);
    }

    /**************************
     *      Device Key
     **************************
     **/
    private static String sDeviceKey = "";

    public static String DeviceKey_Get() {
        if(sDeviceKey.equals("")) {
            sDeviceKey = Global.oTableConfig.GetParmStr(DEVICE_KEY);
        }
        return sDeviceKey;
    }

    /**
     * Writes the store and then the cache, so DeviceKey_Get returns the new key without another
     * read.
     */
    public static void DeviceKey_Set(String sNewDeviceKey) {
        Global.oTableConfig.SetParmStr(DEVICE_KEY, sNewDeviceKey);
        sDeviceKey = sNewDeviceKey;
    }

    /**************************
     *      Device Password
     **************************
     **/
    public static String DevicePassword_Get() {
        // An empty stored password means none exists yet.
        String sPassword = Global.oTableConfig.GetParmStr(DEVICE_PASSWORD);
        if (sPassword.equals("")) {
            // Makes a 30-character value with Util.RandomString and saves it at once, so the first
            // call creates the password and every later call returns the same saved one.
            sPassword = Util.RandomString(30);
            DevicePassword_Set(sPassword);
        }
        return sPassword;
    }

    /**
     * Private, so the only writer is the lazy generation in DevicePassword_Get.
     */
    private static void DevicePassword_Set(String sDevicePassword) {
        Global.oTableConfig.SetParmStr(DEVICE_PASSWORD, sDevicePassword);
    }

    /**************************
     *      Connect Code
     **************************
     **/
    public static String ConnectCode_Get(){
        // Returns whatever text is stored, with no fallback or caching; the other plain string
        // getters in the connect and GCM sections work the same way.
        return Global.oTableConfig.GetParmStr(CONNECT_CODE);
    }

    public static void ConnectCode_Set(String sConnectCode){
        Global.oTableConfig.SetParmStr(CONNECT_CODE, sConnectCode);
    }

    /**************************
     *      Connect Code Key
     **************************
     **/
    public static String ConnectCodeKey_Get(){
        return Global.oTableConfig.GetParmStr(CONNECT_CODE_KEY);
    }

    public static void ConnectCodeKey_Set(String sConnectCodeKey){
        Global.oTableConfig.SetParmStr(CONNECT_CODE_KEY, sConnectCodeKey);
    }

    /**************************
     *      Connect Code Password
     **************************
     **/
    public static String ConnectCodePassword_Get(){
        return Global.oTableConfig.GetParmStr(CONNECT_CODE_PASSWORD);
    }

    public static void ConnectCodePassword_Set(String sConnectCodePassword){
        Global.oTableConfig.SetParmStr(CONNECT_CODE_PASSWORD, sConnectCodePassword);
    }

    /**************************
     *      Connect to Me Password
     **************************
     **/
    public static String ConnectToMe_Get(){
	    return Global.oTableConfig.GetParmStr(CONNECT_TO_ME_PASSWORD);
    }

    public static void ConnectToMe_Set(String sConnectToMe){
	    Global.oTableConfig.SetParmStr(CONNECT_TO_ME_PASSWORD, sConnectToMe);
    }

    /**************************
   *      Connect Display Name
    **************************
    **/
    public static String ConnectDisplayName_Get(){
	    return Global.oTableConfig.GetParmStr(CONNECT_DISPLAY_NAME);
    }

    public static void ConnectDisplayName_Set(String sConnectDisplayName){
	    Global.oTableConfig.SetParmStr(CONNECT_DISPLAY_NAME, sConnectDisplayName);
    }

    /**************************
     *      Connect Recovery Key
     **************************
     **/
    public static String ConnectRecoveryKey_Get(){
	    return Global.oTableConfig.GetParmStr(CONNECT_RECOVERY_KEY);
    }

    public static void ConnectRecoveryKey_Set(String sConnectRecoveryKey){
	    Global.oTableConfig.SetParmStr(CONNECT_RECOVERY_KEY, sConnectRecoveryKey);
    }

    /**************************
     *      GCM SenderID
     **************************
     **/
    public static String GCMSenderID_Get() {
        // Constant text returned without touching the store, unlike the GCM values below.
        return "YOUR_GCM_SENDER_ID";
    }

    /**************************
     *      GCM RegistrationID
     **************************
     **/
    public static String GCMRegistrationID_Get() {
        return Global.oTableConfig.GetParmStr(GCM_REGISTRATION_ID);
    }

    /**
     * Saving a registration id always clears the confirmation flag, even when the same id is saved
     * again, so GcmNotificationConfirmed_Get reads false until GcmNotificationConfirmed_Set(true)
     * runs.
     */
    public static void GCMRegistrationID_Set(String sGCMRegistrationID) {
        Global.oTableConfig.SetParmStr(GCM_REGISTRATION_ID, sGCMRegistrationID);
        GcmNotificationConfirmed_Set(false);
    }

    /**************************
     *      GCM App Version
     **************************
     **/
    public static String GCMAppVersion_Get() {
        return Global.oTableConfig.GetParmStr(GCM_APP_VERSION);
    }

    public static void GCMAppVersion_Set(String sGCMAppVersion) {
        Global.oTableConfig.SetParmStr(GCM_APP_VERSION, sGCMAppVersion);
    }

    /**************************
     *      GCM Global Notification Active
     **************************
     **/
    public static boolean GcmGlobalNotification_Get() {
        // Falls back to true, so global notifications count as active until something turns them
        // off.
        return Global.oTableConfig.GetParmBool(GCM_GLOBAL_NOTIFICATION_ACTIVE, true);
    }

    public static void GcmGlobalNotifications_Set(boolean bGcmAnyNotificationsActive){
        Global.oTableConfig.SetParmBool(GCM_GLOBAL_NOTIFICATION_ACTIVE, bGcmAnyNotificationsActive);
    }

    /**************************
     *      GCM Notification Confirmed
     **************************
     **/
    public static boolean GcmNotificationConfirmed_Get() {
        // Falls back to false; besides direct calls, GCMRegistrationID_Set resets this to false.
        return Global.oTableConfig.GetParmBool(GCM_NOTIFICATION_CONFIRMED, false);
    }

    public static void GcmNotificationConfirmed_Set(boolean bGcmNotificationConfirmed){
        Global.oTableConfig.SetParmBool(GCM_NOTIFICATION_CONFIRMED, bGcmNotificationConfirmed);
    }

    /**************************
     *      GCM Last Update DT
     **************************
     **/
    private static long dtGCMUpdate = -1;

    /**
     * The first call loads the stored long (0 when unset) into the cache, and later calls return
     * the cache without reading the store.
     */
    public static long GCMUpdateDt_Get() {
        if(dtGCMUpdate == -1){
            dtGCMUpdate = Global.oTableConfig.GetParmLong(GCM_UPDATE_DT, 0);
        }
        return dtGCMUpdate;
    }

    public static void GCMUpdateDt_Set(long dtUpdated){
        // Updates the cache before the store so that GCMUpdateDt_Get, which prefers the cache,
        // never returns the older value after this call.
        dtGCMUpdate = dtUpdated;
        Global.oTableConfig.SetParmLong(GCM_UPDATE_DT, dtUpdated);
    }

    /**************************
     *      GCM Received DT
     **************************
     **/
    private static int dtGCMReceived = -1;

    public static int GCMReceivedDtSeconds_Get() {
        if(dtGCMReceived == -1){
            // Converts the stored value to seconds by integer division, dropping the remainder: a
            // stored 1,500,000,000,123 loads as 1,500,000,000, and an unset value loads as 0.
            dtGCMReceived = (int) (Global.oTableConfig.GetParmLong(GCM_RECEIVED_DT, 0) / 1000);
        }
        return dtGCMReceived;
    }

    /**
     * Takes the same unit the store keeps; the cache gets the value divided by 1000, and the store
     * gets it unchanged.
     */
    public static void GCMReceived_Set(long dtReceived){
        dtGCMReceived = (int) (dtReceived / 1000);
        Global.oTableConfig.SetParmLong(GCM_RECEIVED_DT, dtReceived);
    }

    /**************************
     *      NotifyDefaultRingtoneID
     **************************
     **/
    public static int NotifyDefaultRingtoneID_Get() {
        // Falls back to -1 when nothing is stored.
        return Global.oTableConfig.GetParmInt(NOTIFY_DEFAULT_RINGTONE_ID, -1);
    }

    public static void NotifyDefaultRingtoneID_Set(int iRingToneID){
              Global.oTableConfig.SetParmInt(NOTIFY_DEFAULT_RINGTONE_ID, iRingToneID);
    }

    /**************************
     *      NotifyDefaultRingtoneDesc
     **************************
     **/
    public static String NotifyDefaultRingtoneDesc_Get() {
        // An empty stored description counts as unset.
        String sDefaultRingTone = Global.oTableConfig.GetParmStr(NOTIFY_DEFAULT_RINGTONE_DESC);
        if(sDefaultRingTone.equals("")){
            // Shows the localized RINGTONE_NOT_SET text through Const.ResourceString but does not
            // save it, so the store stays empty until a real description is set.
            sDefaultRingTone = Const.ResourceString(R.string.RINGTONE_NOT_SET);
        }
        return sDefaultRingTone;
    }

    public static void NotifyDefaultRingtoneDesc_Set(String sRingtoneDesc){
        Global.oTableConfig.SetParmStr(NOTIFY_DEFAULT_RINGTONE_DESC, sRingtoneDesc);
    }

    /**************************
     *      NotifyDefaultRingtoneURI
     **************************
     **/
    public static String NotifyDefaultRingtoneURI_Get() {
        // Returns the stored URI text as is; unlike the description there is no fallback.
        return Global.oTableConfig.GetParmStr(NOTIFY_DEFAULT_RINGTONE_URI);
    }

    public static void NotifyDefaultRingtoneURI_Set(String sRingtoneURI){
        Global.oTableConfig.SetParmStr(NOTIFY_DEFAULT_RINGTONE_URI, sRingtoneURI);
    }

    /**************************
     *      NotifyDefaultVibrationType
     **************************
     **/
    public static GSoftSpinnerEnum NotifyDefaultVibrationType_Get() {
    	// FromInt is called on a new Enum_VibrateType instance rather than statically, so each
    	// call builds a fresh instance to map the stored int back.
    	Enum_VibrateType eVibrateType = new Enum_VibrateType();
    	// Falls back to VIBRATE_SHORT_THREE's value when nothing is stored.
    	return eVibrateType.FromInt(Global.oTableConfig.GetParmInt(NOTIFY_DEFAULT_VIBRATION_TYPE, Enum_VibrateType.VIBRATE_SHORT_THREE.Value()));
    }

    public static void NotifyDefaultVibrationType_Set(GSoftSpinnerEnum eVibrateType){
	    // Stores only the int from Value(); any GSoftSpinnerEnum is accepted here, and reading it
	    // back depends on Enum_VibrateType.FromInt knowing that int.
	    Global.oTableConfig.SetParmInt(NOTIFY_DEFAULT_VIBRATION_TYPE, eVibrateType.Value());
    }

    /**************************
     *      NotifyDefaultRefreshIfOpen
     **************************
     **/
    public static boolean NotifyDefaultRefreshIfOpen_Get() {
        // Falls back to true. The add-notification and vibrate defaults below are also true, while
        // play-sound falls back to false.
        return Global.oTableConfig.GetParmBool(NOTIFY_DEFAULT_REFRESH_IF_OPEN, true);
    }

    public static void NotifyDefaultRefreshIfOpen_Set(boolean bNotifyDefaultRefreshIfOpen){
        Global.oTableConfig.SetParmBool(NOTIFY_DEFAULT_REFRESH_IF_OPEN, bNotifyDefaultRefreshIfOpen);
    }

    /**************************
     *      NotifyDefaultAddNotification
     **************************
     **/
    public static boolean NotifyDefaultAddNotification_Get() {
        return Global.oTableConfig.GetParmBool(NOTIFY_DEFAULT_ADD_NOTIFICATION, true);
    }

    public static void NotifyDefaultAddNotification_Set(boolean bNotifyDefaultAddNotification){
        Global.oTableConfig.SetParmBool(NOTIFY_DEFAULT_ADD_NOTIFICATION, bNotifyDefaultAddNotification);
    }

    /**************************
     *      NotifyDefaultVibrate
     **************************
     **/
    public static boolean NotifyDefaultVibrate_Get() {
        return Global.oTableConfig.GetParmBool(NOTIFY_DEFAULT_VIBRATE, true);
    }

    public static void NotifyDefaultVibrate_Set(boolean bNotifyDefaultVibrate){
        Global.oTableConfig.SetParmBool(NOTIFY_DEFAULT_VIBRATE, bNotifyDefaultVibrate);
    }

    /**************************
     *      NotifyDefaultPlaySound
     **************************
     **/
    public static boolean NotifyDefaultPlaySound_Get() {
        return Global.oTableConfig.GetParmBool(NOTIFY_DEFAULT_PLAY_SOUND, false);
    }

    public static void NotifyDefaultPlaySound_Set(boolean bNotifyDefaultPlaySound){
        Global.oTableConfig.SetParmBool(NOTIFY_DEFAULT_PLAY_SOUND, bNotifyDefaultPlaySound);
    }

    /**************************
     *     Force English
     **************************
     **/
    public static boolean ForceEnglish_Get() {
        // Falls back to false, so the device language applies until this is set.
        return Global.oTableConfig.GetParmBool(FORCE_ENGLISH, false);
    }

    public static void ForceEnglish_Set(boolean bForceEnglish){
        Global.oTableConfig.SetParmBool(FORCE_ENGLISH, bForceEnglish);
    }


    /**************************
     *     Talk To Me Enabled
     **************************
     **/
    public static boolean TalkToMeEnabled_Get() {
        // Enabled and verbose both fall back to true; screen-off below falls back to false.
        return Global.oTableConfig.GetParmBool(TALK_TO_ME_ENABLED, true);
    }

    public static void TalkToMeEnabled_Set(boolean bTalkToMeEnabled){
        Global.oTableConfig.SetParmBool(TALK_TO_ME_ENABLED, bTalkToMeEnabled);
    }

    /**************************
     *     Talk To Me Verbose
     **************************
     **/
    public static boolean TalkToMeVerbose_Get() {
        return Global.oTableConfig.GetParmBool(TALK_TO_ME_VERBOSE, true);
    }

    public static void TalkToMeVerbose_Set(boolean bTalkToMeVerbose){
        Global.oTableConfig.SetParmBool(TALK_TO_ME_VERBOSE, bTalkToMeVerbose);
    }

    /**************************
     *     Talk To Me Screen Off
     **************************
     **/
    public static boolean TalkToMeScreenOff_Get() {
        return Global.oTableConfig.GetParmBool(TALK_TO_ME_SCREEN_OFF, false);
    }

    public static void TalkToMeScreenOff_Set(boolean bTalkToMeScreenOff){
        Global.oTableConfig.SetParmBool(TALK_TO_ME_SCREEN_OFF, bTalkToMeScreenOff);
    }

    /**************************
     *     User Notified On Free
     **************************
     **/
    public static boolean UserNotifiedOnFree_Get() {
        // Falls back to false, so the first reader sees "not yet notified" until
        // UserNotifiedOnFree_Set(true) runs.
        return Global.oTableConfig.GetParmBool(USER_NOTIFIED_ON_FREE, false);
    }

    public static void UserNotifiedOnFree_Set(boolean bUserNotifiedOnFree){
        Global.oTableConfig.SetParmBool(USER_NOTIFIED_ON_FREE, bUserNotifiedOnFree);
    }

    /**************************
     *     Contacts checked once.
     **************************
     **/
    public static boolean ContactsCheckedOnce_Get() {
        // Falls back to false until ContactsCheckedOnce_Set(true) saves the flag.
        return Global.oTableConfig.GetParmBool(CONTACTS_CHECKED_ONCE, false);
    }

    public static void ContactsCheckedOnce_Set(boolean bContactsCheckedOnce){
        Global.oTableConfig.SetParmBool(CONTACTS_CHECKED_ONCE, bContactsCheckedOnce);
    }

    /**************************
     *     Music Audio Stream
     **************************
     **/
    public static boolean MusicAudioStream_Get() {
        // Falls back to false when nothing is stored.
        return Global.oTableConfig.GetParmBool(MUSIC_AUDIO_STREAM, false);
    }

    public static void MusicAudioStream_Set(boolean bMusicAudioStream){
        Global.oTableConfig.SetParmBool(MUSIC_AUDIO_STREAM, bMusicAudioStream);
    }

    /**************************
     *     Shake Threshold
     **************************
     **/
    public static GSoftSpinnerEnum ShakeThreshold_Get() {
        // Works like NotifyDefaultVibrationType_Get: a new Enum_ShakeThreshold instance maps the
        // stored int, with SHAKE_MEDIUM's value as the fallback.
        Enum_ShakeThreshold oEnum_ShakeThreshold = new Enum_ShakeThreshold();
        return oEnum_ShakeThreshold.FromInt(Global.oTableConfig.GetParmInt(SHAKE_THRESHOLD, Enum_ShakeThreshold.SHAKE_MEDIUM.Value()));
    }

    public static void ShakeThreshold_Set(GSoftSpinnerEnum eShakeThreshold){
        // Stores Value() of whichever spinner enum is passed; ShakeThreshold_Get maps it back
        // through Enum_ShakeThreshold.
        Global.oTableConfig.SetParmInt(SHAKE_THRESHOLD, eShakeThreshold.Value());
    }

    /**************************
     *     Audio to Speaker On
     **************************
     **/
    public static boolean AudioSpeakerOn_Get() {
        // Speaker falls back to true while headset falls back to false; the two flags are stored
        // separately, and neither setter changes the other.
        return Global.oTableConfig.GetParmBool(AUDIO_SPEAKER_ON, true);
    }

    public static void AudioSpeakerOn_Set(boolean bAudioSpeakerOn){
        Global.oTableConfig.SetParmBool(AUDIO_SPEAKER_ON, bAudioSpeakerOn);
    }

    /**************************
     *     Audio to Headset
     **************************
     **/
    public static boolean AudioHeadsetOn_Get() {
	    return Global.oTableConfig.GetParmBool(AUDIO_HEADSET_ON, false);
    }

    public static void AudioHeadsetOn_Set(boolean bAudioHeadset){
	    Global.oTableConfig.SetParmBool(AUDIO_HEADSET_ON, bAudioHeadset);
    }

    /**************************
     *     Screen Rotates disabled
     **************************
     **/
    public static boolean ScreenRotateDisabled_Get() {
        // Falls back to true, so rotation counts as disabled until turned on.
        return Global.oTableConfig.GetParmBool(SCREEN_ROTATE_DISABLED, true);
    }

    public static void ScreenRotateDisabled_Set(boolean bScreenRotateDisabled){
        Global.oTableConfig.SetParmBool(SCREEN_ROTATE_DISABLED, bScreenRotateDisabled);
    }

    /**************************
     *     Start Program on Notification
     **************************
     **/
    public static boolean NotifyStartProgram_Get() {
        // Falls back to true when nothing is stored.
        return Global.oTableConfig.GetParmBool(NOTIFY_START_PROGRAM, true);
    }

    public static void NotifyStartProgram_Set(boolean bNotifyStartProgram){
        Global.oTableConfig.SetParmBool(NOTIFY_START_PROGRAM, bNotifyStartProgram);
    }

    /**************************
     *     Shake Stops Recording
     **************************
     **/
    public static boolean ShakeStopsRecording_Get() {
	    // Shake-stops-recording and unlock-on-message both fall back to false.
	    return Global.oTableConfig.GetParmBool(SHAKE_STOPS_RECORDING, false);
    }

    public static void ShakeStopsRecording_Set(boolean bShakeStopsRecording){
	    Global.oTableConfig.SetParmBool(SHAKE_STOPS_RECORDING, bShakeStopsRecording);
    }

    /**************************
     *     Unlock Device On Msg
     **************************
     **/
    public static boolean UnlockDeviceOnMsg_Get() {
	    return Global.oTableConfig.GetParmBool(UNLOCK_DEVICE_ON_MSG, false);
    }

    public static void UnlockDeviceOnMsg_Set(boolean bUnlockDeviceOnMsg){
	    Global.oTableConfig.SetParmBool(UNLOCK_DEVICE_ON_MSG, bUnlockDeviceOnMsg);
    }

    /**************************
     *     InApp Request Code
     **************************
     **/
    public static int InAppRequestCode_Get() {
        // Each read uses up a code: the stored counter falls back to 1, is saved as the next value
        // and the old one is returned. The first call returns 1 and stores 2, and the second
        // returns 2 and stores 3.
        int iReturnCode = Global.oTableConfig.GetParmInt(INAPP_REQUEST_CODE, 1);
        // Saving before returning means two calls in a row get different codes; calling this only
        // to look at the value still moves the counter forward.
        Global.oTableConfig.SetParmInt(INAPP_REQUEST_CODE, iReturnCode + 1);
        return iReturnCode;
    }
}
