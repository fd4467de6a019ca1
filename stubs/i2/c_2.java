// Facade: Glide's CustomTarget under the shortened name that the app extends; g receives the ready
// resource and j the cleared load.
package i2;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public abstract class c_2<Z> extends CustomTarget<Z> {

    public abstract void g(Z resource, j2.b_2<? super Z> transition);

    public abstract void j(Drawable placeholder);

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        g(resource, transition == null ? null : transition::transition);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        j(placeholder);
    }
}
