package app.fetch;

import app.progress.ProgressRequestBody;
import app.database.s_2;
import m8.c0_2;
import m8.g0_2;
import m8.u_2;
import r8.f_2;
import u8.n_2;

public final class ProgressInterceptor implements u_2 {

    public final CloudItemHolder worker;

    public ProgressInterceptor(CloudItemHolder worker) {
        this.worker = worker;
    }

    @Override
    public final g0_2 a(f_2 chain) {

        s_2 req = chain.f;

        CloudItemHolder worker = this.worker;

        s_2 mod;

        // A request without a body is passed on untouched.
        if (req.f == null) {
            mod = req;
        } else {
            // Wrap the request body so the worker is told about upload progress.
            c0_2 builder = new c0_2(req);
            // The same method is kept, and the body is swapped for one that reports to the worker.
            builder.e((String) req.d, new ProgressRequestBody((n_2) req.f, worker));
            mod = builder.b();
        }

        return chain.b(mod);
    }
}
