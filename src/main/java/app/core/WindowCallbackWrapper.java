/*
 * Decorates a window's existing callback so touch and key input can be observed without changing
 * how the window behaves. dispatchTouchEvent and dispatchKeyEvent first hand the event to the
 * optional listener, then forward it to the wrapped callback and return its result. Every other
 * callback is forwarded unchanged. The listener sees each event before the view hierarchy does and
 * cannot consume it, since its methods return nothing and the same event is passed on.
 */
package app.core;

import android.annotation.SuppressLint;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.util.List;

public final class WindowCallbackWrapper implements Window.Callback {
    /**
     * The callback the window had before wrapping; it must be non-null because every method calls
     * it.
     */
    public final Window.Callback wrapped;
    /**
     * Optional observer; null turns the wrapper into a pure pass-through.
     */
    public final InputListener listener;

    public WindowCallbackWrapper(Window.Callback callback, InputListener listener) {
        this.wrapped = callback;
        this.listener = listener;
    }

    @Override
    public final boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Generic motion such as mouse hover or joystick input is forwarded without notifying the
        // listener.
        return this.wrapped.dispatchGenericMotionEvent(event);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        InputListener listener = this.listener;
        if (listener != null) {
            // Called before forwarding, so the listener sees keys even when the wrapped callback
            // consumes them.
            listener.onKey(event);
        }
        return this.wrapped.dispatchKeyEvent(event);
    }

    @Override
    public final boolean dispatchKeyShortcutEvent(KeyEvent event) {
        // Keyboard shortcut events bypass the listener.
        return this.wrapped.dispatchKeyShortcutEvent(event);
    }

    @Override
    public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return this.wrapped.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        InputListener listener = this.listener;
        if (listener != null) {
            // Runs inline on the dispatch path before the view hierarchy handles the touch, so
            // slow work here delays input handling.
            listener.onTouch(event);
        }
        return this.wrapped.dispatchTouchEvent(event);
    }

    @Override
    public final boolean dispatchTrackballEvent(MotionEvent event) {
        // Trackball events are not reported to the listener.
        return this.wrapped.dispatchTrackballEvent(event);
    }

    @Override
    public final void onActionModeFinished(ActionMode mode) {
        this.wrapped.onActionModeFinished(mode);
    }

    @Override
    public final void onActionModeStarted(ActionMode mode) {
        this.wrapped.onActionModeStarted(mode);
    }

    @Override
    public final void onAttachedToWindow() {
        this.wrapped.onAttachedToWindow();
    }

    @Override
    public final void onContentChanged() {
        this.wrapped.onContentChanged();
    }

    @Override
    public final boolean onCreatePanelMenu(int featureId, Menu menu) {
        return this.wrapped.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public final View onCreatePanelView(int featureId) {
        return this.wrapped.onCreatePanelView(featureId);
    }

    @Override
    public final void onDetachedFromWindow() {
        this.wrapped.onDetachedFromWindow();
    }

    @Override
    public final boolean onMenuItemSelected(int featureId, MenuItem item) {
        return this.wrapped.onMenuItemSelected(featureId, item);
    }

    @Override
    public final boolean onMenuOpened(int featureId, Menu menu) {
        return this.wrapped.onMenuOpened(featureId, menu);
    }

    @Override
    public final void onPanelClosed(int featureId, Menu menu) {
        this.wrapped.onPanelClosed(featureId, menu);
    }

    @Override
    @SuppressLint("NewApi")
    public final void onPointerCaptureChanged(boolean hasCapture) {
        // This and the other methods marked NewApi exist only on later Android versions; the
        // annotation silences lint's API-level check, and the framework invokes them only where
        // they exist.
        this.wrapped.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public final boolean onPreparePanel(int featureId, View view, Menu menu) {
        return this.wrapped.onPreparePanel(featureId, view, menu);
    }

    @Override
    @SuppressLint("NewApi")
    public final void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
        this.wrapped.onProvideKeyboardShortcuts(data, menu, deviceId);
    }

    @Override
    public final boolean onSearchRequested() {
        return this.wrapped.onSearchRequested();
    }

    @Override
    @SuppressLint("NewApi")
    public final boolean onSearchRequested(SearchEvent event) {
        return this.wrapped.onSearchRequested(event);
    }

    @Override
    public final void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        this.wrapped.onWindowAttributesChanged(attrs);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        this.wrapped.onWindowFocusChanged(hasFocus);
    }

    @Override
    public final android.view.ActionMode onWindowStartingActionMode(android.view.ActionMode.Callback callback) {
        return this.wrapped.onWindowStartingActionMode(callback);
    }

    @Override
    @SuppressLint("NewApi")
    public final android.view.ActionMode onWindowStartingActionMode(android.view.ActionMode.Callback callback, int type) {
        return this.wrapped.onWindowStartingActionMode(callback, type);
    }

    /**
     * Receives raw input events from the wrapper on the thread that dispatches window input,
     * before the wrapped callback gets them.
     */
    public interface InputListener {
        void onTouch(MotionEvent event);

        void onKey(KeyEvent event);
    }
}
