// Stand-in for JDA 4 (no registry here serves it; Discord cannot be reached): a request to Discord; the stand-in carries it out at once on the in-memory guild.
package net.dv8tion.jda.api.requests;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class RestAction<T> {
    private final Supplier<T> action;

    public RestAction(Supplier<T> action) {
        this.action = action;
    }

    public T complete() {
        return action.get();
    }

    public void queue() {
        complete();
    }

    public void queue(Consumer<? super T> success) {
        success.accept(complete());
    }
}
