/* Stand-in for CameraView 1.x's Grid control values. */
package com.otaliastudios.cameraview;

/**
 * Only OFF and DRAW_4X4 here; the library also has DRAW_3X3 and DRAW_PHI.
 */
public enum Grid { OFF, DRAW_4X4 }
