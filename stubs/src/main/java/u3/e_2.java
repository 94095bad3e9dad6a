// Stand-in for the Play Store library's task: done when made, with a result or an exception.
package u3;

public class e_2<T> {
    private final T result;
    private final Exception exception;

    public e_2(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** Adds a completion listener; the task is done, so it is called at once. */
    public e_2<T> a(a_2<T> listener) {
        listener.a(this);
        return this;
    }

    /** Whether the task succeeded. */
    public boolean g() {
        return exception == null;
    }

    /** The result. */
    public T e() {
        return result;
    }
}
