/*
 * Stand-in for the data binding library's DataBindingComponent (com.android.databinding:library,
 * not served). The app's layouts declare no binding adapters, so it has no members.
 */
package android.databinding;

public interface DataBindingComponent {
}
