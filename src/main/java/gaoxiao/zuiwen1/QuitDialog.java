package gaoxiao.zuiwen1;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * Dialog that asks before quitting: shows the given view and hands clicks on its
 * textview_ok and textView_canel words to the listener.
 */
public class QuitDialog extends Dialog {

    public interface QuitDialogListener {
        void onClick(View v);
    }

    /**
     * @param width  window width in pixels; 0 or less keeps the style's
     * @param height window height in pixels; 0 or less keeps the style's
     */
    public QuitDialog(Context context, int width, int height, View layout, int style, final QuitDialogListener listener) {
        super(context, style);
        setContentView(layout);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (width > 0) {
            params.width = width;
        }
        if (height > 0) {
            params.height = height;
        }
        getWindow().setAttributes(params);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        };
        layout.findViewById(R.id.textview_ok).setOnClickListener(click);
        layout.findViewById(R.id.textView_canel).setOnClickListener(click);
    }
}
