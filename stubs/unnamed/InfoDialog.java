/*
 * An AlertDialog whose added buttons stack vertically; colours are colour resource ids.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Stand-in for the info-dialog library's dialog: an AlertDialog with coloured buttons.
 */
public class InfoDialog extends AlertDialog {
    public final LinearLayout layout;

    public InfoDialog(Context context) {
        super(context);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        setView(layout);
    }

    public void addButton(String text, int textColour, int backgroundColour, final DialogButtonCallback callback) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(getContext().getColor(textColour));
        button.setBackgroundColor(getContext().getColor(backgroundColour));
        button.setOnClickListener(view -> callback.onClick());
        layout.addView(button);
    }
}
