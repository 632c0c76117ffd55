// Stand-in for the FancyButtons library (stubs/), not the real library.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** Stand-in for the FancyButtons library (stubs/): a plain button whose text the code sets. */
public class FancyButton extends Button {
    public FancyButton(Context context) {
        super(context);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
