// Stand-in for the colour-picker library top.defaults.colorpicker (not served here): the
// Builder builds the picker, show puts it up as a popup below a view, the observer gets the pick.
// The controls are built in code: a hue bar, and brightness and alpha bars where enabled.
package top.defaults.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

public class ColorPickerPopup {
    public interface ColorPickerObserver {
        void onColorPicked(int color);
    }

    public static class Builder {
        private final Context context;
        private int color;
        private boolean brightness, alpha, indicator, value;
        private String okTitle = "OK", cancelTitle = "Cancel";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder initialColor(int initialColor) {
            color = initialColor;
            return this;
        }

        public Builder enableBrightness(boolean enableBrightness) {
            brightness = enableBrightness;
            return this;
        }

        public Builder enableAlpha(boolean enableAlpha) {
            alpha = enableAlpha;
            return this;
        }

        public Builder okTitle(String title) {
            okTitle = title;
            return this;
        }

        public Builder cancelTitle(String title) {
            cancelTitle = title;
            return this;
        }

        public Builder showIndicator(boolean showIndicator) {
            indicator = showIndicator;
            return this;
        }

        public Builder showValue(boolean showValue) {
            value = showValue;
            return this;
        }

        public ColorPickerPopup build() {
            return new ColorPickerPopup(this);
        }
    }

    private final Builder options;

    private ColorPickerPopup(Builder options) {
        this.options = options;
    }

    public void show(View anchor, final ColorPickerObserver observer) {
        Context context = options.context;
        final float[] hsv = new float[3];
        Color.colorToHSV(options.color, hsv);
        final int[] alpha = {Color.alpha(options.color)};
        final int[] color = {options.color};
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        final View swatch = new View(context);
        final TextView hex = new TextView(context);
        final Runnable update = new Runnable() {
            public void run() {
                color[0] = Color.HSVToColor(alpha[0], hsv);
                swatch.setBackgroundColor(color[0]);
                hex.setText(String.format("#%08X", color[0]));
            }
        };
        // Only hue has a bar here, so saturation stays as in the initial colour, where the library
        // sets hue and saturation together from a point on its colour wheel.
        content.addView(bar(context, 360, (int) hsv[0], new Setter() {
            public void set(int progress) {
                hsv[0] = progress;
            }
        }, update));
        if (options.brightness) {
            content.addView(bar(context, 100, Math.round(hsv[2] * 100), new Setter() {
                public void set(int progress) {
                    hsv[2] = progress / 100f;
                }
            }, update));
        }
        if (options.alpha) {
            content.addView(bar(context, 255, alpha[0], new Setter() {
                public void set(int progress) {
                    alpha[0] = progress;
                }
            }, update));
        }
        if (options.indicator) {
            content.addView(swatch, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 48));
        }
        if (options.value) {
            content.addView(hex);
        }
        update.run();
        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Button ok = new Button(context);
        ok.setText(options.okTitle);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popup.dismiss();
                observer.onColorPicked(color[0]);
            }
        });
        Button cancel = new Button(context);
        cancel.setText(options.cancelTitle);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        content.addView(ok);
        content.addView(cancel);
        popup.showAsDropDown(anchor);
    }

    private interface Setter {
        void set(int progress);
    }

    private static SeekBar bar(Context context, int max, int progress, final Setter setter, final Runnable update) {
        SeekBar bar = new SeekBar(context);
        bar.setMax(max);
        bar.setProgress(progress);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                setter.set(value);
                update.run();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return bar;
    }
}
