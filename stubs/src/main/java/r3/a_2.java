// Stand-in for the Play Store's review info: the package whose review it asks for.
package r3;

public class a_2 {
    final String packageName;

    a_2(String packageName) {
        this.packageName = packageName;
    }
}
