/*
 * Each getter reads one key of the private preferences file drawing_settings, and each setter
 * writes it with apply. That call updates the in-memory values at once and writes to disk in the
 * background, so a read right after a write already sees the new value.
 */
package c.brocode.painting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The pen and eraser sizes and whether the drawing holds unsaved work, kept in SharedPreferences
 * so that they outlive the activity.
 */
public class DrawingSettings {
    private final SharedPreferences preferences;

    public DrawingSettings(Context context) {
        preferences = context.getSharedPreferences("drawing_settings", Context.MODE_PRIVATE);
    }

    public int getBrushSize() {
        // Both sizes read 5 until a size is stored, and the unsaved flag reads false.
        return preferences.getInt("brush_size", 5);
    }

    public void setBrushSize(int size) {
        preferences.edit().putInt("brush_size", size).apply();
    }

    public int getEraserSize() {
        return preferences.getInt("eraser_size", 5);
    }

    public void setEraserSize(int size) {
        preferences.edit().putInt("eraser_size", size).apply();
    }

    public boolean isUnsaved() {
        return preferences.getBoolean("unsaved", false);
    }

    public void setUnsaved(boolean unsaved) {
        preferences.edit().putBoolean("unsaved", unsaved).apply();
    }
}
