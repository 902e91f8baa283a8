/*
 * Stand-in for DataBindingUtil of the data binding library, whose served build needs classes that
 * only the binding compiler makes: sets the layout and returns its binding class, found by the
 * compiler's naming (layout refer_form gives <package>.databinding.ReferFormBinding).
 */
package android.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

	@SuppressWarnings("unchecked")
	public static <T> T setContentView(Activity activity, int layoutId) {
		activity.setContentView(layoutId);
		View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		String layout = activity.getResources().getResourceEntryName(layoutId);
		StringBuilder name = new StringBuilder(activity.getPackageName()).append(".databinding.");
		for (String part : layout.split("_")) {
			name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
		}
		try {
			// The real library finds the binding through its generated mapper, not by class name.
			return (T) Class.forName(name.append("Binding").toString()).getConstructor(View.class).newInstance(root);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("No binding class for layout " + layout, e);
		}
	}
}
