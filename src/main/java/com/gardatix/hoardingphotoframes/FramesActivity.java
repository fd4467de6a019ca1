/*
 * One static index, counted from zero: 0 shows frame1 and 3 shows frame4.
 */
package com.gardatix.hoardingphotoframes;

/**
 * Holds the frame chosen last, shared by the editor's frame list and its download dialog.
 */
public class FramesActivity {
    public static int selectedFrame = 0;
}
