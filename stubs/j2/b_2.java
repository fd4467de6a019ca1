// Facade: Glide's Transition under the shortened name that the app's target callback names.
package j2;

import com.bumptech.glide.request.transition.Transition;

public interface b_2<R> extends Transition<R> {
}
