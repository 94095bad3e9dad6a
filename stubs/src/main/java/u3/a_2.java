// Stand-in for the Play Store library's task completion listener.
package u3;

public interface a_2<T> {
    void a(e_2<T> task);
}
