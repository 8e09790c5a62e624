/*
 * Stand-in for the data binding runtime (com.android.databinding:library), which no registry here
 * serves. The binding component: the project binds no adapters, so it has no members.
 */
package android.databinding;

public interface DataBindingComponent {
}
