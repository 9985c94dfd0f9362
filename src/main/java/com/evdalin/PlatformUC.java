package com.evdalin;

/**
 * This channel's SDK is not part of this build; the game's calls take PlatformBase's defaults.
 */
public class PlatformUC extends PlatformBase {
}
