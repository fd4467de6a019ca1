// Facade: androidx AppCompatActivity under the shortened name that the app calls; it only hands on.
package d;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class b_2 extends AppCompatActivity {

    /** setSupportActionBar. */
    public void T(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /** getSupportActionBar. */
    public a_2 M() {
        return new a_2(getSupportActionBar());
    }

    /** The support action bar's title and home setters. */
    public static class a_2 {
        private final ActionBar bar;

        a_2(ActionBar bar) {
            this.bar = bar;
        }

        public void v(CharSequence title) {
            bar.setTitle(title);
        }

        public void r(boolean showHomeAsUp) {
            bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        }

        public void s(boolean showHome) {
            bar.setDisplayShowHomeEnabled(showHome);
        }
    }
}
