/*
 * Image view whose content is drawn inside a rounded rectangle.
 */
package jalritra.com.recoveraudiodeleted;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageV extends ImageView {
    public RoundImageV ( Context context ) {
        super ( context );
    }

    public RoundImageV ( Context context, AttributeSet attrs ) {
        super ( context, attrs );
    }

    public RoundImageV ( Context context, AttributeSet attrs, int defStyleAttr ) {
        super ( context, attrs, defStyleAttr );
    }

    /**
     * Clips the canvas to the view's full bounds with 25-pixel corner radii before the normal
     * draw, so only the image content is rounded.
     */
    @Override
    protected void onDraw ( Canvas canvas ) {
        Path clipPath = new Path ();
        RectF rect = new RectF ( 0, 0, this.getWidth (), this.getHeight () );
        clipPath.addRoundRect ( rect, 25, 25, Path.Direction.CW );
        canvas.clipPath ( clipPath );
        super.onDraw ( canvas );
    }
}
