/*
 * Part of the stand-in for the app's own servers (see StubServer): the base of the car service's
 * areas. Every call but registration carries the token the service handed out ("Authorization:
 * Bear <token>"); a call without a valid one gets 400 with code E001, on which the app's
 * EnvInterceptor registers again and retries.
 */
package stubserver;

import java.io.IOException;

public abstract class CarArea extends Area {

    @Override
    public String[] hosts() {
        return new String[] {"car.service.example"};
    }

    @Override
    protected void answer(Call call) throws IOException {
        String auth = call.header("Authorization");
        if (auth == null || !auth.startsWith("Bear ") || !server.tokens.contains(auth.substring(5))) {
            call.error(400, "E001", "token invalid");
            return;
        }
        serve(call);
    }

    /** Answers a call that carries a valid token. */
    protected abstract void serve(Call call) throws IOException;
}
