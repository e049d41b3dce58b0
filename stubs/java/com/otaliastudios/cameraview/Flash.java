/* Stand-in for CameraView 1.x's Flash control values. */
package com.otaliastudios.cameraview;

/**
 * Only OFF and ON here; the library also has AUTO and TORCH.
 */
public enum Flash { OFF, ON }
