// Stand-in for the camera library's CameraView (com.otaliastudios.cameraview 1.x): a device camera
// whose preview is a plain dark grey and whose pictures are plain mid-grey JPEGs.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A camera preview. Once started and laid out it opens, reporting portrait picture sizes in 3:4,
 * 9:16 and 1:1 and all flash modes.
 */
public class CameraView extends FrameLayout {

    private final List<CameraListener> listeners = new ArrayList<>();
    private CameraOptions options;
    private boolean started;
    private Facing facing = Facing.BACK;
    private Flash flash = Flash.OFF;
    private SizeSelector pictureSize;

    /**
     * Opens the camera when it is still wanted and not yet open.
     */
    private final Runnable open = () -> {
        if (started && options == null) {
            options = new CameraOptions(new Size(1200, 1600), new Size(960, 1280), new Size(720, 960),
                    new Size(900, 1600), new Size(720, 1280), new Size(1080, 1080), new Size(720, 720));
            for (CameraListener listener : listeners) {
                listener.onCameraOpened(options);
            }
        }
    };

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (started && options == null) {
            post(open);
        }
    }

    /**
     * Gestures do nothing on a plain preview.
     */
    public void mapGesture(Gesture gesture, GestureAction action) {
    }

    /**
     * Pictures are the only session type.
     */
    public void setSessionType(SessionType type) {
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    /**
     * Opens the camera after the next layout, or at once when already laid out.
     */
    public void start() {
        started = true;
        if (isLaidOut()) {
            post(open);
        }
    }

    public void stop() {
        started = false;
        options = null;
    }

    public void destroy() {
        stop();
        listeners.clear();
    }

    /**
     * Takes a JPEG of the size the selector picks (the largest when none is set) and hands it to
     * the listeners on the main thread. Does nothing while closed.
     */
    public void capturePicture() {
        if (options == null) {
            return;
        }
        List<Size> sizes = new ArrayList<>(options.getSupportedPictureSizes());
        Collections.sort(sizes);
        Size size = sizes.get(sizes.size() - 1);
        if (pictureSize != null) {
            List<Size> picked = pictureSize.select(sizes);
            if (!picked.isEmpty()) {
                size = picked.get(0);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        final byte[] jpeg = out.toByteArray();
        post(() -> {
            for (CameraListener listener : listeners) {
                listener.onPictureTaken(jpeg);
            }
        });
    }

    public Facing getFacing() {
        return facing;
    }

    /**
     * Switches between back and front; an open camera opens again.
     */
    public void toggleFacing() {
        facing = facing == Facing.BACK ? Facing.FRONT : Facing.BACK;
        if (options != null) {
            options = null;
            post(open);
        }
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    public Flash getFlash() {
        return flash;
    }

    public void setPictureSize(SizeSelector selector) {
        pictureSize = selector;
    }

    /**
     * What the open camera supports; null while closed.
     */
    public CameraOptions getCameraOptions() {
        return options;
    }
}
