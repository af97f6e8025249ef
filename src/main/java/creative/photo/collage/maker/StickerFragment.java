/*
 * Builds its panel in code: a row of fixed-size sticker buttons followed by a close label, on a
 * dark grey strip. Both a pick and a close remove the fragment with its own transaction. The host
 * only has to add it and set the listener.
 */
package creative.photo.collage.maker;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A panel of stickers. A tap on one hands its drawable id to the listener and closes the panel;
 * the close control closes it and tells the listener.
 */
public class StickerFragment extends Fragment {

    public interface StickerListener {
        void onStickerSelected(int drawableId);

        void onStickerPanelClosed();
    }

    private static final int[] stickers = {R.drawable.sticker_red_circle, R.drawable.sticker_yellow_square,
            R.drawable.sticker_green_circle, R.drawable.sticker_blue_square};
    /**
     * Must be set before any tap; the click handlers call it without a null check, so a missing
     * listener throws.
     */
    private StickerListener stickerListener;

    public void setStickerListener(StickerListener stickerListener) {
        this.stickerListener = stickerListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout panel = new LinearLayout(getActivity());
        panel.setBackgroundColor(Color.DKGRAY);
        panel.setGravity(Gravity.CENTER_VERTICAL);
        // 56 dp in pixels; at density 3 each button is 168 px square with 21 px of padding.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        for (final int sticker : stickers) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageResource(sticker);
            imageView.setPadding(size / 8, size / 8, size / 8, size / 8);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stickerListener.onStickerSelected(sticker);
                    // A pick reports to the listener before removal, while the close label removes
                    // first and then reports.
                    close();
                }
            });
            panel.addView(imageView, new LinearLayout.LayoutParams(size, size));
        }
        TextView closeView = new TextView(getActivity());
        closeView.setText(R.string.close);
        closeView.setTextColor(Color.WHITE);
        closeView.setPadding(size / 4, 0, size / 4, 0);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                stickerListener.onStickerPanelClosed();
            }
        });
        panel.addView(closeView);
        return panel;
    }

    private void close() {
        // Not added to the back stack, so back can't bring the panel back; commit runs the removal
        // later, not at once.
        getFragmentManager().beginTransaction().remove(this).commit();
    }
}
