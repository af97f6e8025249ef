/*
 * Previews the text while it is edited: the size bar, the font group and the colour picks each
 * restyle textInput at once. done() puts the same values into the result. pickColor takes a view
 * whose tag is a colour string. onCreate wires the other controls and sets the starting size.
 */
package creative.photo.collage.maker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;

/**
 * The text editor of ShareActivity: Done returns the text with its colour, size in pixels and
 * font ("typeface" holds the asset path, or nothing for the default font).
 */
public class TextActivity extends Activity {

    private final String fontPath = "fonts/roboto_light.ttf";
    private EditText textInput;
    private SeekBar textSizeBar;
    private RadioGroup fontGroup;
    /**
     * Black until a colour is picked; done() returns this field, not a value read back from the
     * EditText.
     */
    private int textColor = Color.BLACK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        textInput = (EditText) findViewById(R.id.text_input);
        textSizeBar = (SeekBar) findViewById(R.id.text_size);
        fontGroup = (RadioGroup) findViewById(R.id.font_group);

        textSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Set in pixels so that the preview matches the textsize value done() returns.
                textInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        fontGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Loads a new Typeface from the asset each time the light font is chosen; any
                // other checked id, including -1 when the group is cleared, gives the default
                // font.
                textInput.setTypeface(checkedId == R.id.font_light
                        ? Typeface.createFromAsset(getAssets(), fontPath) : Typeface.DEFAULT);
            }
        });
        // Applies the bar's starting value, because the listener only fires on a change.
        textInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize());
    }

    /**
     * The size in pixels: the bar's value in sp, from 12 sp up.
     */
    private float textSize() {
        // For example, progress 8 is 20 sp, which is 60 px at a scaled density of 3.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12 + textSizeBar.getProgress(),
                getResources().getDisplayMetrics());
    }

    public void pickColor(View view) {
        // The tag must be non-null, and Color.parseColor throws IllegalArgumentException for a
        // string it doesn't recognise.
        textColor = Color.parseColor(view.getTag().toString());
        textInput.setTextColor(textColor);
    }

    public void done(View view) {
        Intent intent = new Intent();
        intent.putExtra("text", textInput.getText().toString());
        // With the default font the extra is left out, so a reader gets null for typeface.
        if (fontGroup.getCheckedRadioButtonId() == R.id.font_light)
            intent.putExtra("typeface", fontPath);
        // A float extra, computed again from the bar when done is pressed.
        intent.putExtra("textsize", textSize());
        intent.putExtra("textcolor", textColor);
        setResult(RESULT_OK, intent);
        finish();
    }
}
