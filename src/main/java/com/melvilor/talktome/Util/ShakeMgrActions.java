/*
 * Callbacks ShakeMgr invokes: one for a detected shake, five for touch gestures and two for volume
 * keys.
 */
package com.melvilor.talktome.Util;

public interface ShakeMgrActions {

    public abstract void ShakeMgrActions_ShakeOccurred();
	
    public abstract void ShakeMgrActions_OnTap();
    
    public abstract void ShakeMgrActions_OnSwipeRight();
    
    public abstract void ShakeMgrActions_OnSwipeLeft();
    
    public abstract void ShakeMgrActions_OnSwipeUp();

    public abstract void ShakeMgrActions_OnSwipeDown();
    
    public abstract void ShakeMgrActions_OnVolumeUp();
    
    public abstract void ShakeMgrActions_OnVolumeDown();
}
