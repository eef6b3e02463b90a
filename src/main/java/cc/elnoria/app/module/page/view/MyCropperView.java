package cc.elnoria.app.module.page.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The square cropper of the photo post screen. It shows one picture under a matrix that the user
 * drags and pinch-zooms, with a rule-of-thirds grid over the picture while it moves. When a
 * gesture ends the picture snaps back: it must cover the frame (snapped to center) or may shrink
 * until it fits inside it. In multi-picture mode every added picture keeps its own framing in a
 * CropView, so each one can be cut later as it was framed.
 */
public class MyCropperView extends ImageView {

    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * The framing of one picture: the display matrix and the scale and offsets that make it, with
     * the scale that fits the picture inside the frame (min), the one that covers the frame (base)
     * and the largest zoom (max). A scale of 0 means not framed yet.
     */
    public static class CropView {
        public Uri uri;
        public Matrix matrix = new Matrix();
        public float scale;
        public float minScale;
        public float maxScale;
        public float baseScale;
        public float offsetX;
        public float offsetY;

        CropView(Uri uri) {
            this.uri = uri;
        }
    }

    private static final float MAX_ZOOM = 4f;
    /** Pictures are decoded at most this many pixels on their longer side. */
    private static final int MAX_DECODE_SIZE = 1440;

    private final List<CropView> cropViews = new ArrayList<>();
    private final RuleOfThirdsDrawable grid = new RuleOfThirdsDrawable();
    private final ScaleGestureDetector scaleDetector;
    private CropView current;
    private Bitmap bitmap;
    private boolean snappedToCenter = true;
    private float lastX;
    private float lastY;

    public MyCropperView(Context context) {
        this(context, null);
    }

    public MyCropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        grid.setCallback(this);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /**
     * Shows the picture. In multi-picture mode a picture that has a CropView comes back as it was
     * framed; any other picture starts covering the frame, centred.
     */
    public void setImageUri(Uri uri) {
        CropView framing = findCropView(uri);
        current = framing != null ? framing : new CropView(uri);
        bitmap = decode(uri);
        setImageBitmap(bitmap);
        if (current.scale != 0 && bitmap != null) {
            apply();
        } else {
            cropToCenter();
        }
    }

    /** Adds a framing for the picture; the shown picture keeps the framing it has now. */
    public void addCropView(Uri uri) {
        if (findCropView(uri) == null) {
            cropViews.add(current != null && current.uri.equals(uri) ? current : new CropView(uri));
        }
    }

    public void removeCropView(Uri uri) {
        cropViews.remove(findCropView(uri));
    }

    public List<CropView> getCropViewList() {
        return cropViews;
    }

    /** Leaving multi-picture mode drops every framing. */
    public void setImageMode(boolean multiple) {
        if (!multiple) {
            cropViews.clear();
        }
    }

    public void setSnappedToCenter(boolean snappedToCenter) {
        this.snappedToCenter = snappedToCenter;
    }

    /** Scales the picture to cover the frame and centres it. */
    public void cropToCenter() {
        if (measureScales()) {
            center(current.baseScale);
        }
    }

    /** Scales the picture to fit inside the frame and centres it. */
    public void fitToCenter() {
        if (measureScales()) {
            center(current.minScale);
        }
    }

    /** Cuts the shown picture as it is framed now. */
    public void getCroppedBitmap(int widthSpec, int heightSpec, BitmapCallback callback) {
        if (current == null || bitmap == null) {
            callback.onBitmapReady(null);
            return;
        }
        callback.onBitmapReady(crop(bitmap, widthSpec, heightSpec, current.scale, current.offsetX, current.offsetY));
    }

    /**
     * Cuts the picture at uri as the given framing shows it in this frame. The specs bound the
     * size like a view's measure specs: the cut keeps its aspect and is scaled down to fit them.
     */
    public void getCroppedBitmap(int widthSpec, int heightSpec, Uri uri, Matrix matrix, float scale,
                                 float minScale, float maxScale, float baseScale, float offsetX,
                                 float offsetY, BitmapCallback callback) {
        Bitmap source = decode(uri);
        callback.onBitmapReady(source == null ? null : crop(source, widthSpec, heightSpec, scale, offsetX, offsetY));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap != null) {
            cropToCenter();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || current == null || current.scale == 0) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    current.offsetX += event.getX() - lastX;
                    current.offsetY += event.getY() - lastY;
                    apply();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger that stays down goes on dragging from where it is
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stay);
                lastY = event.getY(stay);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                snap();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            grid.draw(canvas);
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == grid || super.verifyDrawable(who);
    }

    private CropView findCropView(Uri uri) {
        for (CropView view : cropViews) {
            if (view.uri.equals(uri)) {
                return view;
            }
        }
        return null;
    }

    /** Works out the fit, cover and zoom limits of the shown picture; false while there is none or no frame yet. */
    private boolean measureScales() {
        int frame = getWidth();
        if (current == null || bitmap == null || frame == 0) {
            return false;
        }
        float scaleX = frame / (float) bitmap.getWidth();
        float scaleY = frame / (float) bitmap.getHeight();
        current.minScale = Math.min(scaleX, scaleY);
        current.baseScale = Math.max(scaleX, scaleY);
        current.maxScale = current.baseScale * MAX_ZOOM;
        return true;
    }

    private void center(float scale) {
        int frame = getWidth();
        current.scale = scale;
        current.offsetX = (frame - bitmap.getWidth() * scale) / 2;
        current.offsetY = (frame - bitmap.getHeight() * scale) / 2;
        apply();
    }

    private void zoom(float factor, float focusX, float focusY) {
        float scale = Math.max(current.minScale / 2, Math.min(current.maxScale, current.scale * factor));
        float ratio = scale / current.scale;
        current.offsetX = focusX - (focusX - current.offsetX) * ratio;
        current.offsetY = focusY - (focusY - current.offsetY) * ratio;
        current.scale = scale;
        apply();
    }

    /** Brings the picture back within its limits after a gesture. */
    private void snap() {
        int frame = getWidth();
        float lower = snappedToCenter ? current.baseScale : current.minScale;
        if (current.scale < lower) {
            zoom(lower / current.scale, frame / 2f, frame / 2f);
        }
        current.offsetX = snapOffset(current.offsetX, bitmap.getWidth() * current.scale, frame);
        current.offsetY = snapOffset(current.offsetY, bitmap.getHeight() * current.scale, frame);
        apply();
    }

    /** A side shorter than the frame is centred; a longer one may not leave a gap at either edge. */
    private static float snapOffset(float offset, float extent, int frame) {
        if (extent <= frame) {
            return (frame - extent) / 2;
        }
        return Math.max(frame - extent, Math.min(0, offset));
    }

    private void apply() {
        current.matrix.setScale(current.scale, current.scale);
        current.matrix.postTranslate(current.offsetX, current.offsetY);
        setImageMatrix(current.matrix);
        int frame = getWidth();
        grid.setBounds(Math.round(Math.max(0, current.offsetX)), Math.round(Math.max(0, current.offsetY)),
                Math.round(Math.min(frame, current.offsetX + bitmap.getWidth() * current.scale)),
                Math.round(Math.min(frame, current.offsetY + bitmap.getHeight() * current.scale)));
        invalidate();
    }

    /** The part of the picture inside the frame, scaled down to fit the specs; null when none is. */
    private Bitmap crop(Bitmap source, int widthSpec, int heightSpec, float scale, float offsetX, float offsetY) {
        int frame = getWidth();
        if (scale <= 0 || frame == 0) {
            return null;
        }
        int left = Math.max(0, Math.round(-offsetX / scale));
        int top = Math.max(0, Math.round(-offsetY / scale));
        int right = Math.min(source.getWidth(), Math.round((frame - offsetX) / scale));
        int bottom = Math.min(source.getHeight(), Math.round((frame - offsetY) / scale));
        if (right <= left || bottom <= top) {
            return null;
        }
        float factor = Math.min(limit(widthSpec, right - left), limit(heightSpec, bottom - top));
        Matrix resize = new Matrix();
        resize.setScale(factor, factor);
        return Bitmap.createBitmap(source, left, top, right - left, bottom - top, resize, true);
    }

    private static float limit(int spec, int size) {
        if (MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED) {
            return 1f;
        }
        return Math.min(1f, MeasureSpec.getSize(spec) / (float) size);
    }

    private static Bitmap decode(Uri uri) {
        String path = uri.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_DECODE_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
