// Facade: Picasso 2.5.2 under the shortened name that the app calls (with, load, into); it only hands on.
package l5;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class t_2 {
    private final Picasso picasso;
    private RequestCreator request;

    private t_2(Picasso picasso) {
        this.picasso = picasso;
    }

    /** Picasso.with. */
    public static t_2 n(Context context) {
        return new t_2(Picasso.with(context));
    }

    /** load(resourceId). */
    public t_2 i(int resourceId) {
        request = picasso.load(resourceId);
        return this;
    }

    /** into(target). */
    public void c(ImageView target) {
        request.into(target);
    }
}
