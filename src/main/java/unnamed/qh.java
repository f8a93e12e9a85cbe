package unnamed;

import android.content.Context;

// Skeleton: filled by the album issue.
public class qh {

    public void dismiss() {
    }

    public interface m {
        void a(qh dialog, mh which);
    }

    public static class d {
        public d(Context context) {
        }

        public d c(int title) { return this; }

        public d e(int color) { return this; }

        public d b(int text) { return this; }

        public d a(int text) { return this; }

        public d b(m callback) { return this; }

        public d a(m callback) { return this; }

        public qh d() { return new qh(); }
    }
}
